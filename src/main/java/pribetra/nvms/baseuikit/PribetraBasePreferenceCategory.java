/*
 * Subclasses PreferenceCategory without adding behaviour; each of the three constructors forwards
 * context, attributes and default style unchanged to the superclass, so it groups preferences in
 * preference XML exactly as a PreferenceCategory does.
 */
package pribetra.nvms.baseuikit;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public class PribetraBasePreferenceCategory extends PreferenceCategory {
	 public PribetraBasePreferenceCategory(Context context, AttributeSet attrs,int defStyle) {
         super(context, attrs, defStyle); 
	 }

	 public PribetraBasePreferenceCategory(Context context, AttributeSet attrs) {
         super(context, attrs);
	 }

	 public PribetraBasePreferenceCategory(Context context) {
         super(context);
     }
}
