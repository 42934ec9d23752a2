package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

/**
 * There is no defStyle constructor, so rows come only from XML inflation or from code with a
 * context.
 */
public class PribetraBaseTableRow extends TableRow {


	/**
	 * Required constructor
	 * @param context
	 * @param attrs
	 */
	public PribetraBaseTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Required constructor
	 * @param context
	 */
	public PribetraBaseTableRow(Context context){
		super(context);
	}
}
