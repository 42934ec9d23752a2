/*
 * A vertically centered LinearLayout row that inflates devicelist_device_type_item and shows one
 * text label, set through setName.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

public class DeviceTypeRow extends LinearLayout
{
	private TextView name;

	public DeviceTypeRow(Context context) 
	{
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the layout parameters of the XML root are ignored, and
		// addView gives the view default ones.
		View layout = inflater.inflate(R.layout.devicelist_device_type_item, null);
		
		name = (TextView) layout.findViewById(R.id.devicelist_device_type_item);
		
		addView(layout);
	}

	public void setName(String p_strlName) 
	{
		name.setText(p_strlName);
	}
}
