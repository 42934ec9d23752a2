/*
 * Shows one recorded-video playback pane: it inflates a video surface, a mask, an add button, a
 * record icon and a name label, and drives a RecordPlayer bound to one device. open, play and
 * locate return -1 until initVideoPlayWindow has created the player. open only acts from the
 * stopped state, and a successful play hides the mask and starts a thread that polls the player
 * every three seconds. That thread tracks the last good playback time; on a disconnect status it
 * copies that time for getLastTime and posts a message that stops playback. Touches the player
 * does not consume are reported to the owner's handler as taps.
 */
package pribetra.inview.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.RecordPreviewActivity;

public class VideoPlaybackWindow extends RelativeLayout {
	public final static String TAG = "VideoPlaybackWindow";
	/**
	 * Owner's handler: it gets what 11 for a tap and 12 after a disconnect, and it is also handed
	 * to each RecordPlayer.
	 */
	protected Handler mHandler;

	/**
	 * Request code for startActivityForResult, so the owner can tell which pane a picked recording
	 * belongs to.
	 */
	private int mViewId = 0;

	private Handler m_PlayStatusHandler;

	public final static int STATUS_PLAYING = 1; // 播放中
	public final static int STATUS_PAUSE = 2; // 暂停中
	public final static int STATUS_STOP = 3; // 停止
	public final static int STATUS_OPENING = 4; // 尝试播放中	

	private LiveVideoSurface mLiveVideoSurface;
	private RecordPlayer mRecordPlayer = null;
	private Context m_Context;
	private ImageView mMaskView;
	private TextView mPlayBackWindowEdge;
	/**
	 * Starts at STATUS_STOP, so the first open call is allowed through.
	 */
	private int mPlayStatus = 3;
	private ImageView mPlaybackAdd;
	private final int MESSAGE_SINGLETAP = 1;
	private TextView mTextView;
	boolean mIsOpenAudio = false;
	private ImageView mRecoderPic;
	private boolean mIsRecord = false;
	private final int MSG_DEVICE_DISCONNECT = 1001;

	private final int MSG_RECORD_OPEN_SUCCESS = 1002;
	private final int MSG_RECORD_OPEN_FAIL = 1003;

	/**
	 * Loop condition of the polling thread. play sets it and stop clears it, and it also keeps
	 * play from starting a second thread.
	 */
	private boolean m_PlayStatusCheckFalg = false;
	private boolean mIsVideoPlayerInit = false;
	private DeviceInfo mDeviceInfo = null;
	/**
	 * mLastTime is replaced on each good poll. mFinalLastTime is a separate object that only
	 * receives a field-by-field copy at disconnect.
	 */
	private TimeStruct mLastTime = new TimeStruct();
	private TimeStruct mFinalLastTime = new TimeStruct();

	@SuppressLint("InflateParams")
	public VideoPlaybackWindow(Context context, Handler pHandler) {
		super(context);
		m_Context = context;
		this.setGravity(android.view.Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then attached through addView at the end of the constructor.
		View view = inflater.inflate(R.layout.videoplaybackwindow, null);
		mLiveVideoSurface = (LiveVideoSurface) view
				.findViewById(R.id.videoplaybackwindow_surface);
		mMaskView = (ImageView) view
				.findViewById(R.id.videoplaybackwindow_videomask);
		mMaskView.setVisibility(View.VISIBLE);

		mPlaybackAdd = (ImageView) view
				.findViewById(R.id.videoplaybackwindow_add);

		mRecoderPic = (ImageView) view.findViewById(R.id.videoplaybackwindow_record);
		mRecoderPic.setVisibility(View.GONE);
		mTextView = (TextView) view.findViewById(R.id.videoplaybackwindow_text);

		mPlayBackWindowEdge = (TextView) view.findViewById(R.id.videowindow_edge);
		mPlayBackWindowEdge.setBackgroundResource(R.drawable.videowindow_selectshape);

		mHandler = pHandler;
		initViewListener();
		addView(view);
		// Built on the thread running the constructor, so the disconnect toast and stop run on
		// that thread.
		initPlayStatusHandler();

	}

	public VideoPlaybackWindow(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public void initViewListener() {
		mPlaybackAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the recording picker with mViewId as the request code. The cast needs the
				// context to be an Activity.
				Intent intentToDeviceList = new Intent(m_Context,
						RecordPreviewActivity.class);

				((Activity) m_Context).startActivityForResult(
						intentToDeviceList, mViewId);
			}

		});
	}

	
	public void initPlayStatusHandler() {
		m_PlayStatusHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				// Stops playback, shows the network failure toast, then tells the owner with what
				// 12.
				case MSG_DEVICE_DISCONNECT:
					stop();
					Toast.makeText(
							m_Context,
							m_Context.getString(R.string.TK_NetworkConnectFail),
							Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(12);

					break;

				}
			}
		};
	}

	public void startPlayStatusCheckThread() {
		new Thread() {
			@Override
			public void run() {
				while (m_PlayStatusCheckFalg) {
					try {
						// Sleeps before each poll. An interrupt is only printed and the loop
						// carries on.
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int nStatus = mRecordPlayer.getStatus();
					// These two codes are routed to the disconnect handling. While the status
					// persists, each three-second poll sends another message and refreshes the
					// snapshot until stop clears the flag.
					if (nStatus == -213 || nStatus == -210){
						m_PlayStatusHandler.sendEmptyMessage(MSG_DEVICE_DISCONNECT);
						
						mFinalLastTime.setYear(mLastTime.getYear());
						mFinalLastTime.setMonth(mLastTime.getMonth());
						mFinalLastTime.setDay(mLastTime.getDay());
						mFinalLastTime.setHour(mLastTime.getHour());
						mFinalLastTime.setMinute(mLastTime.getMinute());
						mFinalLastTime.setSecond(mLastTime.getSecond());
						mFinalLastTime.setMilliseconds(mLastTime
								.getMilliseconds());
					}else {
						// A status of -1 leaves mLastTime unchanged.
						if(-1 != nStatus)
							mLastTime = mRecordPlayer.getTime();
					}
				}
			}
		}.start();
	}
	
	public void initVideoPlayWindow(DeviceInfo pDeviceInfo) {
		// The add button shows only when no device is given.
		if (pDeviceInfo == null) {
			mPlaybackAdd.setVisibility(View.VISIBLE);					
		} else {
			mPlaybackAdd.setVisibility(View.INVISIBLE);						
		}

		this.mDeviceInfo = pDeviceInfo;
		// A new player is created on each call, and its callbacks start before the surface and
		// device are registered.
		mRecordPlayer = new RecordPlayer(mHandler);
		mRecordPlayer.startCallback();
		Log.i(TAG, "registerPlayInfor startCallback ~~~~~~~");
		int nRet = mRecordPlayer.registerPlayInfor(mLiveVideoSurface,
				pDeviceInfo);
		Log.i(TAG, "registerPlayInfor nRet = " + nRet);
		String strName = mDeviceInfo.getNick();
		// A blank nick falls back to the channel label plus the device id, for example the label
		// followed by 5.
		if (strName.isEmpty()) {
			strName = getResources().getString(R.string.TK_Channel)
					+ mDeviceInfo.getDeviceId();
		}
		mTextView.setText(strName);
		mIsVideoPlayerInit = true;
	}
	
	public void unInitWindow() {
		// Release only happens after a successful init.
		if (mIsVideoPlayerInit) {
			mRecordPlayer.release();			
		}
	}

	public void hideDeviceName(boolean pIsHide){
		if(pIsHide)
			mTextView.setVisibility(View.GONE);
		else{
			mTextView.setVisibility(View.VISIBLE);
		}
	}
	

	public void RecordPlaybackPreviewFragment(int pViewId) {
		mViewId = pViewId;
	}

	public void VideoP(int pViewId) {
		mViewId = pViewId;
	}

	public TextView getTextView() {
		return mTextView;
	}
	
	public void setTextString(String str) {
		// Concatenating with "" turns a null argument into the text "null".
		mTextView.setText(""+ str);
	}

	
	public boolean isVideoInit() {
		return mIsVideoPlayerInit;
	}

	public int open(RecordInfo pRecordInfo) {
		if (null == mRecordPlayer) {
			return -1;
		}

		// Any state other than stopped returns 0 without reopening, which is the same value as a
		// successful open.
		if (STATUS_STOP != mPlayStatus) {
			return 0;
		}

		int nRet = mRecordPlayer.open(pRecordInfo);

		if (0 == nRet) {
			// Only a successful open moves the state to opening; play then moves it to playing.
			mPlayStatus = STATUS_OPENING;
		}

		return nRet;
	}

	public int play() {
		if (null == mRecordPlayer) {
			return -1;
		}

		int nRet = mRecordPlayer.play();
		if (0 == nRet) {
			mPlayStatus = STATUS_PLAYING;
			mMaskView.setVisibility(View.GONE);

			// Guards against a second polling thread while one is still running.
			if (!m_PlayStatusCheckFalg) {
				m_PlayStatusCheckFalg = true;
				startPlayStatusCheckThread();
			}

		}
		return nRet;
	}

	public void pause() {
		// The state is set before the player call and does not depend on its result.
		mPlayStatus = STATUS_PAUSE;
		mRecordPlayer.pause();
	}

	public void stop() {		
		// The polling thread exits after finishing its current sleep.
		m_PlayStatusCheckFalg = false;
		mPlayStatus = STATUS_STOP;
		mMaskView.setVisibility(View.VISIBLE);

		mRecordPlayer.stop();

	}

	public TimeStruct getTime() {
		return mRecordPlayer.getTime();
	}
	
	public TimeStruct getLastTime(){
		// Holds the time copied at the last disconnect, or a fresh TimeStruct if no disconnect has
		// happened.
		return mFinalLastTime;
	}

	public int locate(TimeStruct pTime) {
		return (mRecordPlayer == null) ? -1 : mRecordPlayer.locate(pTime);
	}
	
	public int getStatus(){
		return mRecordPlayer.getStatus();
	}
	
	public int getVideoPlayStatus(){
		return mPlayStatus;		
	}

	public int startAudio() {
		int nRet = mRecordPlayer.openAudio();
		if (0 == nRet) {
			mIsOpenAudio = true;
		}
		return nRet;
	}

	public int stopAudio() {
		int nRet = mRecordPlayer.closeAudio();
		if (0 == nRet) {
			mIsOpenAudio = false;
		}

		return nRet;
	}

	public boolean isAudioOpen() {
		return mIsOpenAudio;
	}

	public int startRecord() {
		// Recordings and snapshots both go to a capture folder on external storage, which is
		// created if missing.
		String strMediaPath = Environment.getExternalStorageDirectory()
				.toString() + "/capture/";
		File objFileDir = new File(strMediaPath);
		if (!objFileDir.exists()) {
			objFileDir.mkdirs();
		}
		String strName = mDeviceInfo.getNick();
		if (strName.isEmpty()) {
			strName = getResources().getString(R.string.TK_Channel)
					+ mDeviceInfo.getDeviceId();
		}
		Date objDate = Calendar.getInstance().getTime();
		// The pattern yields 14 digits, so the file is named nick + 14 digits + ".mp4".
		SimpleDateFormat objFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = objFormatter.format(objDate);
		String strFileName = strName + strDate;

		String strFilePath = strMediaPath + strFileName + ".mp4";

		int nRet = mRecordPlayer.startRecord(strFilePath);
		// The record icon and flag are set only when the player reports 0.
		if (0 != nRet) {
			mIsRecord = false;
		} else {
			mIsRecord = true;
			mRecoderPic.setVisibility(View.VISIBLE);
		}

		return nRet;

	}

	public void stopRecord() {
		mIsRecord = false;
		mRecoderPic.setVisibility(View.GONE);
		mRecordPlayer.stopRecord();

	}

	public int captureImage() {
		String strMediaPath = Environment.getExternalStorageDirectory()
				.toString() + "/capture/";
		File objFileDir = new File(strMediaPath);
		if (!objFileDir.exists()) {
			objFileDir.mkdirs();
		}
		String strName = mDeviceInfo.getNick();
		if (strName.isEmpty()) {
			strName = getResources().getString(R.string.TK_Channel)
					+ mDeviceInfo.getDeviceId();
		}
		Date objDate = Calendar.getInstance().getTime();
		SimpleDateFormat objFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = objFormatter.format(objDate);
		String strFileName = strName + strDate;

		// Uses the same name scheme as startRecord, with ".jpg" instead.
		String strFilePath = strMediaPath + strFileName + ".jpg";
		return mRecordPlayer.screenShot(strFilePath);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The player gets the event first. Only an event it leaves unconsumed and that ends in
		// ACTION_UP becomes a tap.
		if (mRecordPlayer != null && !mRecordPlayer.handleEvent(event)) {
			int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				sendMessage(MESSAGE_SINGLETAP);
				Log.i("VideoPlayBackWindow", "111111111111");
				break;
			default:
				break;
			}
		}

		// Always returns true, so this view keeps receiving the rest of each gesture.
		return true;
	}

	private void sendMessage(int pMessageType) {
		Message msg = new Message();
		if (pMessageType == MESSAGE_SINGLETAP) {
			// A tap maps to what 11. Any other type would be sent with what left at 0.
			msg.what = 11;
		}
		mHandler.sendMessage(msg);
	}
	
	public void digitalRegionReset(){
		mRecordPlayer.digitalRegionReset();
	}

}
