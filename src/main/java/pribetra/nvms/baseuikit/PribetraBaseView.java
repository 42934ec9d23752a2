/*
 * Subclasses View without adding behaviour; each of the three constructors forwards its arguments
 * unchanged to the matching View constructor, so it draws nothing extra.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PribetraBaseView extends View{

	public PribetraBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBaseView(Context context) {
		super(context);
	}
}
