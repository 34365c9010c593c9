package in.fennolin.pricecompare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;

import in.fennolin.pricecompare.tablayout.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start's driver, not a test: Robolectric stands in for the phone. It opens the launcher
 * activity (-Dscreen=tab, the default, or main), prints what it shows, and given -Dkeywords (and,
 * on the tab screen, -Dcategory=index) types them, taps Search and prints the result rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {

	@Test
	public void run() throws Exception {
		boolean main = "main".equals(System.getProperty("screen"));
		String keywords = System.getProperty("keywords");
		ActionBarActivity activity = main
				? Robolectric.buildActivity(MainActivity.class).setup().get()
				: Robolectric.buildActivity(TabActivity.class).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		View page = activity.getWindow().getDecorView();
		if (main) {
			System.out.println("Vendors: " + Constants.vendorNameVsKeyword);
		} else {
			ActionBar actionBar = activity.getSupportActionBar();
			for (int i = 0; i < actionBar.getTabCount(); i++) {
				System.out.println("Tab: " + actionBar.getTabAt(i).getText());
			}
			actionBar.setSelectedNavigationItem(Integer.parseInt(System.getProperty("category", "0")));
			shadowOf(Looper.getMainLooper()).idle();
			page = activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + Constants.selectedCategory).getView();
			System.out.println("Page: " + Fixtures.text(page, R.id.categoryTitle));
			GridView vendors = (GridView) page.findViewById(R.id.vendorsLL);
			for (int i = 0; i < vendors.getAdapter().getCount(); i++) {
				System.out.println("Vendor: " + vendors.getAdapter().getItem(i));
			}
			System.out.println("Hint: " + Fixtures.text(page, R.id.hintText));
		}
		if (keywords == null) {
			return;
		}
		((EditText) page.findViewById(R.id.keywords)).setText(keywords);
		page.findViewById(R.id.searchBtn).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started == null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
		Activity results = Robolectric.buildActivity(type, started).setup().get();
		Fixtures.awaitRequests();
		System.out.println("== " + type.getSimpleName() + " for \"" + keywords + "\"");
		for (String row : Fixtures.rows((TableLayout) results.findViewById(R.id.resultsTable))) {
			System.out.println("Row: " + row);
		}
	}
}
