/*
 * Holds one native sensor session through an integer handler ID, where 0 means no session.
 * openSensor2 closes any current session, takes a new ID from getNewHandler and opens it with the
 * given device info. The mirror getter and setter pass the current ID to their native calls and
 * return the results. closeSensor2 sets the ID back to 0.
 */
package pribetra.nvms.livevideo;

import pribetra.inview.common.PribetraDeviceInfo;

public class RemoteSensor2 {
	private PribetraDeviceInfo m_pribetraDeviceInfo;
	private int m_jniHandlerID = 0;

	public void setPribetraDeviceInfo(PribetraDeviceInfo p_pribetraDeviceInfo) {
		m_pribetraDeviceInfo = p_pribetraDeviceInfo;
	}

	/**
	 * Replaces any open session and keeps the passed device info, overriding setPribetraDeviceInfo.
	 */
	public int openSensor2(PribetraDeviceInfo p_pribetraDeviceInfo) {
		if (0 != m_jniHandlerID) {
			closeSensor2();
		}

		m_pribetraDeviceInfo = p_pribetraDeviceInfo;
		m_jniHandlerID = getNewHandler();
		return openRemoteSensor2(m_jniHandlerID, m_pribetraDeviceInfo);
	}

	/**
	 * Calls the native close even when the ID is already 0.
	 */
	public void closeSensor2() {
		closeRemoteSensor2(m_jniHandlerID);
		m_jniHandlerID = 0;
	}

	/**
	 * The value goes to the native call unchanged, and its status is returned.
	 */
	public int setMirror(int p_value) {
		return setMirror(m_jniHandlerID, p_value);
	}

	public int getMirror() {
		return getMirror(m_jniHandlerID);
	}

	private native int openRemoteSensor2(int handlerID, PribetraDeviceInfo pribetraDeviceInfo);

	private native void closeRemoteSensor2(int handlerID);

	private native int getMirror(int handlerID);

	private native int setMirror(int handlerID, int value);

	private native int getNewHandler();
}
