package in.fennolin.pricecompare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickSearchTest {
	@Rule
	public Fixtures.StandIn standIn = new Fixtures.StandIn();

	List<String> search(MainActivity main, String keywords) throws Exception {
		((EditText) main.findViewById(R.id.keywords)).setText(keywords);
		main.findViewById(R.id.searchBtn).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		View results = Robolectric.buildActivity(ResultsActivity.class, started).setup().get().findViewById(R.id.resultsTable);
		Fixtures.awaitRequests();
		return Fixtures.rows((TableLayout) results);
	}

	@Test
	public void searchListsEveryVendorAndRepeatRedraws() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("booknook", Constants.vendorNameVsKeyword.get("BookNook"));

		((EditText) main.findViewById(R.id.keywords)).setText("");
		main.findViewById(R.id.searchBtn).performClick();
		assertEquals("Please enter keyword(s) to search with", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		assertEquals(List.of("The Java Cookbook, 3rd Edition | BookNook | 459", "The Java Cookbook | ShopKart | 499"),
				search(main, "java cookbook"));
		List<String> bottles = search(main, "bottle");
		assertEquals(List.of("Steel Water Bottle 750 ml | ShopKart | 299", "Steel Water Bottle 1 L | MegaMart | 349"), bottles);
		standIn.stop();
		assertEquals(bottles, search(main, "bottle"));
	}

	@Test
	public void serverDownSearchSaysSoInsteadOfOpeningResults() {
		standIn.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.keywords)).setText("bottle");
		main.findViewById(R.id.searchBtn).performClick();
		assertEquals("We are sorry.  The server might be down. Please try in a little while.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
