/*
 * Subclasses ImageButton without adding behaviour; each of the three constructors forwards its
 * arguments unchanged to the matching ImageButton constructor, so it acts as an ImageButton.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class PribetraBaseImageButton extends ImageButton {

	public PribetraBaseImageButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBaseImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBaseImageButton(Context context) {
		super(context);
	}

}
