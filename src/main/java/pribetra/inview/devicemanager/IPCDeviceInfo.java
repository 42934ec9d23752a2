package pribetra.inview.devicemanager;

import java.io.Serializable;

import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

/**
 * Device entry of type 1. The type is fixed in the constructor. It is Serializable so it can
 * travel in an Intent with its group. Serialization also requires the PribetraDeviceBaseInfo it
 * holds to be serializable.
 */
public class IPCDeviceInfo extends DeviceInfo implements Serializable
{
    private PribetraDeviceBaseInfo pribetraDeviceBaseInfo;

    public IPCDeviceInfo()
    {
	type = 1;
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

}
