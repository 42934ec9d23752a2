package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * There is no defStyle constructor, so this layout can only be created from XML or directly with a
 * context.
 */
public class PribetraBaseLinearLayout extends LinearLayout {

	/**
	 * Required constructor
	 * @param context
	 * @param attrs
	 */
	public PribetraBaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Required constructor
	 * @param context
	 */
	public PribetraBaseLinearLayout(Context context){
		super(context);
	}
}
