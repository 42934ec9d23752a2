/*
 * Carries the parameters of a recording query as a mutable bean: which device and camera to ask,
 * the time window, a segment interval, a time precision and the lock and alarm filters. Nothing is
 * validated or derived here, so each setter stores its argument as given and each getter returns
 * it unchanged.
 */
package pribetra.nvms.mpldcp;

import pribetra.inview.common.TimeStruct;

public class RecordQueryCondition {

	private String   m_strDeviceId;
	private String   m_strDeviceIp;
	private int      m_nCameraId;

	/**
	 * 用以标记查询开始时间，时间格式是UTC格式，从1970年1月1号0点到查询中间需要的时间的时间间隔
	 */
	private long       m_nRecordBeginTime;

	/**
	 * 查询结束时间，同m_nRecordBeginTime
	 */
	private long       m_nRecordEndTime;

	/**
	 * 查询开始时间，类型是时间结构
	 */
	private TimeStruct m_objRecordBeginTime;

	/**
	 * 查询结束时间，类型是时间结构
	 */
	private TimeStruct m_objRecordEndTime;

	private long m_nQuerySegmentInterval;
	private int  m_nQueryTimePrecision;

	private boolean  m_bIsLockFile; //1：只查询锁定的，0：查询全部

	private boolean m_bIsAlarm; //1：只查询报警的，0：查询全部

	/**
	 * Device id and IP start as empty strings rather than null; camera id, both long times,
	 * interval and precision start at 0, both flags at false and both TimeStruct fields at null.
	 */
	public RecordQueryCondition(){
		m_strDeviceId          = "";
		m_strDeviceIp          = "";
	}

	public String getDeviceId() {
		return m_strDeviceId;
	}

	public void setDeviceId(String m_strDeviceId) {
		this.m_strDeviceId = m_strDeviceId;
	}

	public String getDeviceIp() {
		return m_strDeviceIp;
	}

	public void setDeviceIp(String m_strDeviceIp) {
		this.m_strDeviceIp = m_strDeviceIp;
	}

	public int getCameraId() {
		return m_nCameraId;
	}

	public void setCameraId(int m_nCameraId) {
		this.m_nCameraId = m_nCameraId;
	}

	public long getRecordBeginTime() {
		return m_nRecordBeginTime;
	}

	/**
	 * Stores only the numeric begin time; the TimeStruct overload below writes a separate field,
	 * so setting one form never updates the other.
	 */
	public void setRecordBeginTime(long m_nRecordBeginTime) {
		this.m_nRecordBeginTime = m_nRecordBeginTime;
	}

	public TimeStruct getObjRecordBeginTime() {
		return m_objRecordBeginTime;
	}

	/**
	 * Overloads the long setter of the same name, but its value is read back through
	 * getObjRecordBeginTime, not getRecordBeginTime.
	 */
	public void setRecordBeginTime(TimeStruct m_objRecordBeginTime) {
		this.m_objRecordBeginTime = m_objRecordBeginTime;
	}

	public long getRecordEndTime() {
		return m_nRecordEndTime;
	}

	public void setRecordEndTime(long m_nRecordEndTime) {
		this.m_nRecordEndTime = m_nRecordEndTime;
	}

	public TimeStruct getObjRecordEndTime() {
		return m_objRecordEndTime;
	}

	/**
	 * Like the begin-time overload, this stores only the TimeStruct form, read back via
	 * getObjRecordEndTime; the long end time is left as it was.
	 */
	public void setRecordEndTime(TimeStruct m_objRecordEndTime) {
		this.m_objRecordEndTime = m_objRecordEndTime;
	}

	public long getQuerySegmentInterval() {
		return m_nQuerySegmentInterval;
	}

	public void setQuerySegmentInterval(long m_nQuerySegmentInterval) {
		this.m_nQuerySegmentInterval = m_nQuerySegmentInterval;
	}

	public int getQueryTimePrecision() {
		return m_nQueryTimePrecision;
	}

	public void setQueryTimePrecision(int m_nQueryTimePrecision) {
		this.m_nQueryTimePrecision = m_nQueryTimePrecision;
	}

	public boolean isLockFile() {
		return m_bIsLockFile;
	}

	public void setLockFile(boolean m_bIsLockFile) {
		this.m_bIsLockFile = m_bIsLockFile;
	}

	public boolean isAlarm() {
		return m_bIsAlarm;
	}

	public void setAlarm(boolean m_bIsAlarm) {
		this.m_bIsAlarm = m_bIsAlarm;
	}

}
