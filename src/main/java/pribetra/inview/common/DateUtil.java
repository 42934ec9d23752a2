/*
 * Month arithmetic on java.util.Calendar: day counts, the weekday a month starts on, and a
 * current-month test for CustomDate.
 */
package pribetra.inview.common;

import java.util.Calendar;

/**
 * 日期计算工具。月份为1到12，超出范围的月份按前后年份计算（0为上一年12月，13为下一年1月）。
 */
public class DateUtil
{
	/**
	 * 今天是本月的第几天
	 */
	public static int getCurrentMonthDay()
	{
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某年某月的天数
	 */
	public static int getMonthDays(int year, int month)
	{
		Calendar objCalendar = Calendar.getInstance();
		objCalendar.clear();
		// Calendar months start at 0, so month 2 sets February; clear() first drops today's time
		// fields.
		objCalendar.set(year, month - 1, 1);
		return objCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某年某月的第一天是星期几：0为星期日，6为星期六
	 */
	public static int getWeekDayFromDate(int year, int month)
	{
		Calendar objCalendar = Calendar.getInstance();
		objCalendar.clear();
		objCalendar.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 gives 0 to 6.
		return objCalendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 日期是否在本年本月
	 */
	public static boolean isCurrentMonth(CustomDate date)
	{
		Calendar objToday = Calendar.getInstance();
		return (date.getYear() == objToday.get(Calendar.YEAR))
				&& (date.getMonth() == objToday.get(Calendar.MONTH) + 1);
	}
}
