/*
 * Lets the user edit an existing device group that arrives as the intent extra "DeviceGroupInfo".
 * The group's name fills the title and the edit field, and every known device is listed in choose
 * mode, split into NVRs and IPCs, with the group's own devices checked in advance. A background
 * thread posts MESSAGE_DEVICE_UPDATE every five seconds, and the main-thread handler then rebuilds
 * the adapter's lists from the manager. Saving sends modifyGroup a new group with the old id, the
 * typed name and the checked devices; a result of zero closes the screen, and any other value
 * shows a failure toast.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;

import java.util.ArrayList;

import pribetra.inview.common.AppConfig;

public class ModifyGroupActivity extends Activity
{
	private ListView m_defaultDeviceListView;
	private EditText m_EditText;
	private ImageView leftTile;
	private TextView rightTile;
	private TextView tile;
	private DeviceListAdapter m_objDeviceListAdapter = new DeviceListAdapter(this);
	private Handler m_Handler;
	/**
	 * volatile, so the polling thread sees the write that onDestroy makes on the main thread.
	 */
	private volatile boolean m_bThreadStopFlag = false;
	private DeviceGroupInfo m_objDeviceGroupInfo = new DeviceGroupInfo();
	private final int MESSAGE_DEVICE_UPDATE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_group);
		
		if(AppConfig.isSettingBgImg())
		{
			RelativeLayout tile_layout = (RelativeLayout)findViewById(R.id.activity_create_new_group_LinearLayout_title);
			tile_layout.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
		}
		else
			getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		
		// mapViewID has to run first because the listeners attach to the views it finds;
		// initHandler must come before initDeviceGetThread, whose thread sends to m_Handler at
		// once.
		mapViewID();
		initListener();
		initHandler();
		initDeviceGetThread();
		initListener();
	}
	
	public void mapViewID()
	{
		// The extra must be present, because getName is called on it right away.
		m_objDeviceGroupInfo = (DeviceGroupInfo) getIntent().getSerializableExtra("DeviceGroupInfo");
		m_defaultDeviceListView = (ListView) findViewById(R.id.activity_create_new_group_default_list);
		m_EditText = (EditText) findViewById(R.id.activity_create_new_group_EditText_groupname);
		leftTile = (ImageView) findViewById(R.id.activity_create_new_group_TextView_back);
		rightTile = (TextView) findViewById(R.id.activity_create_new_group_TextView_Right);
		tile = (TextView) findViewById(R.id.activity_create_new_group_TextView_title);
		tile.setText(m_objDeviceGroupInfo.getName());
		rightTile.setText(R.string.TK_Modify);
		
		m_EditText.setText(m_objDeviceGroupInfo.getName());
		m_defaultDeviceListView.setAdapter(m_objDeviceListAdapter);
		
		ArrayList<DeviceInfo> objDeviceInfoList = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
		ArrayList<NVRDeviceInfo> objNVRDeviceInfoList = new ArrayList<NVRDeviceInfo>();
		ArrayList<IPCDeviceInfo> objIPCDeviceInfoList = new ArrayList<IPCDeviceInfo>();
		// Any device whose type is not NVR is cast to IPCDeviceInfo.
		for(DeviceInfo objDeviceInfo : objDeviceInfoList)
		{
			if(objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR)
			{
				objNVRDeviceInfoList.add((NVRDeviceInfo)objDeviceInfo);
			}
			else
			{
				objIPCDeviceInfoList.add((IPCDeviceInfo)objDeviceInfo);
			}
		}
		m_objDeviceListAdapter.setDeviceList(objNVRDeviceInfoList, objIPCDeviceInfoList);
		m_objDeviceListAdapter.enterChoseModel(true);
		// The group's devices are checked only after the lists are set and choose mode is on.
		m_objDeviceListAdapter.choiceDevice(m_objDeviceGroupInfo.getDeviceInfoList());
		m_objDeviceListAdapter.notifyDataSetChanged();
	}
	
	public void initListener()
	{
		rightTile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Only a string that is exactly empty is rejected; a name made of spaces passes.
				if(m_EditText.getText().toString().equals(""))
				{
					Toast.makeText(ModifyGroupActivity.this, ModifyGroupActivity.this.getString(R.string.TK_NoteInputGroupName), Toast.LENGTH_SHORT).show();
				}
				else
				{
					ArrayList<DeviceInfo> objDeviceInfolist = m_objDeviceListAdapter.getChoseCheckedDeviceList();
					// Only the id is copied from the original group; the name and device list come
					// from what is on screen.
					DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
					objDeviceGroupInfo.setId(m_objDeviceGroupInfo.getId());
					objDeviceGroupInfo.setName(m_EditText.getText().toString());
					objDeviceGroupInfo.setDeviceInfoList(objDeviceInfolist);
					
					int nRet = DeviceAndPreviewManager.getInstance().modifyGroup(objDeviceGroupInfo);
					
					// A nonzero result leaves the screen open, so the user can try again.
					if(nRet!=0)
					{
						Toast.makeText(ModifyGroupActivity.this, ModifyGroupActivity.this.getString(R.string.TK_ModifyFail), Toast.LENGTH_SHORT).show();
					}
					else
					{
						onBackPressed();
					}
				}
			}
		});
		
		leftTile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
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
				switch(msg.what)
				{
				// Rebuilds both lists from the manager's current devices; unlike mapViewID, it
				// does not call choiceDevice here.
				case MESSAGE_DEVICE_UPDATE:
					ArrayList<DeviceInfo> objDeviceInfoList = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
					ArrayList<NVRDeviceInfo> objNVRDeviceInfoList = new ArrayList<NVRDeviceInfo>();
					ArrayList<IPCDeviceInfo> objIPCDeviceInfoList = new ArrayList<IPCDeviceInfo>();
					for(DeviceInfo objDeviceInfo : objDeviceInfoList)
					{
						if(objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR)
						{
							objNVRDeviceInfoList.add((NVRDeviceInfo)objDeviceInfo);
						}
						else
						{
							objIPCDeviceInfoList.add((IPCDeviceInfo)objDeviceInfo);
						}
					}
					m_objDeviceListAdapter.setDeviceList(objNVRDeviceInfoList, objIPCDeviceInfoList);
					m_objDeviceListAdapter.enterChoseModel(true);
					m_objDeviceListAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}
	
	public void initDeviceGetThread()
	{
		Thread deviceGetThread = new Thread()
		{
			@Override
			public void run()
			{
				// The stop flag is set in onDestroy, which ends the loop when the screen closes.
				while(m_bThreadStopFlag==false)
				{
					// The first update is sent right away, then one about every 5000 ms until the
					// flag is set.
					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
					try
					{
						sleep(5000);
					}
					catch(Exception e)
					{
					}
				}
				super.run();
			}
		};
		deviceGetThread.start();
	}
	
	@Override
	protected void onDestroy()
	{
		m_bThreadStopFlag = true;
		// Drops updates still waiting in the queue, so none are handled after the screen is
		// destroyed.
		m_Handler.removeMessages(MESSAGE_DEVICE_UPDATE);
		super.onDestroy();
	}
}
