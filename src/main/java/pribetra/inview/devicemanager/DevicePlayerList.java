/*
 * Carries a device list between activities as a Serializable intent extra; the modify screen fills
 * it with one IPC or an NVR's channels before returning it.
 */
package pribetra.inview.devicemanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevicePlayerList implements  Serializable
{
    public final static String INTENT_KEY_SUNELLDEVICEINFO = "DevicePlayerList";
	private  ArrayList<DeviceInfo>  m_DeviceInfoList = new ArrayList<DeviceInfo>();
	public void addDevice(DeviceInfo p_DeviceInfo)
	{
		this.m_DeviceInfoList.add(p_DeviceInfo);
	}
	
	public void setDevcieList(ArrayList<DeviceInfo> p_DeviceInfoList)
	{
		this.m_DeviceInfoList = p_DeviceInfoList;
	}
	
	public List<DeviceInfo>	getDeviceList()
	{
		return m_DeviceInfoList;
	}
}
