package in.fennolin.pricecompare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TableLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpGetRequestorTest {
	Activity activity;
	TableLayout table;

	@Before
	public void setUp() {
		Fixtures.resetState();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		table = new TableLayout(activity);
	}

	void receive(String body) {
		HttpGetRequestor requestor = new HttpGetRequestor(activity, table, "Fetching results...", "ShopKart");
		requestor.onPreExecute();
		requestor.onPostExecute(body);
	}

	@Test
	public void skipsIncompleteEntriesAndHidesZeroPrices() {
		receive("[{\"sp\":300,\"mrp\":\"400\",\"link\":\"l1\",\"title\":\"B\",\"imageLink\":\"img.png\"},"
				+ "{\"sp\":100,\"mrp\":\"150\",\"title\":\"no link\"},"
				+ "{\"sp\":0,\"mrp\":\"9\",\"link\":\"l3\",\"title\":\"free\"},"
				+ "{\"sp\":200,\"mrp\":\"250\",\"link\":\"l2\",\"title\":\"A\"}]");
		assertEquals(3, HttpGetRequestor.globalItems.size());
		assertEquals(List.of("A | ShopKart | 200", "B | ShopKart | 300"), Fixtures.rows(table));
		assertEquals("img.png", HttpGetRequestor.globalItems.last().getImageLink());
		assertNull(HttpGetRequestor.globalItems.first().getImageLink());
	}

	@Test
	public void bodyThatIsNotAnArrayAddsNothingButRedraws() {
		HttpGetRequestor.globalItems.add(new Item(50, "60", "l", "Kept", "BuyMore"));
		receive("{\"sp\":1}");
		assertEquals(1, HttpGetRequestor.globalItems.size());
		assertEquals(List.of("Kept | BuyMore | 50"), Fixtures.rows(table));
	}
}
