/*
 * Builds one list row for the device pages by inflating the base_item layout and keeping
 * references to its check marks, arrow, type icon, expansion button, three text fields, nested
 * list and divider line. The constructor does all the work, so subclasses find every protected
 * view ready to fill once super(context) returns.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletra.GANZ.R;

/**
 * 各页面item的布局
 */
public class BaseItemRow extends LinearLayout{
	protected ImageView deleteCheckImg;	// 编辑模式下选择勾
	protected ImageView choseCheckImg;	// 预览下选择勾
	protected ImageView nextImag;
	protected ImageView itemTypeImag;
	protected Button	expansionImag;
	protected TextView itemName;
	protected TextView itemDecripe;
	protected TextView itemDecripeDetail;
	protected ListView list;
	protected View spinerLine;
	
	public BaseItemRow(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params on the XML root are not applied; the row
        // adds the view with default LinearLayout params.
        View v = vi.inflate(R.layout.base_item, null);
        deleteCheckImg  = (ImageView) v.findViewById(R.id.base_item_ImageView_delete_check);
        choseCheckImg =	(ImageView) v.findViewById(R.id.base_item_ImageView_chose_check);        
        nextImag =	(ImageView) v.findViewById(R.id.base_item_ImageView_arrow);
        itemTypeImag =	(ImageView) v.findViewById(R.id.base_item_ImageView_channel);
        expansionImag = (Button) v.findViewById(R.id.base_item_ImageView_expansion);
        itemName = (TextView) v.findViewById(R.id.base_item__TextView_channel);
        itemDecripe = (TextView) v.findViewById(R.id.base_item__TextView_channel_num);
        itemDecripeDetail = (TextView) v.findViewById(R.id.base_item__channel_num_value);
        list = (ListView) v.findViewById(R.id.base_item_device_list);
        spinerLine = v.findViewById(R.id.base_item_device_View_line);
        // The inflated tree becomes this row's only child, and the fields above point into it.
        this.addView(v);
	}

	
}
