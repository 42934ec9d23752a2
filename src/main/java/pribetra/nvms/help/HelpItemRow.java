/*
 * One list row for a help item. It inflates the help_item layout, shows the item's display text,
 * and makes both the text and the arrow open HelpItemDecripseActivity with the item attached as a
 * serializable extra. The list adapter creates one row per item.
 */
package pribetra.nvms.help;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

public class HelpItemRow extends LinearLayout {
	/**
	 * 帮助项名称
	 */
	private TextView itemName;
	/**
	 * 下一步箭头图片
	 */
	private ImageView arrow;

	private HelpDescriptionItem m_HelpDescriptionItem;
	public HelpItemRow( Context context, HelpDescriptionItem p_HelpDescriptionItem) {
		
		super(context);
		m_Context = context;
		m_HelpDescriptionItem = p_HelpDescriptionItem;
		setGravity(Gravity.CENTER_VERTICAL);
		// Inflated without a parent, then added below as the only child of this LinearLayout.
		View layout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.help_item, null);

		itemName = (TextView) layout.findViewById(R.id.base_item_TextView_channel);

		arrow = (ImageView) layout.findViewById(R.id.base_item_ImageView_arrow);
		// updateUI needs itemName, so it runs only after the views are found.
		updateUI(p_HelpDescriptionItem);
		addView(layout);
		initListener();
		
	}
	

	/**
	 * 更新界面显示
	 * 
	 * @param p_HelpDescriptionItem
	 *            帮助项信息
	 */
	public void updateUI(HelpDescriptionItem p_HelpDescriptionItem) {
        
		// Shows the display value, not the key.
		itemName.setText(p_HelpDescriptionItem.getValue());
	}
	
	public void initListener()
	{
		// Both listeners open the same screen with the item stored in the constructor, not any
		// item later passed to updateUI.
		itemName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent( m_Context,HelpItemDecripseActivity.class );
				// This key must match the one the activity reads with getSerializableExtra.
				intent.putExtra( HelpDescriptionItem.INTENT_KEY_SUNELLDEVICEINFO,m_HelpDescriptionItem);
				m_Context.startActivity(intent);
			}});
		//箭头打开帮助详情
		arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent( m_Context,HelpItemDecripseActivity.class );
				intent.putExtra( HelpDescriptionItem.INTENT_KEY_SUNELLDEVICEINFO,m_HelpDescriptionItem);
				m_Context.startActivity(intent);
			}
		});
	}

	private Context m_Context;
}
