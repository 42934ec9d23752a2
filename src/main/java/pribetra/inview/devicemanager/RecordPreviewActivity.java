/*
 * Shows the user's devices as a list so one can be picked for recorded playback, then passes the
 * chosen device and day back to the caller. A background thread posts an update message every five
 * seconds. The handler runs those updates on the main thread, rebuilding the NVR and IPC lists
 * from DeviceAndPreviewManager, and also handles the click messages that open
 * PlaybackTimeActivity. When that screen returns, onActivityResult forwards its result and closes
 * this activity. The handler must exist before the thread starts, and onDestroy ends the loop.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.ArrayList;

import pribetra.inview.activity.PlaybackTimeActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CustomDate;

public class RecordPreviewActivity extends Activity {
		
	private ListView list;
	private ImageView homeImageView;
	private TextView mPlaybackPreviewNoDevice;
	private final int MESSAGE_DEVICE_UPDATE = 1;
	/**
	 * Created during field initialization with this activity as context; the same adapter instance
	 * receives fresh lists on every refresh.
	 */
	private DeviceListAdapter m_objDeviceListAdapter = new DeviceListAdapter(this); // 设备列表显示
	
	private  Handler m_Handler; 
	private boolean m_bThreadStopFlag = false; // 线程停止标识符
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_preview);
		
		// 配置是否更换背景图片
		if(AppConfig.isSettingBgImg()){
    		RelativeLayout mSubView = (RelativeLayout)findViewById(R.id.activity_record_preview_LinearLayout_title);
    		mSubView.setBackgroundResource(R.drawable.common_toolbar);
			this.getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
    	} else {
    		this.getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
    	}
		
		// Order matters: views must be found before listeners are attached, and m_Handler must be
		// created before the thread, whose first pass sends a message right away.
		mapViewID();
		initListener();
		initHandler();
		initDeviceGetThread();
	}

	// 将控件ID与声明的控件相对应
	public void mapViewID() {
		
		this.mPlaybackPreviewNoDevice = (TextView)findViewById(R.id.empty_view);
		this.list = (ListView)findViewById(R.id.activity_record_preview_list);
		this.homeImageView = (ImageView)findViewById(R.id.activity_record_preview_ImageView_home);
		this.list.setAdapter(this.m_objDeviceListAdapter);
		this.list.setEmptyView(this.mPlaybackPreviewNoDevice);
			
	}
		
	public void initListener()
	{
		  
		// 返回键的监听器
		this.homeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
		
	/**
	 * 创建线程，设备添加、删除后及时更新列表
	 */
	public void initDeviceGetThread(){
		
		new Thread() 
		{
			public void run() 
			{
				// The loop ends once the activity is destroyed (onDestroy sets the flag).
				while(false == m_bThreadStopFlag){
					// The first update is sent immediately, then one about every 5000 ms;
					// exceptions during the sleep are swallowed, so the loop simply continues.
					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
					
					try 
					{
						Thread.sleep(1000 * 5);
					} catch (Exception e) {}
				}
				super.run();
			}
			
		}.start();
		
	}
	
	
	// 更新设备列表，点击通道或设备时打开回放时间选择页面
	private void initHandler() {
		
		this.m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				switch (msg.what) {
				    case MESSAGE_DEVICE_UPDATE: // 更新
				    { 
				    	// Splits the manager's devices by type: entries whose type is
				    	// DEVICE_TYPE_NVR are cast to NVRDeviceInfo and every other entry is cast
				    	// to IPCDeviceInfo, so the list may hold only those two kinds.
				    	ArrayList<DeviceInfo> objDeviceInfoList = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
				    	ArrayList<NVRDeviceInfo> objNVRDeviceInfoList = new ArrayList<NVRDeviceInfo>();
				    	ArrayList<IPCDeviceInfo> objIPCDeviceInfoList = new ArrayList<IPCDeviceInfo>();
			    		for(DeviceInfo objDeviceInfo : objDeviceInfoList)
			    		{
			    			if(objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) // NVR
			    			{
			    				objNVRDeviceInfoList.add((NVRDeviceInfo)objDeviceInfo);
			    			}
			    			else
			    			{
			    				objIPCDeviceInfoList.add((IPCDeviceInfo)objDeviceInfo);
			    			}
			    		}
			    		// The adapter is handed this handler on every refresh; the 1001 and 1002
			    		// cases below cast msg.obj, so any sender must put a ChannelInfo or an
			    		// IPCDeviceInfo there.
			    		m_objDeviceListAdapter.registerMessageNotifyHandler(m_Handler);
				    	m_objDeviceListAdapter.setDeviceList(objNVRDeviceInfoList, objIPCDeviceInfoList);
				    	m_objDeviceListAdapter.hideArrow();
				    	m_objDeviceListAdapter.notifyDataSetChanged();
						break;
				    }
					case 1001: // 点击NVR通道
					{   
						Object obj = msg.obj;
						ChannelInfo objChannelInfo = (ChannelInfo)obj;
						Log.i("111", "click ChannelInfo");
						Intent objIntentNVR = new Intent(RecordPreviewActivity.this , PlaybackTimeActivity.class);
						objIntentNVR.putExtra("DeviceInfo", objChannelInfo);
						// Request code 2; onActivityResult below handles the reply without
						// checking the request code.
						RecordPreviewActivity.this.startActivityForResult(objIntentNVR,2);
						break;
					}
					case 1002: // 点击IPC设备
					{
						Object obj = msg.obj;
						IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo)obj;
						Log.i("111", "click IPCDeviceInfo");
						Intent objIntentIPC = new Intent(RecordPreviewActivity.this , PlaybackTimeActivity.class);
						objIntentIPC.putExtra("DeviceInfo", objIPCDeviceInfo);
						RecordPreviewActivity.this.startActivityForResult(objIntentIPC,2);
						break;
					}

				}
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_bThreadStopFlag = true;
	}

	/**
	 * 设置 回放页面返回时跳转到（天）选择界面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 carries data: the device and chosen day are copied into a new
		// intent and returned with the same code. Any other result code just closes this screen,
		// so coming back from the playback time screen always leaves this list.
		if(resultCode == 101)
		{
				// 获取设备信息和选择的日期
				DeviceInfo objDeviceInfo =(DeviceInfo) data.getSerializableExtra("DeviceInfo");
				CustomDate objRecordDate =(CustomDate) data.getSerializableExtra("SelectDay");
				Intent objIntent = new Intent();
				objIntent.putExtra("DeviceInfo", objDeviceInfo);
				objIntent.putExtra("SelectDay", objRecordDate);
				setResult(101, objIntent);
				finish();

		}
		else
		{
			finish();
		}
		
	}
	

}
