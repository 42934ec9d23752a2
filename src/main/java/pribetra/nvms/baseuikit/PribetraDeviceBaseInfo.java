/*
 * Holds one device's identity, address, login credentials, status and camera names as a
 * Serializable bean, and JNITransfer's login, validate and manualSearch calls pass and return it.
 * Callers fill it through setters and read it back through getters. String fields start empty
 * rather than null and numeric fields start at zero, so a freshly built object can be compared and
 * hashed without null checks.
 */
package pribetra.nvms.baseuikit;

import java.io.Serializable;
import java.util.ArrayList;

public class PribetraDeviceBaseInfo implements Serializable
{
	private String deviceId = "";	//设备id	
	private String deviceName = "";	//显示名字
	private String deviceIP = "";	//设备ip
	private int devicePort;			//客户端端口号
	private int deviceType;			//设备类型
	private long state;				//设备状态
	private String userID = "";			//设备登录uid
	private String password = "";		//设备登录pwd
	private int m_nCameraNum;		//摄像头个数
	private ArrayList<String> m_listCameraName = new ArrayList<String>();//摄像头名称列表
	
	/**
	 * Concatenates all ten fields in a fixed order, including the password; the camera list prints
	 * in ArrayList form, such as [cam1, cam2].
	 */
	public String toString() {
		return "PribetraDeviceBaseInfo [deviceId=" + deviceId + ", deviceName="
				+ deviceName + ", deviceIP=" + deviceIP + ", state=" + state
				+ ", userID=" + userID + ", password=" + password
				+ ", devicePort=" + devicePort + ", deviceType=" + deviceType
				+ ", m_nCameraNum=" + m_nCameraNum + ", m_listCameraName="
				+ m_listCameraName + "]";
	}
	public long getState() {
		return state;
	}
	public void setState(long state) {
		this.state = state;
	}
	public int getDevicePort() {
		return devicePort;
	}
	public void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String p_szDeviceName) {
		deviceName = p_szDeviceName;
	}
	public String getDeviceIP() {
		return deviceIP;
	}
	public void setDeviceIP(String p_strDeviceIP) {
		deviceIP = p_strDeviceIP;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String p_strUserID) {
		userID = p_strUserID;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String p_strPassword) {
		password = p_strPassword;
	}
	public int getCameraNum() {
		return m_nCameraNum;
	}
	public void setCameraNum(int p_nCameraNum) {
		m_nCameraNum = p_nCameraNum;
	}
	/**
	 * Returns the internal list itself, so adding or removing names through the result changes
	 * this object.
	 */
	public ArrayList<String> getCameraNameList() {
		return m_listCameraName;
	}
	/**
	 * Stores the given list reference as-is, so later changes by the caller show up here.
	 */
	public void setCameraNameList(ArrayList<String> p_listCameraName) {
		m_listCameraName = p_listCameraName;
	}
	/**
	 * The argument is cast without a type check, so a non-matching object throws
	 * ClassCastException and null throws NullPointerException. Only id, state, name and IP are
	 * compared; port, type, credentials and cameras are ignored. hashCode uses the same four
	 * fields.
	 */
	public boolean equals(Object o)
	{		
		PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = (PribetraDeviceBaseInfo)o;		
		// The && chain stops at the first mismatch, so a different id returns false without
		// comparing state, name or IP.
		return deviceId.equals(objPribetraDeviceBaseInfo.getDeviceId())
				&& state == objPribetraDeviceBaseInfo.getState()
				&& deviceName.equals(objPribetraDeviceBaseInfo.getDeviceName())
				&& deviceIP.equals(objPribetraDeviceBaseInfo.getDeviceIP());
	}
	/**
	 * Mixes the same four fields that equals compares in 31-based steps, so objects that are equal
	 * get the same hash.
	 */
	public int hashCode()
	{
		int result = deviceId == null ? 0 : deviceId.hashCode();
		// Folds the 64-bit state into 32 bits by XOR of its high and low halves; for state
		// 4294967297 (high half 1, low half 1) the XOR gives 4294967296, and the int cast keeps
		// only the low 32 bits, which are 0.
		result = 31 * result + (int)(state ^ (state >>> 32));
		result = 31 * result + (deviceName == null ? 0 : deviceName.hashCode());
		result = 31 * result + (deviceIP == null ? 0 : deviceIP.hashCode());
		return result;
	}

}
