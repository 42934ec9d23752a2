/*
 * Describes one recorded time span from a query result: its begin and end times in both numeric
 * and TimeStruct form, its data length, and lock and alarm flags. It is Serializable so a whole
 * list of segments can be stored or passed at once, and it offers a fixed string key for such a
 * list.
 */
package pribetra.nvms.mpldcp;

import java.io.Serializable;

import pribetra.inview.common.TimeStruct;

public class RecordTimeSegment implements Serializable {
	/**
	 * Explicit serialization version: a stream whose version differs fails to deserialize with
	 * InvalidClassException, so change it only when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1129703491654231901L;

	public static final String INTENT_KEY_RECORDTIMESEGMENT_LIST = "RecordTimeSegment_List";

	/**
	 * Serializing a segment with a non-null TimeStruct field needs TimeStruct itself to be
	 * serializable, or writing throws NotSerializableException.
	 */
	private TimeStruct m_objRecordBeginTime;
	private TimeStruct m_objRecordEndTime;
	/**
	 * The numeric bounds are independent of the TimeStruct bounds above; setting one never updates
	 * the other.
	 */
	private long       m_nBeginTime;
	private long       m_nEndTime;
	private boolean    m_bIsLock;
	private long       m_nRecordDataLength;
	private boolean    m_bIsAlarmRecordFlag;

	public long getBeginTime() {
		return m_nBeginTime;
	}
	public void setBeginTime(long m_nBeginTime) {
		this.m_nBeginTime = m_nBeginTime;
	}

	public TimeStruct getRecordBeginTime() {
		return m_objRecordBeginTime;
	}
	public void setRecordBeginTime(TimeStruct m_objRecordBeginTime) {
		this.m_objRecordBeginTime = m_objRecordBeginTime;
	}
	public long getEndTime() {
		return m_nEndTime;
	}
	public void setEndTime(long m_nEndTime) {
		this.m_nEndTime = m_nEndTime;
	}
	public TimeStruct getRecordEndTime() {
		return m_objRecordEndTime;
	}
	public void setRecordEndTime(TimeStruct m_objRecordEndTime) {
		this.m_objRecordEndTime = m_objRecordEndTime;
	}
	public boolean isLock() {
		return m_bIsLock;
	}
	public void setLock(boolean m_bIsLock) {
		this.m_bIsLock = m_bIsLock;
	}
	public long getRecordDataLength() {
		return m_nRecordDataLength;
	}
	public void setRecordDataLength(long m_nRecordDataLength) {
		this.m_nRecordDataLength = m_nRecordDataLength;
	}
	public boolean isAlarmRecordFlag() {
		return m_bIsAlarmRecordFlag;
	}
	public void setAlarmRecordFlag(boolean m_bIsAlarmRecordFlag) {
		this.m_bIsAlarmRecordFlag = m_bIsAlarmRecordFlag;
	}
}
