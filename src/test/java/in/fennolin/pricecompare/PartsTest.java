package in.fennolin.pricecompare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import in.fennolin.pricecompare.font.MontserratBoldEditText;
import in.fennolin.pricecompare.font.MontserratRegularTextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The parts that callers use directly. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	FragmentActivity activity;
	Item shoes = new Item(999, "1299", "http://www.buymore.example/p/red-shoes", "Red Shoes", "BuyMore");
	Item jacket = new Item(1999, "2999", "http://www.shopkart.example/jacket", "Blue Jacket", "ShopKart");

	@Before
	public void setUp() {
		Fixtures.resetState();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@Test
	public void itemDetailDialogShowsTitlePriceAndVendor() {
		ItemDetailDialog dialog = new ItemDetailDialog(activity, shoes);
		dialog.show();
		View view = dialog.getWindow().getDecorView();
		assertEquals("Red Shoes", Fixtures.text(view, R.id.title));
		assertEquals("999", Fixtures.text(view, R.id.salePrice));
		assertEquals("BuyMore", Fixtures.text(view, R.id.vendor));
	}

	@Test
	public void resultsAdapterGivesARowPerItem() {
		ResultsAdapter adapter = new ResultsAdapter(activity, R.layout.result_row, List.of(shoes, jacket));
		ListView list = new ListView(activity);
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, list);
		assertEquals("Blue Jacket | ShopKart | 1999", Fixtures.text(row, R.id.title) + " | "
				+ Fixtures.text(row, R.id.vendor) + " | " + Fixtures.text(row, R.id.price));
	}

	@Test
	public void busyDialogStaysUntilEnd() throws Exception {
		BusyDialog busy = new BusyDialog(activity, "Please wait...");
		Dialog dialog = ShadowDialog.getLatestDialog();
		Thread thread = new Thread(busy);
		thread.start();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		busy.end();
		thread.join(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void earlierSearchFragmentClearsResultsOrDrawsDebugRows() {
		SearchFragment search = new SearchFragment();
		ResultsFragment results = new ResultsFragment();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, search).add(android.R.id.content, results).commitNow();
		HttpGetRequestor.globalItems.add(shoes);
		search.getSearchBtn().performClick();
		assertTrue(HttpGetRequestor.globalItems.isEmpty());

		search.setResultsFragment(results);
		search.debug = true;
		search.getSearchBtn().performClick();
		assertEquals(2, Fixtures.rows(results.getResultsTable()).size());
	}

	@Test
	public void fontViewsLoadTheirAssets() {
		assertNotNull(new MontserratRegularTextView(activity).getTypeface());
		assertNotNull(new MontserratBoldEditText(activity).getTypeface());
	}
}
