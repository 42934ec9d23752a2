/*
 * Stand-in for the native methods of pribetra.inview.devicemanager.DeviceManager in
 * libPribetraSDK: the device store. Each handle keeps its device list in the file that
 * setFileURL names, as the DeviceList that DeviceManagerDeviceInfoConverter writes; it gives ids,
 * refuses a second device at the same address and port (added by address) or with the same code
 * (added by code), and reads status, channels and mapped port from the device stand-in
 * (SdkDevices). Replies: a Device or DeviceList element, or an error code of under 4 characters:
 * "1" already stored, "-1" failed.
 */
package pribetra.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import pribetra.inview.devicemanager.DeviceManager;
import pribetra.inview.devicemanager.Tag;

@Implements(DeviceManager.class)
@DoNotInstrument
public class ShadowDeviceManager {
	@Implementation
	protected int getNewHandler() {
		return SdkStore.newHandle();
	}

	@Implementation
	protected void setFileURL(int handler, String id) {
		SdkStore.setFile(handler, id);
	}

	@Implementation
	protected String get(int handler, int fineType, String id) {
		// the app reads the whole list with (1, "0") and (0, "1")
		synchronized (ShadowDeviceManager.class) {
			try {
				return load(handler).getXmlBody();
			} catch (IOException e) {
				return SdkStore.ERR_FAILED;
			}
		}
	}

	@Implementation
	protected String add(int handler, String params) {
		Tag device = SdkStore.parse(params);
		if (device == null || !isDevice(device)) {
			return SdkStore.ERR_FAILED;
		}
		synchronized (ShadowDeviceManager.class) {
			try {
				Tag list = load(handler);
				for (Tag stored : list.getChildList()) {
					if (isSame(stored, device)) {
						return SdkStore.ERR_EXISTS;
					}
				}
				String id = device.getAttribute("id");
				if (id == null || id.equals("") || SdkStore.childById(list, id) != null) {
					device.setAttribute("id", SdkStore.newId());
				}
				device = normalize(device);
				refresh(device);
				list.addChildTag(device);
				SdkStore.save(handler, list);
				return device.getXmlBody();
			} catch (IOException e) {
				return SdkStore.ERR_FAILED;
			}
		}
	}

	@Implementation
	protected int modify(int handler, String params) {
		Tag device = SdkStore.parse(params);
		if (device == null || !isDevice(device)) {
			return -1;
		}
		synchronized (ShadowDeviceManager.class) {
			try {
				Tag list = load(handler);
				Tag stored = SdkStore.childById(list, device.getAttribute("id"));
				if (stored == null) {
					return -1;
				}
				for (Tag other : list.getChildList()) {
					if (other != stored && isSame(other, device)) {
						return 1;
					}
				}
				if (SdkStore.child(device, "ChannelList") == null && SdkStore.child(stored, "ChannelList") != null) {
					device.addChildTag(SdkStore.child(stored, "ChannelList"));
				}
				device = normalize(device);
				refresh(device);
				list.getChildList().set(list.getChildList().indexOf(stored), device);
				SdkStore.save(handler, list);
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	@Implementation
	protected int deleteDevice(int handler, String id) {
		synchronized (ShadowDeviceManager.class) {
			try {
				Tag list = load(handler);
				Tag stored = SdkStore.childById(list, id);
				if (stored == null) {
					return -1;
				}
				list.getChildList().remove(stored);
				SdkStore.save(handler, list);
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	@Implementation
	protected String deviceStatus(int handler, String ids) {
		synchronized (ShadowDeviceManager.class) {
			try {
				Tag list = load(handler);
				Tag stored = SdkStore.childById(list, ids);
				if (stored == null) {
					return SdkStore.ERR_FAILED;
				}
				refresh(stored);
				SdkStore.save(handler, list);
				return stored.getXmlBody();
			} catch (IOException e) {
				return SdkStore.ERR_FAILED;
			}
		}
	}

	private static Tag load(int p_handle) throws IOException {
		return SdkStore.load(p_handle, "DeviceList");
	}

	private static boolean isDevice(Tag p_device) {
		String type = p_device.getAttribute("devicetype");
		return p_device.getTagName().equals("Device") && ("1".equals(type) || "2".equals(type))
				&& p_device.getAttribute("netlinktype") != null && SdkStore.child(p_device, "ParamList") != null;
	}

	static String param(Tag p_device, String p_name) {
		for (Tag param : SdkStore.child(p_device, "ParamList").getChildList()) {
			if (p_name.equals(param.getAttribute("name"))) {
				return param.getAttribute("value");
			}
		}
		return "";
	}

	private static void setParam(Tag p_device, String p_name, String p_value) {
		for (Tag param : SdkStore.child(p_device, "ParamList").getChildList()) {
			if (p_name.equals(param.getAttribute("name"))) {
				param.setAttribute("value", p_value);
			}
		}
	}

	private static boolean isByCode(Tag p_device) {
		return "2".equals(p_device.getAttribute("netlinktype"));
	}

	/** One device twice: same code if added by code, else same address and port. */
	private static boolean isSame(Tag p_a, Tag p_b) {
		if (isByCode(p_a) != isByCode(p_b)) {
			return false;
		}
		if (isByCode(p_a)) {
			return param(p_a, "uuid").equalsIgnoreCase(param(p_b, "uuid"));
		}
		return param(p_a, "address").equalsIgnoreCase(param(p_b, "address"))
				&& param(p_a, "deviceport").equals(param(p_b, "deviceport"));
	}

	/** Stored form of the list writer: ParamList, then (recorders) ChannelList. */
	private static Tag normalize(Tag p_device) {
		Tag device = new Tag("Device");
		device.getAttributes().putAll(p_device.getAttributes());
		device.addChildTag(SdkStore.child(p_device, "ParamList"));
		if ("2".equals(p_device.getAttribute("devicetype"))) {
			Tag channels = SdkStore.child(p_device, "ChannelList");
			device.addChildTag(channels != null ? channels : new Tag("ChannelList"));
		}
		return device;
	}

	/** Asks the device stand-in: status, mapped port of a code device, channels of a recorder. */
	private static void refresh(Tag p_device) {
		String key;
		if (isByCode(p_device)) {
			key = SdkDevices.findByKey(param(p_device, "uuid"), -1);
			if (SdkDevices.isOnline(key)) {
				setParam(p_device, "p2pmapport", String.valueOf(SdkDevices.mapPort(key)));
			}
		} else {
			int port;
			try {
				port = Integer.parseInt(param(p_device, "deviceport"));
			} catch (NumberFormatException e) {
				port = Integer.MIN_VALUE;
			}
			key = SdkDevices.findByKey(param(p_device, "address"), port);
		}
		boolean online = SdkDevices.isOnline(key);
		p_device.setAttribute("status", String.valueOf(online ? SdkDevices.STATUS_ONLINE : SdkDevices.STATUS_OFFLINE));
		Tag channels = SdkStore.child(p_device, "ChannelList");
		if (channels == null) {
			return;
		}
		if (online) {
			// the recorder's channels, each keeping the nickname stored for it
			List<Tag> list = new ArrayList<Tag>();
			for (int i = 1; i <= SdkDevices.channelCount(key); i++) {
				Tag channel = SdkStore.childById(channels, String.valueOf(i));
				if (channel == null) {
					channel = new Tag("Channel");
					channel.setAttribute("id", String.valueOf(i));
					channel.setAttribute("nickname", "");
				}
				list.add(channel);
			}
			channels.getChildList().clear();
			channels.getChildList().addAll(list);
		}
		for (Tag channel : channels.getChildList()) {
			boolean channelOnline = online && SdkDevices.isChannelOnline(key, Integer.parseInt(channel.getAttribute("id")));
			channel.setAttribute("status", String.valueOf(channelOnline ? SdkDevices.STATUS_ONLINE : SdkDevices.STATUS_OFFLINE));
		}
	}
}
