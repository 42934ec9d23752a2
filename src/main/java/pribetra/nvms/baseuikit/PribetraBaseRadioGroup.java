/*
 * Subclasses RadioGroup unchanged; it offers only the context and context-plus-attributes
 * constructors, and both pass straight to RadioGroup.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class PribetraBaseRadioGroup extends RadioGroup {

	public PribetraBaseRadioGroup(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public PribetraBaseRadioGroup(Context context){
		super(context);
	}
}
