/*
 * Subclasses CheckBox without adding behaviour; each of the three constructors passes its
 * arguments unchanged to the matching CheckBox constructor, so it works exactly like a CheckBox.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class PribetraBaseCheckBox extends CheckBox {

	public PribetraBaseCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBaseCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBaseCheckBox(Context context) {
		super(context);
	}
}
