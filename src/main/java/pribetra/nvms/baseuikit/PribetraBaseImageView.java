/*
 * Subclasses ImageView without adding behaviour; each of the three constructors forwards its
 * arguments unchanged to the matching ImageView constructor, so it acts as a plain ImageView.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PribetraBaseImageView extends ImageView {

	public PribetraBaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PribetraBaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PribetraBaseImageView(Context context) {
		super(context);
	}

}
