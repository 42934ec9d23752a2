/*
 * Subclasses ListView without adding behaviour; each of the three constructors forwards context,
 * attributes and default style unchanged to ListView, so adapters and layouts treat it as a
 * ListView.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PribetraBaseListView extends ListView {
	public PribetraBaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		}

	public PribetraBaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		}

	public PribetraBaseListView(Context context) {
		super(context);
		}

}
