/*
 * Subclasses Spinner without adding behaviour; each of the three constructors forwards its
 * arguments unchanged to the matching Spinner constructor, so adapters work as usual.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class PribetraBaseSpinner extends Spinner {

	public PribetraBaseSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBaseSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBaseSpinner(Context context) {
		super(context);
	}
}
