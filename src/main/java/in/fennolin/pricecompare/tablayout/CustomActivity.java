/*
 * Contract for one action that runs with a caller-supplied Context.
 */
package in.fennolin.pricecompare.tablayout;

import android.content.Context;

public interface CustomActivity {
	public void doAction(Context ctx);
}
