/*
 * Subclasses Preference without adding behaviour; each of the three constructors forwards its
 * arguments unchanged to the matching Preference constructor, so preference XML can declare it
 * directly.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class PribetraBasePreference extends Preference {
	public PribetraBasePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBasePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBasePreference(Context context) {
		super(context);
	}
}
