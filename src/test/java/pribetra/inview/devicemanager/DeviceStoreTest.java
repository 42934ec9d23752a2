/*
 * Checks the device store through DeviceAndPreviewManager: the reply codes of add, modify, delete
 * and status calls, what a freshly built manager reads back from storage after init, how recorder
 * channels are folded into their recorder and expanded again in groups, and the round trip through
 * the XML converters. Most tests share the singleton from getInstance, so each starts from
 * TestSupport.resetApp; the first test's count of exactly three stored devices depends on that.
 * Results are compared as strings built by the helpers recorder, describe and full, which print
 * devices, recorders and channels in one fixed form.
 */
package pribetra.inview.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pribetra.inview.devicemanager.DeviceManagementTest.code;
import static pribetra.inview.devicemanager.DeviceManagementTest.group;
import static pribetra.inview.devicemanager.DeviceManagementTest.ipc;
import static pribetra.inview.devicemanager.DeviceManagementTest.nvr;
import static pribetra.inview.devicemanager.DeviceManagementTest.store;

import android.content.Intent;
import android.widget.EditText;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pribetra.TestSupport;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

/**
 * The rules device management rests on: the store's replies, recorder channels folded into and
 * out of groups, and the converters between objects and XML.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStoreTest
{
	/**
	 * Runs before every test, since the singleton manager and its storage carry over between tests
	 * otherwise.
	 */
	@Before
	public void setUp()
	{
		TestSupport.resetApp();
	}

	@Test
	public void storeRefusesTheSameDeviceAndFailedCallsAndARestartFindsCameraAndRecorder()
	{
		DeviceAndPreviewManager manager = DeviceAndPreviewManager.getInstance();
		DeviceInfo door = store(manager, ipc("Door", "192.0.2.10"));
		store(manager, nvr("Hall", "192.0.2.20"));
		store(manager, code("Gate", "1A1B2C3D4E5F6"));
		// A second camera at Door's address is refused with 1, not -1; 1 means a duplicate and -1
		// a failed call.
		assertEquals(1, manager.addDevice(ipc("Door again", "192.0.2.10")));
		// The code differs from Gate's only in letter case, and it is still refused as a
		// duplicate.
		assertEquals(1, manager.addDevice(code("Gate again", "1a1b2c3d4e5f6")));
		assertEquals(-1, manager.addDevice(new DeviceInfo()));
		DeviceInfo unknown = ipc("Nowhere", "192.0.2.99");
		// This id was never stored, so modify and delete fail with -1 and the status query returns
		// null.
		unknown.setDeviceId("unknown");
		assertEquals(-1, manager.modifyDevice(unknown));
		assertEquals(-1, manager.deleteDevice(unknown));
		assertNull(manager.deviceStatus("unknown"));
		// None of the refused or failed calls added anything; only the three stored devices
		// remain.
		assertEquals(3, manager.getDeviceInfoList().size());

		// A new manager, not getInstance, so init must read the list back from storage rather than
		// reuse memory; devices come back in the order they were added.
		DeviceAndPreviewManager restarted = new DeviceAndPreviewManager();
		restarted.init(RuntimeEnvironment.getApplication());
		List<DeviceInfo> devices = restarted.getDeviceInfoList();
		assertEquals(3, devices.size());
		assertEquals(door.getDeviceId(), devices.get(0).getDeviceId());
		assertEquals(DeviceInfo.DEVICE_STATUS_ONLINE, devices.get(0).getStatus());
		NVRDeviceInfo hall = (NVRDeviceInfo) devices.get(1);
		assertEquals("Hall", hall.getNick());
		assertEquals(4, hall.getChannelInfoList().size());
		// The stored recorder comes back with four channels, and its fourth reads as not online.
		assertEquals(DeviceInfo.DEVICE_STATUS_NOT_ONLINE, hall.getChannelInfoList().get(3).getStatus());
		assertEquals("1A1B2C3D4E5F6", devices.get(2).getUUID());
		// The device added by code comes back with the same code and a map port above zero.
		assertTrue(devices.get(2).getMapPort() > 0);
	}

	@Test
	public void anEmptyReplyIsAFailedCall()
	{
		DeviceAndPreviewManager manager = new DeviceAndPreviewManager();
		// a device store that answers a list or status query with an empty reply
		ReflectionHelpers.setField(manager, "m_DeviceManager", new DeviceManager()
		{
			@Override
			public String get(int p_type, String p_value)
			{
				return "";
			}

			@Override
			public String deviceStatus(String p_id)
			{
				return "";
			}
		});
		// Called directly instead of init; an empty list reply must leave the list empty rather
		// than fail while parsing.
		manager.initDevcieAndGroupList();
		assertTrue(manager.getDeviceInfoList().isEmpty());
		// An empty status reply is treated like an unknown id and yields null.
		assertNull(manager.deviceStatus("any"));
	}

	@Test
	public void modifyToTheAddressOfAnotherDeviceIsRefusedAndLeavesTheStoreAsItWas()
	{
		DeviceAndPreviewManager manager = DeviceAndPreviewManager.getInstance();
		store(manager, ipc("Door", "192.0.2.10"));
		DeviceInfo yard = store(manager, ipc("Yard", "192.0.2.30"));
		DeviceModifyActivity modify = Robolectric.buildActivity(DeviceModifyActivity.class,
				new Intent().putExtra("DeviceInfo", yard)).setup().get();
		// Modify has to be tapped first to make the fields editable; the address typed afterwards
		// is Door's.
		modify.findViewById(R.id.Devicemanager_TextView_Right_Modify).performClick();
		((EditText) modify.findViewById(R.id.activity_device_modify_RelativeLayout_deviceaddress_EditText)).setText("192.0.2.10");
		modify.findViewById(R.id.activity_device_modify_TextView_Right_save).performClick();
		// The save is refused with the device-exists message, and the screen stays open for
		// another try.
		assertEquals(modify.getString(R.string.TK_NoteDeviceExist), ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
		// A fresh manager reads storage, showing that the refused save wrote nothing: Yard, second
		// in order, keeps its own address.
		DeviceAndPreviewManager restarted = new DeviceAndPreviewManager();
		restarted.init(RuntimeEnvironment.getApplication());
		assertEquals("192.0.2.30", ((IPCDeviceInfo) restarted.getDeviceInfoList().get(1)).getPribetraDeviceBaseInfo().getDeviceIP());
	}

	@Test
	public void recorderChannelsAreFoldedIntoTheirRecorderForTheStoreAndOutAgainInTheGroupsAndAGroupNameIsStoredOnce()
	{
		DeviceAndPreviewManager manager = DeviceAndPreviewManager.getInstance();
		NVRDeviceInfo a = recorder("A", "1", "2");
		NVRDeviceInfo b = recorder("B", "1");
		IPCDeviceInfo x = ipc("X", "192.0.2.99");
		x.setDeviceId("X");
		// The input mixes A's channels out of order, camera X, B's channel and A itself; the
		// expected result lists X once, A once with channels 1 and 2, and B once with channel 1.
		ArrayList<DeviceInfo> folded = manager.sortDeviceToGroup(new ArrayList<DeviceInfo>(Arrays.asList(
				a.getChannelInfoList().get(0), x, b.getChannelInfoList().get(0), a.getChannelInfoList().get(1), a)));
		assertEquals(Arrays.asList("X", "A[1, 2]", "B[1]"), describe(folded));
		// Going the other way, a group built from the folded list expands each recorder into its
		// channels, printed as recorder/number.
		assertEquals(Arrays.asList("X", "A/1", "A/2", "B/1"),
				describe(manager.changeDeviceGroupInfo(group("G", folded.toArray(new DeviceInfo[0]))).getDeviceInfoList()));

		DeviceInfo door = store(manager, ipc("Door", "192.0.2.10"));
		NVRDeviceInfo hall = (NVRDeviceInfo) store(manager, nvr("Hall", "192.0.2.20"));
		// A new group name returns 0; the same name again returns 1, and the group list still
		// holds one group.
		assertEquals(0, manager.addGroup(group("Front", door, hall.getChannelInfoList().get(0), hall.getChannelInfoList().get(2))));
		assertEquals(1, manager.addGroup(group("Front", door)));
		assertEquals(1, manager.getDeviceGroupInfoList().size());
		List<String> expanded = describe(manager.getDeviceGroupInfoList().get(0).getDeviceInfoList());
		// The group in memory holds Hall's first and third channels, numbered 1 and 3, as separate
		// entries.
		assertEquals(Arrays.asList(door.getDeviceId(), hall.getDeviceId() + "/1", hall.getDeviceId() + "/3"), expanded);
		PreviewManager previewStore = new PreviewManager();
		// Reads the preview store file directly, to see the stored form rather than the manager's
		// copy.
		previewStore.setFileURL("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/PreviewListManager_1_0.xml");
		DeviceGroupInfo stored = DeviceGroupInfoConverter.convertStringToGroupInfoList(previewStore.get(1, "0")).get(0);
		// On disk the two channels are folded back into one Hall entry carrying [1, 3].
		assertEquals(Arrays.asList(door.getDeviceId(), hall.getDeviceId() + "[1, 3]"), describe(stored.getDeviceInfoList()));
	}

	@Test
	public void convertersTurnDevicesAndGroupsIntoXmlAndBack()
	{
		IPCDeviceInfo gate = code("Gate", "1A1B2C3D4E5F6");
		gate.setDeviceId("I1");
		gate.setMapPort(40001);
		gate.setStatus(DeviceInfo.DEVICE_STATUS_ONLINE);
		// Channels 10 and 2 are put in on purpose out of numeric order.
		NVRDeviceInfo hall = recorder("N1", "10", "2");
		hall.setPribetraDeviceBaseInfo(nvr("Hall", "192.0.2.20").getPribetraDeviceBaseInfo());
		hall.setNick("Hall");
		hall.setStatus(DeviceInfo.DEVICE_STATUS_ONLINE);
		hall.getChannelInfoList().get(0).setNick("Stairs");
		hall.getChannelInfoList().get(1).setStatus(DeviceInfo.DEVICE_STATUS_ONLINE);
		// The full text of both devices before conversion, used as the expected value.
		String before = full(gate) + full(hall);
		ArrayList<DeviceInfo> back = DeviceManagerDeviceInfoConverter.convertStringToDeviceInfoList(
				DeviceManagerDeviceInfoConverter.convertDeviceInfoListtoString(new ArrayList<DeviceInfo>(Arrays.asList(gate, hall))));
		NVRDeviceInfo hallBack = (NVRDeviceInfo) DeviceManagerDeviceInfoConverter.convertStringToDeviceInfo(
				DeviceManagerDeviceInfoConverter.convertDeviceInfotoString(hall));
		// channels come back in the order of their numbers
		String sorted = before.replace("10:Stairs:0 2::4098", "2::4098 10:Stairs:0");
		// The order is numeric: 2 comes before 10, although the text "10" would sort first.
		assertEquals(sorted, full(back.get(0)) + full(back.get(1)));
		// Converting the recorder alone gives the same fields as converting it inside a list.
		assertEquals(full(back.get(1)), full(hallBack));

		DeviceGroupInfo front = group("Front", gate, hall);
		front.setId("P1");
		DeviceGroupInfo frontBack = DeviceGroupInfoConverter.convertStringToGroupInfo(
				DeviceGroupInfoConverter.convertDeviceGroupInfoToString(front));
		assertEquals("P1 Front", frontBack.getId() + " " + frontBack.getName());
		// Group conversion keeps the recorder's channels as given, [10, 2], without sorting them.
		assertEquals(Arrays.asList("I1", "N1[10, 2]"), describe(frontBack.getDeviceInfoList()));
	}

	/** A recorder with channels of these numbers. */
	private static NVRDeviceInfo recorder(String p_id, String... p_channels)
	{
		NVRDeviceInfo nvr = new NVRDeviceInfo();
		nvr.setDeviceId(p_id);
		for (String number : p_channels)
		{
			ChannelInfo channel = new ChannelInfo();
			channel.setDeviceId(number);
			// describe reads the parent link to print a channel as recorder/number, so every
			// channel must point back to its recorder.
			channel.setParentNVRDeviceInfo(nvr);
			nvr.getChannelInfoList().add(channel);
		}
		return nvr;
	}

	/** A device by id, a recorder with its channel numbers, a channel as recorder/number. */
	private static List<String> describe(List<DeviceInfo> p_devices)
	{
		List<String> names = new ArrayList<String>();
		for (DeviceInfo device : p_devices)
		{
			String name = device.getDeviceId();
			if (device instanceof ChannelInfo)
			{
				// A channel's own id is only its number, so the parent id is put in front, for
				// example A/2.
				name = ((ChannelInfo) device).getParentNVRDeviceInfo().getDeviceId() + "/" + name;
			}
			else if (device instanceof NVRDeviceInfo)
			{
				List<String> channels = new ArrayList<String>();
				for (ChannelInfo channel : ((NVRDeviceInfo) device).getChannelInfoList())
				{
					channels.add(channel.getDeviceId());
				}
				// Appending the list uses its toString, so channels 1 and 2 give "A[1, 2]".
				name += channels;
			}
			names.add(name);
		}
		return names;
	}

	/** Every field the store keeps of a camera or recorder. */
	private static String full(DeviceInfo p_device)
	{
		// Callers pass only cameras and recorders; any other type fails the cast.
		PribetraDeviceBaseInfo base = p_device instanceof IPCDeviceInfo ? ((IPCDeviceInfo) p_device).getPribetraDeviceBaseInfo()
				: ((NVRDeviceInfo) p_device).getPribetraDeviceBaseInfo();
		String text = p_device.getDeviceId() + " " + p_device.getType() + " " + p_device.getNetType() + " " + p_device.getNick()
				+ " " + p_device.getStatus() + " " + p_device.getUUID() + " " + p_device.getMapPort() + " " + base.getDeviceIP()
				+ ":" + base.getDevicePort() + " " + base.getUserID() + "/" + base.getPassword() + ";";
		if (p_device instanceof NVRDeviceInfo)
		{
			for (ChannelInfo channel : ((NVRDeviceInfo) p_device).getChannelInfoList())
			{
				// Each channel adds " number:nick:status", so channel order shows in the text and
				// a reordering can be checked by a string replace.
				text += " " + channel.getDeviceId() + ":" + channel.getNick() + ":" + channel.getStatus();
			}
		}
		// The bar ends each device so two devices joined into one string stay apart.
		return text + "|";
	}
}
