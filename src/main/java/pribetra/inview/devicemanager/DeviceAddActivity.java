/*
 * Collects a device's nickname, address, port, user name, password and type (IPC or NVR) from a
 * form, validates it with check(), builds a DeviceInfo with getDeviceInfoByUI() and registers it
 * with DeviceAndPreviewManager. Two controls submit the form. The title text only adds the device
 * and goes back. The bottom bar also waits on a worker thread, queries the device's status and
 * posts the outcome to a main-thread Handler. When the device is online, the Handler returns a
 * DevicePlayerList to the caller and finishes; otherwise it shows an offline toast.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.ArrayList;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CommonFunctions;
import pribetra.inview.common.WaitDialog;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

public class DeviceAddActivity extends Activity {

    private EditText m_IPEditText;
    private EditText m_portEditText;
    private EditText m_userEditText;
    private EditText m_PasswordEditText;
    private EditText m_nickEditText;
    private TextView m_TypeSpinner;

    private RelativeLayout m_RelativeLayout;

    private Handler m_Handler;
    /**
     * Message codes sent by the status thread to m_Handler: 1001 when the device is missing or not
     * online, 1002 when it is online and msg.obj carries the list.
     */
    private final int MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE = 1001;
    private final int MSG_UPDATE_DEVICE_STATUS_ONLINE = 1002;

    /**
     * Shown just before the status thread starts and dismissed in both Handler branches, so every
     * status result closes it.
     */
    private WaitDialog m_WaitDialog;

    private TextView rightTile;
    private ImageView leftTile;

    /**
     * Clear buttons for the user-name and port fields; they are made unclickable in mapViewID and
     * only become clickable while their field has focus.
     */
    private Button mAllClear_username_Local;
    private Button mAllClear_port_Local;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        // When AppConfig.isSettingBgImg() is true, the title bar and window use drawable
        // backgrounds; otherwise the window gets the theme background colour.
        if (AppConfig.isSettingBgImg()) {
            RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_add_LinearLayout_title);
            m_SubView.setBackgroundResource(R.drawable.common_toolbar);
            getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
        }else {
            getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
        }


        // The bottom submit bar follows the same switch, using the toolbar drawable or the theme
        // colour.
        if (AppConfig.isSettingBgImg()) {
            RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_add_RelativeLayout_bottoom);
            m_SubView.setBackgroundResource(R.drawable.common_toolbar);
        }else {
            RelativeLayout  m_SubView = (RelativeLayout) findViewById(R.id.activity_device_add_RelativeLayout_bottoom);
            m_SubView.setBackgroundResource(R.color.theme_color);
            getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
        }
        // mapViewID must run before initListener, because the listeners are attached to the views
        // it looks up; without it those calls would hit null fields.
        mapViewID();
        initListener();
        initHandler();
    }

    public void mapViewID ( ) {
        m_nickEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_devicenickname_EditText);
        m_IPEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_deviceaddress_EditText);
        m_portEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_deviceport_EditText);
        m_userEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_username_EditText);
        m_PasswordEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_password_EditText);
        m_TypeSpinner = (TextView) findViewById(R.id.activity_device_add_RelativeLayout_devicetype_Spinner);
        rightTile = (TextView) findViewById(R.id.activity_device_add_TextView_Right);

        leftTile = (ImageView)findViewById(R.id.activity_device_add_ImageView_home);

        m_RelativeLayout = (RelativeLayout) findViewById(R.id.activity_device_add_RelativeLayout_bottoom);

        // Created here with the please-wait text, so the dialog exists before any submit click can
        // show it.
        m_WaitDialog = new WaitDialog(DeviceAddActivity.this, R.string.TK_PleaseWait);

        mAllClear_username_Local = (Button) findViewById(R.id.edittext_allclear_username_local);
        mAllClear_port_Local = (Button) findViewById(R.id.edittext_allclear_port_local);

        // Both clear buttons start unclickable; the focus listeners in initListener switch them on
        // and off afterwards.
        mAllClear_port_Local.setClickable(false);
        mAllClear_username_Local.setClickable(false);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread from onCreate, so handleMessage can show toasts and finish the activity.
     */
    private void initHandler ( ) {
        m_Handler = new Handler ( ) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE:
                        m_WaitDialog.canncel();
                        Toast.makeText(DeviceAddActivity.this, DeviceAddActivity.this.getString(R.string.TK_SelectedDeviceOffline), Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_UPDATE_DEVICE_STATUS_ONLINE:
                        m_WaitDialog.canncel();
                        // msg.obj is the DevicePlayerList built by the status thread; for an NVR
                        // it holds the channels, not the NVR itself.
                        DevicePlayerList objDevicePlayerList = (DevicePlayerList) msg.obj;

                        Intent intent = new Intent(DeviceAddActivity.this, MainActivity.class);
                        intent.putExtra("DeviceList", objDevicePlayerList);
                        // Returns result code 501 with the list under the extra "DeviceList" for
                        // the caller's onActivityResult, then closes this screen.
                        DeviceAddActivity.this.setResult(501, intent);
                        DeviceAddActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void initListener ( ) {
        // Each clear button empties its field; the focus listeners make it respond only while that
        // field is focused.
        mAllClear_port_Local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_portEditText.setText("");
            }
        });

        mAllClear_username_Local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_userEditText.setText("");
            }
        });
        leftTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Title-bar submit: an addDevice result of 1 shows the already-exists toast and a negative
        // result shows the add-failed toast. Any other result, for example 0, simply goes back
        // without checking the device status or setting a result.
        rightTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    DeviceInfo objDeviceInfo = getDeviceInfoByUI();
                    int nRet = DeviceAndPreviewManager.getInstance().addDevice(objDeviceInfo);
                    if (nRet == 1) {
                        Toast.makeText(DeviceAddActivity.this, DeviceAddActivity.this.getString(R.string.TK_NoteDeviceExist), Toast.LENGTH_SHORT).show();
                    }else {
                        if (nRet < 0) {
                            Toast.makeText(DeviceAddActivity.this, DeviceAddActivity.this.getString(R.string.TK_AddFail), Toast.LENGTH_SHORT).show();
                        }else {
                            onBackPressed();
                        }
                    }
                }
            }
        });

        // Bottom-bar submit uses the same addDevice result codes as the title text, but on success
        // it goes on to check whether the new device is online before returning.
        m_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    DeviceInfo objDeviceInfo = getDeviceInfoByUI();
                    int nRet = DeviceAndPreviewManager.getInstance().addDevice(objDeviceInfo);
                    if (nRet == 1) {
                        Toast.makeText(DeviceAddActivity.this, DeviceAddActivity.this.getString(R.string.TK_NoteDeviceExist), Toast.LENGTH_SHORT).show();
                    }else {
                        if (nRet < 0) {
                            Toast.makeText(DeviceAddActivity.this, DeviceAddActivity.this.getString(R.string.TK_AddFail), Toast.LENGTH_SHORT).show();
                        }else {
                            // The wait dialog is shown on the UI thread before the worker starts,
                            // so the user cannot keep editing while the status is pending.
                            m_WaitDialog.show();

                            new Thread ( ) {
                                @Override
                                public void run ( ) {
                                    try {
                                        // The status is read 2000 ms after adding. If the sleep is
                                        // interrupted, only the stack trace is printed and the
                                        // query runs early.
                                        sleep (2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Looks up the status by the id of the DeviceInfo that was
                                    // just added; a null result is treated the same as an offline
                                    // device.
                                    DeviceInfo newDeviceInfo = DeviceAndPreviewManager.getInstance().deviceStatus(objDeviceInfo.getDeviceId());
                                    DevicePlayerList objDevicePlayerList = new DevicePlayerList ( );
                                    ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<>();
                                    // A null lookup and any status other than online both send
                                    // code 1001, so the user sees the same offline toast either
                                    // way.
                                    if (newDeviceInfo == null) {
                                        m_Handler.sendEmptyMessage(MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE);
                                    }else {
                                        // 0x1002 is the online status
                                        if (newDeviceInfo.getStatus() != DeviceInfo.DEVICE_STATUS_ONLINE) {
                                            m_Handler.sendEmptyMessage(MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE);
                                        }else {
                                            // An IPC contributes itself to the list, and an NVR
                                            // contributes each of its channels. Any other type
                                            // leaves the list empty, yet code 1002 is still sent
                                            // with that empty list.
                                            if (newDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {
                                                objDeviceInfoList.add(newDeviceInfo);
                                            }else if (newDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {
                                                // The cast expects an object that reports the NVR
                                                // type to be an NVRDeviceInfo. Each ChannelInfo goes
                                                // into a DeviceInfo list, so ChannelInfo is used
                                                // here as a DeviceInfo.
                                                NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo) newDeviceInfo;
                                                ArrayList<ChannelInfo> objChannelInfoList = objNVRDeviceInfo.getChannelInfoList();
                                                for (ChannelInfo obj : objChannelInfoList) {
                                                    objDeviceInfoList.add(obj);
                                                }
                                            }
                                            objDevicePlayerList.setDevcieList(objDeviceInfoList);
                                            // The list travels in msg.obj so that the main thread,
                                            // not this worker, builds the result Intent and
                                            // finishes the activity.
                                            Message objMessage = new Message();
                                            objMessage.what = MSG_UPDATE_DEVICE_STATUS_ONLINE;
                                            objMessage.obj = objDevicePlayerList;
                                            m_Handler.sendMessage(objMessage);
                                        }
                                    }
                                }
                            }.start();
                        }
                    }
                }
            }
        });
        // Opens a two-item action sheet that cannot be dismissed by cancelling or by touching
        // outside, so the user must pick one. The chosen text, "IPC" or "NVR", is exactly what
        // getDeviceInfoByUI compares against.
        m_TypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(DeviceAddActivity.this);
                objActionSheetDialog.builder();
                objActionSheetDialog.setCancelable(false);
                objActionSheetDialog.setCanceledOnTouchOutside(false);
                objActionSheetDialog.addSheetItem("IPC", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        m_TypeSpinner.setText("IPC");
                    }
                });
                objActionSheetDialog.addSheetItem("NVR", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        m_TypeSpinner.setText("NVR");
                    }
                }).show();
            }
        });

        // Gaining focus clears the field's hint. The hint is never restored when focus leaves,
        // even if the field stays empty.
        m_nickEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean expand) {
                if(expand){
                    m_nickEditText.setHint("");
                }
            }
        });

        m_IPEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean expand) {
                if(expand){
                    m_IPEditText.setHint("");
                }
            }
        });

        // Besides clearing the hint, the port field turns its clear button on while it is focused
        // and off when focus moves away.
        m_portEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean expand) {
                if(expand){
                    m_portEditText.setHint("");
                    mAllClear_port_Local.setClickable(true);
                }else{
                    mAllClear_port_Local.setClickable(false);
                }
            }
        });

        // The user-name field toggles its own clear button with focus, in the same way as the port
        // field.
        m_userEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean expand) {
                if(expand){
                    m_userEditText.setHint("");
                    mAllClear_username_Local.setClickable(true);
                }else{
                    mAllClear_username_Local.setClickable(false);
                }
            }
        });

        // Only the hint is cleared for the password field; it has no clear button.
        m_PasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean expand) {
                if(expand){
                    m_PasswordEditText.setHint("");
                }
            }
        });
    }

    /**
     * Reads every field as text and puts address, port, user and password into a shared
     * PribetraDeviceBaseInfo. It then wraps that in an IPC or NVR object chosen by the type text,
     * and both kinds get net type 1. If the type text is neither "IPC" nor "NVR", it returns null.
     */
    public DeviceInfo getDeviceInfoByUI ( ) {
        DeviceInfo objDeviceInfo = null;
        String type = m_TypeSpinner.getText().toString();
        String nick = m_nickEditText.getText().toString();
        String address = m_IPEditText.getText().toString();
        String port = m_portEditText.getText().toString();
        String user = m_userEditText.getText().toString();
        String password = m_PasswordEditText.getText().toString();

        PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = new PribetraDeviceBaseInfo ( );
        objPribetraDeviceBaseInfo.setDeviceIP(address);
        // check() has already confirmed that the port text is a whole number.
        objPribetraDeviceBaseInfo.setDevicePort(Integer.parseInt(port));
        objPribetraDeviceBaseInfo.setUserID(user);
        objPribetraDeviceBaseInfo.setPassword(password);

        // The comparison is exact and case-sensitive, so it matches only the two strings set by
        // the type action sheet.
        if (type.equals("IPC")) {
            IPCDeviceInfo objIPCDeviceInfo = new IPCDeviceInfo();
            objDeviceInfo = objIPCDeviceInfo;
            objIPCDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
            objIPCDeviceInfo.setNick(nick);
            objIPCDeviceInfo.setNetType(1);
        }else if (type.equals("NVR")) {
            NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
            objDeviceInfo = objNVRDeviceInfo;
            objNVRDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
            objNVRDeviceInfo.setNick(nick);
            objNVRDeviceInfo.setNetType(1);
        }

        return objDeviceInfo;
    }

    /**
     * Validates the fields in a fixed order and stops at the first failure with a toast. An empty
     * nickname is first filled with the address text, even if the address itself then fails. For
     * example, a port of "80a" fails the whole-number test, so the user name and password are
     * never checked.
     */
    public boolean check ( ) {
        if (m_nickEditText.getText().toString().equals("")) {
            m_nickEditText.setText(m_IPEditText.getText().toString());
        }
        if (m_IPEditText.getText().toString().equals("")) {
            Toast.makeText(DeviceAddActivity.this, getString(R.string.TK_NoteInputIP), 1000).show();
            return false;
        }
        if (!CommonFunctions.isWholeNumber(m_portEditText.getText().toString())) {
            Toast.makeText(DeviceAddActivity.this, getString(R.string.TK_NoteInputPort), 1000).show();
            return false;
        }
        if (m_userEditText.getText().toString().equals("")) {
            Toast.makeText(DeviceAddActivity.this, getString(R.string.TK_NoteInputUserName), 1000).show();
            return false;
        }
        if (m_PasswordEditText.getText().toString().equals("")) {
            Toast.makeText(DeviceAddActivity.this, getString(R.string.TK_NoteInputPassword), 1000).show();
            return false;
        }
        // The address format is tested last and passes if it is either an IP address or a domain,
        // so a malformed address is reported only after port, user and password have all passed.
        if (!CommonFunctions.isIPAddress(m_IPEditText.getText().toString())
        && !CommonFunctions.isDomain(m_IPEditText.getText().toString())) {
            Toast.makeText(DeviceAddActivity.this, getString(R.string.TK_IPInvalid), 1000).show();
            return false;
        }
        return true;
    }
}
