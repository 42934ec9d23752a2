package pribetra.inview.common;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A calendar day (year, month 1 to 12, day of month). Serializable so the chosen day can travel
 * in an Intent. The fields are kept as given, so a month of 0 or 13 stays as it is.
 */
public class CustomDate implements Serializable
{
	/**
	 * A fixed id, so saved instances still read back after changes that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int year;
	private int month;
	private int day;

	/**
	 * 今天
	 */
	public CustomDate()
	{
		Calendar objToday = Calendar.getInstance();
		this.year = objToday.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January becomes 1 here.
		this.month = objToday.get(Calendar.MONTH) + 1;
		this.day = objToday.get(Calendar.DAY_OF_MONTH);
	}

	public CustomDate(int year, int month, int day)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * 同年同月的另一天
	 * @param date 原日期
	 * @param day 新的日
	 * @return 新的日期对象，原对象不变
	 */
	public static CustomDate modifyDayForObject(CustomDate date, int day)
	{
		// The day is not checked against the month. For example, day 31 in a 30-day month is kept
		// as given.
		return new CustomDate(date.year, date.month, day);
	}

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}
}
