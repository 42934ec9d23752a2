/*
 * Draws a draggable 24-hour timeline: a fixed indicator at the horizontal centre, hour ticks
 * spaced mScaleUnit pixels apart that slide under it, the centre's date and time, and coloured
 * bars for recorded segments. The centre time is kept as mCurrentScaleValue plus the pixel offset
 * mMoveOffset, mirrored in hour, minute and second, which are written into mCalendar on each draw.
 * Drags change the offset, and changeMoveAndValue turns it back into hour, minute, second and a
 * rolled date. The listener hears when a drag starts, when the date changes and the final time on
 * release, and setCalendar moves the centre from outside unless a drag is under way.
 */
package pribetra.inview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyletra.GANZ.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pribetra.inview.common.TimeStruct;
import pribetra.nvms.mpldcp.RecordTimeSegment;

public class ScalePanel extends View {
	private static final int ITEM_MAX_HEIGHT = 10;
	/**
	 * Width of one hour in dp; the constructor multiplies it by density to give mScaleUnit.
	 */
	private static final int ITEM_HALF_DIVIDER = 60;
	/**
	 * Shifts the horizontal centre line, the tick tops and the labels down by this many dp.
	 */
	private static final int CENTER_LINE_VERTICAL_OFFSET = 8;
	private static final int TEXT_SIZE = 14;
	public static final int MOD_TYPE_ONE = 10;
	public static final int MOD_TYPE_HALF = 2;

	/**
	 * Hour label of the reference tick, which sits mMoveOffset pixels left of the centre
	 * indicator.
	 */
	private int mCurrentScaleValue = 12;
	private int mLineDivider = ITEM_HALF_DIVIDER;

	private boolean mIsDraging = false;

	/**
	 * Set once the forward roll into hour 0 has advanced the date, and cleared as soon as the hour
	 * is anything else, so staying in hour 0 adds no further day.
	 */
	private boolean isChange = false;

	/**
	 * Pixels from the reference tick to the centre; changeMoveAndValue keeps it inside
	 * (-mScaleUnit, mScaleUnit), and a negative value puts the reference tick right of centre.
	 */
	private float mMoveOffset;

	private OnValueChangeListener mListener;

	private float mLastX;

	private boolean isNeedDrawableLeft;

	private boolean isNeedDrawableRight;

	private float mWidth;

	private float mHeight;

	private float mScaleUnit;

	private float mDensity;

	private Paint mScaleLinePaint;
	private Paint mCenterLinePaint;
	private Paint mRecordPaint;
	private Paint mIndicatorLinePaint;

	private TextPaint mTextPaint;

	private Calendar mCalendar;

	/**
	 * Time at the centre; drawTimeText copies hour, minute and second into mCalendar before every
	 * draw, and ACTION_UP reports them.
	 */
	private int hour;

	private int minute;

	private int second;

	private List<RecordTimeSegment> mRecordTimeList = new ArrayList<RecordTimeSegment>();

	private boolean mOnlyShowAlarmRecord = false;

	/**
	 * Top and bottom of the record bar band, recomputed in drawScaleLine before bars are drawn.
	 */
	private float lineTop;

	private float lineBottom;

	private TextPaint mTimePaint;

	private TextPaint mDatePaint;

	/**
	 * 是否切换了一天
	 */
	private boolean mIsChangeDay = false;

	public ScalePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getContext().getResources().getDisplayMetrics().density;
		mScaleLinePaint = new Paint();
		mScaleLinePaint.setStrokeWidth(4);
		mScaleLinePaint.setColor(Color.parseColor("#999999"));

		mCenterLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterLinePaint.setStrokeWidth(4);
		mCenterLinePaint.setColor(Color.parseColor("#999999"));

		mRecordPaint = new Paint();
		mRecordPaint.setStrokeWidth(2);
		mRecordPaint.setColor(Color.parseColor("#d9f614"));

		mIndicatorLinePaint = new Paint();
		mIndicatorLinePaint.setStrokeWidth(4);
		mIndicatorLinePaint.setColor(getResources().getColor(
				R.color.playback_timeline_color));

		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(TEXT_SIZE * mDensity);
		mTextPaint.setColor(getResources().getColor(
				R.color.playback_timeline_color));

		mTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTimePaint.setTextSize(TEXT_SIZE * mDensity);
		mTimePaint.setColor(getResources().getColor(
				R.color.playback_timeline_color));

		mDatePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mDatePaint.setTextSize(TEXT_SIZE * mDensity);
		mDatePaint.setColor(getResources().getColor(
				R.color.playback_timeline_color));

		// At density 2 this is 120 px per hour, so one pixel of drag is 30 seconds.
		mScaleUnit = mLineDivider * mDensity;
		mCalendar = Calendar.getInstance();

		// Called with mCalendar itself, so this only derives hour, minute, second and the offset
		// from the current time.
		initDateAndTime(mCalendar);
	}

	private void initOffSet() {
		// Elapsed part of the hour in pixels: 12:30:00 at 120 px per hour gives 60.
		mMoveOffset = (minute * 60 + second) * mScaleUnit / 3600f;
	}

	private void initDateAndTime(Calendar pCalendar) {
		// Fields are copied rather than the object replaced, so a reference from getCurrentTime
		// keeps following the view.
		mCalendar.set(Calendar.YEAR, pCalendar.get(Calendar.YEAR));
		mCalendar.set(Calendar.MONTH, pCalendar.get(Calendar.MONTH));
		mCalendar.set(Calendar.DAY_OF_MONTH, pCalendar.get(Calendar.DATE));
		mCalendar.set(Calendar.HOUR_OF_DAY, pCalendar.get(Calendar.HOUR_OF_DAY));
		mCalendar.set(Calendar.MINUTE, pCalendar.get(Calendar.MINUTE));
		mCalendar.set(Calendar.SECOND, pCalendar.get(Calendar.SECOND));

		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);
		second = mCalendar.get(Calendar.SECOND);

		mCurrentScaleValue = hour;
		Log.i("ScalePanel", "444444444 day = "
				+ mCalendar.get(Calendar.DATE) + " hour = " + hour);
		// Starting exactly at hour 0 counts as already on this day, so the first forward drag does
		// not add a day.
		if (hour == 0) {
			isChange = true;
		}
		initOffSet();
	}

	public void setCalendar(Calendar pCalendar) {
		// Ignored between ACTION_DOWN and ACTION_UP, so outside time updates do not pull the scale
		// away from the finger.
		if (pCalendar == null || mIsDraging)
			return;
		initDateAndTime(pCalendar);
		initOffSet();
		invalidate();
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	public void setRecordTime(List<RecordTimeSegment> pRecordTimeList) {
		// Held by reference and read on every draw, so it must not be null; the view is not
		// redrawn here.
		mRecordTimeList = pRecordTimeList;
	}

	public void isOnlyShowAlarmRecord(boolean pShowAlarmRecordFlag) {
		mOnlyShowAlarmRecord = pShowAlarmRecordFlag;
	}

	public Calendar getCurrentTime() {
		// Returns the live calendar, not a copy; changing it changes what the view draws.
		return mCalendar;
	}

	public float getCurrentScaleValue() {
		return mCurrentScaleValue;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		mWidth = getWidth();
		mHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The record bars are drawn inside drawScaleLine, after this line, so they paint over it
		// within their band.
		drawIndicatorLine(canvas);
		drawCenterLine(canvas);
		drawScaleLine(canvas);
	}

	private void drawScaleLine(Canvas canvas) {
		canvas.save();
		isNeedDrawableLeft = true;
		isNeedDrawableRight = true;
		float nWidth = mWidth;
		// lineTop and lineBottom must be set before drawRecordArea, which places bars between
		// them.
		lineBottom = mHeight - getPaddingBottom();
		lineTop = lineBottom - ITEM_MAX_HEIGHT * mDensity / 2;

		// drawTimeText syncs mCalendar with hour, minute and second; drawRecordArea then positions
		// bars relative to that time, so this order matters.
		drawTimeText(canvas);
		drawRecordArea(canvas);

		// Walks outward from the reference tick, drawing tick i on each side until that side
		// reaches its padding edge; a stopped side stays stopped. E.g. width 720, unit 120, offset
		// 60, value 12: ticks 12 at 300, 13 at 420, 11 at 180.
		for (int i = 0;; i++) {
			float nPosition = nWidth / 2 - mMoveOffset + i * mScaleUnit;
			if (isNeedDrawableRight == true
					&& (nPosition + getPaddingRight() < mWidth)) {
				canvas.drawLine(nPosition, mHeight / 2
						+ CENTER_LINE_VERTICAL_OFFSET * mDensity, nPosition, mHeight
						* 7 / 12 + CENTER_LINE_VERTICAL_OFFSET * mDensity,
						mScaleLinePaint);
				String strScale = int2Str(mCurrentScaleValue + i);
				canvas.drawText(strScale, nPosition
						- Layout.getDesiredWidth(strScale, mTextPaint) / 2,
						lineTop / 2 + CENTER_LINE_VERTICAL_OFFSET * mDensity,
						mTextPaint);
			} else {
				isNeedDrawableRight = false;
			}
			// i == 0 is the reference tick itself, already drawn by the right-hand branch.
			if (i > 0) {
				nPosition = nWidth / 2 - mMoveOffset - i * mScaleUnit;
				if (isNeedDrawableLeft == true
						&& (nPosition > getPaddingLeft())) {
					canvas.drawLine(nPosition, mHeight / 2
							+ CENTER_LINE_VERTICAL_OFFSET * mDensity, nPosition, mHeight
							* 7 / 12 + CENTER_LINE_VERTICAL_OFFSET * mDensity,
							mScaleLinePaint);
					String strScale = int2Str(mCurrentScaleValue - i);
					canvas.drawText(strScale, nPosition
							- Layout.getDesiredWidth(strScale, mTextPaint) / 2,
							lineTop / 2 + CENTER_LINE_VERTICAL_OFFSET * mDensity,
							mTextPaint);
				} else {
					isNeedDrawableLeft = false;
				}
			}
			if (isNeedDrawableLeft == false && isNeedDrawableRight == false) {
				break;
			}
		}
		canvas.restore();
	}

	public void drawBgColor(Canvas canvas, Calendar startTime, Calendar endTime) {
		float startPosition = getPositionByTime(startTime);
		float endPosition = getPositionByTime(endTime);
		canvas.drawRect(startPosition, lineTop, endPosition, lineBottom,
				mRecordPaint);
	}

	public float getPositionByTime(Calendar calendar) {
		// Linear around the centre: a time 30 minutes before mCalendar is 1,800,000 ms, half an
		// hour, so x = mWidth / 2 - 0.5 * mScaleUnit; later times land right of centre.
		long middleTime = mCalendar.getTimeInMillis();
		long timeOffset = middleTime - calendar.getTimeInMillis();
		float position;
		if (timeOffset >= 0) {
			position = (float) (mWidth / 2 - 1.0 * timeOffset / 3600 / 1000
					* mScaleUnit);
		} else {
			position = (float) (mWidth / 2 - 1.0 * timeOffset / 3600 / 1000
					* mScaleUnit);
		}
		return position;
	}

	private void drawTimeText(Canvas canvas) {
		// Writing the drag state into mCalendar here keeps getCurrentTime and the bar positions in
		// step with the scale.
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		mCalendar.set(Calendar.SECOND, second);

		SimpleDateFormat objFormat = new SimpleDateFormat("HH:mm:ss");
		String strTime = objFormat.format(mCalendar.getTime());
		Rect objRect = new Rect();
		// Height comes from the first character only and places the baseline 4 dp plus that height
		// below the top.
		mTimePaint.getTextBounds(strTime, 0, 1, objRect);
		float nTextHeight = objRect.height();
		canvas.drawText(strTime, mWidth / 2 + 2 * mDensity, 4 * mDensity
				+ nTextHeight, mTimePaint);

		SimpleDateFormat objFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = objFormat1.format(mCalendar.getTime());
		Rect objRect1 = new Rect();
		mDatePaint.getTextBounds(strDate, 0, 1, objRect1);
		nTextHeight = objRect1.height();
		float nTextLenght = mDatePaint.measureText(strDate);
		// The date ends 2 dp left of the centre line, mirroring the time drawn just right of it.
		canvas.drawText(strDate, mWidth / 2 - nTextLenght - 2 * mDensity, 4
				* mDensity + nTextHeight, mDatePaint);
	}

	private void drawIndicatorLine(Canvas canvas) {
		canvas.save();
		canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, mIndicatorLinePaint);
		canvas.restore();
	}

	private void drawCenterLine(Canvas canvas) {
		canvas.save();
		canvas.drawLine(
				0,
				mHeight / 2 + CENTER_LINE_VERTICAL_OFFSET * mDensity,
				mWidth,
				mHeight / 2 + CENTER_LINE_VERTICAL_OFFSET * mDensity,
				mCenterLinePaint);
		canvas.restore();
	}

	private void drawRecordArea(Canvas canvas) {
		long nCurrentTime = mCalendar.getTimeInMillis();
		long nStaticTime = (long) (mWidth / 2 / mScaleUnit * 3600 * 1000 * 1000);

		for (int i = 0; i < mRecordTimeList.size(); i++) {
			RecordTimeSegment objRecordTime = mRecordTimeList.get(i);

			TimeStruct objStartTime = objRecordTime.getRecordBeginTime();
			TimeStruct objEndTime = objRecordTime.getRecordEndTime();

			// timeStructToCalendar treats TimeStruct months as 1-based.
			Calendar objStartCalendar = timeStructToCalendar(objStartTime);
			Calendar objEndCalendar = timeStructToCalendar(objEndTime);
			long nStartTime = objStartCalendar.getTimeInMillis();
			long nEndTime = objEndCalendar.getTimeInMillis();

			if (nStartTime > nCurrentTime + nStaticTime
					&& nEndTime < nCurrentTime - nStaticTime) {
				continue;
			}

			if (mOnlyShowAlarmRecord && !objRecordTime.isAlarmRecordFlag()) {
				continue;
			}

			// mRecordPaint is shared, so its colour is set before each bar: one colour for alarm
			// segments, another for the rest.
			if (objRecordTime.isAlarmRecordFlag()) {
				mRecordPaint.setColor(Color.parseColor("#D96536"));
			} else {
				mRecordPaint.setColor(Color.parseColor("#99e4ee"));
			}

			drawBgColor(canvas, objStartCalendar, objEndCalendar);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float xPosition = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX = xPosition;
			mIsDraging = true;
			// mListener is called without a null check, so it must be set before the view receives
			// touches.
			mListener.onStartSeekTime();
			break;

		case MotionEvent.ACTION_CANCEL:
			mLastX = 0;
			// Only the last x is reset; mMoveOffset keeps the distance already dragged.
			return false;

		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises the offset and moves time forward: 30 px left at 120
			// px per hour adds 15 minutes.
			mMoveOffset += mLastX - xPosition;
			changeMoveAndValue();

			// The flag is cleared here so each date change is reported once.
			if (mIsChangeDay) {
				mIsChangeDay = false;
				mListener.onChangeDay(mCalendar);
			}
			mLastX = xPosition;
			break;

		case MotionEvent.ACTION_UP:
			mIsDraging = false;
			TimeStruct objTime = new TimeStruct();
			objTime.setYear(mCalendar.get(Calendar.YEAR));
			objTime.setMonth(mCalendar.get(Calendar.MONTH) + 1);
			objTime.setDay(mCalendar.get(Calendar.DATE));
			// Taken from hour, minute and second, because changeMoveAndValue changes only the date
			// in mCalendar and its time fields are refreshed on draw.
			objTime.setHour(hour);
			objTime.setMinute(minute);
			objTime.setSecond(second);

			mListener.onSeekTime(objTime);
			mLastX = 0;
			break;
		}
		return true;
	}

	private void changeMoveAndValue() {

		float nOffsetPercent = 0;
		// Whole hours move the reference tick; the cast truncates toward zero, so the remainder
		// keeps the offset's sign. E.g. offset 150 at unit 120 moves one hour forward and leaves
		// 30.
		float fMoveLenght = mMoveOffset / mScaleUnit;
		int nMoveLenght = (int) fMoveLenght;
		if (Math.abs(fMoveLenght) > 0) {
			mCurrentScaleValue = mCurrentScaleValue + nMoveLenght;
		}
		mMoveOffset -= nMoveLenght * mScaleUnit;

		// For one-hour steps this keeps the value in 0..23: 24 becomes 0 and -1 becomes 23.
		if (mCurrentScaleValue > 0) {
			mCurrentScaleValue %= 24;
		} else if (mCurrentScaleValue < 0) {
			mCurrentScaleValue = mCurrentScaleValue % 24 + 24;
		}
		if (mMoveOffset < 0) {
			// Stepping back across midnight moves the date back one day. The hour != 23 test
			// stops a second decrement while the centre is already in the 23 o'clock hour.
			if (mCurrentScaleValue == 0 && hour != 23) {
				// The default lenient Calendar turns day 0 into the last day of the previous
				// month.
				int nDay = mCalendar.get(Calendar.DATE) - 1;
				mCalendar.set(Calendar.DATE, nDay);
				mIsChangeDay = true;
			}
			// With a negative offset the centre is in the hour before the reference tick. E.g.
			// value 13, offset -20 at unit 120 gives hour 12 and fraction 1 - 20 / 120 = 0.833,
			// i.e. 12:50:00.
			hour = mCurrentScaleValue - 1;
			if (hour == -1) {
				hour = 23;
			}
			float mMoveCurrentValue = 1 + mMoveOffset / mScaleUnit;
			nOffsetPercent = mMoveCurrentValue;

		} else if (mMoveOffset >= 0) {
			hour = mCurrentScaleValue;
			if (hour == 0 && isChange == false) {
				// A day past the month's end rolls into the next month.
				int nDay = mCalendar.get(Calendar.DATE) + 1;
				mCalendar.set(Calendar.DATE, nDay);
				isChange = true;
				mIsChangeDay = true;
			}
			nOffsetPercent = mMoveOffset / mScaleUnit;
		}
		// Turns the fraction of an hour into minutes and seconds: 0.25 gives 15 and 0.
		minute = (int) (nOffsetPercent * 3600 / 60);
		second = (int) ((nOffsetPercent * 3600) % 60);
		if (hour != 0) {
			isChange = false;
		}
		postInvalidate();
	}

	public String int2Str(int i) {

		// E.g. 25 gives "1", -1 gives "23" and 0 stays "0".
		if (i > 0) {
			i = i % 24;
		} else if (i < 0) {
			i = i % 24 + 24;
		}
		String str = String.valueOf(i);
		return str;
	}

	public Calendar timeStructToCalendar(TimeStruct pTime) {
		// MILLISECOND keeps the value from Calendar.getInstance(), so two conversions of the same
		// TimeStruct can differ by under a second.
		Calendar objCalendar = Calendar.getInstance();
		objCalendar.set(Calendar.YEAR, pTime.getYear());
		objCalendar.set(Calendar.MONTH, pTime.getMonth() - 1);
		objCalendar.set(Calendar.DATE, pTime.getDay());
		objCalendar.set(Calendar.HOUR_OF_DAY, pTime.getHour());
		objCalendar.set(Calendar.MINUTE, pTime.getMinute());
		objCalendar.set(Calendar.SECOND, pTime.getSecond());

		return objCalendar;
	}

	public TimeStruct calendarToTimeStruct(Calendar pTime) {
		TimeStruct objTime = new TimeStruct();
		objTime.setYear(pTime.get(Calendar.YEAR));
		// Calendar months are 0-based, TimeStruct months 1-based.
		objTime.setMonth(pTime.get(Calendar.MONTH) + 1);
		objTime.setDay(pTime.get(Calendar.DATE));
		objTime.setHour(pTime.get(Calendar.HOUR_OF_DAY));
		objTime.setMinute(pTime.get(Calendar.MINUTE));
		objTime.setSecond(pTime.get(Calendar.SECOND));
		return objTime;
	}

	/**
	 * onStartSeekTime fires on touch down, onChangeDay with the live mCalendar when a drag changes
	 * the date, and onSeekTime with the centre time on release.
	 */
	public interface OnValueChangeListener {

		public abstract void onStartSeekTime();

		public abstract void onSeekTime(TimeStruct pTime);

		public abstract void onChangeDay(Calendar pCalendar);
	}
}
