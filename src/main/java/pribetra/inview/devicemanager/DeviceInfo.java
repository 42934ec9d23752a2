/*
 * Serializable record of one device's status, identifiers, names, kind, port and network type,
 * read and written through plain accessors. The converter uses the type value to decide how a
 * device is written.
 */
package pribetra.inview.devicemanager;

import java.io.Serializable;

public class DeviceInfo implements Serializable
{
	public final static String INTENT_KEY_SUNELLDEVICEINFO = "DeviceInfo";
	
	public final static int DEVICE_STATUS_ONLINE     = 0x1002;// 设备在线
	public final static int DEVICE_STATUS_NOT_ONLINE = 0; // 设备不在线
	public final static int LOCAL_CONNECT 			 = 1;  /*本地连接*/
	public final static int P2P_CONNECT 			 = 2;  /*P2P连接*/
	
	/**
	 * Starts at the not-online value; only DEVICE_STATUS_ONLINE means online.
	 */
	protected int status = DEVICE_STATUS_NOT_ONLINE;
	protected String deviceId = "";
	protected String name = "";
	protected String nick = "";
	/**
	 * Public and defaulting to 0, which matches none of the DEVICE_TYPE constants, so such an
	 * object is written by the converter as an empty string.
	 */
	public int type = 0;
	private String UUID = "";
	public int mapPort=0;//端口
	public final static int DEVICE_TYPE_IPC = 1;
	public final static int DEVICE_TYPE_NVR = 2;
	public final static int DEVICE_TYPE_CHANNEL = 3;

	/**
	 * Stored and returned unchanged; this class applies no check on its value.
	 */
	private int nNetType = 0;
	
	
	public String getUUID() {
		return UUID;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	
	public int getMapPort() {
		return mapPort;
	}
	public void setMapPort(int mapPort) {
		this.mapPort = mapPort;
	}
	
	
	public int getNetType(){
		return nNetType;
	}
	public void setNetType(int pnNetType){
		nNetType = pnNetType;
	}
	
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	@Override
	public String toString() {
		return "DeviceInfo [status=" + status + ", deviceId=" + deviceId
				+ ", name=" + name + ", nick=" + nick + ", type=" + type
				+ ", UUID=" + UUID + ", mapPort=" + mapPort + ", nNetType="
				+ nNetType + "]";
	}
	
	
	
}
