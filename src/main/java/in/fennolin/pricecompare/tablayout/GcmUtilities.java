package in.fennolin.pricecompare.tablayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GcmUtilities {
	/**
	 * Shows an alert whose OK button runs the given action with the context.
	 */
	public static void showAlert(final Context context, String title, String message, final CustomActivity action) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				action.doAction(context);
			}
		});
		dialog.show();
	}
}
