package in.fennolin.pricecompare.tablayout;

import static in.fennolin.pricecompare.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;

import in.fennolin.pricecompare.Constants;
import in.fennolin.pricecompare.Fixtures;
import in.fennolin.pricecompare.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabFlowTest {
	static final List<String> LED_TV_ROWS = List.of(
			"Orbit Red LED TV 24 inch | BuyMore | 9999",
			"Orbit 24 inch LED TV | MegaMart | 10499",
			"Vista 32 inch LED TV | BuyMore | 14499",
			"Vista 32 inch LED TV | ShopKart | 14999",
			"Vista 43 inch Smart LED TV | ShopKart | 23999");
	static final String SERVER_DOWN = "We are sorry.  The server might be down. Please try in a little while.";
	@Rule
	public Fixtures.StandIn standIn = new Fixtures.StandIn();

	TabActivity open() {
		return Robolectric.buildActivity(TabActivity.class).setup().get();
	}

	SearchResultsActivity search(String keywords) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("keywords", keywords);
		SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
		Fixtures.awaitRequests();
		return results;
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
		}
		return messages;
	}

	@Test
	public void tabsComeFromAllInfoAndWelcomeShowsOnce() {
		TabActivity activity = open();
		assertEquals(4, activity.getSupportActionBar().getTabCount());
		assertEquals("Electronics", activity.getSupportActionBar().getTabAt(0).getText());
		assertEquals("Others", activity.getSupportActionBar().getTabAt(3).getText());
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome!", title(welcome));
		open();
		assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerServerVersionOffersTheUpdate() throws Exception {
		standIn.stop();
		standIn.start("version=2");
		open();
		assertEquals("New Version Available", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void offlineAndServerDownShowAlerts() {
		standIn.stop();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		assertTrue(messages().contains("Internet is not connected. Start the app after activating internet."));
		assertTrue(messages().contains(SERVER_DOWN));
	}

	@Test
	public void replyMissingAFieldShowsServerDown() throws Exception {
		standIn.stop();
		HttpServer partial = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		partial.createContext("/pricecompare/allInfo", exchange -> {
			byte[] body = ("{\"version\":1,\"versionMessage\":\"\",\"numberOfSearchResults\":5,"
					+ "\"vendorNameVsVendorKeyword\":[{\"vendor\":\"ShopKart\",\"keyword\":\"shopkart\"}]}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		partial.start();
		try {
			open();
		} finally {
			partial.stop(0);
		}
		assertTrue(messages().contains(SERVER_DOWN));
	}

	@Test
	public void categoryPageSearchesAndPageChangeClearsKeywords() {
		Constants.keywords = "red shoes";
		TabActivity activity = open();
		View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		assertEquals("Electronics", text(page, R.id.categoryTitle));
		assertEquals(3, ((GridView) page.findViewById(R.id.vendorsLL)).getAdapter().getCount());
		assertEquals(activity.getResources().getColor(R.color.darkgreen), ((ColorDrawable) page.findViewById(R.id.ll2).getBackground()).getColor());
		EditText keywords = (EditText) page.findViewById(R.id.keywords);
		assertEquals("red shoes", keywords.getText().toString());

		keywords.setText("");
		page.findViewById(R.id.searchBtn).performClick();
		assertEquals("Please enter keyword(s) to search with", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		keywords.setText("led tv");
		page.findViewById(R.id.searchBtn).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchResultsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("led tv", started.getStringExtra("keywords"));

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(2, Constants.selectedCategory);
		assertEquals("", keywords.getText().toString());

		// Pages that a recreated screen restores are cleared too.
		TabActivity recreated = Robolectric.buildActivity(TabActivity.class).setup().recreate().get();
		EditText restored = (EditText) recreated.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.keywords);
		restored.setText("led tv");
		((ViewPager) recreated.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", restored.getText().toString());
	}

	@Test
	public void resultsMergeTheCategoryVendorsByPriceAndRepeatRedraws() throws Exception {
		open();
		SearchResultsActivity results = search("led tv");
		assertEquals(LED_TV_ROWS, Fixtures.rows((TableLayout) results.findViewById(R.id.resultsTable)));
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome to Search Results!", title(intro));

		standIn.stop();
		SearchResultsActivity again = search("led tv");
		assertEquals(LED_TV_ROWS, Fixtures.rows((TableLayout) again.findViewById(R.id.resultsTable)));
		assertSame(intro, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rowShowsImageAndYesRecordsTheClickAndOpensTheLink() throws Exception {
		open();
		SearchResultsActivity results = search("vista 32");
		final View row = ((TableLayout) results.findViewById(R.id.resultsTable)).getChildAt(0);
		Fixtures.await(() -> ((ImageView) row.findViewById(R.id.itemImg)).getDrawable() != null);
		assertNotNull(((ImageView) row.findViewById(R.id.itemImg)).getDrawable());

		row.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Vista 32 inch LED TV", title(dialog));
		assertEquals("14499", text(dialog.getWindow().getDecorView(), R.id.salePrice));
		assertEquals("BuyMore", text(dialog.getWindow().getDecorView(), R.id.vendor));
		// Yes waits for no reply, even behind a slow task.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				LockSupport.parkNanos(2_000_000_000L);
				return null;
			}
		}.execute();
		int before = Fixtures.clicks().size();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long start = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(System.nanoTime() - start < 1_000_000_000L);

		Fixtures.await(() -> Fixtures.clicks().size() > before);
		List<String> clicks = Fixtures.clicks();
		assertEquals("click\tvendor=BuyMore\tlink=http://www.buymore.example/p/vista-32-tv"
				+ "\titemName=Vista 32 inch LED TV\tprice=14499", clicks.get(clicks.size() - 1));
		Intent view = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.buymore.example/p/vista-32-tv", view.getDataString());
	}
}
