/*
 * Plain JUnit checks, run without Robolectric, of DateUtil's static month helpers, of a CustomDate
 * built from the current clock, and of TimeStruct equality, with the TimeStruct values assembled
 * by the time helper.
 */
package pribetra.inview.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * The day arithmetic the playback calendar rests on: months 1 to 12 (0 and 13 reach into the
 * years beside), weeks from Sunday, a chosen day, and TimeStruct's same-day rule.
 */
public class DateUtilTest
{
	@Test
	public void monthLengthsFirstWeekdaysAndTheMonthsBeside()
	{
		// A year divisible by four gets a February of 29 days; the next check, two years later,
		// gets 28.
		assertEquals(29, DateUtil.getMonthDays(2024, 2));
		assertEquals(28, DateUtil.getMonthDays(2026, 2));
		assertEquals(30, DateUtil.getMonthDays(2026, 11));
		assertEquals(31, DateUtil.getMonthDays(2027, 0)); // December 2026
		assertEquals(31, DateUtil.getMonthDays(2026, 13)); // January 2027
		assertEquals(2, DateUtil.getWeekDayFromDate(2026, 12)); // a Tuesday
		assertEquals(0, DateUtil.getWeekDayFromDate(2023, 1)); // a Sunday
		assertEquals(2, DateUtil.getWeekDayFromDate(2027, 0)); // December 2026 again
	}

	@Test
	public void chosenDaysAndTimeStructsOfOneDay()
	{
		Calendar now = Calendar.getInstance();
		CustomDate today = new CustomDate();
		// Calendar.MONTH counts from 0, while CustomDate counts months from 1, hence the +1.
		assertEquals(now.get(Calendar.MONTH) + 1, today.getMonth());
		assertEquals(DateUtil.getCurrentMonthDay(), today.getDay());
		assertTrue(DateUtil.isCurrentMonth(today));
		// The copy keeps today's year and month and only sets the day, here to 1.
		CustomDate other = CustomDate.modifyDayForObject(today, 1);
		assertEquals(1, other.getDay());
		assertEquals(today.getMonth(), other.getMonth());
		// The same month one year earlier is not current, so isCurrentMonth compares the year as
		// well.
		assertFalse(DateUtil.isCurrentMonth(new CustomDate(today.getYear() - 1, today.getMonth(), 1)));

		TimeStruct morning = time(2026, 12, 14, 8);
		// Hours 8 and 23 of one day are equal and hash alike, while a day apart is not equal, so
		// equality and hashCode take in year, month and day but not the hour.
		assertEquals(time(2026, 12, 14, 23), morning);
		assertEquals(time(2026, 12, 14, 23).hashCode(), morning.hashCode());
		assertNotEquals(time(2026, 12, 13, 8), morning);
	}

	/**
	 * Only year, month, day and hour are set; all other fields keep their defaults.
	 */
	private static TimeStruct time(int p_year, int p_month, int p_day, int p_hour)
	{
		TimeStruct time = new TimeStruct();
		time.setYear(p_year);
		time.setMonth(p_month);
		time.setDay(p_day);
		time.setHour(p_hour);
		return time;
	}
}
