/*
 * Subclasses RadioButton without adding behaviour; each of the three constructors forwards its
 * arguments unchanged to the matching RadioButton constructor, so a RadioGroup handles it
 * normally.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class PribetraBaseRadioButton extends RadioButton {
	public PribetraBaseRadioButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBaseRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBaseRadioButton(Context context) {
		super(context);
	}

}
