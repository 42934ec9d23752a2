/*
 * Screen for creating a device group: the user types a name and checks devices, and the create
 * button stores the group in the DeviceAndPreviewManager singleton. A background thread posts an
 * update message every 5 seconds, and the handler on the main thread reloads the manager's devices
 * into the adapter, split into NVR and other lists, with choose mode on. The name field is
 * filtered as the user types. onDestroy sets the stop flag that ends the thread.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import pribetra.inview.common.AppConfig;

/**
 * 创建分组页面
 */
public class CreateGroupActivity extends Activity {
	private ListView m_defaultDeviceListView;
	private EditText m_EditText;
	private ImageView leftTile;
	private TextView rightTile;
	/**
	 * What code the refresh thread sends and the handler acts on.
	 */
	private final int MESSAGE_DEVICE_UPDATE = 1;
	private DeviceListAdapter m_objDeviceListAdapter = new DeviceListAdapter(
			this);
	/**
	 * Written on the main thread in onDestroy and read by the refresh thread; volatile makes the
	 * write visible to the loop.
	 */
	private volatile boolean m_bThreadStopFlag = false;
	private Handler m_Handler;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_group);
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout navigationLinerLayout = (RelativeLayout) this
					.findViewById(R.id.activity_create_new_group_LinearLayout_title);
			navigationLinerLayout
					.setBackgroundResource(R.drawable.common_toolbar);
			this.getWindow().getDecorView()
					.setBackgroundResource(R.drawable.common_background);
		} else {
			this.getWindow().getDecorView()
					.setBackgroundResource(R.color.theme_background_color);
		}

		// Views must be looked up before listeners attach to them. The handler must exist before
		// the thread starts, because the thread sends its first message at once.
		mapViewID();
		initListener();
		initHandler();
		initDeviceGetThread();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// 停止设备数据刷新线程
		m_bThreadStopFlag = true;
		super.onDestroy();
	}

	/**
	 * 初始化控件资源
	 */
	public void mapViewID() {
		m_defaultDeviceListView = (ListView) this
				.findViewById(R.id.activity_create_new_group_default_list);
		m_EditText = (EditText) this
				.findViewById(R.id.activity_create_new_group_EditText_groupname);
		leftTile = (ImageView) this
				.findViewById(R.id.activity_create_new_group_TextView_back);
		rightTile = (TextView) this
				.findViewById(R.id.activity_create_new_group_TextView_Right);
		m_defaultDeviceListView.setAdapter(m_objDeviceListAdapter);
	}

	public void initListener() {
		// EditText 内容变化监听器
		m_EditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: typing "ab#" gives str2 "ab", which differs, so the text is reset to
				// "ab" with the cursor at 2. The reset fires this listener again, but filtered
				// text maps to itself, so it stops there. Leading or trailing blanks alone pass
				// because the compare uses the trimmed text, but " a#" becomes "a".
				String editable = m_EditText.getText().toString();
				String str2 = stringFilter(editable);
				if (!editable.trim().equals(str2)) {
					m_EditText.setText(str2);
					// 设置新的光标所在位置
					m_EditText.setSelection(str2.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 创建按钮监听器，先判断组名当前是否为空，源组是否为空，成功则返回
		rightTile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed here, so a name made only of blanks or forbidden
				// characters counts as empty.
				if (m_EditText.getText().toString().trim().equals("")) {
					Toast.makeText(CreateGroupActivity.this,
							getString(R.string.TK_NoteInputGroupName),
							Toast.LENGTH_SHORT).show();
				} else {
					// Only devices checked in choose mode count; with none, no group is created
					// and a toast asks for a choice.
					ArrayList<DeviceInfo> DeviceInfolist = m_objDeviceListAdapter
							.getChoseCheckedDeviceList();

					if (DeviceInfolist.size() == 0) {
						Toast.makeText(CreateGroupActivity.this,
								getString(R.string.TK_NoteChooseDevice),
								Toast.LENGTH_SHORT).show();
					} else {
						// The group is stored with the trimmed name, and the screen closes only
						// after addGroup returns.
						DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
						objDeviceGroupInfo.setName(m_EditText.getText()
								.toString().trim());
						objDeviceGroupInfo.setDeviceInfoList(DeviceInfolist);
						DeviceAndPreviewManager.getInstance().addGroup(
								objDeviceGroupInfo);
						CreateGroupActivity.this.onBackPressed();
					}
				}
			}
		});
		// 返回按钮监听器
		leftTile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateGroupActivity.this.onBackPressed();
			}
		});
	}

	private void initHandler() {
		m_Handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_DEVICE_UPDATE: {

					// Every entry whose type is not NVR is cast to IPCDeviceInfo, so the list must
					// hold only those two classes or the cast throws.
					ArrayList<DeviceInfo> objDeviceInfoList = DeviceAndPreviewManager
							.getInstance().getDeviceInfoList();
					ArrayList<NVRDeviceInfo> objNVRDeviceInfoList = new ArrayList<NVRDeviceInfo>();
					ArrayList<IPCDeviceInfo> objIPCDeviceInfoList = new ArrayList<IPCDeviceInfo>();
					for (DeviceInfo objDeviceInfo : objDeviceInfoList) {
						if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {
							// 需要进行类型转换
							objNVRDeviceInfoList
									.add((NVRDeviceInfo) objDeviceInfo);
						} else {
							objIPCDeviceInfoList
									.add((IPCDeviceInfo) objDeviceInfo);

						}
					}
					m_objDeviceListAdapter.setDeviceList(objNVRDeviceInfoList,
							objIPCDeviceInfoList);
					// Reapplied on every refresh, after the lists have been replaced.
					m_objDeviceListAdapter.enterChoseModel(true);
					m_objDeviceListAdapter.notifyDataSetChanged();
					break;
				}

				default:
					break;
				}
			};
		};

	}

	/**
	 * 创建获取设备数据的线程
	 */
	public void initDeviceGetThread() {
		new Thread() {
			public void run() {
				// It sends first, then sleeps 5000 ms, so the list fills right away. The loop
				// exits at its first check after the flag is set, up to about 5 seconds later. An
				// interrupted sleep is ignored.
				while (!m_bThreadStopFlag) {

					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
					try {
						sleep(5000);
					} catch (Exception e) {

					}
				}
				super.run();
			};
		}.start();
	}

	/**
	 * 判断组名中不能有以下字符
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str)
			throws PatternSyntaxException {
		// 正则表达式规则
		String regEx = "[/\\:*?!\"<>\n\t@#$%^&~]";
		// 编译正则表达式
		Pattern p = Pattern.compile(regEx);
		// The class removes every /, :, *, ?, !, double quote, <, >, newline, tab, @, #, $, %, ^,
		// & and ~. The result is then trimmed, so " a#b " becomes "ab".
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

}
