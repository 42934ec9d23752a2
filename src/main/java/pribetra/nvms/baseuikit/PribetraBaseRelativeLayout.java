/*
 * A RelativeLayout subclass with only a Context constructor, so code can create it but layout XML
 * cannot.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.widget.RelativeLayout;

public class PribetraBaseRelativeLayout extends RelativeLayout{
	public PribetraBaseRelativeLayout(Context context) {
		super(context);
	}
}
