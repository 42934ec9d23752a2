/*
 * Serializable value object carrying one device's address, login, camera and stream choice,
 * channel name and camera names, so they can be stored or passed as a single object; getters and
 * setters store values as given, with no checks.
 */
package pribetra.inview.common;

import java.io.Serializable;
import java.util.ArrayList;

public class PribetraDeviceInfo implements Serializable {
	public final static int TCP = 0x1;
	public final static int IPCAMERA = 0x1;
	/**
	 * String constant usable as the key when this object is put into an Intent or Bundle.
	 */
	public static final String INTENT_KEY_SUNELLDEVICEINFO = "PribetraDeviceInfo";
	
	/**
	 * Fixed so serialized instances stay readable while fields remain compatible; changing it
	 * makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -7060210544600464481L;

	private String m_deviceIp;

	/**
	 * Stays 0 until setDevicePort is called.
	 */
	private int m_devicePort = 0;

	private String m_userName;

	private String m_userPassword;

	private int m_cameraID;

	private int m_streamID;
	
	private String m_ChannelName;
	
	private int m_nDeviceType;
	private String m_strDeviceID;
	/**
	 * Stored separately from m_listCameraName; setting one neither resizes nor checks the other.
	 */
	private int m_nCameraNum;
	/**
	 * Starts as an empty list, so getCameraNameList returns a list unless setCameraNameList was
	 * given null.
	 */
	private ArrayList<String> m_listCameraName = new ArrayList<String>();
	
	public String getChannelName() {
		return m_ChannelName;
	}

	public void setChannelName(String p_ChannelName) {
		m_ChannelName = p_ChannelName;
	}

	public String getDeviceIp() {
		return m_deviceIp;
	}

	public void setDeviceIp(String p_deviceIp) {
		m_deviceIp = p_deviceIp;
	}

	public int getDevicePort() {
		return m_devicePort;
	}

	public void setDevicePort(int p_devicePort) {
		m_devicePort = p_devicePort;
	}

	public String getUserName() {
		return m_userName;
	}

	public void setUserName(String p_userName) {
		m_userName = p_userName;
	}

	public String getUserPassword() {
		return m_userPassword;
	}

	public void setUserPassword(String p_userPassword) {
		this.m_userPassword = p_userPassword;
	}

	public int getCameraID() {
		return m_cameraID;
	}

	public void setCameraID(int p_cameraID) {
		this.m_cameraID = p_cameraID;
	}

	public int getStreamID() {
		return m_streamID;
	}

	public void setStreamID(int p_streamID) {
		this.m_streamID = p_streamID;
	}
	
	public int getDeviceType() {
		return m_nDeviceType;
	}

	public void setDeviceType(int p_nDeviceType) {
		m_nDeviceType = p_nDeviceType;
	}

	public String getDeviceID() {
		return m_strDeviceID;
	}

	public void setDeviceID(String p_strDeviceID) {
		m_strDeviceID = p_strDeviceID;
	}
	
	public int getCameraNum() {
		return m_nCameraNum;
	}

	public void setCameraNum(int p_nCameraNum) {
		m_nCameraNum = p_nCameraNum;
	}
	
	/**
	 * Returns the live list, so edits made by the caller change this object.
	 */
	public ArrayList<String> getCameraNameList() {
		return m_listCameraName;
	}

	public void setCameraNameList(ArrayList<String> p_listCameraName) {
		m_listCameraName = p_listCameraName;
	}

    public void setIPProtoVer(int protocal) {
		
		
		
	}
	
	
	/**
	 * The output shows the password masked, never its actual value.
	 */
	@Override
    public String toString() {
        // A null password prints as null rather than as the mask.
        return "PribetraDeviceInfo [m_deviceIp=" + m_deviceIp + ", m_devicePort=" + m_devicePort + ", m_userName=" + m_userName +
                      ", m_userPassword=" + (m_userPassword == null ? null : "****") + ", m_cameraID=" + m_cameraID + ", m_streamID=" + m_streamID + ", m_ChannelName=" + m_ChannelName +
                      ", m_nDeviceType=" + m_nDeviceType + ", m_strDeviceID=" + m_strDeviceID + ", m_nCameraNum=" + m_nCameraNum + ", m_listCameraName=" + m_listCameraName + "]";
    }
}
