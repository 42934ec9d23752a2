/*
 * Builds one list row for an IPC device by inflating a layout with a status icon, a name label,
 * two check images and an arrow, then filling them from the device info passed in. Touching the
 * right check image flips its state and posts a message with the device info to the handler
 * currently held in m_MessageNotifyHandler. Touching the name posts
 * MessageConst.MSG_CLICK_IPCDEVICEROW the same way. Lifting a touch on the arrow opens a modify
 * screen unless edit mode is showing the left check image. initUI registers the row's own
 * m_Handler, so messages stay inside the row until a caller passes another handler to
 * registerHandler.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

public class IPCDeviceRow extends LinearLayout
{
	private ImageView onlineStatus = null;
	private TextView channelName = null;
	private ImageView leftCheckbox = null;
	private ImageView rightCheckbox = null;
	private ImageView arrowImg = null;
	
	private Handler m_Handler = null;
	/**
	 * Only checkRightCheckBox and checkLeftCheckBox change these flags, so they always match the
	 * image each check view is showing.
	 */
	boolean bRightCheckboxIsCheck = false;
	boolean bLeftCheckboxIsCheck = false;
	/**
	 * This starting instance is replaced in initUI, and again by any later registerHandler call;
	 * every message from the row goes to whichever handler was stored last.
	 */
	private Handler m_MessageNotifyHandler = new Handler();
	/**
	 * Differs from the MessageConst codes 1001 and 1002, so a receiver can tell a right-check
	 * toggle from a name touch.
	 */
	private final int MSG_MESSAGE_IPCROWCLICK = 10002;
	private IPCDeviceInfo m_IPCDeviceInfo;
	
	private Context context;

	public IPCDeviceRow(Context p_context, IPCDeviceInfo p_IPCDeviceInfo)
	{
		super(p_context);
		context = p_context;
		m_IPCDeviceInfo = p_IPCDeviceInfo;
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		// The layout is inflated without a parent and then added as this row's only child.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View layout = inflater.inflate(R.layout.devicelist_ipc_device, null);
		onlineStatus = (ImageView) layout.findViewById(R.id.devicelist_ipc_device_ImageView_channel);
		leftCheckbox = (ImageView) layout.findViewById(R.id.devicelist_ipc_device_ImageView_check);
		channelName = (TextView) layout.findViewById(R.id.devicelist_ipc_device_TextView_channel);
		addView(layout);
		
		rightCheckbox = (ImageView) layout.findViewById(R.id.devicelist_ipc_device_ImageView_chose_check);
		arrowImg = (ImageView) layout.findViewById(R.id.devicelist_ipc_device_ImageView_arrow);
		
		// initHandler must run before initUI, because initUI registers m_Handler; all three calls
		// use the views found above.
		initHandler();
		initUI();
		initListener();
	}
	
	public void initListener()
	{
		// The action is not checked, so the state flips on each touch event this listener
		// receives; returning false leaves the event to the view's own handling.
		rightCheckbox.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(true==bRightCheckboxIsCheck)
				{
					checkRightCheckBox(false);
				}
				else
				{
					checkRightCheckBox(true);
				}
				Message objMessage = new Message();
				objMessage.what = MSG_MESSAGE_IPCROWCLICK;
				objMessage.obj = m_IPCDeviceInfo;
				m_MessageNotifyHandler.sendMessage(objMessage);  
				return false;
			}
		});
		
		leftCheckbox.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(true==bLeftCheckboxIsCheck)
				{
					checkLeftCheckBox(false);
				}
				else
				{
					checkLeftCheckBox(true);
				}
				return false;
			}
		});
		
		// Only ACTION_UP does any work; other actions return true so the arrow keeps getting the
		// gesture.
		arrowImg.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent arg1) 
			{
				boolean bRet = true;
				switch(arg1.getAction())
				{
				case MotionEvent.ACTION_UP:
					// While edit mode shows the left check image, lifting on the arrow returns
					// false and opens nothing.
					if(leftCheckbox.getVisibility()==View.VISIBLE)
					{
						bRet = false;
						break;
					}
					Intent intent = new Intent();
					// A net type of 2 opens DeviceModifyP2PActivity; any other value, for example
					// 1, opens DeviceModifyActivity.
					if(m_IPCDeviceInfo.getNetType()==2)
						intent = new Intent(context, DeviceModifyP2PActivity.class);
					else
						intent = new Intent(context, DeviceModifyActivity.class);
					intent.putExtra("DeviceInfo", m_IPCDeviceInfo);
					((Activity)context).startActivityForResult(intent, 0);
					break;
				}
				return bRet;
			}
		});
		
		channelName.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent arg1) 
			{
				Message objMessage = new Message();
				objMessage.what = MessageConst.MSG_CLICK_IPCDEVICEROW;
				objMessage.obj = m_IPCDeviceInfo;
				m_MessageNotifyHandler.sendMessage(objMessage);
				return false;
			}
		});
	}
	
	private void initHandler()
	{
		m_Handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if(msg.what==MSG_MESSAGE_IPCROWCLICK)
				{
					// It forwards only the code as an empty message, so the device info carried in
					// obj is not passed on.
					m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_IPCROWCLICK);  
				}
			}
		};
	}
	
	public void initUI()
	{
		setName(m_IPCDeviceInfo.getNick());
		registerHandler(m_Handler);
		setOnlineStatus(m_IPCDeviceInfo.getStatus());
	}
	
	public void	setName(String p_strChannelName)
	{
		channelName.setText(p_strChannelName);
	}
	
	/**
	 * Only DEVICE_STATUS_ONLINE gets the normal icon and dark text (59,59,59); 4097 and every
	 * other value get the disabled icon and grey text (189,189,189).
	 */
	public void setOnlineStatus(int p_nStauts)
	{
		switch(p_nStauts)
		{
		case 4097:
			onlineStatus.setImageResource(R.drawable.tree_icon_ipc_disabled);
			channelName.setTextColor(Color.rgb(189, 189, 189));
			break;
		case DeviceInfo.DEVICE_STATUS_ONLINE:
			onlineStatus.setImageResource(R.drawable.tree_icon_ipc_default);
			channelName.setTextColor(Color.rgb(59, 59, 59));
			break;
		default:
			onlineStatus.setImageResource(R.drawable.tree_icon_ipc_disabled);
			channelName.setTextColor(Color.rgb(189, 189, 189));
			break;
		}
	}
	
	/**
	 * Choose mode swaps the arrow for the right check image; leaving it swaps them back.
	 */
	public void enterChoseModel(boolean p_Flag)
	{
		if(true==p_Flag)
		{
			arrowImg.setVisibility(View.GONE);
			rightCheckbox.setVisibility(View.VISIBLE);
		}
		else
		{
			arrowImg.setVisibility(View.VISIBLE);
			rightCheckbox.setVisibility(View.GONE);
		}
	}
	
	public void enterEditModel(boolean p_Flag)
	{
		if(true==p_Flag)
		{
			leftCheckbox.setVisibility(View.VISIBLE);
		}
		else
		{
			leftCheckbox.setVisibility(View.GONE);
		}
	}
	
	public void checkRightCheckBox(boolean p_Flag)
	{
		if(false==p_Flag)
		{
			rightCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bRightCheckboxIsCheck = false;
		}
		else
		{
			rightCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bRightCheckboxIsCheck = true;
		}
	}
	
	public void checkLeftCheckBox(boolean p_Flag)
	{
		if(false==p_Flag)
		{
			leftCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bLeftCheckboxIsCheck = false;
		}
		else
		{
			leftCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bLeftCheckboxIsCheck = true;
		}
	}
	
	public boolean getLetfCheck()
	{
		return bLeftCheckboxIsCheck;
	}
	
	public boolean getRightCheck()
	{
		return bRightCheckboxIsCheck;
	}
	
	public IPCDeviceInfo getIPCDeviceInfo()
	{
		return m_IPCDeviceInfo;
	}

	/**
	 * Refreshes the name and status from the new info; both check states stay as they were.
	 */
	public void updateIPCDeviceInfo(IPCDeviceInfo p_IPCDeviceInfo)
	{
		m_IPCDeviceInfo = p_IPCDeviceInfo;
		setName(m_IPCDeviceInfo.getNick());
		setOnlineStatus(m_IPCDeviceInfo.getStatus());
	}
	
	public void hideArrow()
	{
		arrowImg.setVisibility(GONE);
	}
	
	public void registerHandler(Handler p_Handler)
	{
		m_MessageNotifyHandler = p_Handler;
	}
}
