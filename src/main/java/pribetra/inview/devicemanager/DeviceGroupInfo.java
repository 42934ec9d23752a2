/*
 * Holds a named, identified group of devices, serializable, and copyable into a new group that has
 * its own list but shares the same device objects.
 */
package pribetra.inview.devicemanager;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceGroupInfo implements Serializable
{
	public final static String INTENT_KEY_SUNELLDEVICEINFO = "DeviceGroupInfo";
	private String id;
	private String name;
	private ArrayList<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();

	
	/**
	 * The list field is initialised before this body runs, so the loop fills a fresh list; the
	 * device objects themselves are shared with the source, not copied.
	 */
	public DeviceGroupInfo(DeviceGroupInfo p_DeviceGroupInfo)
	{
		setName(p_DeviceGroupInfo.getName());
		setId(p_DeviceGroupInfo.getId());
		for(DeviceInfo objDeviceInfo : p_DeviceGroupInfo.getDeviceInfoList())
		{
			deviceInfoList.add(objDeviceInfo);
		}
	}
	
	public DeviceGroupInfo()
	{
		id = "";
		name = "";
	}
	
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the live list, not a copy; the lock covers only the field access, so callers that
	 * change or iterate the list need their own coordination.
	 */
	public synchronized ArrayList<DeviceInfo> getDeviceInfoList()
	{
		return deviceInfoList;
	}

	public synchronized void setDeviceInfoList(ArrayList<DeviceInfo> deviceInfoList)
	{
		this.deviceInfoList = deviceInfoList;
	}
}
