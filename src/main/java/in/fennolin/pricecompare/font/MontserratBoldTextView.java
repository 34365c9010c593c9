/*
 * TextView that sets the bold Montserrat font from the app assets in each of its three
 * constructors through init.
 */
package in.fennolin.pricecompare.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MontserratBoldTextView extends TextView {
	public MontserratBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
}

public MontserratBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
}

public MontserratBoldTextView(Context context) {
		super(context);
		init();
}

	private void init() {
		Typeface tf = null;
	    try {
		        // If the asset cannot be loaded, the exception is printed and tf stays null.
		        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Bold.ttf");
	    } catch (Exception e) {
		        e.printStackTrace();
	    }
	    // Runs even when loading failed, then passing null.
	    setTypeface(tf);
	}

	@Override
	public boolean isInEditMode() {
	    return false;
	}
}
