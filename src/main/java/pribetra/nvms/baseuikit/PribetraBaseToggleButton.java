/*
 * Subclasses ToggleButton without adding behaviour; each of the three constructors forwards
 * context, attributes and default style unchanged to ToggleButton, so its checked state works as
 * usual.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class PribetraBaseToggleButton extends ToggleButton {

	public PribetraBaseToggleButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBaseToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBaseToggleButton(Context context) {
		super(context);
	}
}
