package in.fennolin.pricecompare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BusyDialogTest {

	@Test
	public void busyDialogStaysUntilEnd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
}
