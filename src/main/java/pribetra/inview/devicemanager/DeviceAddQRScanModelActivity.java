/*
 * Lets the user add a device by a scanned or typed QR code string and register it with
 * DeviceAndPreviewManager. onCreate applies the theme backgrounds, then binds the views in
 * mapViewID, wires listeners in initListener and creates m_Handler, in that order. Both add
 * buttons first run check(), which may fill the nickname and validates the code through checkUUID,
 * and then build a DeviceInfo with getDeviceInfoByUI. The bottom bar path also reads the device
 * status on a worker thread and hands the result to m_Handler on the main thread. That handler
 * then closes the activity with result code 501 and a device list.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CommonFunctions;
import pribetra.inview.common.WaitDialog;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

public class DeviceAddQRScanModelActivity extends Activity{
	
	/**
	 * Request code passed to startActivityForResult for the scanner; onActivityResult also
	 * compares the returned result code with this same value.
	 */
	public static final int SCANER_CODE = 1;
	
	private WaitDialog m_WaitDialog;
	private EditText m_nickEditText;
	private EditText m_UUIDEditText;
	private EditText m_portEditText;
	private EditText m_userEditText;
	private EditText m_PasswordEditText;
	/**
	 * Last string read from the scanner's extras under the key "UUIDStringResult"; it is copied
	 * into the code field.
	 */
	String  mStringResult;
	
	private TextView rightTile;
	private ImageView leftTile;
	private Button mAllClear_port;
	private Button mAllClear_userName;
	private ImageButton mQRScanButton;
	
	private RelativeLayout m_RelativeLayout;

	/**
	 * Message codes for m_Handler: 1001 is sent when the device is offline or its status could not
	 * be read, and 1002 when it is online, carrying a DevicePlayerList in obj.
	 */
	private final int MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE = 1001;
	private final int MSG_UPDATE_DEVICE_STATUS_ONLINE = 1002;
	
	private Handler m_Handler;
	/**
	 * Time in milliseconds of the last accepted tap on the right title, used to drop taps that
	 * come within 500 ms of it.
	 */
	private long mLastOperateTime = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_device_add_qrscan_model);
		// The title bar gets the toolbar image only when background images are enabled; otherwise
		// the window gets the plain theme color.
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout m_SubView = (RelativeLayout) this.findViewById(R.id.activity_device_add_qrscan_model_LinearLayout_title);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			this.getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
		} else {
			this.getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}
		
		// Same choice for the bottom bar, which is also the tap target bound to m_RelativeLayout.
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout m_SubView = (RelativeLayout) this.findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_bottoom);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
		} else {
			RelativeLayout m_SubView = (RelativeLayout) this.findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_bottoom);
			m_SubView.setBackgroundResource(R.color.theme_color);
			this.getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}

		mAllClear_port = (Button)findViewById(R.id.edittext_allclear_port);
		mAllClear_userName = (Button)findViewById(R.id.edittext_allclear_username);
		// The clear buttons start inert; the focus listeners on the port and user fields make each
		// one clickable only while its field has focus.
		mAllClear_port.setClickable(false);
		mAllClear_userName.setClickable(false);
		
		// mapViewID must run before initListener, whose listeners dereference the fields it sets;
		// initHandler runs before any tap can start the worker thread that sends to m_Handler.
		mapViewID();
		initListener();
		initHandler();
	}

	private void initHandler() {
		// Created on the main thread in onCreate, so the no-argument Handler binds to the main
		// looper and handleMessage may touch the dialog and show toasts although the messages come
		// from the worker thread.
		m_Handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Offline or unreachable: the wait dialog closes and the page stays open so
					// the fields can be changed and the add tried again.
					case MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE: {
						m_WaitDialog.canncel();
						Toast.makeText(DeviceAddQRScanModelActivity.this,
										getString(R.string.TK_SelectedDeviceOffline),
										Toast.LENGTH_SHORT).show();
						break;
					}
					case MSG_UPDATE_DEVICE_STATUS_ONLINE: {
						m_WaitDialog.canncel();
						// Built by the worker thread; it holds the device itself for an IPC, or
						// each channel of an NVR.
						DevicePlayerList objDevicePlayerList = (DevicePlayerList) msg.obj;
						Intent intent = new Intent(DeviceAddQRScanModelActivity.this,MainActivity.class);
						intent.putExtra("DeviceList", objDevicePlayerList);
						// Result 501, with the list under "DeviceList", goes back to the calling
						// activity; the intent's MainActivity target is not started here, only
						// used to carry the data.
						setResult(501, intent);
						finish();
						break;
					}
				}
			}
		};
	}
	
	private void initListener() {
		leftTile.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mAllClear_port.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				m_portEditText.setText("");
			}
		});
		
		mAllClear_userName.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				m_userEditText.setText("");
			}
		});
		
		
		// Adds the device without waiting for its status and goes back to the previous screen on
		// success.
		rightTile.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				long nCurrentTime = System.currentTimeMillis();
				// Example: with a last tap at 10000 ms, a tap at 10400 ms gives 400 < 500 and is
				// dropped without updating the time, while one at 10500 ms is accepted.
				if (nCurrentTime - mLastOperateTime < 500) 
				{ 
					return; 
				}
				mLastOperateTime = nCurrentTime;
				
				if(check()) {
					// Null when the code text maps to no IPC or NVR type; then nothing is added
					// and no message is shown.
					DeviceInfo objDeviceInfo = getDeviceInfoByUI();
					if (objDeviceInfo == null)
					{
						return;
					}
					// addDevice returns 1 for a duplicate, a negative value for failure, and any
					// other value counts as added.
					int nRet = DeviceAndPreviewManager.getInstance() .addDevice(objDeviceInfo);
					if (nRet == 1) {// 1表示设备已经存在
						Toast.makeText(DeviceAddQRScanModelActivity.this, getString(R.string.TK_NoteDeviceExist), Toast.LENGTH_SHORT) .show();
					} else if (nRet < 0) {
						Toast.makeText(DeviceAddQRScanModelActivity.this, getString(R.string.TK_AddFail), Toast.LENGTH_SHORT)
								.show();
					} else {
						onBackPressed();
					}
				}
			}
		});
		
		// Bottom bar path: adds the device like the title button, then waits for its status before
		// returning a device list to the caller.
		m_RelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check()){
					final DeviceInfo objDeviceInfo = getDeviceInfoByUI();
					Log.d("devadd","devadd"+objDeviceInfo.toString());
					int nRet = DeviceAndPreviewManager.getInstance().addDevice(objDeviceInfo);
		            
					if (nRet == 1) {// 1表示设备已经存在
						Toast.makeText(DeviceAddQRScanModelActivity.this, 
								getString(R.string.TK_NoteDeviceExist), Toast.LENGTH_SHORT).show();
					} else if (nRet < 0) {
						Toast.makeText(DeviceAddQRScanModelActivity.this, 
								getString(R.string.TK_AddFail), Toast.LENGTH_SHORT).show();
					} else {
						Log.d("devadd","devadd 1"+objDeviceInfo.toString());
						// The dialog stays up until m_Handler receives one of the two status
						// messages, which the worker thread sends in each branch after its wait.
						m_WaitDialog.show();
						Thread objThread = new Thread() {
							public void run() {
								try 
								{
									// Gives the manager two seconds to connect before the status
									// is read; an interrupt only cuts the wait short, and the
									// status is still read.
									sleep(2000);
								}
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
								// Status lookup by device id; null means the connection failed,
								// and that is reported the same way as offline.
								DeviceInfo newDeviceInfo = DeviceAndPreviewManager.getInstance().deviceStatus(objDeviceInfo.getDeviceId());
								DevicePlayerList objDevicePlayerList = new DevicePlayerList();
								ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();
								if (newDeviceInfo != null) {
									if (newDeviceInfo.getStatus() == DeviceInfo.DEVICE_STATUS_ONLINE)
									{
										// For an IPC, the device itself is the single entry; for
										// an NVR, it is cast to NVRDeviceInfo and each of its
										// channels is added instead of the recorder.
										if (newDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC)
										{
											objDeviceInfoList.add(newDeviceInfo);
										} else if(newDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR)
										{
											NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo)newDeviceInfo;
											ArrayList<ChannelInfo> objChannelInfoList = objNVRDeviceInfo.getChannelInfoList();
											for(ChannelInfo channelInfo:objChannelInfoList){
												objDeviceInfoList.add(channelInfo);
											}
										}
										Log.d("devadd","devadd 2"+newDeviceInfo.toString());
										// An online device of any other type reaches here with an
										// empty list and is still sent as online.
										objDevicePlayerList.setDevcieList(objDeviceInfoList);
										Message objMessage = new Message();
										objMessage.what = MSG_UPDATE_DEVICE_STATUS_ONLINE;
										objMessage.obj = objDevicePlayerList;
										m_Handler.sendMessage(objMessage);
									}
									else//offline
									{
										m_Handler.sendEmptyMessage(MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE);
									}
								}
								else//connect fail
								{
									m_Handler.sendEmptyMessage(MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE);
								}
							}
						};
						objThread.start();
					}
				}
			}
		});//listener onclick end
		
		// The nickname hint is removed while the field has focus and put back when it loses focus;
		// the other fields only remove their hints.
		m_nickEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					m_nickEditText.setHint("");
				}else{
					m_nickEditText.setHint(getText(R.string.TK_Nickname));
				}
			}
		});	
		m_UUIDEditText .setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					m_UUIDEditText.setHint("");
				}
			}
		});
		// The port clear button is clickable only while the port field has focus; the user field
		// below follows the same pattern.
		m_portEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					m_portEditText.setHint("");
					mAllClear_port.setClickable(true);
				}else{
					mAllClear_port.setClickable(false);
				}
			}
		});
		
		m_userEditText .setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							m_userEditText.setHint("");
							mAllClear_userName.setClickable(true);
						}else{
							mAllClear_userName.setClickable(false);
						}
					}
				});
		
		m_PasswordEditText .setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					m_PasswordEditText.setHint("");
				}
			}
		});
		
		// Opens the scanner; its result arrives in onActivityResult and fills the code field.
		mQRScanButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceAddQRScanModelActivity.this, CaptureActivity.class);
				startActivityForResult(intent, SCANER_CODE);
			}
		});
	}
	
	private void mapViewID(){
		m_nickEditText = (EditText) findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_devicenickname_EditText);
		m_UUIDEditText = (EditText) findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_QRScan_EditText);
		m_portEditText = (EditText) findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_deviceport_EditText);
		// The default port and user name are filled in, so the user normally supplies only the
		// code and the password.
		m_portEditText.setText("30001");
		m_userEditText = (EditText) findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_username_EditText);
		m_userEditText.setText("ADMIN");
		m_PasswordEditText = (EditText) findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_password_EditText);
		rightTile=(TextView) findViewById(R.id.activity_device_add_qrscan_model_TextView_Right);
		leftTile=(ImageView) findViewById(R.id.activity_device_add_qrscan_model_ImageView_home);
		m_RelativeLayout = (RelativeLayout)findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_bottoom);
		// Shown by the bottom bar path while the worker thread waits; both handler branches cancel
		// it.
		m_WaitDialog = new WaitDialog(this, R.string.TK_PleaseWait);
		mQRScanButton = (ImageButton)findViewById(R.id.activity_device_add_qrscan_model_ImageButton_QRScan);
	}
	
	/**
	 * Builds an IPCDeviceInfo or NVRDeviceInfo from the form, or returns null when the code gives
	 * no known type. It follows the same rules as checkUUID: a 26-character code is an NVR.
	 * Otherwise the first character must be '1', and for a 13-character code the third character
	 * picks IPC ('1') or NVR ('2').
	 */
	public DeviceInfo getDeviceInfoByUI()
	{
		DeviceInfo objRetDeviceInfo = null;

		String nick = m_nickEditText.getText().toString();

		// The address is a fixed loopback value, not taken from the form.
		String address = "127.0.0.1";

		String port_str = m_portEditText.getText().toString();

		String user = m_userEditText.getText().toString();

		String password = m_PasswordEditText.getText().toString();
		String strUUID = m_UUIDEditText.getText().toString();

		// Get the device type
		{
			String strRetDeviceType = "";
			String qrCodeValue = strUUID;
			// Throws for an empty code; callers run check() first, and its checkUUID rejects codes
			// shorter than three characters.
			char chVerNum = qrCodeValue.charAt(0);// QR code version

			char chDeviceType = 0;
			int nDataLen = qrCodeValue.length();

			// Check the QR code length
			if (nDataLen == 26)
			{
				// Example: any 26-character code becomes an NVR, whatever its first character.
				strRetDeviceType = "NVR";
			}
			else if (chVerNum == '1') // version 1.
			{
				// checkUUID already rejects version-1 codes of other lengths; if one got here, the
				// type would stay empty and null would be returned.
				if (nDataLen == 13)
				{
					// Get the device type
					chDeviceType = qrCodeValue.charAt(2);
					if (chDeviceType == '1')// IPC
					{
						strRetDeviceType = "IPC";
					}
					else if (chDeviceType == '2') // NVR
					{
						strRetDeviceType = "NVR";
					}
					else
					{
						return objRetDeviceInfo;
					}
				}
			}
			else
			{
				return objRetDeviceInfo;
			}
			// Connection details shared by both device types, wrapped into whichever concrete info
			// object is chosen below.
			PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = new PribetraDeviceBaseInfo();
			objPribetraDeviceBaseInfo.setDeviceIP(address);
			// check() has already confirmed that the port text is a whole number, so this parse
			// does not throw.
			objPribetraDeviceBaseInfo.setDevicePort(Integer.parseInt(port_str));
			objPribetraDeviceBaseInfo.setUserID(user);
			objPribetraDeviceBaseInfo.setPassword(password);
			if (strRetDeviceType.equals("IPC"))
			{
				IPCDeviceInfo objIPCDeviceInfo = new IPCDeviceInfo();
				objIPCDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
				// Map port 0 and net type 2 are set the same way for both types; only the concrete
				// class differs.
				objIPCDeviceInfo.setMapPort(0);
				objIPCDeviceInfo.setUUID(strUUID);
				objIPCDeviceInfo.setNick(nick);
				objIPCDeviceInfo.setNetType(2);
				
				objRetDeviceInfo = objIPCDeviceInfo;
			}
			else if (strRetDeviceType.equals("NVR"))
			{
				NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
				objNVRDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
				objNVRDeviceInfo.setMapPort(0);
				objNVRDeviceInfo.setUUID(strUUID);
				objNVRDeviceInfo.setNick(nick);
				objNVRDeviceInfo.setNetType(2);
				
				objRetDeviceInfo = objNVRDeviceInfo;
			}
		}
		return objRetDeviceInfo;
	}

	/**
	 * Shows a toast for the first problem found and returns false. It returns true only when the
	 * code passes checkUUID and the port is a whole number and user and password are filled. As a
	 * side effect, it fills an empty nickname from the code.
	 */
	public boolean check() {
		if (m_nickEditText.getText().toString().equals("")) {
			if (m_UUIDEditText.getText().toString().equals("")) {
				Toast.makeText(DeviceAddQRScanModelActivity.this,
						getString(R.string.TK_PleaseInputNickname), 1000).show();
				return false;
			}else {
				String tempStr = m_UUIDEditText.getText().toString();
				// Codes of up to 16 characters become the nickname as they are; longer ones give
				// their last 16, so a 26-character code yields indexes 10 to 25.
				if (tempStr.length() > 0 && tempStr.length() <= 16)
				{
					m_nickEditText.setText(tempStr);
				}
				else
				{
					m_nickEditText.setText(tempStr.substring(tempStr.length() - 16, tempStr.length()));
				}
			} 
		}
		// The code is checked before the empty-code test, so an empty code fails here as invalid,
		// since checkUUID needs at least three characters.
		if(!checkUUID()){
			Toast.makeText(DeviceAddQRScanModelActivity.this,
					getString(R.string.TK_QRCodeInvalid), 1000).show();
			return false;
		}else if (m_UUIDEditText.getText().toString().equals("")) {
			Toast.makeText(DeviceAddQRScanModelActivity.this,
					getString(R.string.TK_NoteInputQRCode), 1000).show();
			return false;
		} else if (!CommonFunctions.isWholeNumber(m_portEditText.getText().toString())) {
			Toast.makeText(DeviceAddQRScanModelActivity.this,
					getString(R.string.TK_NoteInputPort), 1000).show();
			return false;
		} else if (m_userEditText.getText().toString().equals("")) {
			Toast.makeText(DeviceAddQRScanModelActivity.this,
					getString(R.string.TK_NoteInputUserName), 1000).show();
			return false;
		} else if (m_PasswordEditText.getText().toString().equals("")) {
			Toast.makeText(DeviceAddQRScanModelActivity.this,
					getString(R.string.TK_NoteInputPassword), 1000).show();
			return false;
		} else {
			return true;
		} 
	}

	
	/**
	 * 二维码扫描返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The code field is filled only when both the request code and the result code equal
		// SCANER_CODE; any other result leaves it unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SCANER_CODE) {
			if (requestCode == SCANER_CODE) {
				Bundle bd = data.getExtras();
				mStringResult = bd.getString("UUIDStringResult");
				m_UUIDEditText.setText(mStringResult);
			}
		}
	}
	
	/**
	 * 二维码判断规则：1.长度26位为nvr；2.版本为1；3.3th位为1，ipc；3th为2，nvr
	 */
	private boolean checkUUID() {
		// Starts true; each rejecting branch sets it false and returns at once, so only accepted
		// shapes reach the final return.
		boolean b = true;
		String strUUID = m_UUIDEditText.getText().toString();
		// too short to hold version and device type
		if (strUUID.length() < 3) {
			return false;
		}
		// Worked cases: any 26-character string passes. A 13-character code starting with '1'
		// passes with '1' or '2' in third place. A 13-character code with '3' there fails, as does
		// a 12-character code starting with '1' or any non-26 code starting with another
		// character.
		char chVerNum = strUUID.charAt(0);//二维码版本号	
		char chDeviceType = strUUID.charAt(2);//设备类型	
		if (strUUID.length() == 26) {//nvr
		} else if (chVerNum == '1') {
			if (strUUID.length() == 13) {//版本1
				if (chDeviceType == '1' || chDeviceType == '2') {
					// ipc or nvr
				} else {
					b = false;
					return b;
				}
			} else {
				b = false;
				return b;
			}
		} else {
			b = false;
			return b;
		}
		return b;
	}
}
