/*
 * Subclasses Button without adding behaviour; each of the three constructors passes its arguments
 * straight to the matching Button constructor, so it inflates and behaves like a Button.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PribetraBaseButton extends Button {

	public PribetraBaseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBaseButton(Context context) {
		super(context);
	}
}
