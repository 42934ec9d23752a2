/*
 * Device record for one channel under an NVR: its constructor fixes type to 3, and it keeps a link
 * to its parent NVRDeviceInfo.
 */
package pribetra.inview.devicemanager;

/**
 * 通道设备信息（NVR的子通道）
 */
public class ChannelInfo extends DeviceInfo {
	private NVRDeviceInfo parentNVRDeviceInfo;

	public ChannelInfo() {
		this.type = 3;
	}

	public NVRDeviceInfo getParentNVRDeviceInfo() {
		return parentNVRDeviceInfo;
	}

	public void setParentNVRDeviceInfo(NVRDeviceInfo parentNVRDeviceInfo) {
		this.parentNVRDeviceInfo = parentNVRDeviceInfo;
	}

	
}
