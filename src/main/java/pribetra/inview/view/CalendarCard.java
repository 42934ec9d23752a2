/*
 * Draws a six-row, seven-column month grid and lets the user pick one day by tapping. fillDate
 * builds Row and Cell objects for the month held in the static mShowDate. It pads the grid with
 * the last days of the previous month and the first days of the next, and marks each cell whose
 * day hasRecord matches in the RecordQueryResult list. onSizeChanged sets the square cell size
 * from the view width, onDraw has each Row draw its Cells, and onTouchEvent maps the press point
 * to a cell and flags it selected. leftSlide and rightSlide move mShowDate by one month and call
 * update to rebuild and redraw, while getSelectDay and the other getters read the cell at mLastX
 * and mLastY.
 */
package pribetra.inview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pribetra.inview.common.CustomDate;
import pribetra.inview.common.DateUtil;
import pribetra.inview.common.TimeStruct;
import pribetra.nvms.mpldcp.RecordQueryResult;
import pribetra.nvms.mpldcp.RecordTimeSegment;

public class CalendarCard extends View
{
    public static final String INTENT_KEY_RECORDTIMELIST = "RecordTimeList";
    public static final String INTENT_KEY_SELECTDAY = "SelectDay";
    
    Context mContext;
    private Paint mTextPaint;
    private Paint mSelectCirclePaint;
    private Paint mCirclePaint;
    private Paint mRecordPaint;

    private float mDownX;

    private float mDownY;
    private int mCellSpace;
    private Row[] rows = new Row[6];
    /**
     * Shared by every CalendarCard in the process, and each constructor resets it through
     * initDate. Creating a second card therefore also changes the month the first card shows on
     * its next fillDate.
     */
    private static CustomDate mShowDate;
    /**
     * Results scanned by hasRecord; only the four-argument constructor sets it, otherwise it stays
     * null and no cell is marked as having records.
     */
    private List<RecordQueryResult> mResults;

    private static final int TOTAL_ROW = 6;
    private static final int TOTAL_COL = 7;
    /**
     * Column and row of the last tapped cell; both start at 0, so the selection getters read the
     * top-left cell until a tap lands inside the grid.
     */
    private int mLastX = 0;
    private int mLastY = 0;

    public CalendarCard(Context context)
    {
        super(context);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public CalendarCard(Context context, List<RecordQueryResult> pResults)
    {
        super(context);
        mContext = context;
        // Assigned before init because init runs fillDate, which reads mResults through hasRecord.
        mResults = pResults;
        init(context);
    }
    
    private void init(Context context)
    {
        //设置字体
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        //设置录像字体
        mRecordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        //设置点击选中方块
        mSelectCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectCirclePaint.setStyle(Paint.Style.FILL);
        mSelectCirclePaint.setColor(Color.parseColor("#B1B1B1"));

        //设置当天日期圆形
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.BLACK);
        
        initDate();
    }

    /**
     * 初始化日期
     */
    private void initDate()
    {
        mShowDate = new CustomDate();
        fillDate();
    }

    /**
     * Rebuilds all 42 cells with new Row objects, so selection flags from an earlier pass are
     * lost. Each position is column + row × 7, and the shown month fills positions nFirstDayofWeek
     * through nFirstDayofWeek + nCurrentMonthDays − 1.
     */
    private void fillDate()
    {
        int nToday = DateUtil.getCurrentMonthDay(); // 今天
        int nLastMonthDays = DateUtil.getMonthDays(mShowDate.getYear(), mShowDate.getMonth() - 1); // 上个月的天数
        int nCurrentMonthDays = DateUtil.getMonthDays(mShowDate.getYear(), mShowDate.getMonth()); // 本月天数
        int nFirstDayofWeek = DateUtil.getWeekDayFromDate(mShowDate.getYear(), mShowDate.getMonth()); // 本月第一天位于这一周中的哪天
        // TODAY and UNREACH_DAY are assigned only when the shown month is the current one; other
        // months keep plain day states.
        boolean bIsCurrentMonth = false;
        if (DateUtil.isCurrentMonth(mShowDate))
        {
            bIsCurrentMonth = true;
        }
        int nDays = 0;
        int nextMonths =1;
        for (int nRowIndex = 0; nRowIndex < TOTAL_ROW; nRowIndex++)
        {
           rows[nRowIndex] = new Row(nRowIndex);
           for(int nColIndex = 0; nColIndex < TOTAL_COL; nColIndex++)
           {
               int nPosition = nColIndex + nRowIndex * TOTAL_COL; // 单元格位置
               // Example with nFirstDayofWeek 3, a 31-day month and a 30-day previous month:
               // positions 0–2 show 28, 29 and 30, positions 3–33 show 1–31, and positions 34–41
               // show 1–8 of the next month.
               if ((nPosition >= nFirstDayofWeek) && (nPosition < nFirstDayofWeek + nCurrentMonthDays)) // 本月
               {
                   nDays++;
                   Cell objDayCell = new Cell(CustomDate.modifyDayForObject(mShowDate, nDays), State.CURRENT_MONTH_DAY, nColIndex, nRowIndex);
                   List<RecordTimeSegment> objRecordTimeList = hasRecord(nDays,1);
                   if (objRecordTimeList.size() >0)
                   {
                       boolean isAlarmRecord = false;
                       objDayCell.setAlarm(isAlarmRecord);
                       objDayCell.setRecord(true);
                       objDayCell.setRecordTime(objRecordTimeList);
                   }
                   rows[nRowIndex].cells[nColIndex] = objDayCell;
                   // A day equal to today becomes TODAY; later days of the current month are
                   // overridden to UNREACH_DAY below.
                   if (bIsCurrentMonth && (nDays == nToday)) // 今天
                   {
                       objDayCell.modifyState(State.TODAY);
                   }
                   if (bIsCurrentMonth && (nDays >nToday)) //无效日期
                   {
                       objDayCell.modifyState(State.UNREACH_DAY);
                   }
               }
               else if(nPosition < nFirstDayofWeek) // 上个月
               {
                   // January wraps to December of the year before. The day counts back from
                   // nLastMonthDays, so the cell just before position nFirstDayofWeek holds the
                   // previous month's last day.
                   CustomDate objCustomDate = new CustomDate((mShowDate.getMonth() == 1) ? mShowDate.getYear() - 1 : mShowDate.getYear(), (mShowDate.getMonth() == 1) ? 12 : mShowDate.getMonth() - 1, nLastMonthDays - (nFirstDayofWeek - nPosition - 1));
                   Cell objDayCell = new Cell(objCustomDate, State.PAST_MONTH_DAY, nColIndex, nRowIndex);
                   List<RecordTimeSegment> objRecordTimeList = hasRecord(objCustomDate.getDay(),2);
                   if (objRecordTimeList.size() > 0)
                   {
                       boolean isAlarmRecord = false;
                       objDayCell.setAlarm(isAlarmRecord);
                       objDayCell.setRecord(true);
                       objDayCell.setRecordTime(objRecordTimeList);
                   }
                   rows[nRowIndex].cells[nColIndex] = objDayCell;
               }
               else if (nPosition >= (nFirstDayofWeek + nCurrentMonthDays)) // 下月
               {
                    // December wraps to January of the next year. The day runs 1, 2, 3… from the
                    // first position after the month's last day, the same sequence nextMonths
                    // tracks for hasRecord.
                    CustomDate objCustomDate = new CustomDate((mShowDate.getMonth() == 12) ? mShowDate.getYear() + 1 : mShowDate.getYear(), (mShowDate.getMonth() == 12) ? 1 : mShowDate.getMonth() + 1, nPosition - nFirstDayofWeek - nCurrentMonthDays + 1);
                    Cell objDayCell = new Cell(objCustomDate, State.NEXT_MONTH_DAY, nColIndex, nRowIndex);
                    List<RecordTimeSegment> objRecordTimeList = hasRecord(nextMonths,3);
                    if (objRecordTimeList.size()>0)
                    {
                        boolean isAlarmRecord = false;
                        objDayCell.setAlarm(isAlarmRecord);
                        objDayCell.setRecord(true);
                        objDayCell.setRecordTime(objRecordTimeList);
                    }
                    rows[nRowIndex].cells[nColIndex] = objDayCell;
                    nextMonths++;    
               }   
           }
        }
    }
    
    /**
     * 计算是否有录像文件,有则返回录像文件列表，没有则返回空
     * 
     * @param pDay 哪一天
     * @param iMonthType 月份类型：1：本月，2：上月，3：下月
     * @return
     */
    private List<RecordTimeSegment> hasRecord(int pDay,int iMonthType)
    {
        List<RecordTimeSegment> objResultList = new ArrayList<RecordTimeSegment>();
        // iMonthType is turned into a zero-based Calendar month: type 1 is the shown month, 2 the
        // one before, 3 the one after. Calendar's default leniency rolls out-of-range months over.
        // For a shown January, type 2 gives −1, which becomes December of the previous year; for
        // December, type 3 gives 12, which becomes January of the next year.
        int nMonth = 0;
        switch (iMonthType)
        {
        case 1 :
            nMonth =  mShowDate.getMonth() - 1;
            break;
        case 2:
            nMonth =  mShowDate.getMonth() - 2;
            break;
        case 3:
            nMonth =  mShowDate.getMonth();
            break;
        default:
            break;
        }
        
        // Midnight at the start of pDay; the millisecond field is not cleared, so it keeps the
        // current instant's milliseconds.
        Calendar objDay = Calendar.getInstance();
        objDay.set(Calendar.YEAR, mShowDate.getYear());
        objDay.set(Calendar.MONTH, nMonth);
        objDay.set(Calendar.DATE, pDay);
        objDay.set(Calendar.HOUR_OF_DAY, 0);
        objDay.set(Calendar.MINUTE, 0);
        objDay.set(Calendar.SECOND, 0);
        // A null mResults skips the loop, so the method returns an empty list rather than null.
        for (int i=0; mResults != null && i< mResults.size();i++)
        {
            RecordQueryResult objQueryResult = mResults.get(i);
            List<RecordTimeSegment> objRecordTimelist = objQueryResult.getTimeSegmentList();
            for (int j = 0; j< objRecordTimelist.size();j++)
            {
                RecordTimeSegment objRecordTime = objRecordTimelist.get(j);
                TimeStruct objStartTime = objRecordTime.getRecordBeginTime();
                TimeStruct objEndTime = objRecordTime.getRecordEndTime();
                Calendar objStart = timeStructToCalendar(objStartTime);
                Calendar objEnd = timeStructToCalendar(objEndTime);
                // Keeps only segments that overlap the span from this midnight to the next one,
                // 86,400,000 ms later.
                if (objStart.getTimeInMillis()<= (objDay.getTimeInMillis() + 86400000L) && (objEnd.getTimeInMillis()  >= objDay.getTimeInMillis()))
                {
                    // A segment that strictly spans this midnight is taken at once. Otherwise it
                    // is taken only if its start or end day-of-month equals pDay, comparing day
                    // numbers only. Example: a segment from 10:00 to 12:00 on the 5th fails this
                    // test for day 5 but matches through its start day.
                    if ((objDay.getTimeInMillis() > objStart.getTimeInMillis()) && (objDay.getTimeInMillis() < objEnd.getTimeInMillis()))
                    {
                        objResultList.add(objRecordTime);
                    }
                    else
                    {
                        if (pDay == objStartTime.getDay())
                        {
                            objResultList.add(objRecordTime);
                        }
                        else if (pDay == objEndTime.getDay() )
                        {
                            objResultList.add(objRecordTime);
                        }
                    }   
                }
            }
        }
        return objResultList;
    }
    
    /**
     * 解析List<RecordTimeSegment>判断是否是报警录像
     *
     * @param pRecordTimeList
     * @return
     */
    private boolean isAlarmRecord(List<RecordTimeSegment> pRecordTimeList)
    {
        // True when any segment carries the alarm flag; the loop scans the whole list without
        // stopping at the first hit, and an empty list gives false.
        boolean isAlarmRecord = false;
        for (int i=0; i < pRecordTimeList.size(); i++)
        {
            RecordTimeSegment objRecordTime = pRecordTimeList.get(i);
            if (objRecordTime.isAlarmRecordFlag())
            {
                isAlarmRecord = true;
            }
        }
        return isAlarmRecord;
    }
    
    /**
     * 转换TimeStruct为Calendar对象
     * @param pTime
     * @return
     */
    public Calendar timeStructToCalendar(TimeStruct pTime) 
    {
        // Starts from the current instant, so milliseconds are kept; TimeStruct months 1–12 are
        // shifted to Calendar's 0–11.
        Calendar objCalendar = Calendar.getInstance();
        objCalendar.set(Calendar.YEAR, pTime.getYear());
        objCalendar.set(Calendar.MONTH, pTime.getMonth()-1);
        objCalendar.set(Calendar.DATE, pTime.getDay());
        objCalendar.set(Calendar.HOUR_OF_DAY, pTime.getHour());
        objCalendar.set(Calendar.MINUTE, pTime.getMinute());
        objCalendar.set(Calendar.SECOND, pTime.getSecond());
        return objCalendar;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Rows are null only before fillDate has run; each row draws its own cells.
        for (int i = 0; i < TOTAL_ROW; i++)
        {
            if (rows[i] != null)
            {
                rows[i].drawCells(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cells are square: the width is split into seven, and the same size is used for row
        // height. A 700-pixel width gives 100-pixel cells and a text size of 33 after integer
        // division.
        mCellSpace = w / TOTAL_COL;
        mTextPaint.setTextSize(mCellSpace / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        
        // Every touch event first clears the flag on the previously selected cell, which is set
        // again only if ACTION_UP lands inside the grid. A tap outside therefore leaves no cell
        // highlighted, while mLastX and mLastY still point at the old cell.
        if (rows[mLastY] != null)
        {
            rows[mLastY].cells[mLastX].setSelected(false);
        }

        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getX();
            mDownY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            // The cell comes from the down point, not the up point.
            int nColIndex = (int)(mDownX / mCellSpace);
            // Dividing by the cell size gives grid indices; the cast truncates toward zero, so a
            // slightly negative coordinate still maps to index 0.
            int nRowIndex = (int)(mDownY / mCellSpace);
            circleClickCell(nColIndex, nRowIndex);
            break;
        default:
            break;
        }
        // Returning true consumes ACTION_DOWN, which Android requires for the view to receive the
        // matching ACTION_UP.
        return true;
    }

    private void circleClickCell(int col, int row)
    {
        // Taps right of or below the grid are ignored.
        if (col >= TOTAL_COL || row >= TOTAL_ROW)
        {
            return;
        }
        // Stored before marking, so the selection getters read the cell just tapped; invalidate
        // makes onDraw show the gray circle.
        mLastX = col;
        mLastY = row;
        if (rows[row] != null)
        {
            rows[row].cells[col].setSelected(true);
        }
        invalidate();
    }

    /**
     * One grid position holding its date, drawing state and record data; its column and row also
     * give its pixel position through mCellSpace.
     */
    class Cell
    {
        public CustomDate mDate;
        public State mState;
        public int mRow;
        public int mColumn;
        /**
         * Segments matched by hasRecord; left null for days with no match.
         */
        private List<RecordTimeSegment> mRecordTimeList = null;
        private boolean mIsSelected = false;
        private boolean mHasRecord = false;
        private boolean mIsAlarm = false;

        public Cell(CustomDate date, State state, int pColumn, int pRow)
        {
            this.mDate = date;
            this.mState = state;
            this.mColumn = pColumn;
            this.mRow = pRow;
        }

        public void setSelected(boolean pIsSelected)
        {
            this.mIsSelected = pIsSelected;
        }
        
        public void setRecord(boolean pHasRecord)
        {
            this.mHasRecord = pHasRecord;
        }
        
        public boolean hasRecord()
        {
            return mHasRecord;
        }
        public void setAlarm(boolean pIsAlarm)
        {
            this.mIsAlarm= pIsAlarm;
        }

        public void setRecordTime(List<RecordTimeSegment> pRecordTimeList)
        {
            this.mRecordTimeList = pRecordTimeList;
        }
        
        public List<RecordTimeSegment> getRecordTime()
        {
            return this.mRecordTimeList;
        }

        // 在坐标处绘制圆圈
        public void drawCircle(Canvas canvas)
        {
            // Filled gray circle centred in the cell, with a radius of one third of the cell size.
            canvas.drawCircle((float)((mColumn + 0.5) * mCellSpace), (float)((mRow + 0.5) * mCellSpace),
                    mCellSpace / 3, mSelectCirclePaint); // 绘制圆圈
        }

        // 更改日期单元格状态
        public void modifyState(State pState)
        {
            this.mState = pState;
        }

        /**
         * mTextPaint is shared by all cells, so each call sets the text color in the switch before
         * drawing. Drawing order is today's circle, selection circle, day number, then record
         * marker.
         */
        public void drawSelf(Canvas canvas)
        {
            switch (mState)
            {
                // 绘制当天
            case TODAY:
                mTextPaint.setColor(Color.parseColor("#e6001f"));
                // Today gets a black filled circle behind red text; if today is also selected, the
                // gray selection circle is drawn over the black one.
                canvas.drawCircle((float)((mColumn + 0.5) * mCellSpace), (float)((mRow + 0.5) * mCellSpace),
                        mCellSpace / 3, mCirclePaint); // 绘制圆圈
                break;
            // 绘制当月日期
            case CURRENT_MONTH_DAY:
                mTextPaint.setColor(Color.BLACK);
                break;
            // 绘制上月和下月日期(灰色)
            case PAST_MONTH_DAY:
            case NEXT_MONTH_DAY:
                mTextPaint.setColor(Color.GRAY);
                break;
            // Future days of the current month use the same black text as ordinary days.
            case UNREACH_DAY:
                mTextPaint.setColor(Color.BLACK);
                break;
            default:
                break;
            }
            // 绘制点击背景
            if (mIsSelected)
            {
                drawCircle(canvas);
            }
            // The number is centred horizontally by half its measured width. Vertically, its
            // baseline sits at 0.7 of the cell, raised by half the width of the first character.
            String strContent = mDate.getDay() + "";
            // 绘制文字
            canvas.drawText(strContent, (float)((mColumn + 0.5) * mCellSpace - mTextPaint.measureText(strContent) / 2),
                    (float)((mRow + 0.7) * mCellSpace - mTextPaint.measureText(strContent, 0, 1) / 2), mTextPaint);
            // 画录像标识
            if (mIsAlarm)
            {
                // The alarm marker takes precedence over the ordinary record marker. Both have
                // their top-left corner at 0.7 of the cell height, shifted left by half the first
                // character's width; the drawable must be a BitmapDrawable for the cast.
                Drawable objDrawable = mContext.getResources().getDrawable(R.drawable.cv_icon_spoint_alarm2x);
                Bitmap objBitmap = ((BitmapDrawable)objDrawable).getBitmap();
                canvas.drawBitmap(objBitmap, (float)((mColumn + 0.5) * mCellSpace - mTextPaint.measureText(strContent,0, 1) / 2), (float)((mRow + 0.7) * mCellSpace), mRecordPaint);
            }
            else if (mHasRecord)
            {
                Drawable objDrawable = mContext.getResources().getDrawable(R.drawable.cv_icon_spoint_all2x);
                Bitmap objBitmap = ((BitmapDrawable)objDrawable).getBitmap();
                canvas.drawBitmap(objBitmap, (float)((mColumn + 0.5) * mCellSpace - mTextPaint.measureText(strContent,0, 1) / 2), (float)((mRow + 0.7) * mCellSpace), mRecordPaint);
            }
        }
    }

    class Row
    {
        /**
         * Seven cells indexed by column; drawCells skips empty slots.
         */
        public Cell[] cells = new Cell[TOTAL_COL];

        public int mRowIndex;

        Row(int pRowIndex)
        {
            this.mRowIndex = pRowIndex;
        }

        public void drawCells(Canvas canvas)
        {
            for (int i = 0; i < cells.length; i++)
            {
                if (cells[i] != null)
                {
                    cells[i].drawSelf(canvas);
                }
            }
        }
    }

    enum State
    {
        /**
         * Chosen in fillDate; drawSelf maps each state to a text color.
         */
        TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, UNREACH_DAY
    }

    /**
     * Moves the shared mShowDate back one month, wrapping January to December of the previous
     * year, then rebuilds the grid. mLastX and mLastY are kept, so the getters then read the new
     * cell at the same grid position, which is not drawn as selected.
     */
    public void leftSlide()
    {
        if (mShowDate.getMonth() == 1)
        {
            mShowDate.setMonth(12);
            mShowDate.setYear(mShowDate.getYear() - 1);
        }
        else
        {
            mShowDate.setMonth(mShowDate.getMonth() - 1);
        }
        update();
    }

    /**
     * Moves forward one month, wrapping December to January of the next year, with the same effect
     * on the kept selection position.
     */
    public void rightSlide()
    {
        if (mShowDate.getMonth() == 12)
        {
            mShowDate.setMonth(1);
            mShowDate.setYear(mShowDate.getYear() + 1);
        }
        else
        {
            mShowDate.setMonth(mShowDate.getMonth() + 1);
        }
        update();
    }

    public void update()
    {
        // The grid is rebuilt before invalidate so that onDraw sees the new rows.
        fillDate();
        invalidate();
    }
    
    public String getCurrentYearMonth()
    {
        int nMonth = mShowDate.getMonth();
        // Zero-pads single-digit months: month 3 yields "-03" after the year, month 11 yields
        // "-11".
        return mShowDate.getYear() + "-" + ((nMonth > 9) ? nMonth : "0" + nMonth);
    }
    
    public CustomDate getSelectDay()
    {
        // Reads the cell at the last tapped position; before any tap, that is row 0, column 0.
        return rows[mLastY].cells[mLastX].mDate;
    }
    
    public boolean isSelectDayHasRecord()
    {
        return rows[mLastY].cells[mLastX].hasRecord();
    }
    
    public List<RecordTimeSegment> getRecordTimeList()
    {
        // Null when that day had no matching segments.
        return rows[mLastY].cells[mLastX].getRecordTime();
    }
}
