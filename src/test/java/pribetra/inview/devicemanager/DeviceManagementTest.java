/*
 * Tests device management by acting the way a user does on MainActivity and the screens it opens
 * under Robolectric. follow builds each screen from the intent its parent started and keeps that
 * intent in m_lastStarted, so a result can be handed back to it. rowOf and findText locate rows
 * and views by the text they show; touch and tapText act on them, and waitUntil lets background
 * work and the main looper run until a condition holds. Every change is checked on screen and in
 * the store, the latter through restarted(), a new manager that reads the same files. Devices are
 * prepared with store(), either in the running manager before startMain or in StoredBeforeStartApp
 * before the app's own onCreate.
 */
package pribetra.inview.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletra.GANZ.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pribetra.TestSupport;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.InViewApplication;
import pribetra.inview.fragment.LivePreviewFragment;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;
import pribetra.stubs.ShadowRealtimePlayer;

/**
 * Device management as a user goes through it from MainActivity: the list, adding by address and
 * by code, modifying, deleting, and groups.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest
{
	/**
	 * Text colours that color() compares row texts against: an online row's text is dark and an
	 * offline one's is light.
	 */
	private static final int ONLINE = Color.rgb(59, 59, 59);
	private static final int OFFLINE = Color.rgb(189, 189, 189);

	/**
	 * Set by each test through startMain; deviceList, openDeviceManagement and openAddSheetItem
	 * all read it.
	 */
	private MainActivity m_main;

	/** Stores devices and a group through a manager of its own before the app reads the store. */
	public static class StoredBeforeStartApp extends InViewApplication
	{
		@Override
		public void onCreate()
		{
			// The reset and the seeding come before super.onCreate, so the app's own start finds
			// the devices and the group already in the store.
			TestSupport.resetApp();
			DeviceAndPreviewManager before = new DeviceAndPreviewManager();
			before.init(this);
			// store returns the entry from the manager's list, and those entries are what the
			// group below is built from.
			IPCDeviceInfo door = (IPCDeviceInfo) store(before, ipc("Door", "192.0.2.10"));
			store(before, ipc("Yard", "192.0.2.30"));
			NVRDeviceInfo hall = (NVRDeviceInfo) store(before, nvr("Hall", "192.0.2.20"));
			// The group holds Door and Hall's first channel; Yard stays outside it.
			before.addGroup(group("Front", door, hall.getChannelInfoList().get(0)));
			super.onCreate();
		}
	}

	@Before
	public void setUp()
	{
		// An app of type StoredBeforeStartApp has already reset and seeded itself, and another
		// reset here would clear that store.
		if (!(RuntimeEnvironment.getApplication() instanceof StoredBeforeStartApp))
		{
			TestSupport.resetApp();
		}
	}

	@Test
	@Config(application = StoredBeforeStartApp.class)
	public void listShowsStoredCamerasRecordersWithChannelsAndGroupsWithTheirState()
	{
		m_main = TestSupport.startMain();
		m_main.findViewById(R.id.preview_devicelist).performClick();
		DevicePreviewActivity preview = follow(m_main, DevicePreviewActivity.class);
		preview.findViewById(R.id.activity_device_preview_TextView_title_group).performClick();
		ListView groups = (ListView) preview.findViewById(R.id.activity_device_preview_group_list);
		// Group rows appear only after loading, so the test waits for them rather than reading the
		// list at once.
		waitUntil(() -> rowOf(groups, "Front") != null);
		ListView members = (ListView) rowOf(groups, "Front").findViewById(R.id.base_item_device_list);
		assertEquals(ONLINE, color(members, "Door"));
		assertEquals(ONLINE, color(members, "Channel 1"));
		assertNotNull(rowOf(members, "Hall"));
		// There are two rows: Door, and Hall with Channel 1 shown inside it, so a channel is
		// listed under its recorder rather than as a row of its own.
		assertEquals(2, members.getAdapter().getCount());

		openDeviceManagement();
		waitUntil(() -> rowOf(deviceList(), "Hall") != null);
		assertEquals(ONLINE, color(deviceList(), "Hall"));
		assertEquals(ONLINE, color(deviceList(), "Door"));
		// Yard is stored just as Door is, differing only in the address given to ipc, and is
		// expected to show as offline.
		assertEquals(OFFLINE, color(deviceList(), "Yard"));
		View hall = rowOf(deviceList(), "Hall");
		// Hall's row shows a count of four channels.
		assertEquals("4", text(hall, R.id.devicelist_nvr_device_TextView_channel_num_value));
		ListView channels = (ListView) hall.findViewById(R.id.devicelist_nvr_device_list);
		// The channel list stays collapsed until the expansion icon is touched; that icon reacts
		// to touch, so touch is used instead of a click.
		assertEquals(View.GONE, channels.getVisibility());
		touch(hall.findViewById(R.id.devicelist_nvr_device_ImageView_expansion));
		assertEquals(View.VISIBLE, channels.getVisibility());
		assertEquals(ONLINE, color(channels, "Channel 3"));
		assertEquals(OFFLINE, color(channels, "Channel 4"));
	}

	@Test
	public void addByAddressChecksFieldsRefusesTheSameDeviceAndPreviewsTheNewOne()
	{
		m_main = TestSupport.startMain();
		openDeviceManagement();
		DeviceAddActivity add = openAddSheetItem(R.string.TK_LocalDevice, DeviceAddActivity.class);
		View bottom = add.findViewById(R.id.activity_device_add_RelativeLayout_bottoom);
		// With an empty form the first message asks for an address, and each refused attempt below
		// also checks that nothing was stored.
		bottom.performClick();
		assertEquals(add.getString(R.string.TK_NoteInputIP), ShadowToast.getTextOfLatestToast());
		assertEquals(0, manager().getDeviceInfoList().size());
		// An address with a path-like suffix is refused as an invalid IP.
		fillAddress(add, "Door", "192.0.2.10/x");
		bottom.performClick();
		assertEquals(add.getString(R.string.TK_IPInvalid), ShadowToast.getTextOfLatestToast());
		assertEquals(0, manager().getDeviceInfoList().size());
		fillAddress(add, "Door", "192.0.2.10");
		// The port typed is larger than an int can hold, and it is refused with the port message.
		type(add, R.id.activity_device_add_RelativeLayout_deviceport_EditText, "99999999999");
		bottom.performClick();
		assertEquals(add.getString(R.string.TK_NoteInputPort), ShadowToast.getTextOfLatestToast());
		assertEquals(0, manager().getDeviceInfoList().size());

		fillAddress(add, "Door", "192.0.2.10");
		// follow stored the add screen's intent when it opened, and receiveResult needs that same
		// intent to route the result back to MainActivity.
		Intent started = m_lastStarted;
		bottom.performClick();
		// The save finishes the screen only after its own work is done, so the test waits instead
		// of checking at once.
		waitUntil(add::isFinishing);
		ShadowActivity result = shadowOf(add);
		// The result code and data are passed on unchanged to MainActivity, which then switches to
		// LivePreviewFragment.
		assertEquals(501, result.getResultCode());
		shadowOf(m_main).receiveResult(started, result.getResultCode(), result.getResultIntent());
		TestSupport.idle();
		assertTrue(TestSupport.content(m_main) instanceof LivePreviewFragment);
		// The stubbed player records its last instance; the new device must be playing in it.
		waitUntil(() -> ShadowRealtimePlayer.last != null && ShadowRealtimePlayer.last.playing);
		assertEquals("192.0.2.10", ShadowRealtimePlayer.last.device.getDeviceIp());

		openDeviceManagement();
		waitUntil(() -> rowOf(deviceList(), "Door") != null);
		assertEquals("Door", restarted().getDeviceInfoList().get(0).getNick());

		add = openAddSheetItem(R.string.TK_LocalDevice, DeviceAddActivity.class);
		fillAddress(add, "Door again", "192.0.2.10");
		// The title button saves as the bottom one does; the same address again is refused as an
		// existing device, and the count stays 1.
		add.findViewById(R.id.activity_device_add_TextView_Right).performClick();
		assertEquals(add.getString(R.string.TK_NoteDeviceExist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, manager().getDeviceInfoList().size());

		// a nickname with characters that XML escapes is stored as typed
		fillAddress(add, "Yard & \"gate\"", "192.0.2.30");
		add.findViewById(R.id.activity_device_add_TextView_Right).performClick();
		waitUntil(() -> rowOf(deviceList(), "Yard & \"gate\"") != null);
		// Index 1 shows the new device stored after Door.
		assertEquals("Yard & \"gate\"", restarted().getDeviceInfoList().get(1).getNick());
	}

	@Test
	public void addByCodeRefusesACodeBreakingTheRuleAndStoresAGoodOne()
	{
		m_main = TestSupport.startMain();
		openDeviceManagement();
		DeviceAddQRScanModelActivity add = openAddSheetItem(R.string.TK_CloudDevice, DeviceAddQRScanModelActivity.class);
		type(add, R.id.activity_device_add_qrscan_model_RelativeLayout_password_EditText, "admin");
		// The two codes used here differ only in their third character, and only the second one
		// passes the screen's check.
		scan(add, "1A3B2C3D4E5F6");
		add.findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_bottoom).performClick();
		assertEquals(add.getString(R.string.TK_QRCodeInvalid), ShadowToast.getTextOfLatestToast());
		assertEquals(0, manager().getDeviceInfoList().size());

		scan(add, "1A1B2C3D4E5F6");
		type(add, R.id.activity_device_add_qrscan_model_RelativeLayout_devicenickname_EditText, "Gate");
		// the title button ignores a tap within half a second of the one before
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		add.findViewById(R.id.activity_device_add_qrscan_model_TextView_Right).performClick();
		// Unlike the address screen, this save finishes the screen at once.
		assertTrue(add.isFinishing());
		waitUntil(() -> rowOf(deviceList(), "Gate") != null);
		DeviceInfo stored = restarted().getDeviceInfoList().get(0);
		assertEquals("1A1B2C3D4E5F6", stored.getUUID());
		// A device added by code is stored with the code as its UUID and a P2P connection type.
		assertEquals(DeviceInfo.P2P_CONNECT, stored.getNetType());
	}

	@Test
	public void modifiedAddressCodeAndChannelNamesAreStoredShownAndSurviveARestart()
	{
		// These devices are stored before startMain so that the app loads them when it starts.
		store(manager(), ipc("Door", "192.0.2.10"));
		store(manager(), nvr("Hall", "192.0.2.20"));
		store(manager(), code("Gate", "1A1B2C3D4E5F6"));
		m_main = TestSupport.startMain();
		openDeviceManagement();
		waitUntil(() -> rowOf(deviceList(), "Gate") != null);

		touch(rowOf(deviceList(), "Door").findViewById(R.id.devicelist_ipc_device_ImageView_arrow));
		DeviceModifyActivity modify = follow(m_main, DeviceModifyActivity.class);
		// The Modify button has to be pressed before the fields can be edited, and save then
		// writes the change and closes the screen.
		modify.findViewById(R.id.Devicemanager_TextView_Right_Modify).performClick();
		type(modify, R.id.activity_device_modify_RelativeLayout_devicenickname_EditText, "Front door");
		modify.findViewById(R.id.activity_device_modify_TextView_Right_save).performClick();
		assertTrue(modify.isFinishing());

		touch(rowOf(deviceList(), "Gate").findViewById(R.id.devicelist_ipc_device_ImageView_arrow));
		DeviceModifyP2PActivity modifyP2P = follow(m_main, DeviceModifyP2PActivity.class);
		modifyP2P.findViewById(R.id.activity_device_modify_p2p_TextView_Right_Modify).performClick();
		type(modifyP2P, R.id.activity_device_modify_p2p_RelativeLayout_devicenickname_EditText, "Back gate");
		modifyP2P.findViewById(R.id.activity_device_modify_p2p_TextView_Right_save).performClick();
		assertTrue(modifyP2P.isFinishing());

		touch(rowOf(deviceList(), "Hall").findViewById(R.id.devicelist_nvr_device_ImageView_arrow));
		modify = follow(m_main, DeviceModifyActivity.class);
		modify.findViewById(R.id.Devicemanager_TextView_Right_Modify).performClick();
		// The channel fields are found by the text "Channel 2", and its editable name is the
		// EditText in the same parent.
		View channel2 = findText(modify.findViewById(R.id.activity_device_modify_LinearLayout_channel), "Channel 2");
		((EditText) ((View) channel2.getParent()).findViewById(R.id.devicemodify_nvr_channel_item_EditText)).setText("Stairs");
		modify.findViewById(R.id.activity_device_modify_TextView_Right_save).performClick();
		assertTrue(modify.isFinishing());

		// The new channel name is looked up in the nested list inside Hall's row.
		waitUntil(() -> rowOf(deviceList(), "Front door") != null && rowOf(deviceList(), "Back gate") != null
				&& rowOf((ListView) rowOf(deviceList(), "Hall").findViewById(R.id.devicelist_nvr_device_list), "Stairs") != null);
		ArrayList<String> nicks = new ArrayList<String>();
		for (DeviceInfo device : restarted().getDeviceInfoList())
		{
			nicks.add(device.getNick());
			if (device.getType() == DeviceInfo.DEVICE_TYPE_NVR)
			{
				nicks.add(((NVRDeviceInfo) device).getChannelInfoList().get(1).getNick());
			}
		}
		// The stored order is the order of adding, with each channel name placed after its
		// recorder: Door, Hall with its second channel, then Gate.
		assertEquals(Arrays.asList("Front door", "Hall", "Stairs", "Back gate"), nicks);
	}

	@Test
	public void deletedDevicesLeaveTheListTheStoreAndTheirGroups()
	{
		IPCDeviceInfo door = (IPCDeviceInfo) store(manager(), ipc("Door", "192.0.2.10"));
		IPCDeviceInfo yard = (IPCDeviceInfo) store(manager(), ipc("Yard", "192.0.2.30"));
		NVRDeviceInfo hall = (NVRDeviceInfo) store(manager(), nvr("Hall", "192.0.2.20"));
		// addGroup returns 0 when the group is stored.
		assertEquals(0, manager().addGroup(group("Front", door, yard, hall.getChannelInfoList().get(0))));
		m_main = TestSupport.startMain();
		openDeviceManagement();
		waitUntil(() -> rowOf(deviceList(), "Hall") != null);

		// The title button switches the list into selection mode, where the check icons act.
		m_main.findViewById(R.id.Devicemanager_TextView_Right).performClick();
		touch(rowOf(deviceList(), "Door").findViewById(R.id.devicelist_ipc_device_ImageView_check));
		touch(rowOf(deviceList(), "Hall").findViewById(R.id.devicelist_nvr_device_ImageView_check));
		m_main.findViewById(R.id.Devicemanager_LinearLayout_bottoom_Delete).performClick();
		// Deleting only happens after the confirm dialog's Delete is tapped.
		tapText(ShadowDialog.getLatestDialog(), m_main.getString(R.string.TK_Delete));
		waitUntil(() -> rowOf(deviceList(), "Door") == null);
		assertNull(rowOf(deviceList(), "Hall"));
		assertNotNull(rowOf(deviceList(), "Yard"));
		// Deleting Hall also takes its channel out of the group, which then holds Yard alone.
		assertEquals(Arrays.asList("Yard"), members(manager().getDeviceGroupInfoList().get(0)));

		DeviceAndPreviewManager restarted = restarted();
		// After a restart one device is left, and the group still lists only Yard.
		assertEquals(1, restarted.getDeviceInfoList().size());
		assertEquals(Arrays.asList("Yard"), members(restarted.getDeviceGroupInfoList().get(0)));
	}

	@Test
	public void groupsAreCreatedModifiedAndDeletedInTheListAndTheStore()
	{
		store(manager(), ipc("Door", "192.0.2.10"));
		store(manager(), ipc("Yard", "192.0.2.30"));
		store(manager(), nvr("Hall", "192.0.2.20"));
		m_main = TestSupport.startMain();
		m_main.findViewById(R.id.preview_devicelist).performClick();
		// The controller is kept so the preview can be paused while a child screen runs and
		// resumed after it finishes, as happens on a device.
		ActivityController<DevicePreviewActivity> previewScreen = Robolectric.buildActivity(DevicePreviewActivity.class,
				shadowOf(m_main).getNextStartedActivity()).setup();
		DevicePreviewActivity preview = previewScreen.get();
		ListView groups = (ListView) preview.findViewById(R.id.activity_device_preview_group_list);

		preview.findViewById(R.id.activity_device_preview_TextView_Right).performClick();
		tapText(ShadowDialog.getLatestDialog(), preview.getString(R.string.TK_AddGroup));
		previewScreen.pause();
		CreateGroupActivity create = follow(preview, CreateGroupActivity.class);
		ListView devices = (ListView) create.findViewById(R.id.activity_create_new_group_default_list);
		waitUntil(() -> rowOf(devices, "Hall") != null);
		touch(rowOf(devices, "Door").findViewById(R.id.devicelist_ipc_device_ImageView_chose_check));
		ListView channels = (ListView) rowOf(devices, "Hall").findViewById(R.id.devicelist_nvr_device_list);
		// Channel 2 is chosen inside the nested channel list of Hall's row.
		touch(rowOf(channels, "Channel 2").findViewById(R.id.devicelist_nvr_item_ImageView_chose_check));
		type(create, R.id.activity_create_new_group_EditText_groupname, "Front");
		// a space typed after a word stays (a name may hold spaces); the name is saved trimmed
		((EditText) create.findViewById(R.id.activity_create_new_group_EditText_groupname)).append(" ");
		assertEquals("Front ", ((EditText) create.findViewById(R.id.activity_create_new_group_EditText_groupname)).getText().toString());
		create.findViewById(R.id.activity_create_new_group_TextView_Right).performClick();
		assertTrue(create.isFinishing());
		previewScreen.resume();
		preview.findViewById(R.id.activity_device_preview_TextView_title_group).performClick();
		waitUntil(() -> rowOf(groups, "Front") != null);
		// On screen a channel shows its own name; in the store it appears as recorder/deviceId,
		// which gives "Hall/2".
		assertEquals(Arrays.asList("Door", "Channel 2"), memberNames(rowOf(groups, "Front")));
		assertEquals(Arrays.asList("Door", "Hall/2"), members(restarted().getDeviceGroupInfoList().get(0)));

		preview.findViewById(R.id.activity_device_preview_TextView_Right).performClick();
		tapText(ShadowDialog.getLatestDialog(), preview.getString(R.string.TK_ModifyGroup));
		// In modify mode a group row's arrow opens ModifyGroupActivity for that group.
		rowOf(groups, "Front").findViewById(R.id.base_item_ImageView_arrow).performClick();
		previewScreen.pause();
		ModifyGroupActivity modify = follow(preview, ModifyGroupActivity.class);
		ListView choices = (ListView) modify.findViewById(R.id.activity_create_new_group_default_list);
		// Touching Door's check again drops it from the group, and touching Yard's check adds
		// Yard; Channel 2 stays chosen.
		touch(rowOf(choices, "Door").findViewById(R.id.devicelist_ipc_device_ImageView_chose_check));
		touch(rowOf(choices, "Yard").findViewById(R.id.devicelist_ipc_device_ImageView_chose_check));
		type(modify, R.id.activity_create_new_group_EditText_groupname, "Front and yard");
		modify.findViewById(R.id.activity_create_new_group_TextView_Right).performClick();
		assertTrue(modify.isFinishing());
		previewScreen.resume();
		waitUntil(() -> rowOf(groups, "Front and yard") != null);
		assertNull(rowOf(groups, "Front"));
		assertEquals(Arrays.asList("Yard", "Channel 2"), memberNames(rowOf(groups, "Front and yard")));
		DeviceGroupInfo stored = restarted().getDeviceGroupInfoList().get(0);
		assertEquals("Front and yard", stored.getName());
		assertEquals(Arrays.asList("Yard", "Hall/2"), members(stored));

		preview.findViewById(R.id.activity_device_preview_TextView_Right).performClick();
		tapText(ShadowDialog.getLatestDialog(), preview.getString(R.string.TK_ModifyGroup));
		// The group is marked with its check, deleted with the bottom button and confirmed in the
		// dialog.
		rowOf(groups, "Front and yard").findViewById(R.id.base_item_ImageView_delete_check).performClick();
		preview.findViewById(R.id.activity_device_preview_LinearLayout_bottoom_Delete).performClick();
		tapText(ShadowDialog.getLatestDialog(), preview.getString(R.string.TK_Delete));
		waitUntil(() -> groups.getAdapter().getCount() == 0);
		assertEquals(0, manager().getDeviceGroupInfoList().size());
		assertEquals(0, restarted().getDeviceGroupInfoList().size());
	}

	// ---- the screens as a user touches them ----

	private Intent m_lastStarted;

	private static DeviceAndPreviewManager manager()
	{
		return DeviceAndPreviewManager.getInstance();
	}

	/** A manager started anew on the same store files, as after a restart of the app. */
	private static DeviceAndPreviewManager restarted()
	{
		// A new manager started on the same files, so it holds only what was written to the store.
		DeviceAndPreviewManager restarted = new DeviceAndPreviewManager();
		restarted.init(RuntimeEnvironment.getApplication());
		return restarted;
	}

	private void openDeviceManagement()
	{
		TestSupport.tapMenu(m_main, R.id.menu_devicemanage);
	}

	private ListView deviceList()
	{
		return (ListView) m_main.findViewById(R.id.list);
	}

	/** Taps "add", then an item of the add sheet, and runs the screen it opens. */
	private <T extends Activity> T openAddSheetItem(int p_item, Class<T> p_screen)
	{
		m_main.findViewById(R.id.Devicemanager_LinearLayout_bottoom_add).performClick();
		tapText(ShadowDialog.getLatestDialog(), m_main.getString(p_item));
		return follow(m_main, p_screen);
	}

	private <T extends Activity> T follow(Activity p_from, Class<T> p_screen)
	{
		// The started intent must target p_screen; setup then takes the new screen through create,
		// start and resume.
		m_lastStarted = shadowOf(p_from).getNextStartedActivity();
		assertEquals(p_screen.getName(), m_lastStarted.getComponent().getClassName());
		return Robolectric.buildActivity(p_screen, m_lastStarted).setup().get();
	}

	/** Scans a code with the scanner screen and hands it back to the add screen. */
	private void scan(DeviceAddQRScanModelActivity p_add, String p_code)
	{
		// In these tests the scanner screen takes the code from the edit field with
		// android.R.id.edit and returns it on button1.
		p_add.findViewById(R.id.activity_device_add_qrscan_model_ImageButton_QRScan).performClick();
		CaptureActivity scanner = follow(p_add, CaptureActivity.class);
		type(scanner, android.R.id.edit, p_code);
		scanner.findViewById(android.R.id.button1).performClick();
		// The result goes back to the add screen with the intent that follow recorded.
		shadowOf(p_add).receiveResult(m_lastStarted, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private static void fillAddress(DeviceAddActivity p_add, String p_nick, String p_address)
	{
		type(p_add, R.id.activity_device_add_RelativeLayout_devicenickname_EditText, p_nick);
		type(p_add, R.id.activity_device_add_RelativeLayout_deviceaddress_EditText, p_address);
		// Port and credentials stay fixed, so only the nickname and the address vary between
		// attempts.
		type(p_add, R.id.activity_device_add_RelativeLayout_deviceport_EditText, "30001");
		type(p_add, R.id.activity_device_add_RelativeLayout_username_EditText, "admin");
		type(p_add, R.id.activity_device_add_RelativeLayout_password_EditText, "admin");
	}

	private static void type(Activity p_screen, int p_id, String p_text)
	{
		((EditText) p_screen.findViewById(p_id)).setText(p_text);
	}

	/** A finger lifted on a view that acts on touch. */
	private static void touch(View p_view)
	{
		// An ACTION_UP alone is sent, and the looper is run afterwards so the view's reaction is
		// done before the test goes on.
		p_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		TestSupport.idle();
	}

	private static void tapText(Dialog p_dialog, String p_text)
	{
		// Any text shown in the dialog's view tree can be tapped, whether it is a button or
		// another view.
		findText(p_dialog.getWindow().getDecorView(), p_text).performClick();
		TestSupport.idle();
	}

	private static View findText(View p_view, String p_text)
	{
		// The search is depth-first: the view itself is tested before its children, and the first
		// match wins.
		if (p_view instanceof TextView && p_text.equals(((TextView) p_view).getText().toString()))
		{
			return p_view;
		}
		if (p_view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) p_view).getChildCount(); i++)
			{
				View found = findText(((ViewGroup) p_view).getChildAt(i), p_text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** The row of a list that shows this text, or null. */
	private static View rowOf(ListView p_list, String p_text)
	{
		for (int i = 0; i < p_list.getAdapter().getCount(); i++)
		{
			// getView with a null convertView builds each row afresh from the adapter's current
			// data, so rows found here are not the views attached to the list.
			View row = p_list.getAdapter().getView(i, null, p_list);
			if (findText(row, p_text) != null)
			{
				return row;
			}
		}
		return null;
	}

	private static int color(ListView p_list, String p_text)
	{
		// This is the colour of the TextView that shows p_text, not of any other text in that row.
		return ((TextView) findText(rowOf(p_list, p_text), p_text)).getCurrentTextColor();
	}

	private static String text(View p_row, int p_id)
	{
		return ((TextView) p_row.findViewById(p_id)).getText().toString();
	}

	/** The names a group row lists for its devices. */
	private static List<String> memberNames(View p_groupRow)
	{
		ListView list = (ListView) p_groupRow.findViewById(R.id.base_item_device_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			names.add(text(list.getAdapter().getView(i, null, list), R.id.base_item__TextView_channel));
		}
		return names;
	}

	/** A group's devices: a camera by its nickname, a channel as recorder/channel. */
	private static List<String> members(DeviceGroupInfo p_group)
	{
		List<String> names = new ArrayList<String>();
		for (DeviceInfo device : p_group.getDeviceInfoList())
		{
			// For example, channel 2 of the recorder Hall becomes "Hall/2", while a camera is
			// listed by its nickname alone.
			names.add(device instanceof ChannelInfo
					? ((ChannelInfo) device).getParentNVRDeviceInfo().getNick() + "/" + device.getDeviceId() : device.getNick());
		}
		return names;
	}

	static DeviceInfo store(DeviceAndPreviewManager p_manager, DeviceInfo p_device)
	{
		// addDevice must return 0, and the entry returned is the manager's own one, matched by
		// device id, so later groups refer to the listed object.
		assertEquals(0, p_manager.addDevice(p_device));
		for (DeviceInfo stored : p_manager.getDeviceInfoList())
		{
			if (stored.getDeviceId().equals(p_device.getDeviceId()))
			{
				return stored;
			}
		}
		throw new AssertionError(p_device.getNick() + " not listed");
	}

	static IPCDeviceInfo ipc(String p_nick, String p_address)
	{
		IPCDeviceInfo ipc = new IPCDeviceInfo();
		ipc.setPribetraDeviceBaseInfo(base(p_address));
		ipc.setNick(p_nick);
		// Devices built here are local connections, unless code() changes that to P2P.
		ipc.setNetType(DeviceInfo.LOCAL_CONNECT);
		return ipc;
	}

	static NVRDeviceInfo nvr(String p_nick, String p_address)
	{
		NVRDeviceInfo nvr = new NVRDeviceInfo();
		nvr.setPribetraDeviceBaseInfo(base(p_address));
		nvr.setNick(p_nick);
		nvr.setNetType(DeviceInfo.LOCAL_CONNECT);
		return nvr;
	}

	static IPCDeviceInfo code(String p_nick, String p_code)
	{
		// A device added by code gets a fixed loopback address, its code as UUID and a P2P
		// connection type.
		IPCDeviceInfo ipc = ipc(p_nick, "127.0.0.1");
		ipc.setUUID(p_code);
		ipc.setNetType(DeviceInfo.P2P_CONNECT);
		return ipc;
	}

	private static PribetraDeviceBaseInfo base(String p_address)
	{
		PribetraDeviceBaseInfo base = new PribetraDeviceBaseInfo();
		base.setDeviceIP(p_address);
		base.setDevicePort(30001);
		base.setUserID("admin");
		base.setPassword("admin");
		return base;
	}

	static DeviceGroupInfo group(String p_name, DeviceInfo... p_devices)
	{
		DeviceGroupInfo group = new DeviceGroupInfo();
		group.setName(p_name);
		// The devices are copied into a new ArrayList, so the group has a list of its own.
		group.setDeviceInfoList(new ArrayList<DeviceInfo>(Arrays.asList(p_devices)));
		return group;
	}

	/** Lets background threads and the main looper run until the condition holds (15 s at most). */
	private static void waitUntil(BooleanSupplier p_condition)
	{
		// At most 750 rounds of 20 ms each, which gives the 15 seconds; each round runs the main
		// looper and then sleeps so that background threads can advance.
		for (int i = 0; i < 750 && !p_condition.getAsBoolean(); i++)
		{
			ShadowLooper.idleMainLooper();
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				// The interrupt flag is set again so that it is not lost.
				Thread.currentThread().interrupt();
			}
		}
		// A last run of the looper, then the test fails if the condition still does not hold.
		ShadowLooper.idleMainLooper();
		assertTrue(p_condition.getAsBoolean());
	}
}
