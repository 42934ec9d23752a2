/*
 * Holds the answer to one recording query: the device and camera identifiers plus the list of
 * RecordTimeSegment spans found.
 */
package pribetra.nvms.mpldcp;

import java.util.ArrayList;

public class RecordQueryResult {
	private String                      m_strDeviceID;
	private String m_strDeviceIP;
	private int                         m_nCameraID;

	private ArrayList<RecordTimeSegment> m_objTimeSegmentList;

	/**
	 * Starts with empty identifiers and an empty, non-null list, so callers can add segments
	 * straight through getTimeSegmentList.
	 */
	public RecordQueryResult(){
		m_strDeviceID = "";
		m_strDeviceIP = "";
		m_objTimeSegmentList = new ArrayList<RecordTimeSegment>();
	}


	public String getDeviceID() {
		return m_strDeviceID;
	}


	public void setDeviceID(String m_strDeviceID) {
		this.m_strDeviceID = m_strDeviceID;
	}


	public String getDeviceIP() {
		return m_strDeviceIP;
	}


	public void setDeviceIP(String m_strDeviceIP) {
		this.m_strDeviceIP = m_strDeviceIP;
	}


	public int getCameraID() {
		return m_nCameraID;
	}


	public void setCameraID(int m_nCameraID) {
		this.m_nCameraID = m_nCameraID;
	}


	/**
	 * Returns the live list, not a copy; adding to it changes this result.
	 */
	public ArrayList<RecordTimeSegment> getTimeSegmentList() {
		return m_objTimeSegmentList;
	}


	/**
	 * Replaces the list reference itself; after passing null, getTimeSegmentList returns null.
	 */
	public void setTimeSegmentList(ArrayList<RecordTimeSegment> m_objTimeSegmentList) {
		this.m_objTimeSegmentList = m_objTimeSegmentList;
	}


}
