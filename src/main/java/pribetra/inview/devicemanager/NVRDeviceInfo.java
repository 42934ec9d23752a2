package pribetra.inview.devicemanager;

import java.io.Serializable;
import java.util.ArrayList;

import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

/**
 * Device entry of type 2 (NVR) with the list of its channels. The type is fixed in the
 * constructor. It is Serializable so it can travel in an Intent like IPCDeviceInfo.
 */
public class NVRDeviceInfo extends DeviceInfo implements Serializable
{
    /**
     * Java serialization of this object needs this value to be serializable, or null.
     */
    private PribetraDeviceBaseInfo pribetraDeviceBaseInfo;

    /**
     * Starts empty rather than null.
     */
    private ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();

    public NVRDeviceInfo()
    {
	// Every NVR entry gets type 2 at construction.
	type = 2;
    }

    /**
     * @return the pribetraDeviceBaseInfo
     */
    public PribetraDeviceBaseInfo getPribetraDeviceBaseInfo()
    {
	return pribetraDeviceBaseInfo;
    }

    /**
     * @param pribetraDeviceBaseInfo
     *            the pribetraDeviceBaseInfo to set
     */
    public void setPribetraDeviceBaseInfo(PribetraDeviceBaseInfo pribetraDeviceBaseInfo)
    {
	this.pribetraDeviceBaseInfo = pribetraDeviceBaseInfo;
    }

    /**
     * @return the channels of this NVR
     */
    public ArrayList<ChannelInfo> getChannelInfoList()
    {
	// Returns the list itself, so changes made by the caller change this device.
	return channelInfoList;
    }

    /**
     * @param channelInfoList
     *            the channels of this NVR
     */
    public void setChannelInfoList(ArrayList<ChannelInfo> channelInfoList)
    {
	// Keeps the given list itself, which may be null.
	this.channelInfoList = channelInfoList;
    }

}
