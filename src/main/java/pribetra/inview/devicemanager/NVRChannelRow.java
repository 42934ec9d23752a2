/*
 * Builds one channel row for the device list. It shows the channel's nickname, or a localized
 * channel label plus the device id when the nickname is empty, next to an online or offline icon
 * and text color. It also keeps a selection flag behind a check image. Touching the check image
 * flips the flag and posts what=1 to the registered Handler, and clicking the name posts what=1001
 * carrying the ChannelInfo. A Handler must be registered through registerHandler before the check
 * image is touched, because that path uses m_Handler directly.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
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

/**
 *
 *	应用:NVRChannelRow
 *	功能描述：
 *	此类为用户设备管理NVR设备下单元控件通道Row
 */
public class NVRChannelRow extends LinearLayout {
	private Handler m_Handler;
	private ImageView onlineStatus;
	private TextView channelName;
	private ImageView choseCheckImg;
	private Context m_Context;
	private ChannelInfo m_ChannelInfo;
	/**
	 * Selection state mirrored by the check image; touch and setCheckBox change it, and isChoiced
	 * reads it.
	 */
	boolean bChoseFlag = false;

	public NVRChannelRow(Context context, ChannelInfo p_ChannelInfo) {
		super(context);
		m_Context = context;
		m_ChannelInfo = p_ChannelInfo;
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Create a new row to be added.
		LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then added as this layout's only child.
		View view = inflator.inflate(R.layout.devicelist_nvr_item, null);
		onlineStatus = (ImageView) view.findViewById(R.id.devicelist_nvr_item_ImageView_channel);
		channelName = (TextView) view.findViewById(R.id.devicelist_nvr_item_TextView_channel);
		choseCheckImg = (ImageView) view.findViewById(R.id.devicelist_nvr_item_ImageView_chose_check);
		addView(view);
		// initUI and initListener run only after the child views are looked up, since both
		// dereference them.
		initUI();
		initListener();
	}

	public void initUI(){
		// An empty nickname falls back to the label string followed by the device id, e.g. id "3"
		// shows the label then "3"; getNick must not return null here.
		if (m_ChannelInfo.getNick().equals("")) {
			String id = m_ChannelInfo.getDeviceId();
			setChannelName(m_Context.getString(R.string.TK_Channel) + id);
		} else {
			setChannelName(m_ChannelInfo.getNick());
		}
		// The status decides both the icon and the name's text color through setOnlineStatus.
		setOnlineStatus(m_ChannelInfo.getStatus());
	}

	/*
	 *	void initListener()
	 *	功能：初始化行列表的监听器
	 *	参数：无
	 *	返回：无
	 */
	public void initListener(){
		//行列表选择框监听器
		choseCheckImg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(bChoseFlag){
					choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
					bChoseFlag = false;
				}else{
					choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
					bChoseFlag = true;
				}
				// what=1 tells the owner the selection changed; returning false leaves the touch
				// event unconsumed.
				m_Handler.sendEmptyMessage(1);
				return false;
			}});

		channelName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message objMessage = new Message();
				// 1001 marks a name click and obj carries the current ChannelInfo; nothing is sent
				// while no Handler is registered.
				objMessage.what = 1001;
				objMessage.obj = m_ChannelInfo;
				if(m_Handler != null){
					m_Handler.sendMessage(objMessage);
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
		// Only DeviceInfo.DEVICE_STATUS_ONLINE gets the normal icon and dark gray text (59,59,59);
		// 4097 and every other value get the disabled icon and light gray text (189,189,189).
		case DeviceInfo.DEVICE_STATUS_ONLINE:
			onlineStatus.setImageResource(R.drawable.tree_icon_ch_default);
			channelName.setTextColor(Color.rgb(59, 59, 59));
			break;
		case 4097:
			onlineStatus.setImageResource(R.drawable.tree_icon_ch_disabled);
			channelName.setTextColor(Color.rgb(189, 189, 189));
			break;
		default:
			onlineStatus.setImageResource(R.drawable.tree_icon_ch_disabled);
			channelName.setTextColor(Color.rgb(189, 189, 189));
			break;
		}
	}

	/*
	 *	void enterChoseModel(boolean p_flag)
	 *	功能：是否是显示/隐藏Row选择皆按下模式
	 *	参数：p_flag 显示选择皆按下模式为true，反正为false
	 *	返回：无
	 */
	public void enterChoseModel(boolean p_flag){
		if(p_flag){
			choseCheckImg.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the check image takes no space outside choose mode;
			// the selection flag is left as it is.
			choseCheckImg.setVisibility(View.GONE);
		}
	}

	/*
	 *	void setCheckBox(boolean p_flag)
	 *	功能：选择Checkbox为点击或不是点击
	 *	参数：p_flag
	 *	返回：无
	 */
	public void setCheckBox(boolean p_flag){
		// Sets the state directly without posting what=1, unlike the touch path.
		if(!p_flag){
			choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
			bChoseFlag = false;
		}else{
			choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
			bChoseFlag = true;
		}
	}

	/*
	 *	void registerHandler(Handler p_Handler)
	 *	功能：注册handle
	 *	参数：handler
	 *	返回：无
	 */
	public void registerHandler(Handler p_Handler){
		m_Handler = p_Handler;
	}

	/*
	 *	boolean isChoiced()
	 *	判断是否选择
	 *	参数：无
	 *	返回：返回true证明选择的
	 */
	public boolean isChoiced(){
		return bChoseFlag;
	}

	/*
	 *	void updateChannelInfo(ChannelInfo p_ChannelInfo)
	 *	功能：更新通道数据
	 *	参数：ChannelInfo
	 *	返回：无
	 */
	public void updateChannelInfo(ChannelInfo p_ChannelInfo){
		m_ChannelInfo = p_ChannelInfo;
		// Same naming and status rule as initUI, applied to the replacement info.
		if (m_ChannelInfo.getNick().equals("")) {
			String id = m_ChannelInfo.getDeviceId();
			setChannelName(m_Context.getString(R.string.TK_Channel) + id);
		} else {
			setChannelName(m_ChannelInfo.getNick());
		}
		setOnlineStatus(m_ChannelInfo.getStatus());
	}

	/*
	 *	ChannelInfo getChannelInfo()
	 *	功能：获取通道数据
	 *	参数：无
	 *	返回：ChannelInfo
	 */
	public ChannelInfo getChannelInfo(){
		return m_ChannelInfo;
	}
}
