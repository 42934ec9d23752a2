package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

/**
 * There is no defStyle constructor, so instances come only from XML inflation or from code with a
 * context.
 */
public class PribetraBaseTableLayout extends TableLayout {


	/**
	 * Required constructor
	 * @param context
	 * @param attrs
	 */
	public PribetraBaseTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Required constructor
	 * @param context
	 */
	public PribetraBaseTableLayout(Context context){
		super(context);
	}
}
