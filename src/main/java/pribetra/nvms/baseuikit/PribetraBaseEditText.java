/*
 * Forces an EditText into single-line mode: every constructor first runs the matching EditText
 * constructor and then calls setSingleLine(true), so the text never wraps onto further lines.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PribetraBaseEditText extends EditText {

	public PribetraBaseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs after super so it overrides any multi-line setting that came from the XML
		// attributes or the default style.
		this.setSingleLine(true);
	}

	public PribetraBaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setSingleLine(true);
	}

	public PribetraBaseEditText(Context context) {
		super(context);
		this.setSingleLine(true);
	}

}
