/*
 * Shows one live-video tile in a grid: it inflates a layout with a video surface, mask, record
 * icon, progress bar and labels, binds a device in initPlayer, and starts and stops the player on
 * a thread pool. The pool tasks report back through mPlayStatusHandler, which updates the views on
 * its looper and tells the owner's handler with codes 4 (disconnect), 5 (play failed) and 6 (play
 * success); a play result of -100 goes to the owner directly. Touches go to the player first, and
 * those it leaves are copied to the owner (code 1), with taps sent as codes 2 and 3. initPlayer
 * must succeed before play, capture, record or microphone calls, since they use the bound device
 * and player; the STATUS_* value in mVideoStatus keeps repeated play and stop calls from queuing
 * duplicate tasks. Audio, recording, snapshot, PTZ and microphone calls forward to the player or
 * the microphone controller and keep a flag mirroring the last result.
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
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pribetra.inview.common.InViewApplication;
import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.DevicePreviewActivity;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;
import pribetra.nvms.livevideo.RemoteAudioPhoneControler;

public class VideoPlayWindow extends RelativeLayout {
  /**
   * Life cycle of mVideoStatus: starts STOPED, initPlayer sets INITED, play sets OPENING, a
   * successful play message sets OPENED, stop sets STOPING and the stop message sets STOPED; a
   * failed play goes from OPENING straight back to STOPED.
   */
  public static final int STATUS_INITED = 11;
  public static final int STATUS_OPENING = 12;
  public static final int STATUS_OPENED = 13;
  public static final int STATUS_STOPING = 14;
  public static final int STATUS_STOPED = 15;

  /**
   * Static, so every window locks this same object around player play and stop, and those calls
   * run one at a time across all windows.
   */
  private static InViewApplication inViewApplication =
      InViewApplication.getInstance();

  private Context mContext;

  /**
   * Owner's handler; receives the status, touch and tap codes, mostly with mWindowId in arg1.
   */
  private Handler mHandler;
  /**
   * Built by the no-argument Handler constructor, so it runs on the looper of the thread that
   * called this window's constructor.
   */
  private Handler mPlayStatusHandler;
  /**
   * Request code for the device picker opened by the add button; only ever 0 here.
   */
  private int mViewId = 0;

  private LiveVideoSurface mLiveVideoSurface;
  private ImageView mMaskView;
  private ImageView mRecordView;
  private TextView mVideoContent;
  private TextView mVideoEdge;
  private ImageView mVideoAdd;
  private ProgressBar mProgressBar;

  private String mVideoName = "";
  private boolean mIsInitVideo = false;
  private boolean mIsOpenPTZ = false;
  private boolean mIsOpenPTZ3D = false;
  private boolean mIsRecord = false;
  private int mVideoStatus = STATUS_STOPED;
  private RealtimePlayer mRealtimePlayer = new RealtimePlayer();
  private RemoteAudioPhoneControler mMicroPhoneControler =
      new RemoteAudioPhoneControler();

  /**
   * Last value passed to setQuality, kept whether or not the player accepted it.
   */
  private int mCurrentQuality = 2;

  private boolean mIsSelect = false;
  /**
   * When false, double taps are consumed without telling the owner.
   */
  private boolean mIsDoubleTapChange = true;
  private final int MESSAGE_SINGLETAP = 1;
  private final int MESSAGE_DOUBLETAP = 2;

  private DeviceInfo mDeviceInfo = null;
  /**
   * Stays -1 until setWindowId; sent as arg1 so the owner can tell which tile a message came from.
   */
  private int mWindowId = -1;

  private final int MSG_DEVICE_DISCONNECT = 1001;
  private final int MSG_DEVICE_PLAY_FAILED = 1002;
  private final int MSG_DEVICE_PLAY_SUCCESS = 1003;
  private final int MSG_DEVICE_STOP = 1004;

  /**
   * True while the polling thread should keep running; stop() clears it, and the thread notices
   * only after its current 5 s sleep.
   */
  private boolean mPlayStatusCheckFalg = false;

  /**
   * Set when a touch starts that the player did not take; while set, later events are forwarded
   * even if the player handles them, until ACTION_UP clears it.
   */
  private boolean mEventBegin = false;
  private boolean mIsSlideStop = false;
  private boolean mIsMicroPhoneOpen = false;
  private boolean mIsAudioOpen = false;

  private GestureDetector mGestureDetector = null;

  private ArrayList<DeviceInfo> mPlayListForShow = new ArrayList<DeviceInfo>();

  private String string = "suo";

  /**
   * Inflating with a null root ignores the layout_* attributes of the layout's root, and addView
   * then uses default parameters. The listener and handler are set up last because they use the
   * views found above.
   */
  @SuppressLint("InflateParams")
  public VideoPlayWindow(Context context, Handler pHandler,
      ArrayList<DeviceInfo> pList) {
    super(context);
    this.setGravity(Gravity.CENTER);
    mContext = context;
    LayoutInflater layoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View v = layoutInflater.inflate(R.layout.videoplaywindow, null);

    mLiveVideoSurface =
        (LiveVideoSurface) v.findViewById(R.id.videowindow_surface);
    mMaskView = (ImageView) v.findViewById(R.id.videowindow_videomask);
    // The mask covers the surface until a play succeeds.
    mMaskView.setVisibility(View.VISIBLE);

    mRecordView = (ImageView) v.findViewById(R.id.videowindow_record);
    mRecordView.setVisibility(View.GONE);

    mProgressBar = (ProgressBar) v.findViewById(R.id.videowindow_progress);

    mVideoContent = (TextView) v.findViewById(R.id.videowindow_text);
    mVideoEdge = (TextView) v.findViewById(R.id.videowindow_edge);
    mVideoAdd = (ImageView) v.findViewById(R.id.videoplaywindow_add);

    addView(v);

    mPlayListForShow = pList;
    mHandler = pHandler;
    mGestureDetector =
        new GestureDetector(context, new SimpleGestureListener());
    initViewListener();
    initPlayStatusHandler();
  }

  /**
   * Creates no child views, handlers or gesture detector, so only the other constructor yields a
   * window the methods below can use.
   */
  public VideoPlayWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The play list goes to the picker under "playlist"; the result arrives in the host activity's
   * onActivityResult. mContext must be an Activity or the cast fails.
   */
  public void initViewListener() {
    mVideoAdd.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent objIntent = new Intent();
        objIntent.setClass(mContext, DevicePreviewActivity.class);
        objIntent.putExtra("playlist", mPlayListForShow);
        ((Activity) mContext).startActivityForResult(objIntent, mViewId);
      }
    });
  }

  /**
   * Play, stop and polling run off the main thread, so every view change they cause is made here
   * instead.
   */
  public void initPlayStatusHandler() {
    mPlayStatusHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // stop() does nothing if a stop is already under way; recording is ended so the file is
        // closed, and the owner gets code 4.
        case MSG_DEVICE_DISCONNECT:
          stop();
          if (mIsRecord) {
            stopRecord();
          }
          if (isInitVideo()) {
            mVideoContent.setText(new StringBuilder(mVideoName).append(" ")
                .append(getResources().getString(R.string.TK_NetworkConnectFail))
                .toString());
          }

          Message objMsg = new Message();
          objMsg.what = 4;
          objMsg.arg1 = mWindowId;
          mHandler.sendMessage(objMsg);
          break;
        // The play never opened, so status returns to STOPED directly without a stop task; the
        // owner gets code 5.
        case MSG_DEVICE_PLAY_FAILED:
          mVideoStatus = STATUS_STOPED;
          mProgressBar.setVisibility(View.GONE);
          mMaskView.setVisibility(View.VISIBLE);
          if (isInitVideo()) {
            mVideoContent.setText(new StringBuilder(mVideoName).append(" ")
                .append(getResources().getString(R.string.TK_NoteOpenVideoFail))
                .toString());
          }
          Message objFailMsg = new Message();
          objFailMsg.what = 5;
          objFailMsg.arg1 = mWindowId;
          mHandler.sendMessage(objFailMsg);
          break;

        case MSG_DEVICE_PLAY_SUCCESS:
          // A stop asked before this message arrived is already queued: it sets the status.
          if (mVideoStatus == STATUS_STOPING) {
            mProgressBar.setVisibility(View.GONE);
            break;
          }
          // Polling starts only once a session is open, so a session that never opened is not
          // watched for disconnects.
          mVideoStatus = STATUS_OPENED;
          mProgressBar.setVisibility(View.GONE);
          mMaskView.setVisibility(View.GONE);
          mVideoContent.setText(mVideoName);
          mPlayStatusCheckFalg = true;
          startPlayStatusCheckThread();
          Message objMesg = new Message();
          objMesg.what = 6;
          objMesg.arg1 = mWindowId;
          mHandler.sendMessage(objMesg);
          break;

        case MSG_DEVICE_STOP:
          // A play asked after the stop is already opening: it sets the status itself.
          if (mVideoStatus == STATUS_STOPING) {
            mMaskView.setVisibility(View.VISIBLE);
            mVideoStatus = STATUS_STOPED;
          }
          break;

        default:
          break;
        }
      }
    };
  }

  /**
   * Each pass sleeps 5 s, then reads the player status; a status of -213 is reported as a
   * disconnect, which calls stop() and so ends the loop.
   */
  public void startPlayStatusCheckThread() {
    new Thread() {
      public void run() {
        while (mPlayStatusCheckFalg) {
          try {
            Thread.sleep(5000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          if (mRealtimePlayer.getStatus() == -213) {
            mPlayStatusHandler.sendEmptyMessage(MSG_DEVICE_DISCONNECT);
          }
        }
      }
    }.start();
  }

  /**
   * A null device shows the add button but is still passed to the player. On a return of 0 the
   * label is the device's nick, or, if the nick is empty, the channel text followed by the device
   * id: nick "" with id "3" gives channel text plus "3". The player's code is returned unchanged.
   */
  public int initPlayer(DeviceInfo pDeviceInfo) {
    if (null == pDeviceInfo) {
      mVideoAdd.setVisibility(View.VISIBLE);
    } else {
      mVideoAdd.setVisibility(View.INVISIBLE);
    }
    mDeviceInfo = pDeviceInfo;
    int nRet = mRealtimePlayer.registerPlayInfor(mLiveVideoSurface, pDeviceInfo);
    if (0 != nRet) {
      Toast.makeText(mContext,
          getResources().getString(R.string.TK_InitWindowFailed), Toast.LENGTH_SHORT)
          .show();
    } else {
      Log.i("VideoPalyWindow", "registerPlayInfor nRet = " + nRet);

      mLiveVideoSurface.registerPlayer(mRealtimePlayer);
      mVideoName = mDeviceInfo.getNick();
      if (mVideoName.isEmpty()) {
        mVideoName = new StringBuilder(
            getResources().getString(R.string.TK_Channel)).append(
            mDeviceInfo.getDeviceId()).toString();
      }
      mVideoContent.setText(mVideoName);

      mIsInitVideo = true;
      mVideoStatus = STATUS_INITED;
    }
    return nRet;
  }

  /**
   * Releases the player only after a successful initPlayer.
   */
  public void unInitPlayer() {
    if (mIsInitVideo) {
      mRealtimePlayer.release();
    }
  }

  public DeviceInfo getDeviceInfo() {
    return mDeviceInfo;
  }

  public void setWindowId(int pWindowId) {
    mWindowId = pWindowId;
  }

  public int getVideoWindowId() {
    return mWindowId;
  }

  /**
   * handleEvent runs for every event, since it is evaluated before mEventBegin. If the player
   * takes an event and no forwarded gesture is under way, nothing more happens; returning true
   * keeps the rest of each gesture coming to this view.
   */
  public boolean onTouchEvent(MotionEvent ev) {
    boolean result = true;
   
    if (!mRealtimePlayer.handleEvent(ev) || mEventBegin) {
      int action = ev.getAction();
      // ACTION_MASK strips the pointer index bits; only DOWN and UP change the flag, and the UP
      // itself is still forwarded before the flag clears.
      switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_UP: // 当用户离开
        mEventBegin = false;
        break;
      case MotionEvent.ACTION_DOWN: // 刚刚接触
        mEventBegin = true;
        break;
      default:
        break;
      }
      mGestureDetector.onTouchEvent(ev);
      
      Message objMessage = new Message();
      // A copy: the event itself is recycled once dispatched, before the owner reads it.
      objMessage.obj = MotionEvent.obtain(ev);
      objMessage.what = 1;
      mHandler.sendMessage(objMessage);
    }

    return result;
  }

  /**
   * A single tap becomes code 2 and anything else code 3, both carrying the window id.
   */
  private void sendMessage(int pMessage) {
    Message msg = new Message();
    if (MESSAGE_SINGLETAP == pMessage) {
      msg.arg1 = mWindowId;
      msg.what = 2;
      Log.i("SingleTap", "1111111111111");
    } else {
      msg.arg1 = mWindowId;
      msg.what = 3;
    }

    mHandler.sendMessage(msg);
  }

  /**
   * onSingleTapUp is not delayed to rule out a double tap, so the first tap of a double tap also
   * sends a single-tap message.
   */
  private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      sendMessage(MESSAGE_SINGLETAP);
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      if (mIsDoubleTapChange) {
        sendMessage(MESSAGE_DOUBLETAP);
      }
      return true;
    }

  }

  /**
   * Only the edge drawable changes; the tile's content is untouched.
   */
  public void focuseWindow(boolean pIsSelect) {
    mIsSelect = pIsSelect;
    if (mIsSelect) {
      mVideoEdge.setBackgroundResource(R.drawable.videowindow_selectshape);
    } else {
      mVideoEdge.setBackgroundResource(R.drawable.videowindow_unselectshape);
    }
  }

  public void isDoubleTapChange(boolean pDoubleTapChange) {
    mIsDoubleTapChange = pDoubleTapChange;
  }

  public boolean isWindowSelect() {
    return mIsSelect;
  }

  public boolean isInitVideo() {
    return mIsInitVideo;
  }

  public int getVideoStatus() {
    return mVideoStatus;
  }

  public boolean isVideoRecord() {
    return mIsRecord;
  }

  public boolean isAudioOpen() {
    return mIsAudioOpen;
  }

  /**
   * Records the flag only, without touching the player, and returns the value passed in.
   */
  public boolean setIsAndioOpen(boolean pIsAudioOpen) {
    mIsAudioOpen = pIsAudioOpen;
    return mIsAudioOpen;
  }

  public boolean isMicroPhoneOpen() {
    return mIsMicroPhoneOpen;
  }

  public boolean isVideoOpenPTZ() {
    return mIsOpenPTZ;
  }

  public boolean isOpenPTZ3D() {
    return mIsOpenPTZ3D;
  }

  public boolean isSlideStop() {
    return mIsSlideStop;
  }

  public void setSlideStop(boolean pSlideStop) {
    mIsSlideStop = pSlideStop;
  }

  /**
   * Runs the play and stop tasks; their order comes from the task counters below, not from the
   * pool.
   */
  private ThreadPoolProxy createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy(); 

  // The play and stop tasks of this window run in the order they were asked for: each waits until
  // the tasks asked before it are done (counted in mTasksDone).
  private int mTasksAsked = 0;
  private volatile int mTasksDone = 0;

  /**
   * Polls every 100 ms until the task just before p_nTask has finished. Example: play is task 1
   * and stop task 2; stop waits until mTasksDone is 1, so it never stops a player that is still
   * opening.
   */
  private void waitForTasksBefore(int p_nTask) {
    while (mTasksDone != p_nTask - 1) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Ignored while opening or open. For -100 the window's own handler gets nothing, so status and
   * progress bar are not changed here; the owner gets code -100 with the result in arg1.
   */
  public void play() {
   if( (mVideoStatus != STATUS_OPENING) && (mVideoStatus != STATUS_OPENED)){
     mVideoStatus = STATUS_OPENING;
     mProgressBar.setVisibility(View.VISIBLE);
     final int nTask = ++mTasksAsked;
     
     createPoolProxy.execute(new Runnable() {
		
		@Override
		public void run() {
			 // Waits until a stop() asked before has stopped the player, so a new play() never
			 // runs while the previous session is still being stopped.
			 waitForTasksBefore(nTask);

		          try {
		          // Same lock as stop(), so no two windows run player play or stop at the same
		          // time.
		          synchronized (inViewApplication) {
		            int nRet = mRealtimePlayer.play();
		            if (nRet == 0) {
		              mPlayStatusHandler.sendEmptyMessage(MSG_DEVICE_PLAY_SUCCESS);         
		            }else if((nRet == -100)){

		  	            Message message = new Message();
		  	            message.arg1 = nRet;
		  	            message.what = -100;
		  	            mHandler.sendMessage(message);

		            } else {
		              Message message = new Message();
		              message.arg1 = nRet;
		              message.what = MSG_DEVICE_PLAY_FAILED;
		              mPlayStatusHandler.sendMessage(message);
		            }
		          }
		          } finally {
		            // Set in finally so a play that throws still lets the next queued task run.
		            mTasksDone = nTask;
		          }
			
		}
	});
    }
  }

  /**
   * INITED and OPENED both lead to a stop task. Polling is cleared at once on the caller's thread,
   * while the player stop waits behind any earlier play task.
   */
  public void stop() {
    if( (mVideoStatus == STATUS_STOPING) || (mVideoStatus == STATUS_STOPED)){
      return ;
    }

    mVideoStatus = STATUS_STOPING;
    mPlayStatusCheckFalg = false;
    
    final int nTask = ++mTasksAsked;
    createPoolProxy.execute(new Runnable() {
		
		@Override
		public void run() {
			    // stop() can be called while a play task is still opening; this waits until that
			    // play is done, then stops the player.
			    waitForTasksBefore(nTask);
		        try {
		        synchronized (inViewApplication) {
		          mRealtimePlayer.stop();
		          // Sent only after the player has stopped; the handler sets STOPED unless a newer
		          // play has changed the status.
		          mPlayStatusHandler.sendEmptyMessage(MSG_DEVICE_STOP);
		        }
		        } finally {
		          mTasksDone = nTask;
		        }
			
		}
	});
    
    Log.i("VideoPlayWindow", "stop end");
  }

  /**
   * The flag changes only on 0; the player's code is returned either way.
   */
  public int startAudio() {
    int nRet = mRealtimePlayer.startAudio();
    if (nRet == 0) {
      mIsAudioOpen = true;
      nRet = 0;
    }
    return nRet;
  }

  public int stopAudio() {
    int nRet = mRealtimePlayer.stopAudio();
    if (nRet == 0) {
      mIsAudioOpen = false;
      nRet = 0;
    }

    return nRet;
  }

  /**
   * The file is written to "capture" under external storage as the display name (nick, or channel
   * text plus device id) followed by a 14-digit year-to-second stamp and ".jpg". Needs a bound
   * device from initPlayer.
   */
  public int captureImage() {
    String strMediaPath = new StringBuilder(
        Environment.getExternalStorageDirectory().toString()).append("/capture/").toString();
    File objFileDir = new File(strMediaPath);
    if (!objFileDir.exists()) {
      objFileDir.mkdirs();
    }

    String strName = mDeviceInfo.getNick();
    if (strName.isEmpty()) {
      strName = new StringBuilder(getResources().getString(R.string.TK_Channel))
          .append(mDeviceInfo.getDeviceId()).toString();
    }

    Date objDate = Calendar.getInstance().getTime();
    SimpleDateFormat objFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
    String strDate = objFormatter.format(objDate);
    String strFileName = new StringBuilder(strName).append(strDate).toString();

    String strFilePath = new StringBuilder(strMediaPath).append(strFileName).append(".jpg").toString();
    int nRet = mRealtimePlayer.screenShot(strFilePath);
    Log.i("VideoPalyWindow", "capture image nRet = " + nRet);
    return nRet;
  }

  /**
   * Same path rule as captureImage but ending ".mp4"; the flag and record icon are set only when
   * the player returns 0.
   */
  public int startRecord() {
    String strMediaPath = new StringBuilder(
        Environment.getExternalStorageDirectory().toString()).append("/capture/").toString();
    File objFileDir = new File(strMediaPath);
    if (!objFileDir.exists()) {
      objFileDir.mkdirs();
    }

    String strName = mDeviceInfo.getNick();
    if (strName.isEmpty()) {
      strName = new StringBuilder(getResources().getString(R.string.TK_Channel))
          .append(mDeviceInfo.getDeviceId()).toString();
    }

    Date objDate = Calendar.getInstance().getTime();
    SimpleDateFormat objFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
    String strDate = objFormatter.format(objDate);
    String strFileName = new StringBuilder(strName).append(strDate).toString();

    String strFilePath = new StringBuilder(strMediaPath).append(strFileName).append(".mp4").toString();

    int nRet = mRealtimePlayer.startRecord(strFilePath);
    if (nRet != 0) {
      mIsRecord = false;
    } else {
      mIsRecord = true;
      mRecordView.setVisibility(View.VISIBLE);
    }

    return nRet;
  }

  /**
   * Flag and icon are cleared before the player is asked, whatever the player then does.
   */
  public void stopRecord() {
    mIsRecord = false;
    mRecordView.setVisibility(View.GONE);
    mRealtimePlayer.stopRecord();
  }

  /**
   * Returns the player's result; the stored value changes even on failure.
   */
  public int setQuality(int pVideoQuality) {
    mCurrentQuality = pVideoQuality;
    return mRealtimePlayer.setQuality(pVideoQuality);
  }

  public int getVideoQuality() {
    return mCurrentQuality;
  }

  // 打开云镜
  public int openPTZ3D() {
    int nRet = mRealtimePlayer.openPTZ3D();
    Log.i("videoPlayWindow", "open PTZ3D: ");
    if (nRet != 0) {
      mIsOpenPTZ3D = false;
    } else {
      mIsOpenPTZ3D = true;
    }
    return nRet;
  }

  // 关闭云镜
  public void closePTZ3D() {
    System.out.println("-------------closePTZ----3D-------S");
    mIsOpenPTZ3D = false;
    mRealtimePlayer.closePTZ3D();

    mIsOpenPTZ = false;
    mRealtimePlayer.closePTZ();
    System.out.println("-------------closePTZ----3D-------E");

  }

  /**
   * Clearing mEventBegin means touches the player handles are no longer forwarded once PTZ is
   * open.
   */
  public int openPTZ() {
    int nRet = mRealtimePlayer.openPTZ();
    Log.i("videoPlayWindow", "open PTZ: " + nRet);

    if (nRet != 0) {
      mIsOpenPTZ = false;
    } else {
      mIsOpenPTZ = true;
    }

    mEventBegin = false;
    return nRet;
  }

  /**
   * Setting mEventBegin forwards following touches to the gesture detector and owner even if the
   * player handles them, until the next ACTION_UP.
   */
  public void closePTZ() {
    mEventBegin = true;
    if (mIsOpenPTZ) {
      mRealtimePlayer.closePTZ();
    }
    mIsOpenPTZ = false;
  }

  /**
   * An IPC uses its own address and device type as camera id (device type 1); a channel uses its
   * parent NVR's address and its own id parsed as an integer as camera id (device type 2), which
   * throws if the id is not numeric. A mapPort of 0 means the device's own port, any other value
   * replaces it. Other device types pass the info object unfilled.
   */
  public int startMicroPhone() {
    PribetraDeviceInfo objDeviceInfo = new PribetraDeviceInfo();
    PribetraDeviceBaseInfo objBaseInfo;
    if (mDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {
      objBaseInfo = ((IPCDeviceInfo) mDeviceInfo).getPribetraDeviceBaseInfo();
      objDeviceInfo.setCameraID(objBaseInfo.getDeviceType());
      objDeviceInfo.setDeviceID(objBaseInfo.getDeviceId());
      objDeviceInfo.setDeviceIp(objBaseInfo.getDeviceIP());
      
      int mapPort = ((IPCDeviceInfo) mDeviceInfo).mapPort;
      if (mapPort == 0) {
        objDeviceInfo.setDevicePort(objBaseInfo.getDevicePort());
      } else {
        objDeviceInfo.setDevicePort(mapPort);
      }
      
      objDeviceInfo.setDeviceType(1);
      objDeviceInfo.setUserName(objBaseInfo.getUserID());
      objDeviceInfo.setUserPassword(objBaseInfo.getPassword());
      objDeviceInfo.setIPProtoVer(1);
    } else if (mDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL) {
      ChannelInfo objChannelInfo = (ChannelInfo) mDeviceInfo; 
      objBaseInfo =
          objChannelInfo.getParentNVRDeviceInfo().getPribetraDeviceBaseInfo();
      objDeviceInfo.setCameraID(Integer.valueOf(objChannelInfo.getDeviceId()));
      objDeviceInfo.setDeviceID(objChannelInfo.getDeviceId());
      objDeviceInfo.setDeviceIp(objBaseInfo.getDeviceIP());
      
      int mapPort = objChannelInfo.getParentNVRDeviceInfo().mapPort; 
      if (mapPort == 0) {
        objDeviceInfo.setDevicePort(objBaseInfo.getDevicePort());
      } else {
        objDeviceInfo.setDevicePort(mapPort);
      }
      
      objDeviceInfo.setDeviceType(2);
      objDeviceInfo.setUserName(objBaseInfo.getUserID());
      objDeviceInfo.setUserPassword(objBaseInfo.getPassword());
      objDeviceInfo.setIPProtoVer(1);
    } 
    mMicroPhoneControler.setPribetraDeviceInfo(objDeviceInfo);
    int nRet = mMicroPhoneControler.startAudioPhone(objDeviceInfo.getCameraID());
    if (0 == nRet) {
      mIsMicroPhoneOpen = true;
    }
    return nRet;
  }

  /**
   * The flag is cleared before the controller is asked to stop.
   */
  public void stopMicroPhone() {
    mIsMicroPhoneOpen = false;
    mMicroPhoneControler.stopAudioPhone();
  }

  /**
   * The handler goes to the microphone controller, not to this window.
   */
  public void registerHandler(Handler p_handler) {
    mMicroPhoneControler.registerHandler(p_handler);
  }

  /**
   * Passes the point and zoom rate to the player and returns its code unchanged.
   */
  public int threeDimensionalPositioning(int p_nX, int p_nY, int p_nZoomRate) {
    int nRet = 0;
    nRet = mRealtimePlayer.threeDimensionalPositioning(p_nX, p_nY, p_nZoomRate);

    return nRet;
  }
}
