/*
 * Shows one stored device, either an IPC camera or an NVR with its channels, and lets the user
 * view, edit, save and preview it. onCreate maps the views, fills them from the DeviceInfo extra
 * of the launching intent, wires the click handlers and creates a main-thread Handler. The screen
 * starts read-only, and enterModifyModel and exitModifyModel switch between viewing and editing.
 * Saving runs check, then getDeviceInfoByUI to build a fresh DeviceInfo from the fields, then
 * modify, which updates the entry through DeviceAndPreviewManager or deletes and re-adds it when
 * the type changed. Worker threads fetch device status and post it to the Handler, which returns
 * the device list to the caller with result code 501 and finishes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CommonFunctions;
import pribetra.inview.common.WaitDialog;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

public class DeviceModifyActivity extends Activity {

	private EditText m_nickEditText;
	private EditText m_IPEditText;
	private EditText m_portEditText;
	private EditText m_userEditText;
	private EditText m_PasswordEditText;
	private TextView m_TypeSpinner;
	/**
	 * Device as loaded from the intent. getDeviceInfoByUI copies its device id into every object
	 * it builds, and modify replaces it with the new object after a successful type change.
	 */
	private DeviceInfo m_DeviceInfo;
	private TextView channelNum;
	private LinearLayout channelLinearLayout;
	private LinearLayout m_PreviewLinearLayout;
	private LinearLayout m_SaveLinearLayout;
	private TextView letfCanncel;
	private TextView rightsave;
	/**
	 * Channel rows keyed by channel device id, filled only in initUI's NVR branch. It stays empty
	 * for an IPC, so switching an IPC to NVR builds an NVR with no channels. A repeated id
	 * replaces the earlier map entry while both rows stay in the layout.
	 */
	private HashMap<String, NVRChannelNickRow> m_NVRChannelNickRowList = new HashMap<String, NVRChannelNickRow>();
	private WaitDialog m_WaitDialog;

	private Handler m_Handler;
	/**
	 * Message codes sent from the worker threads to m_Handler; the status-finish message carries
	 * the fetched DeviceInfo, or null, in obj.
	 */
	private final int MSG_UPDATE_DEVICE_STATUS_FINISH = 1001;
	private final int MSG_DEVICE_MODIFY_FAILED = 1002;
	private DeviceListAdapter m_objDeviceListAdapter = null;
	private TextView rightTile;
	private TextView title;
	private ImageView leftTile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_modify);
		// With AppConfig.isSettingBgImg() on, the title bar and window use drawables; otherwise
		// only the window background is set, to the theme colour.
		if (AppConfig.isSettingBgImg()) {
			((RelativeLayout) findViewById(R.id.activity_device_modify_LinearLayout_title))
					.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(
					R.drawable.common_background);
		} else {
			getWindow().getDecorView().setBackgroundResource(
					R.color.theme_background_color);
		}

		if (AppConfig.isSettingBgImg()) {
			((RelativeLayout) findViewById(R.id.activity_device_modify_RelativeLayout_bottoom))
					.setBackgroundResource(R.drawable.common_toolbar);
		}
		m_objDeviceListAdapter = new DeviceListAdapter(this);
		// Order matters: mapViewID fills the view fields that initUI and initListener read, and
		// initUI ends in read-only mode.
		mapViewID();
		initUI();
		initListener();
		// m_Handler is only read when a click starts a worker thread, so creating it after the
		// listeners is enough.
		initHandler();
	}

	public void mapViewID() {
		m_nickEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_devicenickname_EditText);
		m_IPEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_deviceaddress_EditText);
		m_portEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_deviceport_EditText);
		m_userEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_username_EditText);
		m_PasswordEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_password_EditText);
		m_TypeSpinner = (TextView) findViewById(R.id.activity_device_modify_RelativeLayout_devicetype_Spinner);
		rightTile = (TextView) findViewById(R.id.Devicemanager_TextView_Right_Modify);
		title = (TextView) findViewById(R.id.activity_device_modify_TextView_title);
		leftTile = (ImageView) findViewById(R.id.activity_device_modify_ImageView_home);
		channelNum = (TextView) findViewById(R.id.activity_device_modify_RelativeLayout_channel_num_value_TextView);
		channelLinearLayout = (LinearLayout) findViewById(R.id.activity_device_modify_LinearLayout_channel);
		m_PreviewLinearLayout = (LinearLayout) findViewById(R.id.activity_device_modify_LinearLayout_bottoom_preview);
		m_SaveLinearLayout = (LinearLayout) findViewById(R.id.activity_device_modify_LinearLayout_bottoom_save_preview);
		letfCanncel = (TextView) findViewById(R.id.activity_device_modify_TextView_cannel);
		rightsave = (TextView) findViewById(R.id.activity_device_modify_TextView_Right_save);
		// Shown by the preview-bar and save-bar clicks and cancelled from the Handler, or from
		// modify when the device already exists.
		m_WaitDialog = new WaitDialog(this, R.string.TK_PleaseWait);
	}

	private void initHandler() {
		// Handler() without a Looper binds to the current thread's looper; initHandler runs from
		// onCreate on the main thread, so worker-thread messages are handled on the UI thread.
		m_Handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UPDATE_DEVICE_STATUS_FINISH: {
					// Builds the list passed back to the caller: an IPC yields one entry, an NVR
					// yields one entry per channel, and any other type yields an empty list.
					DevicePlayerList objDevicePlayerList = new DevicePlayerList();
					ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();
					DeviceInfo newDeviceInfo = (DeviceInfo) msg.obj;
					// A null status and a status other than online both leave the screen open with
					// the offline toast.
					if (newDeviceInfo == null) {
						m_WaitDialog.canncel();
						Toast.makeText(
								DeviceModifyActivity.this,
								DeviceModifyActivity.this
										.getString(R.string.TK_SelectedDeviceOffline),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// 4098: device is online
					if (newDeviceInfo.getStatus() != DeviceInfo.DEVICE_STATUS_ONLINE) {
						m_WaitDialog.canncel();
						Toast.makeText(
								DeviceModifyActivity.this,
								DeviceModifyActivity.this
										.getString(R.string.TK_SelectedDeviceOffline),
								Toast.LENGTH_SHORT).show();
						break;
					}
					if (newDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {
						objDeviceInfoList.add(newDeviceInfo);
					} else if (newDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {
						NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo) newDeviceInfo;
						ArrayList<ChannelInfo> objChannelInfoList = objNVRDeviceInfo
								.getChannelInfoList();
						for (ChannelInfo obj : objChannelInfoList) {
							objDeviceInfoList.add(obj);
						}
					}

					objDevicePlayerList.setDevcieList(objDeviceInfoList);
					Intent intent = new Intent(DeviceModifyActivity.this,
							MainActivity.class);
					intent.putExtra("DeviceList", objDevicePlayerList);
					// Hands the list back to the activity that started this one for a result,
					// under the key DeviceList with code 501.
					DeviceModifyActivity.this.setResult(501, intent);
					m_WaitDialog.canncel();
					DeviceModifyActivity.this.finish();
				}
					break;
				// Posted only by the save-bar thread when modify returns non-zero; this toast
				// covers the messages modify skips off the main thread.
				case MSG_DEVICE_MODIFY_FAILED: {
					m_WaitDialog.canncel();
					Toast.makeText(DeviceModifyActivity.this,
							getString(R.string.TK_ModifyFail),
							Toast.LENGTH_SHORT).show();
				}
					break;
				default:
					break;
				}
			}

		};
	}

	public void initUI() {
		Intent intent = getIntent();
		// The launching intent must carry a DeviceInfo under this key; without it m_DeviceInfo is
		// null and the next line throws.
		m_DeviceInfo = (DeviceInfo) intent.getSerializableExtra("DeviceInfo");
		m_nickEditText.setText(m_DeviceInfo.getNick());
		title.setText(m_DeviceInfo.getNick());
		// type 1 is IPC, anything else is treated as NVR
		if (m_DeviceInfo.getType() != DeviceInfo.DEVICE_TYPE_IPC) {
			// The cast requires every non-IPC device passed in to be an NVRDeviceInfo.
			NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo) m_DeviceInfo;
			channelLinearLayout.setVisibility(View.VISIBLE);
			m_TypeSpinner.setText("NVR");
			m_IPEditText.setText(objNVRDeviceInfo.getPribetraDeviceBaseInfo()
					.getDeviceIP());
			m_portEditText.setText(String.valueOf(objNVRDeviceInfo
					.getPribetraDeviceBaseInfo().getDevicePort()));
			m_userEditText.setText(objNVRDeviceInfo.getPribetraDeviceBaseInfo()
					.getUserID());
			m_PasswordEditText
					.setText(objNVRDeviceInfo.getPribetraDeviceBaseInfo()
							.getPassword());
			ArrayList<ChannelInfo> objChannelInfoList = objNVRDeviceInfo
					.getChannelInfoList();
			for (ChannelInfo objChannelInfo : objChannelInfoList) {
				NVRChannelNickRow objNVRChannelNickItem = new NVRChannelNickRow(
						this);
				objNVRChannelNickItem.setNick(objChannelInfo.getNick());
				// The row label is the channel string plus the channel's device id. The map key is
				// the same id, which getDeviceInfoByUI reuses for the saved ChannelInfo.
				objNVRChannelNickItem.setChannelName(getString(R.string.TK_Channel)+objChannelInfo.getDeviceId());
				channelLinearLayout.addView(objNVRChannelNickItem);
				m_NVRChannelNickRowList.put(objChannelInfo.getDeviceId(),
						objNVRChannelNickItem);
			}
			// The count is the list size, so it includes rows whose ids repeated.
			channelNum.setText(String.valueOf(objChannelInfoList.size()));
		} else {
			channelLinearLayout.setVisibility(View.GONE);
			IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo) m_DeviceInfo;
			m_TypeSpinner.setText("IPC");
			m_IPEditText.setText(objIPCDeviceInfo.getPribetraDeviceBaseInfo()
					.getDeviceIP());
			m_portEditText.setText(String.valueOf(objIPCDeviceInfo
					.getPribetraDeviceBaseInfo().getDevicePort()));
			m_userEditText.setText(objIPCDeviceInfo.getPribetraDeviceBaseInfo()
					.getUserID());
			m_PasswordEditText.setText(objIPCDeviceInfo
					.getPribetraDeviceBaseInfo().getPassword());
		}
		// The screen always opens read-only; the title's modify button switches to editing.
		exitModifyModel();
	}

	public void initListener() {
		// Cancel only leaves edit mode: fields keep whatever text was typed, and nothing is
		// reloaded from m_DeviceInfo.
		letfCanncel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitModifyModel();
			}
		});
		rightTile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterModifyModel();
			}
		});
		leftTile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Toolbar save runs modify on the UI thread and leaves through onBackPressed only when it
		// returns 0. On failure the screen stays, with modify's toast.
		rightsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					DeviceInfo objDeviceInfo = getDeviceInfoByUI();
					int nRet = modify(objDeviceInfo);
					if (nRet == 0) {
						onBackPressed();
					}
				}
			}
		});
		// Preview bar, visible in read-only mode, checks the fields, then fetches the device's
		// status off the UI thread. Only the device id of the built object is used, and that id
		// comes from m_DeviceInfo.
		m_PreviewLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					final DeviceInfo objDeviceInfo = getDeviceInfoByUI();
					m_WaitDialog.show();
					new Thread() {
						@Override
						public void run() {
							DeviceInfo newDeviceInfo = DeviceAndPreviewManager
									.getInstance().deviceStatus(
											objDeviceInfo.getDeviceId());
							Message objMessage = new Message();
							objMessage.what = MSG_UPDATE_DEVICE_STATUS_FINISH;
							objMessage.obj = newDeviceInfo;
							m_Handler.sendMessage(objMessage);
						}
					}.start();
				}
			}
		});
		// Save bar, visible in edit mode, runs modify on a worker thread. On success it fetches
		// the status and posts it like a preview, so a good save returns to the caller with the
		// fetched device list.
		m_SaveLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					final DeviceInfo objDeviceInfo = getDeviceInfoByUI();
					m_WaitDialog.show();
					new Thread() {
						@Override
						public void run() {
							int nRet = modify(objDeviceInfo);
							if (nRet != 0) {
								m_Handler
										.sendEmptyMessage(MSG_DEVICE_MODIFY_FAILED);
							} else {
								DeviceInfo newDeviceInfo = DeviceAndPreviewManager
										.getInstance().deviceStatus(
												objDeviceInfo.getDeviceId());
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
		// The picker only changes the label. modify compares this label with m_DeviceInfo's type
		// to choose between modifyDevice and delete-then-add. The sheet is set not cancelable and
		// not cancelled by outside touches.
		m_TypeSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(
						DeviceModifyActivity.this);
				objActionSheetDialog.builder();
				objActionSheetDialog
						.setCancelable(false);
				objActionSheetDialog.setCanceledOnTouchOutside(
						false);
				objActionSheetDialog.addSheetItem("IPC",
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								m_TypeSpinner.setText("IPC");
							}
						});
				objActionSheetDialog.addSheetItem("NVR",
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								m_TypeSpinner.setText("NVR");
							}
						}).show();
			}
		});
	}

	/**
	 * Validates IP, port, user and password in that order, shows a toast for the first failure
	 * only and returns false; returns true when all pass. An empty nick is first filled with the
	 * IP text, so it stays empty only when the IP is empty, and then the IP check fails.
	 */
	public boolean check() {
		boolean flag = false;

		if (m_nickEditText.getText().toString().equals("")) {
			m_nickEditText.setText(m_IPEditText.getText().toString());
		}
		if (m_IPEditText.getText().toString().equals("")) {
			Toast.makeText(this, getString(R.string.TK_NoteInputIP), 1000)
					.show();
		} else if (!CommonFunctions.isWholeNumber(m_portEditText.getText().toString())) {
			Toast.makeText(this, getString(R.string.TK_NoteInputPort), 1000)
					.show();
		} else if (m_userEditText.getText().toString().equals("")) {
			Toast.makeText(this, getString(R.string.TK_NoteInputUserName), 1000)
					.show();
		} else if (m_PasswordEditText.getText().toString().equals("")) {
			Toast.makeText(this, getString(R.string.TK_NoteInputPassword), 1000)
					.show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds a new DeviceInfo from the current field values instead of editing m_DeviceInfo,
	 * always reusing m_DeviceInfo's device id. Returns null if the type label is neither IPC nor
	 * NVR.
	 */
	public DeviceInfo getDeviceInfoByUI() {
		DeviceInfo deviceInfo = null;
		String type = m_TypeSpinner.getText().toString();
		String nick = m_nickEditText.getText().toString();
		String address = m_IPEditText.getText().toString();
		String port = m_portEditText.getText().toString();
		String user = m_userEditText.getText().toString();
		String password = m_PasswordEditText.getText().toString();

		PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = new PribetraDeviceBaseInfo();
		objPribetraDeviceBaseInfo.setDeviceIP(address);
		// check() has already confirmed that the port text is a whole number.
		objPribetraDeviceBaseInfo.setDevicePort(Integer.parseInt(port));
		objPribetraDeviceBaseInfo.setUserID(user);
		objPribetraDeviceBaseInfo.setPassword(password);
		if (type.equals("IPC")) {
			IPCDeviceInfo objIPCDeviceInfo = new IPCDeviceInfo();
			deviceInfo = objIPCDeviceInfo;
			objIPCDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
			objIPCDeviceInfo.setNick(nick);
			objIPCDeviceInfo.setDeviceId(m_DeviceInfo.getDeviceId());
			objIPCDeviceInfo.setNetType(1);
		} else if (type.equals("NVR")) {
			NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
			deviceInfo = objNVRDeviceInfo;
			objNVRDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
			objNVRDeviceInfo.setNick(nick);
			objNVRDeviceInfo.setDeviceId(m_DeviceInfo.getDeviceId());
			objNVRDeviceInfo.setNetType(1);
			ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<ChannelInfo>();
			// Channel order follows HashMap iteration over the ids, not the order of the rows on
			// screen. Each channel gets its id and the nick currently in its row.
			for (Map.Entry<String, NVRChannelNickRow> obj : m_NVRChannelNickRowList
					.entrySet()) {
				String strUUID = obj.getKey();
				NVRChannelNickRow objNVRChannelNickRow = obj.getValue();
				ChannelInfo objChannelInfo = new ChannelInfo();
				objChannelInfo.setDeviceId(strUUID);
				objChannelInfo.setNick(objNVRChannelNickRow.getNick());
				objChannelInfoList.add(objChannelInfo);
			}
			objNVRDeviceInfo.setChannelInfoList(objChannelInfoList);
		}

		return deviceInfo;
	}

	/**
	 * Returns 0 on success or the manager's non-zero code. If the picked type differs from
	 * m_DeviceInfo's type, the entry is deleted and re-added; otherwise modifyDevice updates it in
	 * place.
	 */
	public int modify(DeviceInfo p_objDeviceInfo) {
		int nRet = -1;
		boolean isTypeChanged = false;
		// Only IPC and NVR originals are compared; any other type counts as unchanged and goes
		// through modifyDevice.
		switch (m_DeviceInfo.getType()) {
		case DeviceInfo.DEVICE_TYPE_IPC: {
			if (m_TypeSpinner.getText().toString().equals("NVR")) {
				isTypeChanged = true;
			}
		}
			break;
		case DeviceInfo.DEVICE_TYPE_NVR: {
			if (m_TypeSpinner.getText().toString().equals("IPC")) {
				isTypeChanged = true;
			}
		}
			break;
		}
		if (isTypeChanged) {
			// deleteDevice receives the new object, which carries the same device id as
			// m_DeviceInfo.
			DeviceAndPreviewManager.getInstance().deleteDevice(
					p_objDeviceInfo);
			nRet = DeviceAndPreviewManager.getInstance().addDevice(
					p_objDeviceInfo);
			if (nRet == 0) {
				// Later saves compare the picked type against this new object.
				m_DeviceInfo = p_objDeviceInfo;
			} else {
				// Put the original entry back so the stored device is kept.
				DeviceAndPreviewManager.getInstance().addDevice(m_DeviceInfo);
			}
		} else {
			nRet = DeviceAndPreviewManager.getInstance().modifyDevice(
					p_objDeviceInfo);
		}
		// 1: device already exists, negative: failure
		if (nRet == 1) {
			// On a worker thread the caller's failure message shows a toast instead.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText(DeviceModifyActivity.this,
						getString(R.string.TK_NoteDeviceExist), Toast.LENGTH_SHORT)
						.show();
			}
			m_WaitDialog.canncel();
		} else if (nRet < 0) {
			// On a worker thread the caller's failure message shows this toast instead.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText(DeviceModifyActivity.this,
						getString(R.string.TK_ModifyFail), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// Other positive codes count as success: a manager result of 2 skips both branches
			// above and becomes 0, so callers can test nRet == 0.
			nRet = 0;
		}
		return nRet;
	}

	/**
	 * Read-only mode disables every field and channel row, shows the home and modify buttons and
	 * the preview bar, and hides cancel, save and the save bar. Fields keep their text.
	 */
	public void exitModifyModel() {
		m_nickEditText.setEnabled(false);
		m_IPEditText.setEnabled(false);
		m_portEditText.setEnabled(false);
		m_userEditText.setEnabled(false);
		m_PasswordEditText.setEnabled(false);
		m_TypeSpinner.setEnabled(false);
		for (Map.Entry<String, NVRChannelNickRow> obj : m_NVRChannelNickRowList
				.entrySet()) {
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
	 * Edit mode is the inverse of exitModifyModel. The two methods must toggle the same set of
	 * views, or a control would stay visible or enabled in the wrong mode.
	 */
	public void enterModifyModel() {
		m_nickEditText.setEnabled(true);
		m_IPEditText.setEnabled(true);
		m_portEditText.setEnabled(true);
		m_userEditText.setEnabled(true);
		m_PasswordEditText.setEnabled(true);
		m_TypeSpinner.setEnabled(true);
		for (Map.Entry<String, NVRChannelNickRow> obj : m_NVRChannelNickRowList
				.entrySet()) {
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

}
