/*
 * Describes one recording: the device and camera it belongs to, lock and alarm flags, and begin
 * and end times kept as separate date and time fields. The fields are package-visible, and each is
 * set through a plain setter with no checking.
 */
package pribetra.inview.video;

public class RecordInfo
{
	String m_szDeviceId;
	int m_nCameraId;
	boolean m_bIsLockFile;
	boolean m_bIsAlarm;

	/**
	 * The begin and end fields store exactly what the setters receive, with no range check and no
	 * check that end comes after begin.
	 */
	int m_nBeginYear;
	int m_nBeginMonth;
	int m_nBeginDay;
	int m_nBeginHour;
	int m_nBeginMinute;
	int m_nBeginSecond;

	int m_nEndYear;
	int m_nEndMonth;
	int m_nEndDay;
	int m_nEndHour;
	int m_nEndMinute;
	int m_nEndSecond;

	public String getDeviceId()
	{
		return m_szDeviceId;
	}

	public void setDeviceId(String m_szDeviceId)
	{
		this.m_szDeviceId = m_szDeviceId;
	}

	public int getCameraId()
	{
		return m_nCameraId;
	}

	public void setCameraId(int m_nCameraId)
	{
		this.m_nCameraId = m_nCameraId;
	}

	public boolean isLockFile()
	{
		return m_bIsLockFile;
	}

	public void setIsLockFile(boolean m_bIsLockFile)
	{
		this.m_bIsLockFile = m_bIsLockFile;
	}

	public boolean isAlarm()
	{
		return m_bIsAlarm;
	}

	public void setIsAlarm(boolean m_bIsAlarm)
	{
		this.m_bIsAlarm = m_bIsAlarm;
	}

	/**
	 * Sets all six begin fields together, so a partial update is not possible.
	 */
	public void setBeginTime(int p_Year, int p_Month, int p_Day, int p_Hour, int p_Minute, int p_Second)
	{
		m_nBeginYear = p_Year;
		m_nBeginMonth = p_Month;
		m_nBeginDay = p_Day;
		m_nBeginHour = p_Hour;
		m_nBeginMinute = p_Minute;
		m_nBeginSecond = p_Second;
	}

	public void setEndTime(int p_Year, int p_Month, int p_Day, int p_Hour, int p_Minute, int p_Second)
	{
		m_nEndYear = p_Year;
		m_nEndMonth = p_Month;
		m_nEndDay = p_Day;
		m_nEndHour = p_Hour;
		m_nEndMinute = p_Minute;
		m_nEndSecond = p_Second;
	}
}
