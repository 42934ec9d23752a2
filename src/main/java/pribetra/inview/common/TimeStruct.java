/*
 * Serializable holder for a time zone, a daylight-saving value and a broken-down date and time.
 * Equality and hashing consider only year, month and day, so two values on the same calendar day
 * match as set members or map keys whatever their time fields.
 */
package pribetra.inview.common;

import java.io.Serializable;

public class TimeStruct implements Serializable 
{
	private static final long serialVersionUID = 1625847534924393574L;
	private int m_nTimeZone;                 
    private int m_nDaylightSavingTime;
    private int m_nYear;
    private int m_nMonth;
    private int m_nDay;
    private int m_nDayOfWeek;
    private int m_nHour;
    private int m_nMinute;
    private int m_nSecond;
    private int m_nMilliseconds;
	public int getTimeZone() 
	{
		return m_nTimeZone;
	}
	public void setTimeZone(int m_nTimeZone) 
	{
		this.m_nTimeZone = m_nTimeZone;
	}
	public int getDaylightSavingTime() 
	{
		return m_nDaylightSavingTime;
	}
	public void setDaylightSavingTime(int m_nDaylightSavingTime) 
	{
		this.m_nDaylightSavingTime = m_nDaylightSavingTime;
	}
	public int getYear() 
	{
		return m_nYear;
	}
	public void setYear(int m_nYear) 
	{
		this.m_nYear = m_nYear;
	}
	public int getMonth() 
	{
		return m_nMonth;
	}
	public void setMonth(int m_nMonth) 
	{
		this.m_nMonth = m_nMonth;
	}
	public int getDay() 
	{
		return m_nDay;
	}
	public void setDay(int m_nDay) 
	{
		this.m_nDay = m_nDay;
	}
	public int getDayOfWeek() 
	{
		return m_nDayOfWeek;
	}
	public void setDayOfWeek(int m_nDayOfWeek) 
	{
		this.m_nDayOfWeek = m_nDayOfWeek;
	}
	public int getHour() 
	{
		return m_nHour;
	}
	public void setHour(int m_nHour) 
	{
		this.m_nHour = m_nHour;
	}
	public int getMinute() 
	{
		return m_nMinute;
	}
	public void setMinute(int m_nMinute) 
	{
		this.m_nMinute = m_nMinute;
	}
	public int getSecond() 
	{
		return m_nSecond;
	}
	public void setSecond(int m_nSecond) 
	{
		this.m_nSecond = m_nSecond;
	}
	public int getMilliseconds() 
	{
		return m_nMilliseconds;
	}
	public void setMilliseconds(int m_nMilliseconds) 
	{
		this.m_nMilliseconds = m_nMilliseconds;
	}
	@Override
	public boolean equals(Object o) 
	{
		// The cast means a non-TimeStruct argument throws ClassCastException, and null throws
		// NullPointerException at the getYear() call.
		TimeStruct objTimeStruct = (TimeStruct)o;
		return m_nYear == objTimeStruct.getYear() && m_nMonth == objTimeStruct.getMonth() && m_nDay == objTimeStruct.getDay();
	}
	
	@Override
	public int hashCode() 
	{
		
		// Uses the same three fields as equals, so equal objects always get equal hashes; year
		// 100, month 2, day 7 gives 1400. Swapped month and day values, or any zero field, produce
		// the same hash, but equals still tells such values apart.
		return m_nYear * m_nMonth * m_nDay; 
	}
    
}
