package in.fennolin.pricecompare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

/** Shared by the tests and the start driver: the stand-in server, the app's state, waiting. */
public class Fixtures {

	/** A test's stand-in server on this machine, started on fresh app state and stopped after. */
	public static class StandIn extends ExternalResource {
		HttpServer server;

		@Override
		protected void before() throws Exception {
			resetState();
			start();
		}

		@Override
		protected void after() {
			stop();
		}

		/** Starts the stand-in with its settings overridden by "key=value" pairs. */
		public void start(String... overrides) throws Exception {
			Properties settings = StandInServer.loadSettings(Paths.get("stubs/settings.properties"));
			for (String override : overrides) {
				String[] pair = override.split("=", 2);
				settings.setProperty(pair[0], pair[1]);
			}
			server = StandInServer.start(Paths.get("stubs/catalogue.tsv"), settings);
		}

		public void stop() {
			if (server != null) {
				server.stop(0);
				server = null;
			}
		}
	}

	/** The app keeps its state in statics, which outlive one test's application. */
	public static void resetState() {
		Constants.vendorNameVsKeyword = null;
		Constants.categories = null;
		Constants.categoriesVsVendors = null;
		Constants.keywords = null;
		Constants.urlEncodedKeywords = "";
		Constants.selectedCategory = 0;
		Constants.categorySearchedFor = 0;
		HttpGetRequestor.keywords = null;
		HttpGetRequestor.globalItems = new TreeSet<Item>();
	}

	/** Runs the main looper until no progress dialog of a request is showing. */
	public static void awaitRequests() throws InterruptedException {
		await(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
	}

	/** Each row of a results table as "title | vendor | price". */
	public static List<String> rows(ViewGroup table) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			rows.add(text(row, R.id.title) + " | " + text(row, R.id.vendor) + " | " + text(row, R.id.price));
		}
		return rows;
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The clicks the stand-in has logged, oldest first. */
	public static List<String> clicks() {
		try {
			return Files.readAllLines(Paths.get("stubs/clicks.log"));
		} catch (IOException e) {
			return new ArrayList<String>();
		}
	}
}
