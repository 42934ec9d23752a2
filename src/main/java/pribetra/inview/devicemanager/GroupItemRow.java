/*
 * Shows one device inside a group's nested list and keeps its selection flag. The constructor sets
 * visibility in initUI, then fills text and status in setUI, then wires listeners, in that order,
 * so setUI's visibility choices win. A tap on the select box flips bChoseFlag and sends message 1
 * to the registered Handler, which lets the parent group recompute its own box. setCheckBox
 * changes the flag without sending anything. updateDeviceInfo swaps the data but keeps the flags,
 * so a reused row stays checked.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.cyletra.GANZ.R;

public class GroupItemRow extends BaseItemRow
{
    private DeviceInfo m_DeviceInfo;
    boolean bDeleteFlag = false;
    boolean bChoseFlag = false;
    private Context m_context;
    private Handler m_Handler = null;
    
    public GroupItemRow(Context context,DeviceInfo p_DeviceInfo)
    {
	super(context);
	m_context = context;
	this.m_DeviceInfo = p_DeviceInfo;
	initUI();
	setUI();
	initListener();
    }

    public void initUI()
    {
	choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
	deleteCheckImg.setVisibility(View.GONE);
	choseCheckImg.setVisibility(View.VISIBLE);
	nextImag.setVisibility(View.GONE);
	itemTypeImag.setVisibility(View.VISIBLE);
	expansionImag.setVisibility(View.GONE);
	nextImag.setVisibility(View.GONE);
	itemName.setVisibility(View.VISIBLE);
	if(m_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR)
	{
	    itemDecripe.setVisibility(View.VISIBLE);
	    itemDecripeDetail.setVisibility(View.VISIBLE);
	}
	else
	{
	    itemDecripe.setVisibility(View.GONE);
	    itemDecripeDetail.setVisibility(View.GONE);
	}
	list.setVisibility(View.GONE);
	spinerLine.setVisibility(View.GONE);
    }

    public void setUI()
    {
	itemName.setText(m_DeviceInfo.getNick());
	setOnlineStatus(m_DeviceInfo.getStatus());
	// A channel with an empty nick is labelled with the channel string and its device id appended
	// instead of the nick.
	if(m_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL)
	{
	    if(m_DeviceInfo.getNick().equals(""))
	    {
	        String id=m_DeviceInfo.getDeviceId();
	        itemName.setText(m_context.getString(R.string.TK_Channel)+id);
	    }
	    
	    itemDecripe.setText(m_context.getString(R.string.TK_SubordinateNVR));
	    // Channel rows are cast to ChannelInfo to show the parent NVR's nick. For every other type
	    // both description views are hidden, overriding what initUI set for NVRs.
	    ChannelInfo objChannelInfo = (ChannelInfo)m_DeviceInfo;
	    itemDecripeDetail.setText(objChannelInfo.getParentNVRDeviceInfo().getNick());
	    itemDecripeDetail.setVisibility(View.VISIBLE);
	    itemDecripe.setVisibility(View.VISIBLE);
	}
	else
	{
	    itemDecripeDetail.setVisibility(View.GONE);
	    itemDecripe.setVisibility(View.GONE);
	}
    }

    public void initListener()
    {
	// Flips the flag, not just the icon, then notifies the handler so the group row can match its
	// own box to its children.
	choseCheckImg.setOnClickListener(new OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		if (bChoseFlag)
		{
		    choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
		    bChoseFlag = false;
		}
		else
		{
		    choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
		    bChoseFlag = true;
		}

		// With no handler registered the toggle stays local to this row.
		if (m_Handler != null)
		    m_Handler.sendEmptyMessage(1);
		GroupItemRow.this.postInvalidate();
	    }
	});

	deleteCheckImg.setOnClickListener(new OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		if (bDeleteFlag)
		{
		    deleteCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
		    bDeleteFlag = false;
		}
		else
		{
		    deleteCheckImg.setImageResource(R.drawable.tree_icon_select_default);
		    bDeleteFlag = true;
		}

		if (m_Handler != null)
		    m_Handler.sendEmptyMessage(1);
		GroupItemRow.this.postInvalidate();
	    }
	});
    }
    
    /**
     * Used when the group box is tapped. It sends no message, so the group does not recompute from
     * its children in response.
     */
    public void setCheckBox(boolean p_flag)
    {
	if (!p_flag)
	{
	    choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
	    bChoseFlag = false;
	}
	else
	{
	    choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
	    bChoseFlag = true;
	}

    }
    
    /**
     * Edit mode only hides the select box, and the flag keeps its value.
     */
    public void enterEditModel(boolean p_bFlag)
    {
	if (p_bFlag)
	{
	    choseCheckImg.setVisibility(View.GONE);
	}
	else
	{
	    choseCheckImg.setVisibility(View.VISIBLE);
	}
    }
    
    public void registerHandler(Handler p_Handler)
    {
	m_Handler = p_Handler;
    }
    
    public boolean isChoiced()
    {
 	return bChoseFlag;
    }
    
    /**
     * @param p_DeviceInfo the m_DeviceInfo to set
     */
    public void updateDeviceInfo(DeviceInfo p_DeviceInfo)
    {
	// The flags stay as they were, and only the data and its texts change.
	m_DeviceInfo = p_DeviceInfo;
	setUI();
    }
    
    public void setOnlineStatus(int p_nStauts)
    {
	// Only DEVICE_STATUS_ONLINE gets the normal icon and dark grey text. 4097 and every other
	// value get the disabled icon and light grey text.
	switch (p_nStauts)
	{
	    case 4097:
		itemTypeImag.setImageResource(R.drawable.tree_icon_ch_disabled);
		this.itemName.setTextColor(Color.rgb(189, 189, 189));
		break;
	    case DeviceInfo.DEVICE_STATUS_ONLINE:
		itemTypeImag.setImageResource(R.drawable.tree_icon_ch_default);
		this.itemName.setTextColor(Color.rgb(59, 59, 59));
		break;
	    default:
		itemTypeImag.setImageResource(R.drawable.tree_icon_ch_disabled);
		this.itemName.setTextColor(Color.rgb(189, 189, 189));
		break;
	}
    }
    
    public DeviceInfo getDeviceInfo()
    {
	return m_DeviceInfo;
    }
}
