/*
 * Header row for one group that also hosts the group's devices in a nested list backed by a
 * GroupItemListAdapter. Selection flows both ways: tapping the group box sets every child, and
 * each child tap reaches m_Handler, which works out the group box from how many children are
 * checked. Both paths then send message codes to the handler from registerHandler so the owning
 * screen can react. In edit mode the select box gives way to a delete box and a button that opens
 * ModifyGroupActivity for this group. expansion shows or hides the nested list.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyletra.GANZ.R;

import java.util.ArrayList;

public class GroupRow extends BaseItemRow
{
    private DeviceGroupInfo m_DeviceGroupInfo;
    private GroupItemListAdapter listAdapter;
    private boolean isexpansion = true;
    private boolean m_choseStaus;
    private boolean m_delteStaus = false;
    private Handler m_Handler;
    /**
     * registerHandler replaces this, and until then messages go to a Handler that does nothing
     * with them.
     */
    private Handler m_MessageNotifyHandler = new Handler();
    private Context m_context;
    private final int MSG_MESSAGE_GROUPROWCLICK = 10003;
    private final int MSG_MESSAGE_GROUPROWDELETE = 10004;

    public GroupRow(Context context, DeviceGroupInfo p_DeviceGroupInfo)
    {
	super(context);
	m_context = context;
	m_DeviceGroupInfo = p_DeviceGroupInfo;
	m_choseStaus = false;
	// initHandler must come before initUI, which hands m_Handler to the child adapter. In the
	// reverse order the children would get a null handler and their taps would not update the
	// group box.
	initHandler();
	initUI();
	settUI();
	initListener();
    }

    private void initHandler()
    {
	m_Handler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
		super.handleMessage(msg);
		switch (msg.what)
		{
		    case 1:
		    {
			// Group state follows its children. All checked sets it, and anything less clears it.
			// An empty group counts as all checked and ends checked.
			ArrayList<DeviceInfo> list = listAdapter.getChoseList();
			if (list.size() < m_DeviceGroupInfo.getDeviceInfoList().size())
			{
			    choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
			    m_choseStaus = false;
			}

			// 所有子项全部选中，分组也要被选中
			if (list.size() == m_DeviceGroupInfo.getDeviceInfoList().size())
			{
			    choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
			    m_choseStaus = true;
			}
			
			// Both codes go out on every child toggle, even when the group box did not change.
			m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_GROUPROWCLICK);
			m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_GROUPROWDELETE);;
		    }
			break;

		    default:
			break;
		}
	    }

	};
    }

    public void initUI()
    {
	this.deleteCheckImg.setVisibility(View.GONE);
	this.choseCheckImg.setVisibility(View.VISIBLE);
	this.itemTypeImag.setVisibility(View.VISIBLE);
	this.expansionImag.setVisibility(View.VISIBLE);
	this.nextImag.setVisibility(View.GONE);
	this.itemName.setVisibility(View.VISIBLE);
	this.itemDecripe.setVisibility(View.GONE);
	this.itemDecripeDetail.setVisibility(View.GONE);
	this.list.setVisibility(View.GONE);
	this.spinerLine.setVisibility(View.GONE);

	// android与javabean适配器
	listAdapter = new GroupItemListAdapter(m_context);
	listAdapter.registerHandler(m_Handler);
	// Passes the group's own list object, so the adapter and the group share one list.
	listAdapter.setDeviceInfoList(m_DeviceGroupInfo.getDeviceInfoList());
	list.setAdapter(listAdapter);
	listAdapter.notifyDataSetChanged();

	// Applied before measuring, so an empty group starts with its list hidden.
	expansion(isexpansion);

	int totalHeight = 0;
	int len = listAdapter.getCount();
	for (int i = 0; i < len; i++)
	{
	    // Measures each prebuilt row with unspecified size and sums the heights, then adds one
	    // divider between each pair. For example, three rows of 60 px with a 2 px divider give 180
	    // + 2 × 2 = 184.
	    View listItem = listAdapter.getView(i, null, list);
	    listItem.measure(0, 0); // 计算子项View 的宽高
	    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	}
	ViewGroup.LayoutParams params = list.getLayoutParams();
	// The list is fixed at that total height, so every child row fits without the list scrolling
	// on its own.
	params.height = totalHeight + (list.getDividerHeight() * (list.getCount() - 1));
	list.setLayoutParams(params);
    }

    public void settUI()
    {
	itemTypeImag.setImageResource(R.drawable.tree_icon_favorite_default);
	itemName.setText(m_DeviceGroupInfo.getName());
    }

    public void initListener()
    {
	expansionImag.setOnClickListener(new OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		if (isexpansion)
		    expansion(false);
		else
		    expansion(true);

		choseCheckImg.setClickable(true);
		GroupRow.this.postInvalidate();
	    }
	});

	// Toggling happens only on the down event, so one tap fires once. Returning false lets the
	// event continue to other handlers.
	choseCheckImg.setOnTouchListener(new OnTouchListener()
	{
	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
		if (event.getAction() != MotionEvent.ACTION_DOWN)
		    return false;
		// Pushes the new state into every child through setCheckBox, which sends no child
		// messages, so m_Handler does not run again for this tap.
		if (m_choseStaus)
		{
		    choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
		    m_choseStaus = false;
		    listAdapter.setCheckBox(false);
		}
		else
		{
		    choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
		    m_choseStaus = true;
		    listAdapter.setCheckBox(true);
		}
		
		// Only the click code is sent here, and the delete code comes from the delete box and from
		// child toggles.
		m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_GROUPROWCLICK);
		GroupRow.this.postInvalidate();
		return false;
	    }
	});

	deleteCheckImg.setOnClickListener(new OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		if (m_delteStaus)
		{
		    deleteCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
		    m_delteStaus = false;
		}
		else
		{
		    deleteCheckImg.setImageResource(R.drawable.tree_icon_select_default);
		    m_delteStaus = true;
		}
		
		m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_GROUPROWDELETE);
		
		GroupRow.this.postInvalidate();
	    }
	});

	nextImag.setOnClickListener(new OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		Intent intent = new Intent(m_context,ModifyGroupActivity.class);
		// The whole group object travels in the Intent under the key DeviceGroupInfo.
		intent.putExtra("DeviceGroupInfo", m_DeviceGroupInfo);
		m_context.startActivity(intent);
	    }
	});
    }

    public void expansion(boolean p_bFlag)
    {
	if (p_bFlag)
	{
	    expansionImag.setBackgroundResource(R.drawable.tree_icon_unfold_default);
	    // An expanded but empty group still shows the unfold icon and keeps isexpansion true, and
	    // only the list and the divider line are hidden.
	    if (m_DeviceGroupInfo.getDeviceInfoList().size() != 0)
	    {
		list.setVisibility(View.VISIBLE);
		spinerLine.setVisibility(View.VISIBLE);
	    }
	    else
	    {
		list.setVisibility(View.GONE);
		spinerLine.setVisibility(View.GONE);
	    }

	    isexpansion = true;
	}
	else
	{
	    expansionImag.setBackgroundResource(R.drawable.tree_icon_fold_default);
	    list.setVisibility(View.GONE);
	    spinerLine.setVisibility(View.GONE);
	    isexpansion = false;
	}
    }

    public void enterEditModel(boolean p_bFlag)
    {
	if (p_bFlag)
	{
	    choseCheckImg.setVisibility(View.GONE);
	    deleteCheckImg.setVisibility(View.VISIBLE);
	    nextImag.setVisibility(View.VISIBLE);
	}
	else
	{
	    deleteCheckImg.setVisibility(View.GONE);
	    choseCheckImg.setVisibility(View.VISIBLE);
	    nextImag.setVisibility(View.GONE);
	}

	// Children hide their own select boxes in edit mode and show them again outside it.
	listAdapter.enterEditModel(p_bFlag);
    }

    public boolean getLetfCheck()
    {
	return m_delteStaus;
    }

    public boolean getRightCheck()
    {
	return m_choseStaus;
    }

    public DeviceGroupInfo getDeviceGroupInfo()
    {
	return m_DeviceGroupInfo;
    }

    public void checkLeftCheckBox(boolean p_Flag)
    {
	if (!p_Flag)
	{
	    deleteCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
	    m_delteStaus = false;
	}
	else
	{
	    deleteCheckImg.setImageResource(R.drawable.tree_icon_select_default);
	    m_delteStaus = true;
	}
    }

    public void updateDeviceGroupInfo(DeviceGroupInfo p_DeviceGroupInfo)
    {
	m_DeviceGroupInfo = p_DeviceGroupInfo;
	this.itemName.setText(p_DeviceGroupInfo.getName());
	// Child rows matched to the new list are reused with their check state, but the group's own
	// box is not recomputed here.
	listAdapter.update(p_DeviceGroupInfo.getDeviceInfoList());
	listAdapter.notifyDataSetChanged();

	int totalHeight = 0;
	int len = listAdapter.getCount();
	for (int i = 0; i < len; i++)
	{
	    View listItem = listAdapter.getView(i, null, list);
	    listItem.measure(0, 0); // 计算子项View 的宽高
	    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	}
	ViewGroup.LayoutParams params = list.getLayoutParams();
	// Height is recomputed with the same formula as initUI, because the child count may have
	// changed.
	params.height = totalHeight + (list.getDividerHeight() * (list.getCount() - 1));
	list.setLayoutParams(params);
	
	// Reapplied so list visibility follows the new size: a group that became empty hides its list
	// while staying marked expanded.
	if(isexpansion)
	{
	    expansion(true);
	}else{
	    expansion(false);
	}
	
       
    }
    
    public ArrayList<DeviceInfo> getChoseCheckedDeviceList()
    {
	return listAdapter.getChoseCheckedDeviceList();
    }
    
    public void registerHandler(Handler p_Handler)
    {
	m_MessageNotifyHandler = p_Handler;
    }
}
