package h;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the text view base class of a UI library that is served only as an AAR, which this
 * build cannot use: a plain TextView with the constructors that the app's text views call.
 */
public class h1 extends TextView {

	public h1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public h1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
