package pribetra.inview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pribetra.inview.common.CustomDate;
import pribetra.inview.common.TimeStruct;
import pribetra.nvms.mpldcp.RecordQueryResult;
import pribetra.nvms.mpldcp.RecordTimeSegment;

/**
 * The month of the playback calendar: six rows of seven days from Sunday, the month's days after
 * the last days of the month before and followed by the next month's; days with records marked.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarCardTest
{
	/**
	 * Each day cell is 50 px square. The card is 10 cells high, so the six rows end at y = 300 and
	 * lower taps fall outside the grid.
	 */
	private static final int SIDE = 50;

	private static TimeStruct time(Calendar p_day, int p_hour)
	{
		TimeStruct time = new TimeStruct();
		time.setYear(p_day.get(Calendar.YEAR));
		// Calendar counts months from 0, while TimeStruct months run from 1 to 12.
		time.setMonth(p_day.get(Calendar.MONTH) + 1);
		time.setDay(p_day.get(Calendar.DAY_OF_MONTH));
		time.setHour(p_hour);
		return time;
	}

	private static void tap(CalendarCard p_card, int p_cell)
	{
		// This is the cell's centre. Cell 11 is column 4, row 1, at x = 225, y = 75.
		float x = (p_cell % 7 + 0.5f) * SIDE, y = (p_cell / 7 + 0.5f) * SIDE;
		p_card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		p_card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void assertDay(CustomDate p_expected, CustomDate p_day)
	{
		assertEquals(p_expected.getYear() + "-" + p_expected.getMonth() + "-" + p_expected.getDay(),
				p_day.getYear() + "-" + p_day.getMonth() + "-" + p_day.getDay());
	}

	@Test
	public void laysOutTheMonthAndMarksDaysWithRecords()
	{
		// September 2026 begins on a Tuesday: 30 and 31 August come first, 1 October after the 30th
		Calendar lastOfAugust = Calendar.getInstance();
		lastOfAugust.set(2026, Calendar.AUGUST, 31);
		Calendar tenth = Calendar.getInstance();
		tenth.set(2026, Calendar.SEPTEMBER, 10);
		RecordQueryResult result = new RecordQueryResult();
		for (Calendar day : new Calendar[] { lastOfAugust, tenth })
		{
			RecordTimeSegment segment = new RecordTimeSegment();
			segment.setRecordBeginTime(time(day, 10));
			segment.setRecordEndTime(time(day, 11));
			result.getTimeSegmentList().add(segment);
		}
		ArrayList<RecordQueryResult> results = new ArrayList<RecordQueryResult>();
		results.add(result);
		CalendarCard card = new CalendarCard(RuntimeEnvironment.getApplication(), results);
		card.layout(0, 0, 7 * SIDE, 10 * SIDE);
		Calendar today = Calendar.getInstance();
		// The card opens on the current month and is paged to September 2026. From November 2026,
		// months is 2, giving two left slides.
		int months = (today.get(Calendar.YEAR) - 2026) * 12 + today.get(Calendar.MONTH) - Calendar.SEPTEMBER;
		for (int i = 0; i < Math.abs(months); i++)
		{
			if (months > 0)
			{
				card.leftSlide();
			}
			else
			{
				card.rightSlide();
			}
		}
		assertEquals("2026-09", card.getCurrentYearMonth());

		// September starts at cell 2, so cell 11 is the 10th.
		tap(card, 11);
		assertDay(new CustomDate(2026, 9, 10), card.getSelectDay());
		assertTrue(card.isSelectDayHasRecord());
		tap(card, 12);
		assertFalse(card.isSelectDayHasRecord());
		// Cells 0 and 1 are 30 and 31 August, and only the 31st has a record.
		tap(card, 1);
		assertDay(new CustomDate(2026, 8, 31), card.getSelectDay());
		assertTrue(card.isSelectDayHasRecord());
		tap(card, 0);
		assertDay(new CustomDate(2026, 8, 30), card.getSelectDay());
		assertFalse(card.isSelectDayHasRecord());
		// Cell 31 is 30 September, so cell 32 is the next month's first day.
		tap(card, 32);
		assertDay(new CustomDate(2026, 10, 1), card.getSelectDay());

		// a tap below the six rows selects nothing; the day tapped next is chosen
		tap(card, 7 * 7 + 3);
		tap(card, 11);
		assertDay(new CustomDate(2026, 9, 10), card.getSelectDay());

		// paging wraps the year both ways
		for (int i = 0; i < 4; i++)
		{
			// Four slides right go from September through October, November and December to
			// January 2027.
			card.rightSlide();
		}
		assertEquals("2027-01", card.getCurrentYearMonth());
		// January 2027 begins on a Friday, after 27-31 December 2026
		tap(card, 0);
		assertDay(new CustomDate(2026, 12, 27), card.getSelectDay());
		card.leftSlide();
		assertEquals("2026-12", card.getCurrentYearMonth());
		// December 2026 begins on a Tuesday; 1 January 2027 follows the 31st
		tap(card, 33);
		assertDay(new CustomDate(2027, 1, 1), card.getSelectDay());
	}
}
