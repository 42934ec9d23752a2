/*
 * Device management screen: lists the devices held by DeviceAndPreviewManager, starts the manual
 * or QR-scan add screens, and offers an edit mode for selecting and deleting devices. All list
 * changes go through m_Handler, which rebuilds the adapter's NVR and IPC lists on the main thread.
 * Updates are posted by a one-shot thread 400 ms after the view is created, by a polling loop that
 * runs from onResume until onPause, and directly after deletions. While edit mode is on,
 * m_isEditStatus makes the handler ignore updates, so the list being edited is not replaced.
 */
package pribetra.inview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.devicemanager.DeviceAddActivity;
import pribetra.inview.devicemanager.DeviceAddQRScanModelActivity;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.DeviceListAdapter;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.devicemanager.NVRDeviceInfo;

/**
 * 设备管理：包括设备的添加、删除等操作
 */
public class DeviceManagerPreviewFragment extends Fragment{
	
	private ListView list;
	private ImageView mHome;
	private RelativeLayout mDeviceManager; // 设备管理的视图 
	private RelativeLayout mDeviceAddPage; // 设备添加的视图 
	private LinearLayout m_RelativeLayoutAddDevice; // 设备添加布局
	private LinearLayout m_RelativeLayoutDeleteDevice; // 设备删除布局
	private TextView canncelTile;
	private TextView mdeviceNotAdded;
	private TextView allChoiceTile;
	private TextView rightTile;
	
	
	public static final int MESSAGE_DEVICE_UPDATE = 1; // 设备更新
	
	/**
	 * Created in initViewsById with the hosting activity as context.
	 */
	private DeviceListAdapter m_objDeviceListAdapter = null; // 设备列表显示
	private Handler m_Handler;
	/**
	 * Cleared by onResume before it starts the polling loop, and set by onPause to end it.
	 */
	private boolean m_bThreadStopFlag = false; // 线程停止标识符
	/**
	 * While true, update messages are ignored and the adapter keeps its current lists.
	 */
	private boolean m_isEditStatus = false; // 删除状态
	private boolean m_isAllChocie = false; // 全选状态
	private int mViewId = 0; // 打开添加页面时的请求码
	
	/**
	 * Leaves mViewId at 0, so both add screens are started with request code 0.
	 */
	public DeviceManagerPreviewFragment(){
		
	}
	
	/**
	 * pViewId becomes the request code for both add screens.
	 */
	public DeviceManagerPreviewFragment(int pViewId){
		this.mViewId = pViewId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Views must be found before listeners are attached, and m_Handler must exist before any
		// refresh thread posts to it.
		initViewsById(inflater); // 根据Id得到相应的视图
		initViewsListener(); // 布局监听和触摸事件的处理
		initHandler(); // 处理器 hander
		initDeviceGetThread(); // 设备更新线程
		return mDeviceManager;
	}



	/**
	 * 根据ID获取View视图对象
	 * 
	 */
	private void initViewsById(LayoutInflater inflater) {
		
		// Inflated with a null parent, so these layouts are not attached to the container.
		this.mDeviceManager = (RelativeLayout)(inflater.inflate(R.layout.activity_devicemanager, null));
		this.mDeviceAddPage = (RelativeLayout)(inflater.inflate(R.layout.activity_device_add, null));
		this.m_RelativeLayoutAddDevice = (LinearLayout)this.mDeviceManager.findViewById(R.id.Devicemanager_LinearLayout_bottoom_add);
		this.m_RelativeLayoutDeleteDevice = (LinearLayout)this.mDeviceManager.findViewById(R.id.Devicemanager_LinearLayout_bottoom_Delete);
		this.m_objDeviceListAdapter = new DeviceListAdapter(this.getActivity());
		this.list = (ListView)this.mDeviceManager.findViewById(R.id.list);
	    this.list.setAdapter(this.m_objDeviceListAdapter);
	    
	    this.mdeviceNotAdded = (TextView)this.mDeviceManager.findViewById(R.id.device_empty_view);
	    // The empty-state text shows whenever the adapter has no items.
	    this.list.setEmptyView(this.mdeviceNotAdded);
	    
	    // 右边导航条显示设置
		this.rightTile = (TextView)this.mDeviceManager.findViewById(R.id.Devicemanager_TextView_Right);
		this.canncelTile = (TextView)this.mDeviceManager.findViewById(R.id.Devicemanager_TextView_Right_canncel);
		this.allChoiceTile = (TextView)this.mDeviceManager.findViewById(R.id.Devicemanager_TextView_all_chocie);
		this.mHome = (ImageView)this.mDeviceManager.findViewById(R.id.Devicemanager_ImageView_home);
		
		// 配置是否更换背景图片
		if(AppConfig.isSettingBgImg()){
    		RelativeLayout mSubView = (RelativeLayout)this.mDeviceManager.findViewById(R.id.Devicemanager_LinearLayout_title);
    		mSubView.setBackgroundResource(R.drawable.common_toolbar);
    		
    		this.mDeviceManager.setBackgroundResource(R.drawable.common_background);
    	}
		
		// 配置是否更换背景图片
		if(AppConfig.isSettingBgImg()){
			// 局部配置
    		RelativeLayout mSubView = (RelativeLayout)this.mDeviceManager.findViewById(R.id.Devicemanager_RelativeLayout_bottoom);
    		mSubView.setBackgroundResource(R.drawable.common_toolbar);
    	} else {
    		RelativeLayout mSubView = (RelativeLayout)this.mDeviceManager.findViewById(R.id.Devicemanager_RelativeLayout_bottoom);
    		mSubView.setBackgroundResource(R.color.theme_color);
    	}
		  
	}

	/**
	 * 布局监听触摸事件的处理
	 */
	private void initViewsListener() {
		
		/**
		 * 点击列表项时重新计算列表高度
		 */
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,  long arg3) 
			{
				// Sizes the list to fit every row: each row view is built fresh, measured with an
				// unspecified spec (0, 0), and the heights are summed.
				int totalHeight = 0; //listview所有item高度的总和
			    int len = m_objDeviceListAdapter.getCount();
		        for (int i = 0; i < len; i++) 
		        {
			            View listItem = m_objDeviceListAdapter.getView(i, null, list);
			            
			            listItem.measure(0, 0);
			            totalHeight += listItem.getMeasuredHeight();
			    }
		        
		        ViewGroup.LayoutParams params = list.getLayoutParams();
		        
		        /**
		         * 设置listview的高度为item高度总和加上分隔线高度
		         */
		        params.height = totalHeight
		                + (list.getDividerHeight() * (list.getCount() - 1));
		        
		        list.setLayoutParams(params);

			}

		});
		
		// 右上角导航条编辑按钮的监听器
		this.rightTile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				enterEditModel();
			}
			
		});
		
		// 左下角公共导航条添加按钮的监听器
		this.m_RelativeLayoutAddDevice.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) 
			{
				// The sheet offers two ways to add a device, the first starting DeviceAddActivity
				// and the second the QR scan screen; it is not cancelable, not even by a touch
				// outside.
				final ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(getActivity());
				objActionSheetDialog.builder();
				objActionSheetDialog.setCancelable(false);
				objActionSheetDialog.setCanceledOnTouchOutside(false);
				objActionSheetDialog.addSheetItem(getString(R.string.TK_LocalDevice), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							
							manualAddModel();

						}
				});
				objActionSheetDialog.addSheetItem(getString(R.string.TK_CloudDevice), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							
							QRScanAddModel();

						}
				}).show();
			}
			
		});
		
		// 右上角导航条 取消 按钮的监听器
		this.canncelTile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// 左上角导航条显示“全选”；
				allChoiceTile.setText(getText(R.string.TK_SelectAll));
				// Resets select-all in both the flag and the adapter so the next edit session
				// starts with nothing selected, then leaves edit mode.
				m_isAllChocie = false;
				m_objDeviceListAdapter.setAllChose(m_isAllChocie);
				exitEditModel(); // 退出编辑模式

			}
			
		});
		
		// 左边导航条删除按钮的监听器
		this.m_RelativeLayoutDeleteDevice.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) 
			{
				// Only checked devices are deleted; with none checked, the button just leaves edit
				// mode and refreshes.
				final ArrayList<DeviceInfo> objDeviceInfoList = m_objDeviceListAdapter.getDeleteCheckedDeviceList();
				if(0 != objDeviceInfoList.size()) // 选定设备要删除，提示是否删除
				{

					// 提供选择，提示用户确定对选择的设备进行删除
					final AlertDialog objAlertDialog = new AlertDialog(getActivity());
					objAlertDialog.builder();
					objAlertDialog.setTitle(getString(R.string.TK_Tip));
					objAlertDialog.setMsg(getString(R.string.TK_ConfirmDelete));
					objAlertDialog.setCancelable(false);
					objAlertDialog.setPositiveButton(getString(R.string.TK_Delete),  new View.OnClickListener() {

						@Override
						public void onClick(View v) 
						{
							// The update message is queued and handled after this click returns,
							// when edit mode is already off, so the handler rebuilds the list
							// without the deleted devices.
							DeviceAndPreviewManager.getInstance().deleteDevice(objDeviceInfoList);
							exitEditModel(); // 退出编辑模式
							m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
							
						}   
					});
					objAlertDialog.setNegativeButton(getString(R.string.TK_Cancel),  new View.OnClickListener() {

						// Cancelling keeps edit mode and the current selection.
						@Override
						public void onClick(View v) {  
						}
						
					});
					objAlertDialog.show();
				}
				else
				{
					exitEditModel();
					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
				}
			}
			
		});
	   
		// 左上角导航条全选
		this.allChoiceTile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Toggles between selecting all and none; the label names the action the next
				// click will take.
				if(m_isAllChocie)
				{
					// 左上角导航条显示“全选”；
					allChoiceTile.setText(getText(R.string.TK_SelectAll));
					m_isAllChocie = false;
					m_objDeviceListAdapter.setAllChose(m_isAllChocie);
				}
				else
				{
					// 左上角导航条显示“取消”
					allChoiceTile.setText(getText(R.string.TK_ChooseCancel));
					m_isAllChocie = true;
					m_objDeviceListAdapter.setAllChose(m_isAllChocie);
				}
			}
			
		});
		
		
		this.mHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// 切换主界面的侧滑菜单
				if (getActivity() != null && getActivity() instanceof MainActivity) {
					
					MainActivity objMainActivity = (MainActivity)getActivity();
					objMainActivity.toggle();
				}
				
			}

		});
	}
	
	/**
	 * 创建线程，延时后更新设备列表
	 */
	public void initDeviceGetThread()
	{
		// One-shot refresh 400 ms after the view is created, separate from the polling loop
		// started in onResume.
		new Thread(new Runnable() {
			@Override
			public void run() {
                
				try 
				{
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
			}
			
		}).start();
		
	}
	
	/**
	 * 处理器
	 * */
	private void initHandler() {
		
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				switch (msg.what) {
				    case MESSAGE_DEVICE_UPDATE: // 更新
				    {
				    	// Skipped in edit mode; the delete paths exit edit mode themselves and
				    	// then post a fresh update.
				    	if(false == m_isEditStatus)
				    	{
				    		ArrayList<DeviceInfo> objDeviceInfoList = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
				    		ArrayList<NVRDeviceInfo> objNVRDeviceInfoList = new ArrayList<NVRDeviceInfo>();
				    		ArrayList<IPCDeviceInfo> objIPCDeviceInfoList = new ArrayList<IPCDeviceInfo>();
				    		for(DeviceInfo objDeviceInfo : objDeviceInfoList)
				    		{
				    			// Entries of type DEVICE_TYPE_NVR are cast to NVRDeviceInfo and
				    			// all others to IPCDeviceInfo, so only those two kinds may appear.
				    			if(objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) // NVR
				    			{
				    				objNVRDeviceInfoList.add((NVRDeviceInfo)objDeviceInfo);
				    			}
				    			else
				    			{
				    				objIPCDeviceInfoList.add((IPCDeviceInfo)objDeviceInfo);
				    			}
				    		}
					    	m_objDeviceListAdapter.setDeviceList(objNVRDeviceInfoList, objIPCDeviceInfoList);
					    	m_objDeviceListAdapter.notifyDataSetChanged();
				    	}
						break;
				    }
				   
				}

			}
		};
	}
	
	/**
	 * 手动添加
	 * */
	public void manualAddModel(){
		Intent intent = new Intent(getActivity(), DeviceAddActivity.class);
		// Started from the fragment with mViewId as the request code, shared with the QR-scan
		// path.
		this.startActivityForResult(intent, mViewId);
	}
	
	/**
	 * 二维码扫码添加
	 * */
	public void QRScanAddModel(){
		Intent intent = new Intent(getActivity(), DeviceAddQRScanModelActivity.class);
		this.startActivityForResult(intent, mViewId);
	}
	
	/**
	 * 进入编辑模式
	 * */
	public void enterEditModel(){
		
		// 底部导航条“加号”隐藏
		this.m_RelativeLayoutAddDevice.setVisibility(View.GONE);
		
		this.mHome.setVisibility(View.GONE); // 主页按钮隐藏
		this.rightTile.setVisibility(View.GONE); // 右上角导航条“编辑”隐藏，
		this.allChoiceTile.setVisibility(View.VISIBLE); // 左上角导航条全选
		
		// 右下角导航条显示“删除”按钮，显示“返回”按钮
		this.m_RelativeLayoutDeleteDevice.setVisibility(View.VISIBLE);
		this.canncelTile.setVisibility(View.VISIBLE);
		
		// Switches the adapter into selection mode; setting m_isEditStatus then blocks the
		// periodic rebuilds.
		m_objDeviceListAdapter.enterEditModel(true); // 编辑状态
		m_isEditStatus = true; // 进入编辑模式
		
	}
	
	/**
	 * 退出编辑模式
	 * */
	public void exitEditModel(){
		
		// 显示底部导航条“加号”
		this.m_RelativeLayoutAddDevice.setVisibility(View.VISIBLE);
		
		this.mHome.setVisibility(View.VISIBLE); // 主页按钮显示
		this.rightTile.setVisibility(View.VISIBLE); // 右上角导航条“编辑”显示
		this.allChoiceTile.setVisibility(View.GONE); // 左上角导航条全选隐藏
		
		// 恢复默认，导航条只显示“编辑”按钮
		this.m_RelativeLayoutDeleteDevice.setVisibility(View.GONE);
		this.canncelTile.setVisibility(View.GONE);
		
		// Clears the adapter's edit state, and clearing the flag lets periodic updates rebuild the
		// list again.
		m_objDeviceListAdapter.enterEditModel(false); // 取消编辑状态
		m_isEditStatus = false;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before the loop starts so that a flag set by an earlier onPause does not stop
		// the new thread at once.
		m_bThreadStopFlag = false;
			new Thread() {
				public void run() {
					// First refresh 500 ms after resume, then one every 3000 ms (500 + 2500) until
					// onPause; exceptions during the sleeps are ignored.
					while (false == m_bThreadStopFlag) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
						try {
							Thread.sleep(2500);
						} catch (Exception e) {
						}
					}
				};
			}.start();
	}

	@Override
	public void onPause() {
		// The loop checks the flag only after its second sleep, so at most one more update may be
		// posted after pausing.
		m_bThreadStopFlag = true;
		super.onPause();
	}
	 
}
