/*
 * Lets the user pick a day to play back recordings from one device. onCreate reads the DeviceInfo
 * extra, builds the calendar screen, applies the background style and starts a record query on a
 * worker thread. That thread posts status codes to m_Handler, which runs on the main thread, shows
 * or dismisses the wait dialog, and rebuilds the CalendarCard from the returned record list.
 * Confirming a day that is not after today returns result 101 with the device and the chosen
 * CustomDate; a failed query returns 102 and closes.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CustomDate;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.video.RecordPlayer;
import pribetra.inview.view.CalendarCard;
import pribetra.nvms.mpldcp.MPLDCPRecordQuery;
import pribetra.nvms.mpldcp.RecordQueryCondition;
import pribetra.nvms.mpldcp.RecordQueryResult;

public class PlaybackTimeActivity extends Activity {
	private CalendarCard mCalendarCard;
	private LinearLayout mCalendarLayout;
	private ImageView mBack, mPrevious, mNext;
	private TextView mDateView;
	private LinearLayout mConfirm;
	private RelativeLayout mPlaybackTimeView;

	private DeviceInfo mDeviceInfo = null;
	/**
	 * Starts as an empty list so the first CalendarCard can be built before any query finishes;
	 * initDate later replaces it from the worker thread with the query's list, which may be null.
	 */
	private List<RecordQueryResult> mRecordResult = null;
	public Handler m_Handler;
	public WaitDialog m_WaitDialog;
	
	private final int MSG_QUERY_RECORD_SUCESS = 1001;
	private final int MSG_QUERY_RECORD_SUCESS_EMPTY = 1002;
	private final int MSG_QUERY_RECORD_FAILED = 1003;
	private final int MSG_QUERY_RECORD = 1004;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecordResult = new ArrayList<RecordQueryResult>();
		mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("DeviceInfo");
		// Must run before the background code below, because initViewsById is what calls
		// setContentView; findViewById on the activity returns null before that.
		initViewsById();
		
		if (AppConfig.isSettingBgImg())
        {  	
        	RelativeLayout m_SubView = (RelativeLayout)findViewById(R.id.playbacktime_top);
        	m_SubView.setBackgroundResource(R.drawable.common_toolbar);
        	getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
        }
        else
        {
        	getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
        }
		
		if (AppConfig.isSettingBgImg())
		{
			LinearLayout m_SubView = (LinearLayout)findViewById(R.id.playbacktime_bottom);
        	m_SubView.setBackgroundResource(R.drawable.common_toolbar);
		}
		
		initViewListener();
		initHandler();
		initQueryThread();
	}

	void  initHandler()
	{
	    m_Handler = new Handler()
	    {
	    	public void handleMessage(Message msg)
	    	{
	    		super.handleMessage(msg);
	    		switch (msg.what)
	    		{
	    			case MSG_QUERY_RECORD:
	    			{
	    				// The dialog is created here rather than in onCreate, and the result cases
	    				// below cancel it, so they rely on this message being handled first.
	    				m_WaitDialog = new WaitDialog(PlaybackTimeActivity.this, R.string.TK_QueryingRecord);
	    				m_WaitDialog.show();
	    				
	    				break;
	    			}
	    			
	    			case MSG_QUERY_RECORD_SUCESS:
	    			{
	    				m_WaitDialog.canncel();
	    				
	    				// Swaps the placeholder calendar, which was built from the empty list, for
	    				// one built from the now-filled mRecordResult; -1 and -2 are MATCH_PARENT
	    				// and WRAP_CONTENT.
	    				mCalendarLayout.removeView(mCalendarCard);
	    				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(-1, -2); 
	    				mCalendarCard = new CalendarCard(PlaybackTimeActivity.this, mRecordResult);
	    				mCalendarLayout.addView(mCalendarCard, llParams);
	    				
	    				break;
	    			}
	    			
	    			case MSG_QUERY_RECORD_FAILED:
	    			{
	    				m_WaitDialog.canncel();
				        Toast.makeText(PlaybackTimeActivity.this, R.string.TK_NoteQuerFail, Toast.LENGTH_SHORT).show();
				        // 102 reports a failed query to the launching activity; the confirm
				        // listener uses 101 for success.
				        setResult(102);
				        finish();
	    				
	    				break;
	    			}
	    			
	    			case MSG_QUERY_RECORD_SUCESS_EMPTY:
	    			{
	    				// An empty result keeps the activity open with the empty calendar, so the
	    				// previous and next buttons still work.
	    				m_WaitDialog.canncel();
				        Toast.makeText(PlaybackTimeActivity.this, R.string.TK_NoteDeviceNoRecord, Toast.LENGTH_SHORT).show();				        
				        break;
	    			}
	    		}
	    	}
	    };
	}
	
	 public void initQueryThread()
	 {
		   // 查询录像,更新UI
			m_Handler.sendEmptyMessage(MSG_QUERY_RECORD); 
			// MSG_QUERY_RECORD is sent before this thread starts, so it is queued ahead of any
			// result message, and m_WaitDialog already exists when a result case cancels it.
			new Thread()
			{
				public void run()
				{
					// Runs the blocking device query off the main thread. A non-zero return code
					// means failure; otherwise a null or empty list is reported as having no
					// recordings.
					int nRet = initDate(mDeviceInfo);
					if (nRet != 0 )
					{
						m_Handler.sendEmptyMessage(MSG_QUERY_RECORD_FAILED);
					}
					else
					{
						if (mRecordResult == null)
						{
							m_Handler.sendEmptyMessage(MSG_QUERY_RECORD_SUCESS_EMPTY);
						}
						else if (mRecordResult.size() == 0)
						{
							m_Handler.sendEmptyMessage(MSG_QUERY_RECORD_SUCESS_EMPTY);
						}
						else
						{
							m_Handler.sendEmptyMessage(MSG_QUERY_RECORD_SUCESS);
							
						}
					}
				}
			}.start();
	}
	
	
	
	private void initViewsById()
	{
		mPlaybackTimeView = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.playbacktime, null, false);
		mBack = (ImageView) mPlaybackTimeView.findViewById(R.id.playbacktime_back);
		
		mPrevious = (ImageView) mPlaybackTimeView.findViewById(R.id.playbacktime_previous);
		mNext = (ImageView) mPlaybackTimeView.findViewById(R.id.playbacktime_next);
		
		Calendar objCalendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so one is added, and months below 10 get a leading zero:
		// index 2 becomes 3 and shows as "03", while index 10 shows as "11".
		int nMonth = objCalendar.get(Calendar.MONTH) + 1;
		String strDate = new StringBuilder().append(objCalendar.get(Calendar.YEAR)).append("-") .append((nMonth > 9)?nMonth:("0" + nMonth)).toString();
		mDateView = (TextView) mPlaybackTimeView.findViewById(R.id.playbacktime_Date);
		mDateView.setText(strDate);
		
		mConfirm = (LinearLayout) mPlaybackTimeView.findViewById(R.id.playbacktime_bottom);
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(-1, -2); 
		mCalendarLayout = (LinearLayout) mPlaybackTimeView.findViewById(R.id.playbacktime_calendar);
		// On a larger screen the calendar container gets full width and content height in place of
		// its layout-file parameters.
		if (isTablet())
		{
			LinearLayout.LayoutParams objLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
			mCalendarLayout.setLayoutParams(objLp);
		}
		mCalendarCard = new CalendarCard(this, mRecordResult);
		mCalendarLayout.addView(mCalendarCard, llParams);
		setContentView(mPlaybackTimeView);
	}
	
    private boolean isTablet() 
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay();
        float f = display.getWidth(), f1 = display.getHeight();  
        DisplayMetrics dm = new DisplayMetrics();  
        display.getMetrics(dm);   
        // Computes the screen diagonal in inches from pixels over dpi on each axis and treats
        // anything above 6 as a tablet. For example, 1080 by 1920 pixels at 400 dpi gives 2.7 and
        // 4.8 inches, a diagonal of about 5.5, so it is not a tablet.
        return Math.sqrt(Math.pow((double) (dm.widthPixels / dm.xdpi), 2) + Math.pow((double) (dm.heightPixels / dm.ydpi), 2)) > 6;
    }
	
    private void initViewListener()
    {
		mBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		mPrevious.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mCalendarCard.leftSlide();
				// The header is refreshed from the card after each slide so it names the month the
				// card now shows.
				mDateView.setText(mCalendarCard.getCurrentYearMonth());
			}
		});
		
		mNext.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 月份向右切换
				mCalendarCard.rightSlide();
				mDateView.setText(mCalendarCard.getCurrentYearMonth());
			}
		});
		
		mConfirm.setOnClickListener(new View.OnClickListener() //确定
		{
			public void onClick(View v)
			{
				CustomDate objSelectDay = mCalendarCard.getSelectDay();
			    // 将选中的年月日转换为当天最后一秒的时间
				Calendar objSelectTime = Calendar.getInstance();
				objSelectTime.set(Calendar.YEAR, objSelectDay.getYear());
				// Subtracting one turns the 1-based month from CustomDate into Calendar's
				// zero-based month.
				objSelectTime.set(Calendar.MONTH, objSelectDay.getMonth() - 1);
				objSelectTime.set(Calendar.DAY_OF_MONTH, objSelectDay.getDay());
				
				// Both the chosen day and today are set to 23:59:59, so the comparison below
				// reduces to whether the chosen date lies after today; choosing today itself is
				// allowed.
				objSelectTime.set(Calendar.HOUR_OF_DAY, 23);
				objSelectTime.set(Calendar.MINUTE, 59);
				objSelectTime.set(Calendar.SECOND, 59);
				
				Calendar objCurrentTime = Calendar.getInstance();
				objCurrentTime.set(Calendar.HOUR_OF_DAY, 23);
				objCurrentTime.set(Calendar.MINUTE, 59);
				objCurrentTime.set(Calendar.SECOND, 59);
				
				if (objSelectTime.getTimeInMillis() > objCurrentTime.getTimeInMillis())
				{
					Toast.makeText(PlaybackTimeActivity.this, R.string.TK_NoteNoRecordInTime, Toast.LENGTH_SHORT).show();
				}
				else
				{					
					Intent objIntent = new Intent();
					objIntent.putExtra("DeviceInfo", mDeviceInfo);
					objIntent.putExtra("SelectDay", objSelectDay);
					// 101 with the DeviceInfo and SelectDay extras is the only result that carries
					// data back to the caller.
					setResult(101, objIntent);
					finish();
				}
			}
		});
    }

    // 根据条件查询录像
	private int initDate(DeviceInfo pDeviceInfo)
	{
		// Builds a query whose range runs from year 0 to year 3000, with a precision of 24*60*60 =
		// 86400, which is one day in seconds.
		RecordQueryCondition objRecordQueryCondition = new RecordQueryCondition();
		TimeStruct objBeginTimeStruct = new TimeStruct();
		objBeginTimeStruct.setYear(0);
		objRecordQueryCondition.setRecordBeginTime(objBeginTimeStruct);
		TimeStruct objEndTimeStruct = new TimeStruct();
		objEndTimeStruct.setYear(3000);
		objRecordQueryCondition.setRecordEndTime(objEndTimeStruct);
		objRecordQueryCondition.setQueryTimePrecision(24 * 60 * 60);
		MPLDCPRecordQuery objMPLDCPRecordQuery =  RecordPlayer.queryRecord(pDeviceInfo, objRecordQueryCondition);
		// Assigned on the worker thread; the handler reads it only after the matching result
		// message arrives.
		mRecordResult = objMPLDCPRecordQuery.getRecordQueryResultList();
		
		return objMPLDCPRecordQuery.getReturnValue();
	}
	
	@Override
	public void onBackPressed()
	{
		// Finishes without setResult, so the caller receives the default RESULT_CANCELED.
		finish();
	}
}
