/*
 * Tests the timeline by driving a real ScalePanel under Robolectric, with the test class as the
 * panel's own listener so that its callbacks land in fields the asserts read. setUp lays the panel
 * out 320 px wide, which puts the centre at x = 160, and turns 60 dp into the pixel width of one
 * hour. Each drag sends a down event, four moves and an up event through onTouchEvent. onSeekTime
 * keeps the last time sought, and onChangeDay keeps a copy of the last day reported.
 */
package pribetra.inview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pribetra.inview.common.TimeStruct;

/**
 * The playback timeline: one hour is 60 dp, the centre is the current time; dragging moves the
 * time, across midnight into the next or the day before.
 */
@RunWith(RobolectricTestRunner.class)
public class ScalePanelTest implements ScalePanel.OnValueChangeListener
{
	private ScalePanel mPanel;
	private float mHour;
	private TimeStruct mSeek;
	private Calendar mDay;

	@Before
	public void setUp()
	{
		mPanel = new ScalePanel(RuntimeEnvironment.getApplication(), null);
		mPanel.setOnValueChangeListener(this);
		mPanel.layout(0, 0, 320, 60);
		// The pixel width of one hour: 60 dp times the density, so 60 px at density 1.0 and 90 px
		// at 1.5.
		mHour = 60 * mPanel.getResources().getDisplayMetrics().density;
	}

	private static Calendar at(int p_day, int p_hour, int p_minute)
	{
		Calendar time = Calendar.getInstance();
		time.set(2026, Calendar.DECEMBER, p_day, p_hour, p_minute, 0);
		return time;
	}

	/** A finger put down at the centre and moved by p_dx in four steps. */
	private void drag(float p_dx)
	{
		mPanel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 30, 0));
		for (int i = 1; i <= 4; i++)
		{
			// Step i lands at 160 + i * dx / 4, so the fourth move already reaches the end point
			// that the up event repeats.
			mPanel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160 + i * p_dx / 4, 30, 0));
		}
		mPanel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160 + p_dx, 30, 0));
	}

	private void assertSeek(int p_day, int p_hour, int p_minute)
	{
		assertEquals(2026, mSeek.getYear());
		assertEquals(12, mSeek.getMonth());
		assertEquals(p_day, mSeek.getDay());
		assertEquals(p_hour, mSeek.getHour());
		assertEquals(p_minute, mSeek.getMinute());
		assertEquals(0, mSeek.getSecond());
	}

	@Test
	public void timesSitAnHourApartPerUnitAroundTheCentre()
	{
		mPanel.setCalendar(at(14, 12, 30));
		// 12:30 sits at x = 160. 11:30 is one hour's width to the left, 14:00 is 1.5 widths to the
		// right, and the same time a day earlier is 24 widths to the left.
		assertEquals(160 - mHour, mPanel.getPositionByTime(at(14, 11, 30)), 0.01);
		assertEquals(160 + 1.5f * mHour, mPanel.getPositionByTime(at(14, 14, 0)), 0.01);
		assertEquals(160 - 24 * mHour, mPanel.getPositionByTime(at(13, 12, 30)), 0.01);
		// Hours outside 0..23 wrap in these results: 25 gives "1" and -1 gives "23".
		assertEquals("1", mPanel.int2Str(25));
		assertEquals("23", mPanel.int2Str(-1));
	}

	@Test
	public void draggingSeeksAndCrossesMidnightBothWays()
	{
		mPanel.setCalendar(at(14, 12, 30));
		drag(-1.5f * mHour); // the finger to the left: later
		assertSeek(14, 14, 0);
		// 12:30 plus 90 minutes is 14:00 on the same day, so onChangeDay is not called and mDay
		// stays null.
		assertNull(mDay);

		mPanel.setCalendar(at(14, 23, 30));
		// From 23:30, one hour later passes midnight: the listener gets day 15 and the seek is
		// 00:30.
		drag(-mHour);
		assertEquals(15, mDay.get(Calendar.DAY_OF_MONTH));
		assertSeek(15, 0, 30);

		// mDay is cleared so the next assert sees only what this drag reports.
		mDay = null;
		mPanel.setCalendar(at(14, 0, 30));
		drag(mHour);
		assertEquals(13, mDay.get(Calendar.DAY_OF_MONTH));
		assertSeek(13, 23, 30);

		// from hour 0, the very first move already crosses midnight backwards
		mDay = null;
		// A quarter-hour step to the right from 00:10 already reaches 23:55 of the day before, and
		// the full hour ends at 23:10 on day 13.
		mPanel.setCalendar(at(14, 0, 10));
		drag(mHour);
		assertEquals(13, mDay.get(Calendar.DAY_OF_MONTH));
		assertSeek(13, 23, 10);
	}

	@Override
	public void onStartSeekTime()
	{
	}

	@Override
	public void onSeekTime(TimeStruct pTime)
	{
		mSeek = pTime;
	}

	@Override
	public void onChangeDay(Calendar pCalendar)
	{
		// The copy is made with clone, so later changes to the passed Calendar object cannot alter
		// the day the test checks.
		mDay = (Calendar) pCalendar.clone();
	}
}
