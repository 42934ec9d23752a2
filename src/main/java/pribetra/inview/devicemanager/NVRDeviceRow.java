/*
 * Builds one NVR device row. A header with the nickname, channel count, status icon, fold icon,
 * two check images and a navigation arrow sits over an embedded ListView of channel rows fed by an
 * NVRChannelListAdapter. Channel events reach this row's private Handler as what=1 (selection
 * changed) or what=1001 (name clicked). That Handler resyncs the right check image and forwards
 * notifications to the Handler set by registerHandler. Either check image pushes its state to
 * every channel through the adapter. The inner list gets a fixed height equal to all its rows, and
 * the arrow opens the device edit screen for a result.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.ArrayList;

/**
 *
 *	应用:NVRDeviceRow
 *	功能描述：
 *	此类为用户设备管理界面NVR设备下Row
 */
public class NVRDeviceRow extends LinearLayout {
	private NVRChannelListAdapter listAdapter;
	private NVRDeviceInfo nvrDeviceInfo;
	private ImageView onlineStatus;
	private ImageView expansion;
	private TextView channelNum;
	private TextView channelName;
	private ImageView leftCheckbox;
	private ImageView rightCheckbox;
	private ImageView arrowImg;
	private Context context;
	private RelativeLayout relativeLayout;
	private ListView channelList;
	private View spinerLine;
	private Handler m_Handler;
	/**
	 * Fold state; starts folded, is toggled by the fold icon and is reapplied after every update.
	 */
	boolean isexpansion = false;
	/**
	 * Mirrors the right check image; recomputed from the chosen channel count whenever a channel's
	 * selection changes.
	 */
	boolean bRightCheckboxIsCheck = false;
	/**
	 * Mirrors the left check image, shown only in edit mode.
	 */
	boolean bLeftCheckboxIsCheck = false;
	
	/**
	 * Code posted upward whenever a selection changes, whether from a channel or from the right
	 * check image.
	 */
	private final int MSG_MESSAGE_ROWCLICK = 10001;
	/**
	 * Placeholder bound to the constructing thread's Looper; a bare Handler ignores what it
	 * receives, so notifications go nowhere until registerHandler replaces it.
	 */
	private Handler m_MessageNotifyHandler = new Handler();
	
	public NVRDeviceRow(Context p_context, NVRDeviceInfo p_NVRDeviceInfo) {
		super(p_context);
		context = p_context;
		nvrDeviceInfo = p_NVRDeviceInfo;
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Create a new row to be added.
		LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.devicelist_nvr_device, null);
		onlineStatus = (ImageView) view.findViewById(R.id.devicelist_nvr_device_ImageView_channel);
		expansion = (ImageView) view.findViewById(R.id.devicelist_nvr_device_ImageView_expansion);
		channelNum = (TextView) view.findViewById(R.id.devicelist_nvr_device_TextView_channel_num_value);
		channelName = (TextView) view.findViewById(R.id.devicelist_nvr_device_TextView_channel);
		channelList = (ListView) view.findViewById(R.id.devicelist_nvr_device_list);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.devicelist_nvr_device_IRelativeLayout);
		spinerLine = view.findViewById(R.id.devicelist_nvr_device_View_line);
		rightCheckbox = (ImageView) view.findViewById(R.id.devicelist_nvr_device_ImageView_chose_check);
		leftCheckbox = (ImageView) view
				.findViewById(R.id.devicelist_nvr_device_ImageView_check);
		arrowImg = (ImageView) view.findViewById(R.id.devicelist_nvr_device_ImageView_arrow);
		addView(view);
		// initHandler must run before initUI, because initUI hands m_Handler to the new adapter;
		// the listeners set up afterwards rely on listAdapter existing.
		initHandler();
		initUI();
		initListener();
	}

	public NVRChannelListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(NVRChannelListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	/*
	 *	void initHandler()
	 *	功能：初始化Handler
	 *	参数：无
	 *	返回：无
	 */
	private void initHandler(){
		// Receives the messages the channel rows post through the adapter.
		m_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1://channel 监控点消息 改变nvr选择框状态
					// A channel's own check changed, so the right check image is recomputed from
					// the chosen count before the owner is told.
					setNVRRowCheckBox();
					m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_ROWCLICK);
					break;
				case 1001:
					// A new Message is built because the one being handled is still in use by the
					// Looper dispatching it; the ChannelInfo in obj passes through unchanged.
					Message objMessage = new Message();
					objMessage.what = 1001;
					objMessage.obj = msg.obj;
					m_MessageNotifyHandler.sendMessage(objMessage);
					break;
				default:
					break;
				}
			}
		};
	}

	/*
	 *	void initUI()
	 *	功能：初始化行列表的UI界面
	 *	参数：无
	 *	返回：无
	 */
	public void initUI(){
		channelName.setText(nvrDeviceInfo.getNick());
		channelNum.setText(String.valueOf(nvrDeviceInfo.getChannelInfoList().size()));
		setOnlineStatus(nvrDeviceInfo.getStatus());
		listAdapter = new NVRChannelListAdapter(context, nvrDeviceInfo.getChannelInfoList());
		listAdapter.registerHandler(m_Handler);
		channelList.setAdapter(listAdapter);
		// Applies the initial folded state, so the list and divider line start hidden.
		expansion(isexpansion);
		adjustHeight();
	}

	/*
	 *	void adjustHeight()
	 *	功能：设置列表选项高度
	 *	参数：无
	 *	返回：无
	 */
	public void adjustHeight() {
		int totalHeight = 0;
		// Each row is built fresh with no recycled view and measured with 0,0 (unspecified), so
		// its natural height is read.
		for (int i = 0, len = listAdapter.getCount();i < len; i++) {
			View listItem = listAdapter.getView(i, null, channelList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = channelList.getLayoutParams();
		// Example: three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px, so the inner
		// list is tall enough to show every channel at once.
		params.height = totalHeight + (channelList.getDividerHeight() * (channelList.getCount() - 1));

		channelList.setLayoutParams(params);
	}

	/*
	 *	void initListener()
	 *	功能：初始化监听器
	 *	参数：无
	 *	返回：无
	 */
	public void initListener(){
		//展开图标的监听器
		expansion.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isexpansion) {
					expansion(false);
				} else {
					expansion(true);
				}
				// Returning false leaves the touch unconsumed.
				postInvalidate();
				return false;
			}
		});

		//右边复选框监听器
		rightCheckbox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Toggles the right check image, sets every channel to the same state and then
				// notifies the owner.
				checkRightCheckBox(!bRightCheckboxIsCheck);
				m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_ROWCLICK);
				return false;
			}
		});

		//左边复选框监听器
		leftCheckbox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Also sets all channels, but unlike the right check image it posts nothing
				// upward.
				if(bLeftCheckboxIsCheck){
					leftCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
					bLeftCheckboxIsCheck = false;
					listAdapter.setCheckBox(false);
				}else{
					leftCheckbox.setImageResource(R.drawable.tree_icon_select_default);
					bLeftCheckboxIsCheck = true;
					listAdapter.setCheckBox(true);
				}
				return false;
			}
		});

		//跳转的监听器
		arrowImg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// While edit mode shows the left check image, the arrow does nothing and
					// leaves the event unconsumed.
					if(leftCheckbox.getVisibility() == View.VISIBLE){
						return false;
					}
					Intent intent = new Intent();
					// 网络类型2为P2P连接
					if (nvrDeviceInfo.getNetType() == 2) {
						 intent = new Intent(context, DeviceModifyP2PActivity.class);
					} else {
						 intent = new Intent(context, DeviceModifyActivity.class);
					}

					// The device info travels under the key "DeviceInfo"; the cast below requires
					// the row's context to be an Activity, and the request code is 0.
					intent.putExtra("DeviceInfo", nvrDeviceInfo);
					((Activity) context).startActivityForResult(intent, 0);
				// After starting the screen, ACTION_UP falls through to here, so every path except
				// the edit-mode case consumes the gesture and the rest of it keeps arriving.
				case MotionEvent.ACTION_DOWN:
				default:
					return true;
				}
			}
		});
	}

	/*
	 *	void setChannelName(String p_strChannelName)
	 *	功能：初始化行Channel的显示名称
	 *	参数：p_strChannelName 显示名称
	 *	返回：无
	 */
	public void setChannelName(String p_strChannelName){
		channelName.setText(p_strChannelName);
	}

	/*
	 *	void setOnlineStatus(int p_nStauts)
	 *	功能：初始化行Channel的在线状态
	 *	参数：p_nStauts 在线状态
	 *	返回：无
	 */
	public void setOnlineStatus(int p_nStauts){
		switch (p_nStauts) {
		// Only DEVICE_STATUS_ONLINE gets the normal NVR icon and dark text; 4097 and every other
		// value get the disabled icon and light gray text.
		case DeviceInfo.DEVICE_STATUS_ONLINE:
			onlineStatus.setImageResource(R.drawable.tree_icon_nvr_default);
			channelName.setTextColor(Color.rgb(59, 59, 59));
			break;
		case 4097:
			onlineStatus.setImageResource(R.drawable.tree_icon_nvr_disabled);
			channelName.setTextColor(Color.rgb(189, 189, 189));
			break;
		default:
			onlineStatus.setImageResource(R.drawable.tree_icon_nvr_disabled);
			channelName.setTextColor(Color.rgb(189, 189, 189));
			break;
		}
	}

	/*
	 *	void expansion(boolean p_bFlag)
	 *	功能：展开或收起通道列表
	 *	参数：p_bFlag 是否显示列表
	 *	返回：无
	 */
	public void expansion(boolean p_bFlag){
		if (p_bFlag) {
			expansion.setImageResource(R.drawable.tree_icon_unfold_default);
			// Expanding a device with no channels shows the unfolded icon but keeps the list and
			// divider hidden.
			if(nvrDeviceInfo.getChannelInfoList().size() != 0){
				channelList.setVisibility(View.VISIBLE);
				spinerLine.setVisibility(View.VISIBLE);
			}else{
				channelList.setVisibility(View.GONE);
				spinerLine.setVisibility(View.GONE);
			}
			isexpansion = true;
		} else {
			expansion.setImageResource(R.drawable.tree_icon_fold_default);
			channelList.setVisibility(View.GONE);
			spinerLine.setVisibility(View.GONE);
			isexpansion = false;
		}
	}

	/*
	 *	boolean isExpansion()
	 *	功能：是否显示列表的
	 *	参数：无
	 *	返回：是否显示列表
	 */
	public boolean isExpansion(){
		return isexpansion;
	}

	/*
	 *	void enterEditModel(boolean p_Flag)
	 *	功能：是否显示选择框，进入展示选择框模式
	 *	参数：p_Flag 是否显示选择框
	 *	返回：无
	 */
	public void enterEditModel(boolean p_Flag){
		if(p_Flag){
			leftCheckbox.setVisibility(View.VISIBLE);
		}else{
			leftCheckbox.setVisibility(View.GONE);
		}
	}

	/*
	 *	void enterChoseModel(boolean p_Flag)
	 *	功能：是否是显示/隐藏Row选择皆按下模式
	 *	参数：p_Flag 显示选择皆按下模式为true，反正为false
	 *	返回：无
	 */
	public void enterChoseModel(boolean p_Flag){
		if(p_Flag){
			// Choose mode swaps the arrow for the right check image, and the adapter shows or
			// hides each channel's check image to match.
			arrowImg.setVisibility(View.GONE);
			//选择框按钮显示
			rightCheckbox.setVisibility(View.VISIBLE);
			//设置通道选择框按钮显示
			listAdapter.enterChoseModel(p_Flag);
		}else{
			arrowImg.setVisibility(View.VISIBLE);
			//选择框按钮隐藏
			rightCheckbox.setVisibility(View.GONE);
			//设置通道选择框按钮隐藏
			listAdapter.enterChoseModel(p_Flag);
		}
	}

	/*
	 *	void checkRightCheckBox(boolean p_Flag)
	 *	功能：右边复选框是否被选择
	 *	参数：p_Flag 是否选择
	 *	返回：无
	 */
	public void checkRightCheckBox(boolean p_Flag){
		// Unlike checkLeftCheckBox, this pushes the state to every channel through the adapter.
		if(!p_Flag){
			rightCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bRightCheckboxIsCheck = false;
			listAdapter.setCheckBox(false);
		}else{
			rightCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bRightCheckboxIsCheck = true;
			listAdapter.setCheckBox(true);
		}
	}

	/*
	 *	void checkLeftCheckBox(boolean p_Flag)
	 *	功能：左边复选框是否被选择
	 *	参数：p_Flag 是否选择
	 *	返回：无
	 */
	public void checkLeftCheckBox(boolean p_Flag){
		// Changes only the left image and flag; the channels are not touched.
		if(!p_Flag){
			leftCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bLeftCheckboxIsCheck = false;
		}else{
			leftCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bLeftCheckboxIsCheck = true;
		}
	}

	/*
	 *	boolean getLetfCheck()
	 *	功能：获取左边选择框的选择情况
	 *	参数：无
	 *	返回：false：未被选择，true：被选择
	 */
	public boolean getLetfCheck(){
		return bLeftCheckboxIsCheck;
	}

	/*
	 *	boolean getRightCheck()
	 *	功能：获取右边选择框的选择情况
	 *	参数：无
	 *	返回：false：未被选择，true：被选择
	 */
	public boolean getRightCheck(){
		return bRightCheckboxIsCheck;
	}

	/*
	 *	NVRDeviceInfo getNVRDeviceInfo()
	 *	功能：返回NVRDeviceInfo
	 *	参数：无
	 *	返回：NVRDeviceInfo
	 */
	public NVRDeviceInfo getNVRDeviceInfo(){
		return nvrDeviceInfo;
	}

	/*
	 *	void updateNVRDeviceInfo(NVRDeviceInfo p_NVRDeviceInfo)
	 *	功能：更新列表项的内容
	 *	参数：p_NVRDeviceInfo NVRDeviceInfo
	 *	返回：无
	 */
	public void updateNVRDeviceInfo(NVRDeviceInfo p_NVRDeviceInfo){
		nvrDeviceInfo = p_NVRDeviceInfo;

		channelName.setText(nvrDeviceInfo.getNick());
		channelNum.setText(String.valueOf(nvrDeviceInfo.getChannelInfoList().size()));
		setOnlineStatus(nvrDeviceInfo.getStatus());
		// adjustHeight runs after the adapter holds the new list, since it measures the adapter's
		// rows.
		listAdapter.update(p_NVRDeviceInfo.getChannelInfoList());
		listAdapter.notifyDataSetChanged();
		adjustHeight();
		// Reapplies the current fold state so visibility follows the new channel count, e.g. an
		// expanded row whose channels drop to zero hides its list.
		if(isexpansion){
			expansion(true);
		}else{
			expansion(false);
		}
	}

	/*
	 *	ArrayList<ChannelInfo> getChoseChannel()
	 *	功能：获取选择的通道列表
	 *	参数：无
	 *	返回：ArrayList<ChannelInfo>
	 */
	public ArrayList<ChannelInfo> getChoseChannel(){
		return listAdapter.getChoseList();
	}

	/*
	 *	void hideArrow()
	 *	功能：隐藏跳转箭头
	 *	参数：无
	 *	返回：无
	 */
	public void hideArrow(){
		arrowImg.setVisibility(View.GONE);
	}

	/*
	 *	void registerHandler(Handler p_Handler)
	 *	功能：设置通道点击选择的handle
	 *	参数：p_Handler handle
	 *	返回：无
	 */
	public void registerHandler(Handler p_Handler){
		// Replaces the placeholder, so selection and name-click messages now reach the caller.
		m_MessageNotifyHandler = p_Handler;
	}

	/*
	 *	NVRChannelRow getNVRChannelRow(String p_DeviceId)
	 *	功能：通过ID号返回通道条目
	 *	参数：p_DeviceId ID
	 *	返回：NVRChannelRow
	 */
	public NVRChannelRow getNVRChannelRow(String p_DeviceId){
		// Looks up the channel row by device id through the adapter.
		return listAdapter.getNVRChannelRow(p_DeviceId);
	}

	/*
	 *	void setNVRRowCheckBox()
	 *	功能：更新选择框状态
	 *	参数：无
	 *	返回：无
	 */
	public void setNVRRowCheckBox(){
		ArrayList<ChannelInfo> list = listAdapter.getChoseList();
		// size() >= 0 always holds, so only the count matters. With 4 channels, 0 to 3 chosen
		// clears the image and 4 sets it; a chosen count above the channel count leaves the image
		// as it was.
		if(list.size() >= 0 && list.size() < nvrDeviceInfo.getChannelInfoList().size()){
			rightCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bRightCheckboxIsCheck = false;
		}
		if(list.size() == nvrDeviceInfo.getChannelInfoList().size()){
			rightCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bRightCheckboxIsCheck = true;
		}
	}
}
