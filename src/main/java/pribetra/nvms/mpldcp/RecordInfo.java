/*
 * Holds one record's device id, camera id, lock and alarm flags, and begin and end times kept as
 * six separate int fields each. The setters store values as given, with no range or order check,
 * so month 13 or a begin after the end is kept as is.
 */
package pribetra.nvms.mpldcp;

public class RecordInfo {
    String m_szDeviceId;

    int m_nCameraId;

    /**
     * Package-private, so other classes in pribetra.nvms.mpldcp can read these fields directly; no
     * getter exposes them here.
     */
    int m_nBeginYear, m_nBeginMonth, m_nBeginDay, m_nBeginHour,
            m_nBeginMinute, m_nBeginSecond;

    int m_nEndYear, m_nEndMonth, m_nEndDay, m_nEndHour, m_nEndMinute,
            m_nEndSecond;

    boolean m_bIsLockFile;

    boolean m_bIsAlarm;

    public String getDeviceId() {
        return m_szDeviceId;
    }

    public void setDeviceId(String m_szDeviceId) {
        this.m_szDeviceId = m_szDeviceId;
    }

    public int getCameraId() {
        return m_nCameraId;
    }

    public void setCameraId(int m_nCameraId) {
        this.m_nCameraId = m_nCameraId;
    }

    public boolean isLockFile() {
        return m_bIsLockFile;
    }

    public void setIsLockFile(boolean m_bIsLockFile) {
        this.m_bIsLockFile = m_bIsLockFile;
    }

    public boolean isAlarm() {
        return m_bIsAlarm;
    }

    public void setIsAlarm(boolean m_bIsAlarm) {
        this.m_bIsAlarm = m_bIsAlarm;
    }

    /**
     * Overwrites all six begin fields at once; for example, hour 23, minute 59, second 59 are
     * stored unchanged, not normalised.
     */
    public void setBeginTime(int p_Year, int p_Month, int p_Day, int p_Hour,
            int p_Minute, int p_Second) {
        m_nBeginYear = p_Year;
        m_nBeginMonth = p_Month;
        m_nBeginDay = p_Day;
        m_nBeginHour = p_Hour;
        m_nBeginMinute = p_Minute;
        m_nBeginSecond = p_Second;
    }

    public void setEndTime(int p_Year, int p_Month, int p_Day, int p_Hour,
            int p_Minute, int p_Second) {
        m_nEndYear = p_Year;
        m_nEndMonth = p_Month;
        m_nEndDay = p_Day;
        m_nEndHour = p_Hour;
        m_nEndMinute = p_Minute;
        m_nEndSecond = p_Second;
    }
}
