/*
 * Lets the user pick devices to preview, either from a flat device list or from groups, and
 * returns the choice to the caller. The choice goes back as a DevicePlayerList under "DeviceList"
 * with result code 100. onCreate wires the views, the listeners and a main-thread Handler, and
 * both list adapters also report row clicks to that Handler. Background threads only post
 * MESSAGE_DEVICE_UPDATE and MESSAGE_GROUP_UPDATE, and the Handler then reloads both adapters from
 * DeviceAndPreviewManager; a thread started in onResume posts both codes every 3 seconds until
 * onPause or onDestroy sets the stop flag. Group edit mode, entered from the top-right action
 * sheet, swaps the preview bar for select-all, cancel and delete, and suspends all refreshes until
 * it is left.
 */
package pribetra.inview.devicemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;

import pribetra.inview.common.AppConfig;

@SuppressLint("ResourceAsColor") 
public class DevicePreviewActivity extends Activity 
{	
	private ImageView mHome;
	private TextView  canncelTile;
	private TextView  allChoiceTile;
	private TextView  mDeviceCount;
	private TextView  mDeleteGroupCount;
	private TextView  mGroup;
	private TextView  mDefault;

	/**
	 * Refresh codes posted by the background threads; they are handled on the main thread and
	 * ignored while m_isEditStatus is true.
	 */
	private final int MESSAGE_DEVICE_UPDATE=1;
	private final int MESSAGE_GROUP_UPDATE=2;
	private Handler m_Handler;
	private LinearLayout m_LinearLayoutPreview;
	private LinearLayout m_LinearLayoutDeleteDevice;
	/**
	 * Both adapters get this activity as their context at construction, before onCreate runs; they
	 * are attached to their ListViews in mapViewID and get m_Handler only after initHandler.
	 */
	private GroupListAdapter m_GroupListAdapter=new GroupListAdapter(this); //组 数据适配器
	private DeviceListAdapter m_objDeviceListAdapter = new DeviceListAdapter(this); //设备适配器
	/**
	 * Stop flag for the refresh loop started in onResume: onResume clears it, onPause and
	 * onDestroy set it, and the loop reads it before each 3-second sleep.
	 */
	private boolean m_bThreadStopFlag=false;
	/**
	 * True in group edit mode; while it is set, both refresh codes are skipped and showDeviceList
	 * does nothing.
	 */
	private boolean m_isEditStatus=false;
	/**
	 * Select-all toggle state; each tap on allChoiceTile flips it and passes it to the group
	 * adapter.
	 */
	private boolean m_isAllChocie=false;
	/**
	 * True while the device tab is shown; it decides which adapter the preview button reads its
	 * checked devices from.
	 */
	private boolean m_bIsDeviceListStatus=false;
	/**
	 * Guards the one-time preselection from the launching Intent, which runs on the first device
	 * refresh.
	 */
	private boolean isFirstTime=true;
	
	private TextView m_txtGroup;
	private TextView m_txtDefaultList;
	private ImageView m_RightImageView;
    private ListView m_ListView;    //组Listview
    private ListView m_defaultDeviceListView;
    
	/**
	 * Codes for row events, handled by the same Handler; each one only recomputes one counter
	 * label.
	 */
	private final  int MSG_MESSAGE_ROWCLICK =10001;
	private final int MSG_MESSAGE_IPCROWCLICK=10002;
	private final int MSG_MESSAGE_GROUPROWCLICK = 10003;
	private final int MSG_MESSAGE_GROUPROWDELETE = 10004;

	/**
	 * Replaced on the first device refresh by the "playlist" extra, which may be null.
	 */
	private ArrayList<DeviceInfo> mPlayListForShow=new ArrayList<DeviceInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_preview);
		
	    // When background images are on, the title bar gets the toolbar drawable and the window
	    // gets the common background; otherwise the window gets theme_color here.
	    if(AppConfig.isSettingBgImg())
		{
	    	RelativeLayout m_SubView = (RelativeLayout)findViewById(R.id.activity_device_preview_LinearLayout_title);
			
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			
			getWindow().getDecorView().setBackgroundResource(
					R.drawable.common_background);
		}
		else
		{
			getWindow().getDecorView().setBackgroundResource(
					R.color.theme_color);
		}
	    
	    
	    if(AppConfig.isSettingBgImg())
		{
	    	RelativeLayout m_SubView = (RelativeLayout)findViewById(R.id.activity_device_preview_LinearLayout_type_chose);
			
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);	
		}
	    
	    if(AppConfig.isSettingBgImg())
		{
	    	RelativeLayout m_SubView = (RelativeLayout)findViewById(R.id.activity_device_preview_RelativeLayout_bottoom);
	    	m_SubView.setBackgroundResource(R.drawable.common_toolbar);
		}
		else
		{
			// The bottom bar gets the toolbar drawable in both branches. In the plain case, this
			// branch replaces the theme_color window background set above with
			// theme_background_color, so theme_background_color is the one that stays.
			RelativeLayout m_SubView = (RelativeLayout)findViewById(R.id.activity_device_preview_RelativeLayout_bottoom);
			
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);	
			
			getWindow().getDecorView().setBackgroundResource(
					R.color.theme_background_color);
			
		}
		// Order matters: the views must be found before listeners are set on them, and the Handler
		// must exist before it is registered with the adapters, or they would hold null.
		mapViewID();
		initListener();
		initHandler();
		m_GroupListAdapter.registerMessageNotifyHandler(m_Handler);
		m_objDeviceListAdapter.registerMessageNotifyHandler(m_Handler);
		// Shows the device tab and its counter before any data has arrived; the thread below then
		// posts an immediate first refresh instead of waiting for the 3-second loop.
		showDeviceList(); //第一次默认显示出设备列表。
		initDeviceGetThread();
		
	}
	
	//绑定控件
	public void  mapViewID()
	{
		mGroup=(TextView)findViewById(R.id.group_empty_view);
		mDefault=(TextView)findViewById(R.id.default_device_empty_view);
		m_txtGroup=(TextView)findViewById(R.id.activity_device_preview_TextView_title_group);
		m_txtDefaultList=(TextView)findViewById(R.id.activity_device_preview_TextView_title_devicelist);
		m_RightImageView=(ImageView)findViewById(R.id.activity_device_preview_TextView_Right);
		m_ListView=(ListView) findViewById(R.id.activity_device_preview_group_list);
		m_defaultDeviceListView=(ListView) findViewById(R.id.activity_device_preview_default_list);
		m_ListView.setAdapter(m_GroupListAdapter);
		m_defaultDeviceListView.setAdapter(m_objDeviceListAdapter);
		mHome=(ImageView) findViewById(R.id.activity_device_preview_ImageView_home);
		canncelTile=(TextView)findViewById(R.id.activity_device_preview_TextView_cannel);
		allChoiceTile=(TextView)findViewById(R.id.activity_device_preview_all_chocie);
		mDeviceCount=(TextView)findViewById(R.id.activity_device_preview_TextView_preview);
		mDeleteGroupCount=(TextView)findViewById(R.id.activity_device_preview_TextView_delete);
		m_LinearLayoutPreview=(LinearLayout) findViewById(R.id.activity_device_preview_LinearLayout_bottoom_add);
		m_LinearLayoutDeleteDevice=(LinearLayout) findViewById(R.id.activity_device_preview_LinearLayout_bottoom_Delete);

		
	}
	
	//监听
	public void initListener()
	{
		// Taps on group rows only log the position; selection changes arrive instead as
		// MSG_MESSAGE_GROUPROWCLICK from the adapter.
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				
				Log.i("1111", "click listitem" + String.valueOf(arg2));
				
			}
		});
		
		
		// 返回按钮
		 mHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}

		});
		
		 m_txtGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGroup();

				}
			});
		
		 m_txtDefaultList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeviceList();
				}
			});
		
		
		 //界面 右上角+响应事件
		 m_RightImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(DevicePreviewActivity.this);
					objActionSheetDialog.builder();
					// The sheet can't be dismissed with the back key or by a touch outside it.
					objActionSheetDialog.setCancelable(false);
					objActionSheetDialog.setCanceledOnTouchOutside(false);
					objActionSheetDialog.addSheetItem(getString(R.string.TK_AddGroup),
							ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent objIntent=new Intent(DevicePreviewActivity.this,CreateGroupActivity.class);
									startActivity(objIntent);
								}
							});
					objActionSheetDialog.addSheetItem(getString(R.string.TK_ModifyGroup),
								ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// Edit mode applies only to the group list, so the group
										// tab is shown first.
										showGroup();
										enterEditModel();
									}
								}).show();
					}
				});
				 
		  //取消按钮响应
			canncelTile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets the delete counter, since leaving edit mode doesn't clear it.
					mDeleteGroupCount.setText(getString(R.string.TK_Delete)+"("+0+")");
					exitEditModel();
				}
			});
			//删除按钮
			m_LinearLayoutDeleteDevice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// Groups ticked for deletion in edit mode; if none are ticked, the tap just
					// leaves edit mode and reloads the groups.
					final ArrayList<DeviceGroupInfo> DeviceGroupInfoList=m_GroupListAdapter.getDeleteCheckedDeviceList();
					if(DeviceGroupInfoList.size()!=0)
					{
						AlertDialog objAlertDialog=new AlertDialog(DevicePreviewActivity.this);
						objAlertDialog.builder();
						objAlertDialog.setTitle(getString(R.string.TK_Tip));
						objAlertDialog.setMsg(getString(R.string.TK_ConfirmDelete));
						objAlertDialog.setCancelable(false);
						objAlertDialog.setPositiveButton(getString(R.string.TK_Delete), new View.OnClickListener() 
						{
							
							@Override
							public void onClick(View v) 
							{
								DeviceAndPreviewManager.getInstance().deleteGroup(DeviceGroupInfoList);
								// Edit mode must be off by the time the queued
								// MESSAGE_GROUP_UPDATE is handled, or the reload of the shortened
								// group list would be skipped.
								exitEditModel();
								mDeleteGroupCount.setText(getString(R.string.TK_Delete)+"("+0+")");
								m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);								
							}
						});
						objAlertDialog.setNegativeButton(getString(R.string.TK_Cancel), new View.OnClickListener() {
							
							// Cancelling the dialog keeps edit mode and leaves the ticked groups
							// as they are.
							@Override
							public void onClick(View v) {
							}
							
						});
						objAlertDialog.show();
					}
					else
					{
						exitEditModel();
						m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);	
					}
					
				}
			});
			// 全选
			allChoiceTile.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {

					// Each tap flips between select-all and clear-all and switches the label to
					// the opposite action, then recounts the groups ticked for deletion.
					if (m_isAllChocie) 
					{
						allChoiceTile.setText(getText(R.string.TK_SelectAll));
						m_isAllChocie=false;
						m_GroupListAdapter.setAllChose(m_isAllChocie);
					} 
					else
					{
						allChoiceTile.setText(getText(R.string.TK_ChooseCancel));
						m_isAllChocie=true;
						m_GroupListAdapter.setAllChose(m_isAllChocie);
					}
					getGroupDeleteSelectedCount();
				}
			});

			//开始预览按钮
			m_LinearLayoutPreview.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0)
				{
					//设备列表
					if(m_bIsDeviceListStatus==true)
					{
						ArrayList<DeviceInfo> objDeviceInfoList=m_objDeviceListAdapter.getChoseCheckedDeviceList();
						
						//封装
						DevicePlayerList objDevicePlayerList = new DevicePlayerList();
						if(objDeviceInfoList.size()==0)
						{
							// The 0 duration is Toast.LENGTH_SHORT.
							Toast.makeText(DevicePreviewActivity.this, getString(R.string.TK_NoteChooseDevice),0).show();
						}
						else
						{
							if(objDeviceInfoList.size()<=32)
							{
								ArrayList<DeviceInfo> objPlayDeviceInfoList=new ArrayList<DeviceInfo>();
								
								for(DeviceInfo objDeviceInfo : objDeviceInfoList)
								{
									if(objDeviceInfo.getType() != DeviceInfo.DEVICE_TYPE_NVR)//2代表nvr
									{
										objPlayDeviceInfoList.add(objDeviceInfo);
									}
								}
								
								objDevicePlayerList.setDevcieList(objPlayDeviceInfoList);
								
								Intent intent = new Intent();  
								intent.putExtra("DeviceList", objDevicePlayerList);  
								setResult(100, intent);																
								finish();		
							}
							else
							{
								Toast.makeText(DevicePreviewActivity.this, getString(R.string.TK_DeviceNoMoreThan32),0).show();
							}	
						}
					}
					else
					{
						//用于上面的分组列表
						
						ArrayList<DeviceInfo> objDeviceInfoList=m_GroupListAdapter.getChoseCheckedDeviceList();
						
						DevicePlayerList objDevicePlayerList = new DevicePlayerList();
						if(objDeviceInfoList.size()==0)
						{
							Toast.makeText(DevicePreviewActivity.this, getString(R.string.TK_NoteChooseDevice),0).show();
						}						
						else if(objDeviceInfoList.size()<=32)
						{
							objDevicePlayerList.setDevcieList(objDeviceInfoList);
							Intent intent = new Intent();  
							intent.putExtra("DeviceList", objDevicePlayerList);  
							setResult(100, intent);																
							finish();		
						}
						else
						{
							Toast.makeText(DevicePreviewActivity.this, getString(R.string.TK_DeviceNoMoreThan32),0).show();
						}	
					}
				}
			});
	}
	
	//开启查询设备线程
	public void initDeviceGetThread()
	{
		// Posts one immediate refresh of each list; the work itself runs on the main thread
		// through the Handler.
		new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
				m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);
				
			}
		}).start();
	}
	// 消息处理
	private void initHandler() {
		// Created on the main thread in onCreate, so it is bound to the main Looper, and every
		// list update below runs on the UI thread whichever thread posted the message.
		m_Handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what) {
					//设备列表
					case MESSAGE_DEVICE_UPDATE:
						{
							if (!m_isEditStatus)
							{
								// Splits the manager's list by type for the adapter. Every entry
								// of type DEVICE_TYPE_NVR must be an NVRDeviceInfo and every other
								// entry an IPCDeviceInfo, or the casts throw ClassCastException.
								ArrayList<DeviceInfo> objDeviceInfoList = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
								ArrayList<NVRDeviceInfo> objNVRDeviceInfoList=new ArrayList<NVRDeviceInfo>();
								ArrayList<IPCDeviceInfo> objIPCDeviceInfoList= new ArrayList<IPCDeviceInfo>();
								
								//类型转换，2代表nvr
								for (DeviceInfo objDeviceInfo : objDeviceInfoList)
								{
									if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR)
									{
										objNVRDeviceInfoList.add((NVRDeviceInfo) objDeviceInfo);
									} 
									else 
									{
										objIPCDeviceInfoList.add((IPCDeviceInfo) objDeviceInfo);
									}
								}
								m_objDeviceListAdapter.setDeviceList(objNVRDeviceInfoList, objIPCDeviceInfoList);
								// The device list is always put in choose mode, so its rows can be
								// checked for preview.
								m_objDeviceListAdapter.enterChoseModel(true);
								m_objDeviceListAdapter.notifyDataSetChanged();
								//判断列表是否为空
								if(m_objDeviceListAdapter.getDeviceCount()==0)
								{
									m_defaultDeviceListView.setBackgroundResource(R.drawable.commonbg_nodevice);
								}
								else
								{
									m_defaultDeviceListView.setBackgroundColor(Color.rgb(238, 238, 238));
								}	
								// Only the first refresh applies the launching Intent's
								// "playlist", after the adapter has received its first data; later
								// refreshes don't apply it again.
								if (isFirstTime)
								{
									isFirstTime=false;
									
									updateDeviceListUI();
									
									getDeviceSelectedCount();
								}
							}
						}
						break;
						//分组列表初始化
					case MESSAGE_GROUP_UPDATE:
						// Skipped in edit mode, so the group list isn't replaced while groups are
						// being ticked; the delete and cancel paths post or wait for a refresh
						// once edit mode is off.
						if(!m_isEditStatus)
						{
							ArrayList<DeviceGroupInfo> DeviceGroupInfoList= DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList();
							m_GroupListAdapter.setDeviceGroupInfoList(DeviceGroupInfoList);
							m_GroupListAdapter.notifyDataSetChanged();
							// Same empty-or-grey background rule as the device list, using the
							// no-group picture.
							if(m_GroupListAdapter.getDeviceGroupInfoList().size()==0)
							{
								m_ListView.setBackgroundResource(R.drawable.commonbg_nogroup);
							}
							else
							{
								m_ListView.setBackgroundColor(Color.rgb(238, 238, 238));
							}
						}
						break;
						//设备列表项点击事件
					case MSG_MESSAGE_ROWCLICK:
					{						
						getDeviceSelectedCount();
					}
					break;
					//监控列表IPC项点击
					case MSG_MESSAGE_IPCROWCLICK:
					{
						getDeviceSelectedCount();
					}
					break;
					//分组列表项被点击
					case MSG_MESSAGE_GROUPROWCLICK:
					{
						getGroupSelectedCount();
					}
					break;
					//分组列表项单点被删除
					case MSG_MESSAGE_GROUPROWDELETE:
					{
						getGroupDeleteSelectedCount();
					}
					break;
				default:
					break;
				}
			}
		};
	}
	//进入编辑的回调
	public void enterEditModel() 
	{
		// Swaps the bottom and title bars to the edit controls and puts the group adapter into
		// edit mode; the flag, set last, makes the Handler ignore refreshes from then on.
		m_LinearLayoutPreview.setVisibility(View.GONE);
		mHome.setVisibility(View.GONE);
		m_RightImageView.setVisibility(View.GONE);
		allChoiceTile.setVisibility(View.VISIBLE);
		m_LinearLayoutDeleteDevice.setVisibility(View.VISIBLE);
		canncelTile.setVisibility(View.VISIBLE);
		m_GroupListAdapter.enterEditModel(true);		
		m_isEditStatus=true;
	}
	//退出编辑
	public void exitEditModel() 
	{
		// Reverses enterEditModel; the select-all flag and its label are left unchanged here.
		m_LinearLayoutPreview.setVisibility(View.VISIBLE);
		mHome.setVisibility(View.VISIBLE);
		m_RightImageView.setVisibility(View.VISIBLE);
		allChoiceTile.setVisibility(View.GONE);
		m_LinearLayoutDeleteDevice.setVisibility(View.GONE);
		canncelTile.setVisibility(View.GONE);
		m_GroupListAdapter.enterEditModel(false);
		m_isEditStatus=false;
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Returning to the activity always leaves edit mode and restarts polling.
		m_bThreadStopFlag = false;
		exitEditModel();
		//开启线程查询设备 
		new Thread() 
		{
			public void run() 
			{
				// The flag is read only before each sleep, so a pause that comes during the sleep
				// still lets one more pair of refresh codes through.
				while (!m_bThreadStopFlag) 
				{
						try
						{
							sleep(3000);
						} catch (Exception e) {
						}												
						m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
						m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);
				}
				super.run();
			}
		}.start();
	}
	public void showDeviceList()
	{
		// Ignored in edit mode, so the device tab can't be opened while groups are being edited.
		if(m_isEditStatus==false)
		{
			
			m_txtDefaultList.setBackgroundResource(R.drawable.grouplsit_shape_chose_right);
			// Resource 0 clears the highlight from the other tab.
			m_txtGroup.setBackgroundResource(0);
			m_txtDefaultList.setTextColor(getResources().getColor(R.color.main_text_color));
			m_txtGroup.setTextColor(Color.rgb(255, 255, 255));
			
			mGroup.setVisibility(View.GONE);
			m_ListView.setVisibility(View.GONE);
			mDefault.setVisibility(View.VISIBLE);
			
			m_defaultDeviceListView.setVisibility(View.VISIBLE);
			m_bIsDeviceListStatus=true;
			getDeviceSelectedCount();
		}
	}
	public void showGroup()
	{
		m_txtGroup.setBackgroundResource(R.drawable.grouplsit_shape_chose_left);
		m_txtDefaultList.setBackgroundResource(0);
		m_txtGroup.setTextColor(getResources().getColor(R.color.main_text_color));
		m_txtDefaultList.setTextColor(Color.rgb(255, 255, 255));
		mDefault.setVisibility(View.GONE);
		m_defaultDeviceListView.setVisibility(View.GONE);
		m_defaultDeviceListView.getAdapter();
		mGroup.setVisibility(View.VISIBLE);
		// The group empty view always gets the no-group picture.
		mGroup.setBackgroundResource(R.drawable.commonbg_nogroup);
		m_ListView.setVisibility(View.VISIBLE);
		m_bIsDeviceListStatus=false;
		// getGroupSelectedCount below overwrites this at once with the group count.
		mDeviceCount.setText(getString(R.string.TK_StartPreview)+"("+0+")");
		getGroupSelectedCount();
	}
	/**
	 * Counts only the checked devices that are not NVRs, since NVRs are left out of the preview
	 * list. With 33 IPCs checked, it shows the warning and still displays "(33)".
	 */
	public void getDeviceSelectedCount() 
	{
		DeviceInfo objDeviceInfo;					
		ArrayList<DeviceInfo> objDeviceChosedCount=m_objDeviceListAdapter.getChoseCheckedDeviceList();
		int deviceCount=0;
		for(int i=0; i<objDeviceChosedCount.size();i++)
		{
			objDeviceInfo=objDeviceChosedCount.get(i);
			if(objDeviceInfo.getType()!=DeviceInfo.DEVICE_TYPE_NVR)
			{
				deviceCount++;														
			}
		}
		
		if(deviceCount>32)
		{
			Toast.makeText(DevicePreviewActivity.this, getString(R.string.TK_DeviceNoMoreThan32),0).show();
		}
		
		mDeviceCount.setText(getString(R.string.TK_StartPreview)+"("+deviceCount+")");
	}
	/**
	 * Counts every checked device from the groups, NVRs included, with the same over-32 warning.
	 */
	public void getGroupSelectedCount()
	{
		ArrayList<DeviceInfo> objGroupChosedCount =m_GroupListAdapter.getChoseCheckedDeviceList();
		if(objGroupChosedCount.size()>32)
		{
			Toast.makeText(DevicePreviewActivity.this, getString(R.string.TK_DeviceNoMoreThan32),0).show();
		}
		mDeviceCount.setText(getString(R.string.TK_StartPreview)+"("+objGroupChosedCount.size()+")");
	}
	/**
	 * Number of groups ticked for deletion, shown on the delete button as "(n)".
	 */
	public void getGroupDeleteSelectedCount()
	{
		ArrayList<DeviceGroupInfo> objGroupDeleteSelectedCount =m_GroupListAdapter.getDeleteCheckedDeviceList();
		int deleteCount=objGroupDeleteSelectedCount.size();
		mDeleteGroupCount.setText(getString(R.string.TK_Delete)+"("+deleteCount+")");
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Stops the polling loop in case it is still running; onPause has normally set the flag
		// already.
		m_bThreadStopFlag = true;
	}
	private void updateDeviceListUI()
	{
		// The "playlist" extra must be a serialized ArrayList of DeviceInfo, and the cast is
		// unchecked; a missing extra gives null, which skips the preselection.
		mPlayListForShow=(ArrayList<DeviceInfo>)getIntent().getSerializableExtra("playlist");//拿到启动时传入的数据playlist
		if (mPlayListForShow != null)
		{
			m_objDeviceListAdapter.choiceDevice(mPlayListForShow);
		}
	}

	@Override
	protected void onPause() 
	{

		// Set before super.onPause, so the polling thread stops posting while the activity is not
		// in front.
		m_bThreadStopFlag = true;
		super.onPause();
	}
}
