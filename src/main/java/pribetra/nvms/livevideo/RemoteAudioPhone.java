/*
 * Holds one native audio session, identified by an integer handler ID from getNewHandler, where 0
 * means no session. open needs device info set first. It closes any current session, takes a new
 * ID and opens with the camera ID and the device type from that info. write and close act on the
 * current ID.
 */
package pribetra.nvms.livevideo;

import pribetra.inview.common.PribetraDeviceInfo;

public class RemoteAudioPhone {
	private PribetraDeviceInfo m_pribetraDeviceInfo;
	private int m_jniHandlerID = 0;
	private int m_cameraID = 1;

	public void setPribetraDeviceInfo(PribetraDeviceInfo p_pribetraDeviceInfo) {
		m_pribetraDeviceInfo = p_pribetraDeviceInfo;
	}

	/**
	 * Returns -1 without device info, otherwise the native open result, which callers treat as
	 * success when 0.
	 */
	public int open(int p_cameraID) {
		if (null == m_pribetraDeviceInfo) {
			return -1;
		}

		if (0 != m_jniHandlerID) {
			close();
		}

		m_jniHandlerID = getNewHandler();
		m_cameraID = p_cameraID;

		return open(m_jniHandlerID, m_pribetraDeviceInfo, m_cameraID,
				m_pribetraDeviceInfo.getDeviceType());
	}

	boolean isOpened() {
		return (0 != m_jniHandlerID);
	}

	/**
	 * Calls the native close even when no session is open, then marks the session as closed with
	 * ID 0.
	 */
	public void close() {
		close(m_jniHandlerID);
		m_jniHandlerID = 0;
	}

	public int write(byte[] p_data) {
		return write(m_jniHandlerID, p_data);
	}

	private native int open(int handlerID,
			PribetraDeviceInfo pribetraDeviceInfo, int cameraID, int deviceType);

	private native int getNewHandler();

	private native int write(int handlerID, byte[] data);

	private native void close(int handlerID);

}
