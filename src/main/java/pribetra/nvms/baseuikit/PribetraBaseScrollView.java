/*
 * Subclasses ScrollView without adding behaviour; each of the three constructors forwards context,
 * attributes and default style unchanged to ScrollView, so it scrolls exactly like one.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PribetraBaseScrollView extends ScrollView {

	public PribetraBaseScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		}

	public PribetraBaseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		}

	public PribetraBaseScrollView(Context context) {
		super(context);
		}
}
