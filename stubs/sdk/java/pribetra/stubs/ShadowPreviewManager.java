/*
 * Stand-in for the native methods of pribetra.inview.devicemanager.PreviewManager in
 * libPribetraSDK: the preview (group) store. Each handle keeps its groups in the file that
 * setFileURL names, as the PreviewList that DeviceGroupInfoConverter writes, gives group ids and
 * refuses a second group of the same name ("1"). Replies: a Preview or PreviewList element, or an
 * error code of under 4 characters; int replies
 * 0 done, 1 already in the group, -1 failed (unknown handle or group, malformed XML).
 */
package pribetra.stubs;

import java.io.IOException;
import java.util.Iterator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import pribetra.inview.devicemanager.PreviewManager;
import pribetra.inview.devicemanager.Tag;

@Implements(PreviewManager.class)
@DoNotInstrument
public class ShadowPreviewManager {
	@Implementation
	protected int getNewHandler() {
		return SdkStore.newHandle();
	}

	@Implementation
	protected void setFileURL(int p_jniHandlerID, String p_strFileURL) {
		SdkStore.setFile(p_jniHandlerID, p_strFileURL);
	}

	@Implementation
	protected String get(int p_jniHandlerID, int p_nFindType, String p_strFindValue) {
		// the app reads the whole list with (1, "0") and (0, "1")
		synchronized (ShadowPreviewManager.class) {
			try {
				return load(p_jniHandlerID).getXmlBody();
			} catch (IOException e) {
				return SdkStore.ERR_FAILED;
			}
		}
	}

	@Implementation
	protected String add(int p_jniHandlerID, String pararmss) {
		Tag preview = SdkStore.parse(pararmss);
		if (!isPreview(preview)) {
			return SdkStore.ERR_FAILED;
		}
		synchronized (ShadowPreviewManager.class) {
			try {
				Tag list = load(p_jniHandlerID);
				for (Tag stored : list.getChildList()) {
					if (stored.getAttribute("name").equals(preview.getAttribute("name"))) {
						return SdkStore.ERR_EXISTS;
					}
				}
				String id = preview.getAttribute("id");
				if (id == null || id.equals("") || SdkStore.childById(list, id) != null) {
					preview.setAttribute("id", SdkStore.newId());
				}
				list.addChildTag(preview);
				SdkStore.save(p_jniHandlerID, list);
				return preview.getXmlBody();
			} catch (IOException e) {
				return SdkStore.ERR_FAILED;
			}
		}
	}

	@Implementation
	protected int modify(int p_jniHandlerID, String p_strpararmss) {
		Tag preview = SdkStore.parse(p_strpararmss);
		if (!isPreview(preview)) {
			return -1;
		}
		synchronized (ShadowPreviewManager.class) {
			try {
				Tag list = load(p_jniHandlerID);
				Tag stored = SdkStore.childById(list, preview.getAttribute("id"));
				if (stored == null) {
					return -1;
				}
				list.getChildList().set(list.getChildList().indexOf(stored), preview);
				SdkStore.save(p_jniHandlerID, list);
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	@Implementation
	protected int deletePreview(int p_jniHandlerID, String p_strPreviewID) {
		synchronized (ShadowPreviewManager.class) {
			try {
				Tag list = load(p_jniHandlerID);
				Tag stored = SdkStore.childById(list, p_strPreviewID);
				if (stored == null) {
					return -1;
				}
				list.getChildList().remove(stored);
				SdkStore.save(p_jniHandlerID, list);
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	/**
	 * Adds a Device (a camera, or a recorder holding the channels to add) to a group; a channel
	 * joins its recorder's entry when the group has one.
	 */
	@Implementation
	protected int addDevice(int p_jniHandlerID, String p_strPreivewID, String p_strCMRIDs) {
		Tag device = SdkStore.parse(p_strCMRIDs);
		if (device == null || !device.getTagName().equals("Device")) {
			return -1;
		}
		synchronized (ShadowPreviewManager.class) {
			try {
				Tag list = load(p_jniHandlerID);
				Tag preview = SdkStore.childById(list, p_strPreivewID);
				if (preview == null) {
					return -1;
				}
				Tag devices = preview.getFirstChild();
				Tag stored = SdkStore.childById(devices, device.getAttribute("id"));
				Tag channels = device.getFirstChild();
				if (stored == null) {
					devices.addChildTag(device);
				} else if (channels == null || stored.getFirstChild() == null) {
					return 1;
				} else {
					boolean added = false;
					for (Tag channel : channels.getChildList()) {
						if (SdkStore.childById(stored.getFirstChild(), channel.getAttribute("id")) == null) {
							stored.getFirstChild().addChildTag(channel);
							added = true;
						}
					}
					if (!added) {
						return 1;
					}
				}
				SdkStore.save(p_jniHandlerID, list);
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	/** Removes a device (with its channels) from a group; -1 if the group does not hold it. */
	@Implementation
	protected int deleteDevice(int p_jniHandlerID, String p_strPreivewID, String p_strCMRIDs) {
		synchronized (ShadowPreviewManager.class) {
			try {
				Tag list = load(p_jniHandlerID);
				Tag preview = SdkStore.childById(list, p_strPreivewID);
				if (preview == null) {
					return -1;
				}
				boolean removed = false;
				Iterator<Tag> it = preview.getFirstChild().getChildList().iterator();
				while (it.hasNext()) {
					if (p_strCMRIDs.equals(it.next().getAttribute("id"))) {
						it.remove();
						removed = true;
					}
				}
				if (!removed) {
					return -1;
				}
				SdkStore.save(p_jniHandlerID, list);
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	private static Tag load(int p_handle) throws IOException {
		return SdkStore.load(p_handle, "PreviewList");
	}

	private static boolean isPreview(Tag p_preview) {
		return p_preview != null && p_preview.getTagName().equals("Preview")
				&& p_preview.getFirstChild() != null && p_preview.getFirstChild().getTagName().equals("DeviceList");
	}
}
