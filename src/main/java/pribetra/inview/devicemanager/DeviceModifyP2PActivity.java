/*
 * Shows a stored P2P device (IPC camera or NVR) read-only and lets the user switch into an edit
 * mode, then either preview the device or save changes. onCreate wires the views, fills the form
 * from the "DeviceInfo" intent extra, attaches listeners and creates the handler, and the screen
 * starts in view mode. Saving and previewing validate with check, build a new device from the form
 * with getDeviceInfoByUI and apply it with modify. They then query the device status on a worker
 * thread, which posts to m_Handler. On an online device the handler hands a playable device list
 * back to the caller with result code 501 and finishes.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CommonFunctions;
import pribetra.inview.common.WaitDialog;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

public class DeviceModifyP2PActivity extends Activity
{
	private EditText    m_nickEditText  = null;
	private EditText    m_UUIDEditText  = null;
	private EditText    m_portEditText  = null;
	private EditText    m_userEditText  = null;
	private EditText    m_PasswordEditText  = null;
	
	private TextView  title = null;
	private ImageView leftTile = null;
	private TextView  rightTile = null;
	private TextView  letfCanncel = null;
	private TextView  rightsave = null;
	private TextView  channelNum = null;
	private LinearLayout channelLinearLayout = null;
	
	private LinearLayout m_PreviewLinearLayout = null;
	private LinearLayout m_SaveLinearLayout = null;
	private ImageButton  mQRScanButton = null;
	
	private Handler        m_Handler = null;
	private WaitDialog     m_WaitDialog = null;
	/**
	 * Device being edited, read from the intent extra. Its id is copied into every object
	 * getDeviceInfoByUI builds, and modify replaces it after a successful type change.
	 */
	private DeviceInfo m_DeviceInfo = null;
	/**
	 * Channel nickname rows of an NVR, keyed by channel device id. They are filled once in initUI,
	 * toggled by the two mode methods and read back into a fresh channel list when a device is
	 * built from the form.
	 */
	private HashMap<String,NVRChannelNickRow> m_NVRChannelNickRowList
	= new HashMap<String,NVRChannelNickRow>();
	/**
	 * Message codes handled by m_Handler: the status query has finished, with obj holding the
	 * returned DeviceInfo or null, or the background modify has failed.
	 */
	private final int      MSG_UPDATE_DEVICE_STATUS_FINISH = 1001;
	private final int      MSG_DEVICE_MODIFY_FAILED = 1002;
	/**
	 * True only in edit mode; the QR scan button ignores taps while it is false.
	 */
	private boolean mIsClickable = false;
	
	/**
	 * Last UUID returned by the QR scanner in onActivityResult.
	 */
	String mStringResult;
	private DeviceListAdapter     m_objDeviceListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_modify_p2p);
		
		if (AppConfig.isSettingBgImg())
		{
			RelativeLayout m_SubView = (RelativeLayout)findViewById(R.id.activity_device_modify_p2p_LinearLayout_title);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);


			getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
		}else{
			getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}	
		
		if (AppConfig.isSettingBgImg())
		{
			RelativeLayout m_SubView = (RelativeLayout)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_bottoom);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
		}		
		
		m_objDeviceListAdapter  = new  DeviceListAdapter(this);
		
		// The order matters: initUI writes through the view fields that mapViewID assigns, and
		// exitModifyModel at its end uses those fields too.
		mapViewID();
		initUI();
		initListener();
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread, so messages posted by the worker threads are handled on the UI thread.
		initHandler();
	}
	
	public void mapViewID()
	{
		m_nickEditText           = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_devicenickname_EditText);
		m_UUIDEditText          = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_UUID_EditText);
		m_portEditText          = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_deviceport_EditText);
		m_userEditText          = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_username_EditText);
		m_PasswordEditText          = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_password_EditText);
		rightTile               = (TextView)findViewById(R.id.activity_device_modify_p2p_TextView_Right_Modify);
		title                   = (TextView)findViewById(R.id.activity_device_modify_p2p_TextView_title); 
		leftTile                = (ImageView)findViewById(R.id.activity_device_modify_p2p_ImageView_home);
		channelNum              = (TextView)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_channel_num_value_TextView);
		channelLinearLayout     = (LinearLayout)findViewById(R.id.activity_device_modify_p2p_LinearLayout_channel);
		
		m_PreviewLinearLayout   = (LinearLayout)findViewById(R.id.activity_device_modify_p2p_LinearLayout_bottoom_preview);
		m_SaveLinearLayout      = (LinearLayout)findViewById(R.id.activity_device_modify_p2p_LinearLayout_bottoom_save_preview);
		letfCanncel             = (TextView)findViewById(R.id.activity_device_modify_p2p_TextView_cannel);
		rightsave               = (TextView)findViewById(R.id.activity_device_modify_p2p_TextView_Right_save);
		m_WaitDialog            = new WaitDialog(this, R.string.TK_PleaseWait);
		mQRScanButton           = (ImageButton)findViewById(R.id.activity_device_modify_qrscan_model_ImageButton_QRScan);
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
					case MSG_UPDATE_DEVICE_STATUS_FINISH:
					{
						// Turns the fetched device into a list for the player: an IPC goes in as
						// itself and an NVR contributes each of its channels. A device of any
						// other type leaves the list empty.
						DevicePlayerList objDevicePlayerList = new DevicePlayerList(); 
						ArrayList<DeviceInfo>  objDeviceInfoList = new ArrayList<DeviceInfo>();
						DeviceInfo newDeviceInfo = (DeviceInfo)msg.obj;
						// A null result and an offline status both keep the screen open; they only
						// dismiss the wait dialog and show an offline notice.
						if(null==newDeviceInfo)
						{
							m_WaitDialog.canncel();
							
							Toast.makeText(DeviceModifyP2PActivity.this, 
									getString(R.string.TK_SelectedDeviceOffline),
									Toast.LENGTH_SHORT).show();
							break;
						}
						if(DeviceInfo.DEVICE_STATUS_ONLINE != newDeviceInfo.getStatus()  )
						{
							m_WaitDialog.canncel();
							
							Toast.makeText(DeviceModifyP2PActivity.this, 
									getString(R.string.TK_SelectedDeviceOffline),
									Toast.LENGTH_SHORT).show();
							break;
						}
						if (DeviceInfo.DEVICE_TYPE_IPC == newDeviceInfo.getType())
						{
							objDeviceInfoList.add(newDeviceInfo);
						}
						else if(DeviceInfo.DEVICE_TYPE_NVR == newDeviceInfo.getType())
						{
							NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo)newDeviceInfo;
							ArrayList<ChannelInfo>    objChannelInfoList = objNVRDeviceInfo.getChannelInfoList();
							for(ChannelInfo obj :objChannelInfoList )
							{
								objDeviceInfoList.add(obj);
							}
						}
						objDevicePlayerList.setDevcieList(objDeviceInfoList);
						Intent intent = new Intent(DeviceModifyP2PActivity.this,MainActivity.class);
						intent.putExtra("DeviceList", objDevicePlayerList);
						// Hands the list back to the calling activity under result code 501 with
						// the "DeviceList" extra, then closes this screen.
						DeviceModifyP2PActivity.this.setResult(501,intent);
						m_WaitDialog.canncel();
						finish();
						break;
					}
					// Posted only by the save worker when its modify call returns non-zero.
					case MSG_DEVICE_MODIFY_FAILED:
					{
						m_WaitDialog.canncel();
						Toast.makeText(DeviceModifyP2PActivity.this, 
								getString(R.string.TK_ModifyFail),
								Toast.LENGTH_SHORT).show();
						break;
					}
					default:
					{
						
					}
				}
			}
		};
	}
	public void initUI()
	{
		// Both branches below cast without checking, so the extra must hold an IPCDeviceInfo when
		// its type is IPC and an NVRDeviceInfo otherwise.
		m_DeviceInfo = (DeviceInfo)getIntent().getSerializableExtra("DeviceInfo");
		m_nickEditText.setText(m_DeviceInfo.getNick());
		title.setText(m_DeviceInfo.getNick());
		
		// Any type other than IPC is treated as an NVR: the channel section is shown and one row
		// is added per channel, labelled with the channel string plus the channel id.
		if (DeviceInfo.DEVICE_TYPE_IPC != m_DeviceInfo.getType())
		{
			NVRDeviceInfo objNVRDeviceInfo          = (NVRDeviceInfo)m_DeviceInfo;
			channelLinearLayout.setVisibility(View.VISIBLE);
			m_UUIDEditText .setText(objNVRDeviceInfo.getUUID());
			m_portEditText .setText(String.valueOf(objNVRDeviceInfo.getPribetraDeviceBaseInfo().getDevicePort()));
			m_userEditText .setText(objNVRDeviceInfo.getPribetraDeviceBaseInfo().getUserID());
			m_PasswordEditText .setText(objNVRDeviceInfo.getPribetraDeviceBaseInfo().getPassword());
			ArrayList<ChannelInfo>    objChannelInfoList = objNVRDeviceInfo.getChannelInfoList();
			for(ChannelInfo objChannelInfo :objChannelInfoList)
			{
				NVRChannelNickRow objNVRChannelNickItem = new NVRChannelNickRow(this);
				objNVRChannelNickItem.setNick(objChannelInfo.getNick());
				objNVRChannelNickItem.setChannelName(getString(R.string.TK_Channel) + objChannelInfo.getDeviceId());
				channelLinearLayout.addView(objNVRChannelNickItem);
				m_NVRChannelNickRowList.put(objChannelInfo.getDeviceId(), objNVRChannelNickItem);
			}
			channelNum.setText(String.valueOf(objChannelInfoList.size()));
		}
		else
		{
			channelLinearLayout.setVisibility(View.GONE);
			IPCDeviceInfo objIPCDeviceInfo          = (IPCDeviceInfo)m_DeviceInfo;
			m_UUIDEditText.setText(objIPCDeviceInfo.getUUID());
			m_portEditText.setText(String.valueOf(objIPCDeviceInfo.getPribetraDeviceBaseInfo().getDevicePort()));
			m_userEditText .setText(objIPCDeviceInfo.getPribetraDeviceBaseInfo().getUserID());
			m_PasswordEditText .setText(objIPCDeviceInfo.getPribetraDeviceBaseInfo().getPassword());
		}
		
		// Runs after the rows exist, so they are disabled along with the fields and the screen
		// always opens read-only.
		exitModifyModel();
	}
	
	public void initListener()
	{
		// Cancel switches back to view mode; the fields keep whatever text they hold.
		letfCanncel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitModifyModel();
			}
		});
		       
		rightTile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				enterModifyModel();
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
		
		// Request code 1 matches the check in onActivityResult, which writes the scanned UUID into
		// the UUID field.
		mQRScanButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mIsClickable)
				{
		        	Intent intent = new Intent(DeviceModifyP2PActivity.this,CaptureActivity.class);
		            startActivityForResult(intent, 1);
				}
	        }

		});
		       
		rightsave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This save runs modify on the main thread, so modify shows its own toasts. On
				// success it goes back without a status query.
				if(check())
				{
					DeviceInfo objDeviceInfo = getDeviceInfoByUI();
					int nRet = modify(objDeviceInfo);
					if (0 == nRet)
					{
						m_Handler.sendEmptyMessage(1);
						m_objDeviceListAdapter.notifyDataSetChanged();
						onBackPressed();					
					}
				}
			}
		});
		// 实时预览
		m_PreviewLinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The status query takes only the device id, which getDeviceInfoByUI copies from
				// m_DeviceInfo, so the form's other edits don't reach it.
				if(check())
				{
					DeviceInfo objDeviceInfo = getDeviceInfoByUI();
					
					m_WaitDialog.show();
					
					// The status query runs off the main thread, and its result, null included, is
					// posted as MSG_UPDATE_DEVICE_STATUS_FINISH.
					new Thread()
					{
						public void run()
						{
							DeviceInfo newDeviceInfo = DeviceAndPreviewManager.getInstance().deviceStatus(objDeviceInfo.getDeviceId());

							Message objMessage = new Message();
							objMessage.what = MSG_UPDATE_DEVICE_STATUS_FINISH;
							objMessage.obj = newDeviceInfo;

							m_Handler.sendMessage(objMessage);
						}
					
					}.start();
				}
			}
		});
		// 保存
		m_SaveLinearLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(check()){
				final DeviceInfo objDeviceInfo = getDeviceInfoByUI();
				
				// The first modify runs on the main thread, so an existing-device or failure code
				// shows a toast and leaves the form open.
				int nRet = modify(objDeviceInfo);
				if (0 != nRet)
				{
					return;
				}
				 
				m_WaitDialog.show();
				
				new Thread()
				{
					public void run()
					{
						// The worker applies the same object again. Because it is off the main
						// thread, modify shows no toast here, and a non-zero code is reported
						// through MSG_DEVICE_MODIFY_FAILED instead.
						int nRet = modify(objDeviceInfo);
						if(0 != nRet)
						{
							m_Handler.sendEmptyMessage(MSG_DEVICE_MODIFY_FAILED);
						}
						else
						{
							DeviceInfo newDeviceInfo = DeviceAndPreviewManager.getInstance().deviceStatus(objDeviceInfo.getDeviceId());

							Message objMessage = new Message();
							objMessage.what = MSG_UPDATE_DEVICE_STATUS_FINISH;
							objMessage.obj = newDeviceInfo;

							m_Handler.sendMessage(objMessage);
						}
					}
				}.start();
			}
			}	
		
		});
	}
	/**
	 * Validates the form top to bottom and stops at the first failure with a toast. It can also
	 * write the nickname field as a side effect.
	 */
	public boolean check()
	{
		if(m_nickEditText.getText().toString().equals(""))
		{
			// An empty nickname is filled from the UUID when one is given, so only both being
			// empty is reported here.
			if(m_UUIDEditText.getText().toString().equals(""))
			{
				Toast.makeText(DeviceModifyP2PActivity.this,
						getString(R.string.TK_PleaseInputNickname),1000).show();
				return false;
			}
			else
			{
				String tempStr = m_UUIDEditText.getText().toString();
				if(tempStr.length()>0 && tempStr.length()<=16)
				{
					m_nickEditText.setText(tempStr);
				}
				else
				{
					// Longer UUIDs keep their last 16 characters: for a 26-character UUID,
					// substring(10, 26) gives characters 11 to 26 as the nickname.
					m_nickEditText.setText(tempStr.substring(tempStr.length()-16,tempStr.length()));
				}
			}
		}
		// checkUUID rejects an empty or one- or two-character UUID here, before the empty-field
		// message below can be reached.
		if(!checkUUID())
		{
			Toast.makeText(DeviceModifyP2PActivity.this,
					getString(R.string.TK_QRCodeInvalid),1000).show();
			return false;

		}
		else if(m_UUIDEditText.getText().toString().equals(""))
		{
			Toast.makeText(DeviceModifyP2PActivity.this,
					getString(R.string.TK_NoteInputQRCode),1000).show();
			return false;
		}
		else if(!CommonFunctions.isWholeNumber(m_portEditText.getText().toString()))
		{
			Toast.makeText(DeviceModifyP2PActivity.this,
					getString(R.string.TK_NoteInputPort),1000).show();
			return false;
		}
		else if(m_userEditText.getText().toString().equals(""))
		{
			Toast.makeText(DeviceModifyP2PActivity.this,
					getString(R.string.TK_NoteInputUserName),1000).show();
			return false;
		}
		else if(m_PasswordEditText.getText().toString().equals(""))
		{
			Toast.makeText(DeviceModifyP2PActivity.this,
					getString(R.string.TK_NoteInputPassword),1000).show();
			return false;
		}
		return true;
	}
	/**
	 * Builds a new device object from the form, keeping the original device id. Returns null when
	 * the UUID has no recognised form.
	 */
	public DeviceInfo getDeviceInfoByUI()
	{
		String nick=m_nickEditText.getText().toString();
		String  address = "127.0.0.1";
		String strUUID = m_UUIDEditText.getText().toString();
		String port =m_portEditText.getText().toString();
		String user =	m_userEditText.getText().toString();
		String password = m_PasswordEditText.getText().toString();
		String type = "";
		char   chVerNum = 0;
		char   chDeviceType = 0;
		
		// check runs first and rejects an empty UUID through checkUUID, so there is a character to
		// read here.
		chVerNum = strUUID.charAt(0);
		// The device type comes from the UUID's shape. Any 26-character UUID is an NVR; a
		// 13-character UUID starting with '1' takes its type from its third character, '1' for IPC
		// and '2' for NVR. A '1'-prefixed UUID of any other length leaves type empty and reaches
		// the final return.
		if(26 == strUUID.length() )
		{
			type = "NVR";
		}
		else if('1' == chVerNum )
		{
			 if(13== strUUID.length() )
				{
				chDeviceType = strUUID.charAt(2);
					if('1' == chDeviceType )
					{
						type = "IPC";
					}
					else if ('2' == chDeviceType )
					{
						type = "NVR";
					}
					else
					{
						return null;
					}
				}
			
		}
		else
		{
			return null;
		}
		
		
		// Both types share these connection settings. The address is the fixed loopback string,
		// and the port is parsed from the field, which check has required to pass isWholeNumber.
		PribetraDeviceBaseInfo  objPribetraDeviceBaseInfo = new PribetraDeviceBaseInfo();
		objPribetraDeviceBaseInfo.setDeviceIP(address);
		objPribetraDeviceBaseInfo.setDevicePort(Integer.parseInt(port));
		objPribetraDeviceBaseInfo.setUserID(user);
		objPribetraDeviceBaseInfo.setPassword(password);
		if(type.equals("IPC"))
		{
			IPCDeviceInfo objDeviceInfo     = new IPCDeviceInfo();
			objDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
			objDeviceInfo.setMapPort(0);
			objDeviceInfo.setUUID(strUUID);
			objDeviceInfo.setNick(nick);
			// The original id is kept so the manager modifies or replaces the same stored device
			// rather than a new one.
			objDeviceInfo.setDeviceId(m_DeviceInfo.getDeviceId());
			objDeviceInfo.setNetType(2);
			return objDeviceInfo;
		}
		else if (type.equals("NVR"))
		{
			NVRDeviceInfo objDeviceInfo     = new NVRDeviceInfo();
			objDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
			objDeviceInfo.setMapPort(0);
			objDeviceInfo.setUUID(strUUID);
			objDeviceInfo.setNick(nick);
			objDeviceInfo.setDeviceId(m_DeviceInfo.getDeviceId());
			objDeviceInfo.setNetType(2);
			ArrayList<ChannelInfo>     objChannelInfoList = new ArrayList<ChannelInfo>();
			// The channel list is rebuilt from the rows with each row's current nickname. HashMap
			// iteration order is unspecified, so the channels need not come back in their original
			// order.
			Iterator<Map.Entry<String,NVRChannelNickRow>> it = m_NVRChannelNickRowList.entrySet().iterator();
			while(it.hasNext()) 
			{
				Map.Entry<String,NVRChannelNickRow> obj = it.next();
				String mstrUUID = obj.getKey();
				NVRChannelNickRow objNVRChannelNickRow = obj.getValue();
				ChannelInfo objChannelInfo = new ChannelInfo();
				objChannelInfo.setDeviceId(mstrUUID);
				objChannelInfo.setNick(objNVRChannelNickRow.getNick());
				objChannelInfoList.add(objChannelInfo);
			}
			objDeviceInfo.setChannelInfoList(objChannelInfoList);
			return objDeviceInfo;
		}
		return null;
	}
	
	/**
	 * Returns 0 on success, 1 when the manager reports that the device already exists, or a
	 * negative code on failure. Any other positive code from the manager is turned into 0.
	 */
	public int modify(DeviceInfo p_objDeviceInfo)
	{
		 int nRet = 0;
		 // A type change is detected from the third UUID character against the stored type. For
		 // example, a stored IPC whose new UUID has '2' there, or a stored NVR with '1' there,
		 // counts as changed and takes the delete-and-add path.
		 char nType = m_UUIDEditText.getText().toString().charAt(2);
		boolean isTypeChanged = false;
		switch(m_DeviceInfo.getType())
		{
			case DeviceInfo.DEVICE_TYPE_IPC :
				if('2' == nType)
					isTypeChanged = true;
				break;
			case DeviceInfo.DEVICE_TYPE_NVR : 
				if('1' == nType)
					isTypeChanged = true;
				break;
			default:
				break;
		}
				
		// A type change cannot be applied in place, so the device is deleted and added again.
		// m_DeviceInfo follows the new object only when the add returns 0; otherwise the original
		// device is added back.
		if (isTypeChanged)
		{			
			DeviceAndPreviewManager.getInstance().deleteDevice(p_objDeviceInfo);
			nRet = DeviceAndPreviewManager.getInstance().addDevice(p_objDeviceInfo);
			if (0 == nRet)
			{
				m_DeviceInfo = p_objDeviceInfo;
			}
			else
			{
				DeviceAndPreviewManager.getInstance().addDevice(m_DeviceInfo);
			}
		}
		else
		{
			nRet = DeviceAndPreviewManager.getInstance().modifyDevice(p_objDeviceInfo);
		}
		
		
		// The toasts show here only on the main thread; a worker's caller reports the failure
		// through the handler.
		if (1 == nRet)
		{		
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				Toast.makeText(DeviceModifyP2PActivity.this,
						getString(R.string.TK_NoteDeviceExist),Toast.LENGTH_SHORT).show();
			}
		}
		else if (nRet < 0)
		{
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				Toast.makeText(DeviceModifyP2PActivity.this, 
						getString(R.string.TK_ModifyFail),Toast.LENGTH_SHORT).show();
			}
		}
		else
			nRet = 0;
		
		return nRet;
	}
	
	/**
	 * View mode disables every field and channel row and blocks QR scans. It shows the home and
	 * modify buttons and the preview bar, and hides cancel, the title save and the save bar.
	 */
	public void exitModifyModel()
	{
		m_nickEditText.setEnabled(false);
		m_UUIDEditText.setEnabled(false);
		m_portEditText.setEnabled(false);
		m_userEditText.setEnabled(false);
		m_PasswordEditText.setEnabled(false);
		mIsClickable = false;
		Iterator<Map.Entry<String,NVRChannelNickRow>> it = m_NVRChannelNickRowList.entrySet().iterator();
		while(it.hasNext()) 
		{
			Map.Entry<String,NVRChannelNickRow> obj = it.next();
			NVRChannelNickRow objNVRChannelNickRow = obj.getValue();
			objNVRChannelNickRow.allowEdit(false);
		}
		
		leftTile.setVisibility(View.VISIBLE);
		letfCanncel.setVisibility(View.GONE);
		rightTile.setVisibility(View.VISIBLE);
		rightsave.setVisibility(View.GONE);
		m_SaveLinearLayout.setVisibility(View.GONE);
		m_PreviewLinearLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Edit mode is the mirror of exitModifyModel: every enabled flag and visibility it sets is
	 * flipped here.
	 */
	public void enterModifyModel()
	{
		m_nickEditText.setEnabled(true);
		m_UUIDEditText.setEnabled(true);
		m_portEditText.setEnabled(true);
		m_userEditText.setEnabled(true);
		m_PasswordEditText.setEnabled(true);
		mIsClickable = true;
		Iterator<Map.Entry<String,NVRChannelNickRow>> it = m_NVRChannelNickRowList.entrySet().iterator();
		while(it.hasNext()) 
		{
			Map.Entry<String,NVRChannelNickRow> obj = it.next();
			NVRChannelNickRow objNVRChannelNickRow = obj.getValue();
			objNVRChannelNickRow.allowEdit(true);
		}
		
		leftTile.setVisibility(View.GONE);
		letfCanncel.setVisibility(View.VISIBLE);
		rightTile.setVisibility(View.GONE);
		rightsave.setVisibility(View.VISIBLE);
		m_SaveLinearLayout.setVisibility(View.VISIBLE);
		m_PreviewLinearLayout.setVisibility(View.GONE);
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 1, the scanner, is used. The scanner must put
        // "UUIDStringResult" in its extras, and data is read only in this case.
        if (resultCode == 1) {
            if (requestCode == 1) {
            	   Bundle bundle = data.getExtras();
            	   mStringResult = bundle.getString("UUIDStringResult");
            	   m_UUIDEditText .setText(mStringResult);
            }
        }
    }
	/**
	 * Accepts the same UUID shapes that getDeviceInfoByUI turns into a device: any 26 characters,
	 * or 13 characters starting with '1' with '1' or '2' third. The length-guarded charAt calls
	 * make short input return false instead of throwing; a 13-character UUID starting with '2'
	 * also fails.
	 */
	private boolean checkUUID()
	{
		boolean checked = false;
		String strUUID = m_UUIDEditText.getText().toString();
		char   chVerNum = strUUID.length() > 0 ? strUUID.charAt(0) : 0;
		char   chDeviceType = strUUID.length() > 2 ? strUUID.charAt(2) : 0;
		if(26 == strUUID.length() )
		{
			checked = true;
		}
		else if('1' == chVerNum )
		{
			 if(13== strUUID.length() )
				{
					if( chDeviceType == '1' || chDeviceType== '2' )
					{
						checked = true;
					}
					else
					{
						checked = false;
					}
				} 
			 else
				 checked = false;
		}
		else
			checked = false;
		return checked;
	}
}
