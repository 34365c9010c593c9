/*
 * Shows a non-cancelable, indeterminate progress dialog as soon as it is constructed. run keeps it
 * up by polling every 100 ms until end is called, and then dismisses it.
 */
package in.fennolin.pricecompare;

import android.app.ProgressDialog;
import android.content.Context;

public class BusyDialog implements Runnable{
	Context context;
	boolean keepAlive = true;
	
	ProgressDialog dialog = null;
	
	public BusyDialog(Context c, String message){
		context = c;
		dialog = ProgressDialog.show(context,null,
				message, true, false);
	}

	@Override
	public void run() {
		while(keepAlive) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		dialog.dismiss();
	}
	
	public void end(){
		keepAlive = false;
	}
	
}
