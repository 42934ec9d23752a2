/*
 * Subclasses TextView without adding behaviour; each of the three constructors forwards its
 * arguments unchanged to the matching TextView constructor, so text, styling and inflation work as
 * usual.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PribetraBaseTextView extends TextView {

	public PribetraBaseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBaseTextView(Context context) {
		super(context);
	}

}
