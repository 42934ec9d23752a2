/*
 * Plays back one device's recordings for a chosen day, with a draggable timeline shown in a
 * portrait layout and in a full-screen landscape layout. startRecordPlay stores the device and the
 * date and runs a record query on a pool thread. The result comes back to the main thread through
 * mLogicHandler, which gives the segments to both ScalePanel timelines and, on the first query,
 * opens the VideoPlaybackWindow and posts MSG_UI_START_PLAY. Button clicks and timeline callbacks
 * post messages to mUIUpdateHandler and mUIStatusHandler, so player commands and icon changes run
 * on the main thread, while pool-thread loops refresh the timelines once a second and step between
 * alarm segments. The flags mIsPlaying, mIsScaleThreadRun, mIsLocalAlarmThreadRun and mIsUIReady
 * link these paths, and stopPlayIntoBackground and onResume save and restore the position and the
 * play state when the screen is left and shown again.
 */
package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.PlaybackTimeActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CustomDate;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.RecordPreviewActivity;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.RecordInfo;
import pribetra.inview.video.RecordPlayer;
import pribetra.inview.video.VideoPlaybackWindow;
import pribetra.inview.view.ScalePanel;
import pribetra.nvms.mpldcp.MPLDCPRecordQuery;
import pribetra.nvms.mpldcp.RecordQueryCondition;
import pribetra.nvms.mpldcp.RecordQueryResult;
import pribetra.nvms.mpldcp.RecordTimeSegment;

/**
 * 视频回放界面
 */
public class RecordPlaybackPreviewFragment extends Fragment implements ScalePanel.OnValueChangeListener {
    /**
     * Tag for the scale-update and onResume logs; the other log calls pass their own literal tags.
     */
    private static final String         LOG_TAG                    = "RecordPlaybackPreviewFragment";
    // 全屏
    private final static int            FULLSCREEN                 = 2;
    // 非全屏
    private final static int            NORMALSCREEN               = 1;
    //设备解码能力不足
    public static final int             MSG_DEVICE_DECODE_LIMITED  = -100;
    /**
     * MSG_DEVICE_DECODE_LIMITED, MSG_SINGLETAP and MSG_NETWORKERROR are public and are the codes
     * that mHandler handles; mHandler is the handler given to the VideoPlaybackWindow when it is
     * built.
     */
    public static final int             MSG_SINGLETAP              = 11;
    public static final int             MSG_NETWORKERROR           = 12;
    /**
     * Values held in mVideoType. Here mVideoType only decides which entry of the two event menus
     * is highlighted; playback itself follows mIsAlarmRecord.
     */
    private static final int            VIDEO_TYPE_ALARM           = 1;
    private static final int            VIDEO_TYPE_ALL             = 0;
    /**
     * Static, so every instance shares this one Toast through showMessage. It is built with the
     * activity that is current when it is first used.
     */
    private static Toast                mToast;
    /**
     * Toggled by the portrait event button. While it is true, the control group is hidden and the
     * event group with the alarm and all-records entries is shown.
     */
    private boolean                     mIsOpenEventMenu           = false;//事件菜单展开情况
    private boolean                     mIsChooseVideoType         = false;//录像类别展开情况
    private int                         mVideoType                 = VIDEO_TYPE_ALL;//所有录像，报警录像
    /**
     * Set by the full-screen and back buttons and by the two orientation methods.
     * singleTapFullWindow, onKeyDown and locateToAlarmRecord read it to choose between the
     * full-screen widgets and timeline and the portrait ones.
     */
    private int                         mScreenType                = NORMALSCREEN;//1小屏，2大屏
    //--------------------------主线程消息----------------------------------
    private final int                   MSG_UI_START_PLAY          = 100;//启动播放
    /**
     * The UI codes below are posted to mUIUpdateHandler and mUIStatusHandler, except MSG_UI_SCALE,
     * which goes to mLogicHandler. All three handlers run on the main thread.
     */
    private final int                   MSG_UI_PLAY                = 101;//点播播放
    private final int                   MSG_UI_PAUSE               = 102;//暂停播放
    private final int                   MSG_UI_SCALE               = 103;
    private final int                   MSG_UI_SEEK                = 104;
    private final int                   MSG_UI_PLAY_ALARM_RECORD   = 105;//播放报警录像
    private final int                   MSG_RECORD_OPEN_FAILED     = 106;//打开资源失败
    private final int                   MSG_RECORD_PLAY_RESUME     = 108;//恢复播放数据
    private final int                   MSG_NO_ALARM_RECORD        = 109;//没有报警录像
    private final int                   MSG_UI_STATUS_PLAY         = 200;//UI状态修改为播放
    private final int                   MSG_UI_STATUS_PAUSE        = 201;//UI状态修改为暂停
    /**
     * Static, so all instances share the play state. MSG_UI_START_PLAY and MSG_UI_STATUS_PLAY set
     * it. MSG_UI_STATUS_PAUSE, network errors, the decode limit and an alarm-mode MSG_UI_PLAY with
     * no alarm segment to play clear it.
     */
    private static boolean              mIsPlaying                 = false;
    /**
     * While this is true, the loop started by startUpdateScalePanleThread posts MSG_UI_SCALE once
     * a second. Pause, the start of a seek, the background stop, errors and onDestroyView clear
     * it.
     */
    private boolean                     mIsScaleThreadRun          = false;
    private Runnable                    mScaleThread               = null;//正在运行的拖动轴刷新线程
    /**
     * Keeps the locateToAlarmRecord loop running. The alarm entries and an alarm-mode seek set it;
     * the all-records entries, onDestroyView and the loop itself clear it, the loop doing so when
     * no later alarm segment is left.
     */
    private boolean                     mIsLocalAlarmThreadRun     = false;
    //--------------------------逻辑线程消息----------------------------------
    private final int                   MSG_QUERY_RECORD_SUCESS    = 1001;//查询录像类型成功
    /**
     * Outcome codes that the pool task in startQueryThread sends to mLogicHandler.
     */
    private final int                   MSG_QUERY_RECORD_SUCESS_EMPTY = 1002;//查询录像类型为空
    private final int                   MSG_QUERY_RECORD_FAILED    = 1003;//查询录像类型失败
    private final int                   MSG_QUERY_RECORD           = 1004;//查询录像类型
    /**
     * Request code used when the device list is opened; it stays 0 when the no-argument
     * constructor is used.
     */
    private int                         mViewId                    = 0;
    //-----------------------------------------------------------
    private boolean                     mIsSeekTime                = false;             // 拖动轴的标志位
    /**
     * Set when the first query opens the window, and cleared by stopPlayIntoBackground. onResume
     * reopens the record only while it is false.
     */
    private boolean                     mIsVideoFirstOpen          = false;             //开启视频标志位
    /**
     * True while a local recording started by either record button is running. The home button and
     * stopPlayIntoBackground also end that recording.
     */
    private boolean                     mIsRecord                  = false;
    /**
     * Range passed to every open() call. It is set only in initData, from the fixed earliest stamp
     * to the end of the day the fragment was created.
     */
    private RecordInfo                  mRecordInfo                = null;
    private DeviceInfo                  mDeviceInfo;
    /**
     * Day being viewed. startRecordPlay sets it, onChangeDay changes its fields in place, and
     * queryRecord and MSG_UI_START_PLAY read it.
     */
    private CustomDate                  mRecordDate                = null;
    /**
     * Player status saved by stopPlayIntoBackground just before it stops the player; it is -1
     * until then. onResume skips the reopen when it is 3, and MSG_RECORD_PLAY_RESUME pauses on 2
     * and plays on 1.
     */
    private int                         mLastVideoStatus           = -1;
    /**
     * Position read just before the background stop; onResume locates to it after reopening the
     * record.
     */
    private TimeStruct                  mLastTime                  = null;
    /**
     * Written by queryRecord on a pool thread before the outcome message is sent. The
     * MSG_QUERY_RECORD_SUCESS path expects it to be non-null and non-empty, which startQueryThread
     * checks first.
     */
    private List<RecordQueryResult>     mRecordResult              = null;
    /**
     * True while a query started by onChangeDay is pending. A successful result then only redraws
     * the timelines instead of opening the player, and each outcome of that query clears the flag.
     */
    private boolean                     mIsChangeDay               = false;             // 切换日期的标志位
    /**
     * Set by startRecordPlay so that the next onResume skips its restore; the new query already
     * opens the player.
     */
    private boolean                     mIsStartNewData            = false;
    /**
     * Set by MSG_NETWORKERROR. The next MSG_UI_PLAY clears it, reopens the record and locates to
     * the player's last time before it plays.
     */
    private boolean                     mIsNetworkError            = false;
    /**
     * Set once MSG_UI_START_PLAY has played successfully, and cleared by startRecordPlay. Until
     * then most buttons, seeks and day changes show a message instead of acting.
     */
    private boolean                     mIsUIReady                 = false;
    //横竖屏切换逻辑变量
    private OrientationEventListener    mOrientationListener;
    /**
     * mIsLand is the layout that the sensor logic takes as shown, mClick marks a layout switch
     * made by a button, and the sensor callback and the orientation methods read and set
     * mClickLand and mClickPort.
     */
    private boolean                     mIsLand                    = false;
    private boolean                     mClick                     = false;
    private boolean                     mClickLand                 = true;
    private boolean                     mClickPort                 = true;
    /**
     * Display size in pixels, read in onCreateView in the orientation of that moment.
     */
    public int                          mScreenWidth;
    public int                          mScreenHeight;
    /**
     * Alarm-only mode. While it is set, MSG_UI_PLAY will not play once no alarm segment is left,
     * and MSG_UI_SEEK clamps seeks to the end of the last alarm segment.
     */
    private boolean                     mIsAlarmRecord             = false;
    /**
     * Rebuilt from mRecordResult on every MSG_UI_PLAY and MSG_UI_SEEK; it keeps only the segments
     * whose alarm flag is set.
     */
    private List<RecordTimeSegment>     alarmRecordTimeList        = new ArrayList<RecordTimeSegment>();
    /**
     * Set when a seek goes past the last segment end or when locateToAlarmRecord finds no later
     * alarm segment. While it is set in alarm mode, MSG_UI_PLAY pauses instead of playing.
     */
    private boolean                     isAlarmRecordEnd           = false;
    //整体布局
    private FrameLayout                 mRecordView;
    private RelativeLayout              mRecordpart1;
    private RelativeLayout              mRecordpart2;
    private LinearLayout                mRecordpart3;
    private LinearLayout                mRecordpart4;
    //菜单布局
    private RelativeLayout              mRecordControlGroup;
    private RelativeLayout              mRecordEventGroup;
    //预览按钮
    private ImageView                   mHome;
    private ImageView                   mRecordDevicelist;
    private ImageView                   mRecordCalendar;
    private ImageView                   mFullScreen;
    //4个基础功能块
    private ImageView                   mRecordButton;
    private ImageView                   mRecordCamera;
    private ImageView                   mRecordPlay;
    private ImageView                   mRecordEvent;
    //事件菜单中的按钮
    private TextView                    mRecordAlarmVideo;
    private TextView                    mRecordAllVideo;
    private ImageView                   mRecordVoice;
    //视频布局
    private LinearLayout                mRecordVideoWindow;
    /**
     * One playback window sits in mRecordVideoWindow and serves both layouts; switching to full
     * screen only changes which controls around it are visible.
     */
    private VideoPlaybackWindow         mPlaybackWindow;
    // 拖动轴
    private ScalePanel                  mNormalScalePanel;
    private ScalePanel                  mFullScalePanel;
    //横屏布局
    private RelativeLayout              mFullWindowWidget;
    private LinearLayout                mFullWindowVideoType;
    private TextView                    mFullWindowAlarmVideo;
    private TextView                    mFullWindowAllVideo;
    private LinearLayout                mFullWindowOperate;
    //横屏按钮
    private ImageView                   mFullWindowback;
    private ImageView                   mFullWindowCamera;
    private ImageView                   mFullWindowPlay;
    private ImageView                   mFullWindowEvent;
    private ImageView                   mFullWindowVoice;
    private ImageView                   mFullRecoderButton;
    //消息处理器
    private Handler                     mHandler;
    /**
     * mHandler receives player events, mUIUpdateHandler issues player commands, mUIStatusHandler
     * only changes the play/pause icons and mIsPlaying, and mLogicHandler takes timeline updates
     * and query outcomes.
     */
    private Handler                     mUIUpdateHandler;    // 处理控件更新
    private Handler                     mUIStatusHandler;    // 处理开启关闭状态
    private Handler                     mLogicHandler;
    /**
     * Pool that runs the record query, the one-second timeline loop, the alarm stepping loop and
     * the onResume reopen, so none of these block the main thread.
     */
    private ThreadPoolProxy             createPoolProxy;
    //拖动轴
    private Calendar                    mNormalCalendar;
    /**
     * Kept as fields so that MSG_UI_SCALE can set each time field and hand the same object back to
     * its timeline every second.
     */
    private Calendar                    mFullCalendar;

    /**
     * The framework re-creates a fragment through this constructor, so mViewId is 0 in that case.
     */
    public RecordPlaybackPreviewFragment() {
        super();
        createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    }

    /**
     * Stores the request code used when the device list is opened.
     */
    public RecordPlaybackPreviewFragment(int pViewId) {
        super();
        createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
        mViewId = pViewId;
    }

    /**
     * The order of steps matters. Handlers are created before the views because the
     * VideoPlaybackWindow is built with mHandler, and the timelines must exist before initData
     * gives them calendars and listeners. The layout is inflated without a parent, and the
     * framework attaches the returned FrameLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        initHandler();
        initViewsById(inflater);
        initViewsListener();
        initData();
        return mRecordView;
    }

    /**
     * Clearing both loop flags ends the pool loops within about a second. The player is stopped
     * only if it is not already stopped, and its window is then released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mOrientationListener.disable();
        mIsScaleThreadRun = false;
        mIsLocalAlarmThreadRun = false;
        if (mPlaybackWindow.isVideoInit()) {
            if (VideoPlaybackWindow.STATUS_STOP != mPlaybackWindow.getVideoPlayStatus()) {
                mPlaybackWindow.stop();
            }
            mPlaybackWindow.unInitWindow();
        }
    }

    /******************************************************************************
     * 函数名称：initData
     *
     * 功能描述：初始化
     *
     ******************************************************************************/
    private void initData() {
        // Each timeline gets its own Calendar, and this fragment receives the seek, seek-start and
        // day-change callbacks of both.
        mNormalCalendar = Calendar.getInstance();
        mNormalScalePanel.setCalendar(mNormalCalendar);
        mNormalScalePanel.setOnValueChangeListener(this);
        mFullCalendar = Calendar.getInstance();
        mFullScalePanel.setCalendar(mFullCalendar);
        mFullScalePanel.setOnValueChangeListener(this);
        Calendar objCurrentTime = Calendar.getInstance();
        mRecordInfo = new RecordInfo();
        // Begin is the fixed earliest stamp, and end is 23:59:59 of today. Calendar.MONTH counts
        // from zero, so one is added: January is 0 and is passed as 1.
        mRecordInfo.setBeginTime(0, 1, 1, 0, 0, 0);
        mRecordInfo.setEndTime(objCurrentTime.get(Calendar.YEAR), objCurrentTime.get(Calendar.MONTH) + 1, objCurrentTime.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
    }

    //////////////////////////////////////////////////////////////////////////////
    //初始化界面//////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    @SuppressLint("InflateParams")
    private void initViewsById(LayoutInflater inflater) {
        //整体布局
        mRecordView = (FrameLayout) inflater.inflate(R.layout.recordplayback, null);

        mHome = (ImageView) mRecordView.findViewById(R.id.record_menu);
        mRecordpart1 = (RelativeLayout) mRecordView.findViewById(R.id.record_part1);
        if (AppConfig.isSettingBgImg()) {
            mRecordpart1.setBackgroundResource(R.drawable.common_toolbar);
        }

        mRecordpart2 = (RelativeLayout) mRecordView.findViewById(R.id.record_part2);
        mRecordpart3 = (LinearLayout) mRecordView.findViewById(R.id.record_part3);
        mRecordpart4 = (LinearLayout) mRecordView.findViewById(R.id.record_part4);
        mRecordDevicelist = (ImageView) mRecordView.findViewById(R.id.record_devicelist);
        mRecordCalendar = (ImageView) mRecordView.findViewById(R.id.record_calendar);
        mFullScreen = (ImageView) mRecordView.findViewById(R.id.record_fullscreen);
        mRecordButton = (ImageView) mRecordView.findViewById(R.id.record_recorder);
        mRecordCamera = (ImageView) mRecordView.findViewById(R.id.record_camera);
        mRecordPlay = (ImageView) mRecordView.findViewById(R.id.record_play);
        mRecordEvent = (ImageView) mRecordView.findViewById(R.id.record_event);
        mRecordAlarmVideo = (TextView) mRecordView.findViewById(R.id.record_alarevideo);
        mRecordAllVideo = (TextView) mRecordView.findViewById(R.id.record_allvideo);
        mRecordVoice = (ImageView) mRecordView.findViewById(R.id.record_voice);
        mNormalScalePanel = (ScalePanel) mRecordView.findViewById(R.id.record_scalePanel);

        mRecordControlGroup = (RelativeLayout) mRecordView.findViewById(R.id.record_controlgroup);
        mRecordEventGroup = (RelativeLayout) mRecordView.findViewById(R.id.record_eventgroup);
        // The event group starts hidden, so only the control group shows until the event button is
        // pressed.
        mRecordEventGroup.setVisibility(View.GONE);

        mRecordVideoWindow = (LinearLayout) mRecordView.findViewById(R.id.record_playwindow);
        // The window gets mHandler, so its events come back to this fragment on the main thread.
        mPlaybackWindow = new VideoPlaybackWindow(getActivity(), mHandler);
        mRecordVideoWindow.addView(mPlaybackWindow);
        // 全屏布局
        mFullWindowWidget = (RelativeLayout) mRecordView.findViewById(R.id.record_fullwindow_widget);
        mFullWindowVideoType = (LinearLayout) mRecordView.findViewById(R.id.record_fullwindow_videotype);
        // The full-screen type menu, operate bar and timeline start hidden; the full-screen button
        // and setOrientationLandScape show them.
        mFullWindowVideoType.setVisibility(View.GONE);
        mFullWindowAlarmVideo = (TextView) mRecordView.findViewById(R.id.record_fullwindow_alarmvideo);
        mFullWindowAllVideo = (TextView) mRecordView.findViewById(R.id.record_fullwindow_allvideo);

        mFullWindowOperate = (LinearLayout) mRecordView.findViewById(R.id.record_fullscreen_operate);
        mFullWindowOperate.setVisibility(View.GONE);
        mFullWindowback = (ImageView) mRecordView.findViewById(R.id.record_fullscreen_back);
        mFullWindowCamera = (ImageView) mRecordView.findViewById(R.id.record_fullscreen_camera);
        mFullWindowPlay = (ImageView) mRecordView.findViewById(R.id.record_fullscreen_play);
        mFullWindowEvent = (ImageView) mRecordView.findViewById(R.id.record_fullscreen_event);
        mFullScalePanel = (ScalePanel) mRecordView.findViewById(R.id.record_fullscreen_scalePanel);
        mFullWindowVoice = (ImageView) mRecordView.findViewById(R.id.record_fullscreen_voice);
        mFullRecoderButton = (ImageView) mRecordView.findViewById(R.id.record_fullwindow_record);
        mFullScalePanel.setVisibility(View.GONE);
    }

    //////////////////////////////////////////////////////////////////////////////
    //点击动作管理//////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    private void initViewsListener() {
        // startListener creates and enables the orientation listener, which onDestroyView
        // disables.
        initNormalScreenListener();
        initFullWindowListener();
        startListener();
    }

    private final void startListener() {
        // The rotation arrives in degrees. Readings within 30 degrees of 0 count as portrait and
        // readings from 230 to 310 count as landscape. Every other reading is ignored, including
        // the unknown value -1, so a reading of 45 or 320 changes nothing.
        mOrientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int rotation) {
                // The callback can still arrive after the fragment has detached, when
                // getActivity() returns null.
                if (getActivity() != null) {
                    if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) //切换到竖屏
                    {
                        // mClick is set only by the full-screen and back buttons. While it is set,
                        // a reading only rewrites the flags and clears mClick; it changes no views
                        // and requests no orientation.
                        if (mClick) {
                            if (!mIsLand || mClickLand) {
                                mClickPort = true;
                                mClick = false;
                                mIsLand = false;
                            }
                        } else {
                            // With no button switch pending, a turn to portrait while landscape is
                            // recorded restores the portrait layout, and the flags are then set to
                            // portrait.
                            if (mIsLand) {
                                setOrientationPortrait();
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mIsLand = false;
                                mClick = false;
                            }
                        }
                    } else if ((rotation >= 230) && (rotation <= 310)) //切换到横屏
                    {
                        // Landscape counterpart of the branch above. With mClick set, only the
                        // flags change, and only when mIsLand or mClickPort is already true.
                        if (mClick) {
                            if (mIsLand || mClickPort) {
                                mClickLand = true;
                                mClick = false;
                                mIsLand = true;
                            }
                        } else {
                            // A turn to landscape while portrait is recorded switches to the
                            // full-screen layout; setOrientationLandScape also clears mClickLand.
                            if (!mIsLand) {
                                setOrientationLandScape();
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                mIsLand = true;
                                mClick = false;
                            }
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * 竖屏的操作集合
     */
    private void initNormalScreenListener() {
        // A running local recording is stopped and its icon reset before the menu is toggled. The
        // toggle only happens when the host is a MainActivity.
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsRecord) {
                    mPlaybackWindow.stopRecord();
                    mIsRecord = false;
                    mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                }
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    MainActivity objMainActivity = (MainActivity) getActivity();
                    objMainActivity.toggle();
                }
            }
        });

        // Before the device list opens, the zoom region is reset, audio is closed and playback is
        // saved and stopped. The result comes back under mViewId as the request code.
        mRecordDevicelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlaybackWindow.isVideoInit()) {
                    mPlaybackWindow.digitalRegionReset();
                }
                if (mPlaybackWindow.isAudioOpen()) {
                    mPlaybackWindow.stopAudio();
                    mRecordVoice.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                }
                stopPlayIntoBackground();
                Intent objIntent = new Intent(getActivity(), RecordPreviewActivity.class);
                startActivityForResult(objIntent, mViewId);
            }
        });
        // Needs a chosen device. Playback is saved and stopped, and the device goes to
        // PlaybackTimeActivity with request code 0.
        mRecordCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceInfo == null) {
                    showMessage(getString(R.string.TK_NoteChooseDevice));
                } else {
                    stopPlayIntoBackground();
                    Intent objIntent = new Intent(getActivity(), PlaybackTimeActivity.class);
                    objIntent.putExtra("DeviceInfo", mDeviceInfo);
                    startActivityForResult(objIntent, 0);
                }
            }
        });
        // Makes the same layout and window changes as setOrientationLandScape but sets mClick and
        // leaves mIsLand and mClickLand untouched, so the next sensor reading only updates the
        // flags.
        mFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClick = true;
                if (mPlaybackWindow.isVideoInit()) {
                    mPlaybackWindow.digitalRegionReset();
                }
                mPlaybackWindow.hideDeviceName(true);
                mScreenType = FULLSCREEN;
                mRecordpart1.setVisibility(View.GONE);
                mRecordpart3.setVisibility(View.GONE);
                mRecordpart4.setVisibility(View.GONE);
                mRecordpart2.setVisibility(View.VISIBLE);
                mFullWindowOperate.setVisibility(View.VISIBLE);
                mFullScalePanel.setVisibility(View.VISIBLE);
                mFullWindowVideoType.setVisibility(View.GONE);
                if (mIsPlaying) {
                    mFullWindowPlay.setBackgroundResource(R.drawable.fulltb_button_pause_default2x);
                } else {
                    mFullWindowPlay.setBackgroundResource(R.drawable.fulltb_button_play_default2x);
                }

                if (mPlaybackWindow.isAudioOpen()) {
                    mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
                } else {
                    mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                }
                // FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
                // extend past the screen decorations; the full-screen back button clears both.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        });

        // Toggles local recording of the playing stream. Starting is allowed only while the status
        // is STATUS_PLAYING, and a non-zero startRecord result leaves mIsRecord false. Stopping
        // always clears the flag and the icon, but calls stopRecord only while playing.
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsRecord) {
                    mIsRecord = false;
                    mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                    if (mPlaybackWindow.getVideoPlayStatus() == VideoPlaybackWindow.STATUS_PLAYING) {
                        mPlaybackWindow.stopRecord();
                    }
                } else {
                    if (mPlaybackWindow.getVideoPlayStatus() == VideoPlaybackWindow.STATUS_PLAYING) {
                        int nRet = mPlaybackWindow.startRecord();
                        if (nRet != 0) {
                            showMessage(getString(R.string.TK_StartRecordFail)); // 开始录像失败
                        } else {
                            mIsRecord = true;
                            mRecordButton.setBackgroundResource(R.drawable.tb_button_record_selected2x);
                        }
                    }
                }
            }

        });
        // A snapshot needs a device and started playback (mIsUIReady). captureImage returns 0 on
        // success, and any other value shows the failure message.
        mRecordCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeviceInfo == null) {
                    showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
                } else if (!mIsUIReady) {
                    showMessage(getString(R.string.TK_NoteDeviceNotOpen));
                } else {
                    int nRet = mPlaybackWindow.captureImage();
                    if (nRet == 0) {
                        showMessage(getString(R.string.TK_CaptureImageSucceed)); // 截图成功
                    } else {
                        showMessage(getString(R.string.TK_CaptureImageFail)); // 截图失败
                    }
                }
            }
        });
        // The choice comes from mIsPlaying, not from the player status. Each click posts one
        // command to mUIUpdateHandler and the matching icon change to mUIStatusHandler; both share
        // the main looper and handle them in that order.
        mRecordPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeviceInfo == null) {
                    showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
                } else if (!mIsUIReady) {
                    showMessage(getString(R.string.TK_NoteDeviceNotOpen));
                } else {
                    if (mIsPlaying) {
                        mUIUpdateHandler.sendEmptyMessage(MSG_UI_PAUSE);
                        mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
                    } else {
                        mUIUpdateHandler.sendEmptyMessage(MSG_UI_PLAY);
                        mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PLAY);
                    }
                }
            }
        });
        // Swaps the control group for the event group and back. When the group opens, the entry
        // matching mVideoType is drawn in the theme color and the other in black.
        mRecordEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeviceInfo == null) {
                    showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
                } else if (!mIsUIReady) {
                    showMessage(getString(R.string.TK_NoteDeviceNotOpen));
                } else {
                    //如果事件按钮打开了，就隐藏
                    if (mIsOpenEventMenu) {
                        mIsOpenEventMenu = false;
                        mRecordControlGroup.setVisibility(View.VISIBLE);
                        mRecordEventGroup.setVisibility(View.GONE);
                    } else {
                        mIsOpenEventMenu = true;
                        mRecordControlGroup.setVisibility(View.GONE);
                        mRecordEventGroup.setVisibility(View.VISIBLE);
                        if (mVideoType == VIDEO_TYPE_ALL) {
                            mRecordAlarmVideo.setTextColor(Color.parseColor("#000000"));
                            mRecordAllVideo.setTextColor(getResources().getColor(R.color.theme_color));
                        } else {
                            mRecordAlarmVideo.setTextColor(getResources().getColor(R.color.theme_color));
                            mRecordAllVideo.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                }
            }
        });
        // Turns on alarm-only mode. Both timelines draw only alarm segments, the stepping flag is
        // set, and MSG_UI_PLAY_ALARM_RECORD starts locateToAlarmRecord if the player is playing.
        mRecordAlarmVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAlarmRecord = true;
                mVideoType = VIDEO_TYPE_ALARM;
                mRecordAlarmVideo.setTextColor(getResources().getColor(R.color.theme_color));
                mRecordAllVideo.setTextColor(Color.parseColor("#000000"));
                mNormalScalePanel.isOnlyShowAlarmRecord(true);
                mNormalScalePanel.postInvalidate();
                mFullScalePanel.isOnlyShowAlarmRecord(true);
                mFullScalePanel.postInvalidate();
                mIsLocalAlarmThreadRun = true;
                mUIUpdateHandler.sendEmptyMessage(MSG_UI_PLAY_ALARM_RECORD);
            }
        });
        // Leaves alarm-only mode. Clearing mIsLocalAlarmThreadRun ends a running stepping loop at
        // its next one-second check.
        mRecordAllVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAlarmRecord = false;
                mVideoType = VIDEO_TYPE_ALL;
                mRecordAlarmVideo.setTextColor(Color.parseColor("#000000"));
                mRecordAllVideo.setTextColor(getResources().getColor(R.color.theme_color));
                mNormalScalePanel.isOnlyShowAlarmRecord(false);
                mNormalScalePanel.postInvalidate();
                mFullScalePanel.isOnlyShowAlarmRecord(false);
                mFullScalePanel.postInvalidate();
                mIsLocalAlarmThreadRun = false;
            }
        });
        // Audio toggling checks mIsPlaying rather than mIsUIReady. The icon changes only when
        // startAudio or stopAudio returns 0.
        mRecordVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceInfo == null) {
                    showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
                } else if (!mIsPlaying) {
                    showMessage(getString(R.string.TK_NoteDeviceNotOpen));
                } else {
                    if (mPlaybackWindow.isAudioOpen()) {
                        int nRet = mPlaybackWindow.stopAudio();
                        if (nRet != 0) {
                            showMessage(getString(R.string.TK_NoteAudioCloseFail)); // 关闭语音失败
                        } else {
                            mRecordVoice.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                        }
                    } else {
                        int nRet = mPlaybackWindow.startAudio();
                        if (nRet != 0) {
                            showMessage(getString(R.string.TK_AudioOpenFail)); // 语音打开失败
                        } else {
                            mRecordVoice.setBackgroundResource(R.drawable.tb_button_voice_open2x);
                        }
                    }
                }
            }
        });
    }

    private void initFullWindowListener() {
        // Makes the same layout and window changes as setOrientationPortrait but sets mClick. It
        // also resets the full-screen event icon and sets the portrait play and voice icons from
        // mIsPlaying and the audio state.
        mFullWindowback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick = true;
                mScreenType = NORMALSCREEN;
                mPlaybackWindow.hideDeviceName(false);
                mRecordpart1.setVisibility(View.VISIBLE);
                mRecordpart3.setVisibility(View.VISIBLE);
                mRecordpart4.setVisibility(View.VISIBLE);
                mRecordpart2.setVisibility(View.VISIBLE);
                mFullWindowOperate.setVisibility(View.GONE);
                mFullWindowVideoType.setVisibility(View.GONE);
                mFullScalePanel.setVisibility(View.GONE);
                mFullWindowEvent.setBackgroundResource(R.drawable.fulltb_button_event_default2x);
                if (mIsPlaying) {
                    mRecordPlay.setBackgroundResource(R.drawable.tb_button_pause_default2x);
                } else {
                    mRecordPlay.setBackgroundResource(R.drawable.tb_button_play_default2x);
                }
                if (mPlaybackWindow.isAudioOpen()) {
                    mRecordVoice.setBackgroundResource(R.drawable.tb_button_voice_open2x);
                } else {
                    mRecordVoice.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                }
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }

        });
        // Same checks and result handling as the portrait snapshot button.
        mFullWindowCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceInfo == null) {
                    showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
                } else if (!mIsUIReady) {
                    showMessage(getString(R.string.TK_NoteDeviceNotOpen));
                } else {
                    int nRet = mPlaybackWindow.captureImage();
                    if (nRet == 0) {
                        showMessage(getString(R.string.TK_CaptureImageSucceed)); // 截图成功
                    } else {
                        showMessage(getString(R.string.TK_CaptureImageFail)); // 截图失败
                    }
                }
            }
        });
        // Same dispatch as the portrait play button; mUIStatusHandler updates the play icons of
        // both layouts.
        mFullWindowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceInfo == null) {
                    showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
                } else if (!mIsUIReady) {
                    showMessage(getString(R.string.TK_NoteDeviceNotOpen));
                } else {
                    if (mIsPlaying) {
                        mUIUpdateHandler.sendEmptyMessage(MSG_UI_PAUSE);
                        mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
                    } else {
                        mUIUpdateHandler.sendEmptyMessage(MSG_UI_PLAY);
                        mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PLAY);
                    }
                }
            }
        });
        // Here the icon follows the requested audio state whatever the call returns; a non-zero
        // return only adds a message.
        mFullWindowVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceInfo == null) {
                    showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
                } else if (!mIsPlaying) {
                    showMessage(getString(R.string.TK_NoteDeviceNotOpen));
                } else {
                    if (mPlaybackWindow.isAudioOpen()) {
                        int nRet = mPlaybackWindow.stopAudio();
                        if (nRet != 0) {
                            showMessage(getString(R.string.TK_NoteAudioCloseFail));
                        }
                        mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                    } else {
                        int nRet = mPlaybackWindow.startAudio();
                        if (nRet != 0) {
                            showMessage(getString(R.string.TK_AudioOpenFail));
                        }
                        mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
                    }
                }
            }
        });
        // Opens and closes the full-screen type menu and shows a close icon in place of the event
        // icon while the menu is open. The active type is highlighted from mVideoType.
        mFullWindowEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceInfo == null) {
                    showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
                } else if (!mIsUIReady) {
                    showMessage(getString(R.string.TK_NoteDeviceNotOpen));
                } else {
                    if (mIsChooseVideoType) {
                        mIsChooseVideoType = false;
                        mFullWindowVideoType.setVisibility(View.GONE);
                        mFullWindowEvent.setBackgroundResource(R.drawable.fulltb_button_event_default2x);
                    } else {
                        mIsChooseVideoType = true;
                        mFullWindowVideoType.setVisibility(View.VISIBLE);
                        mFullWindowEvent.setBackgroundResource(R.drawable.fulltb_button_close_default2x);
                        if (mVideoType == VIDEO_TYPE_ALARM) {
                            mFullWindowAlarmVideo.setTextColor(Color.parseColor("#00bcd4"));
                            mFullWindowAllVideo.setTextColor(Color.WHITE);
                        } else {
                            mFullWindowAlarmVideo.setTextColor(Color.WHITE);
                            mFullWindowAllVideo.setTextColor(Color.parseColor("#00bcd4"));
                        }
                    }
                }
            }
        });
        // Full-screen counterpart of the portrait alarm entry, with the same mode switch and the
        // same start of the stepping loop.
        mFullWindowAlarmVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAlarmRecord = true;
                mVideoType = VIDEO_TYPE_ALARM;
                mFullWindowAlarmVideo.setTextColor(Color.parseColor("#00bcd4"));
                mFullWindowAllVideo.setTextColor(Color.WHITE);
                mNormalScalePanel.isOnlyShowAlarmRecord(true);
                mNormalScalePanel.postInvalidate();
                mFullScalePanel.isOnlyShowAlarmRecord(true);
                mFullScalePanel.postInvalidate();
                mIsLocalAlarmThreadRun = true;
                mUIUpdateHandler.sendEmptyMessage(MSG_UI_PLAY_ALARM_RECORD);
            }
        });
        // Full-screen counterpart of the portrait all-records entry; it also clears the stepping
        // flag.
        mFullWindowAllVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAlarmRecord = false;
                mVideoType = VIDEO_TYPE_ALL;
                mFullWindowAlarmVideo.setTextColor(Color.WHITE);
                mFullWindowAllVideo.setTextColor(getResources().getColor(R.color.theme_color));
                mNormalScalePanel.isOnlyShowAlarmRecord(false);
                mNormalScalePanel.postInvalidate();
                mFullScalePanel.isOnlyShowAlarmRecord(false);
                mFullScalePanel.postInvalidate();
                mIsLocalAlarmThreadRun = false;
            }
        });
        // Shares mIsRecord with the portrait record button but updates only the full-screen icon.
        mFullRecoderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsRecord) {
                    mIsRecord = false;
                    mFullRecoderButton.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                    if (mPlaybackWindow.getVideoPlayStatus() == VideoPlaybackWindow.STATUS_PLAYING) {
                        mPlaybackWindow.stopRecord();
                    }
                } else {
                    if (mPlaybackWindow.getVideoPlayStatus() == VideoPlaybackWindow.STATUS_PLAYING) {
                        int nRet = mPlaybackWindow.startRecord();
                        if (nRet != 0) {
                            showMessage(getString(R.string.TK_StartRecordFail)); // 开始录像失败
                        } else {
                            mIsRecord = true;
                            mFullRecoderButton.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
                        }
                    }
                }
            }

        });
    }

    /**
     * UI操作逻辑处理器
     */
    private void initHandler() {
        // Handlers built with no looper argument use the looper of the thread calling
        // onCreateView, which is the main thread, so messages posted from pool threads or from the
        // player are handled there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // At the decode limit, the play flag and the scale loop are cleared, the play
                    // icon is reset, a message is shown and the player is stopped.
                    case MSG_DEVICE_DECODE_LIMITED:
                        mIsPlaying = false;
                        mIsScaleThreadRun = false;
                        System.out.println("RecordPlayer ~~~~~~    callback  11111 ");
                        mRecordPlay.setBackgroundResource(R.drawable.tb_button_play_default2x);
                        showMessage(getString(R.string.TK_DecodeAbilityNotEnough)); // 达到最大解码能力
                        mPlaybackWindow.stop();
                        break;
                    case MSG_SINGLETAP:
                        singleTapFullWindow();
                        break;
                    // A network error only marks state. The next MSG_UI_PLAY reopens the record
                    // and relocates before it plays.
                    case MSG_NETWORKERROR:
                        mIsNetworkError = true;
                        mIsScaleThreadRun = false;
                        mRecordPlay.setBackgroundResource(R.drawable.tb_button_play_default2x);
                        mIsPlaying = false;
                        break;
                }
            }
        };
        mUIUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int nRet = 0;
                switch (msg.what) {
                    // Playback starts at midnight of mRecordDate. The locate result is only
                    // logged, and only a failing play() is reported. On success, the timeline loop
                    // starts and mIsUIReady lets the controls act.
                    case MSG_UI_START_PLAY: {
                        mRecordPlay.setBackgroundResource(R.drawable.tb_button_pause_default2x);
                        mIsPlaying = true;
                        TimeStruct objTime = new TimeStruct();
                        objTime.setYear(mRecordDate.getYear());
                        objTime.setMonth(mRecordDate.getMonth());
                        objTime.setDay(mRecordDate.getDay());
                        objTime.setHour(0);
                        objTime.setMinute(0);
                        objTime.setSecond(0);
                        nRet = mPlaybackWindow.locate(objTime);
                        Log.i("RecordPlaybackFragment", "playbackwindow.locate: " + nRet);
                        nRet = mPlaybackWindow.play();
                        if (nRet != 0) {
                            String strMessage = getString(R.string.TK_NoteOpenRecordFail) + nRet; // 打开回放失败
                            showMessage(strMessage);
                        } else {
                            mIsScaleThreadRun = true;
                            startUpdateScalePanleThread();
                            mIsUIReady = true;
                        }
                    }
                    break;
                    case MSG_UI_PLAY:
                        // Does nothing until initVideoPlayWindow has run after a successful first
                        // query.
                        if (mPlaybackWindow.isVideoInit()) {
                            if (mIsNetworkError) {
                                mIsNetworkError = false;
                                // After a network error, the record is reopened with the same
                                // mRecordInfo. On failure, the code goes out as
                                // MSG_RECORD_OPEN_FAILED and this message ends, with
                                // mIsNetworkError already cleared.
                                nRet = mPlaybackWindow.open(mRecordInfo);
                                if (nRet != 0) {
                                    Message objMsg = new Message();
                                    objMsg.what = MSG_RECORD_OPEN_FAILED;
                                    objMsg.arg1 = nRet;
                                    mUIUpdateHandler.sendMessage(objMsg);
                                    return;
                                }

                                TimeStruct objLastTime = mPlaybackWindow.getLastTime();
                                mPlaybackWindow.locate(objLastTime);
                            }
                            // The alarm list is rebuilt from the last query result; a null
                            // mRecordResult leaves it empty.
                            alarmRecordTimeList.clear();
                            for (int i = 0; mRecordResult != null && i < mRecordResult.size(); i++) {
                                ArrayList<RecordTimeSegment> timeSegmentList = mRecordResult.get(i).getTimeSegmentList();
                                for (int j = 0; j < timeSegmentList.size(); j++) {
                                    RecordTimeSegment recordTimeSegment = timeSegmentList.get(j);
                                    if (recordTimeSegment.isAlarmRecordFlag())
                                        alarmRecordTimeList.add(recordTimeSegment);
                                }
                            }
                            // In alarm mode with no alarm segment, or after the last one has been
                            // passed, the player is paused and the no-record message is posted.
                            // For example, a day whose segments all have the alarm flag false ends
                            // here.
                            if (mIsAlarmRecord && (alarmRecordTimeList.size() == 0 || isAlarmRecordEnd)) {
                                mPlaybackWindow.pause();
                                mIsPlaying = false;
                                mUIUpdateHandler.sendEmptyMessage(MSG_NO_ALARM_RECORD);
                                mRecordPlay.setBackgroundResource(R.drawable.tb_button_play_default2x);
                            } else {
                                // A failing play() returns before the scale loop starts, so the
                                // timeline does not move.
                                nRet = mPlaybackWindow.play();
                                if (nRet != 0) {
                                    String strMsg = getString(R.string.TK_NoteOpenRecordFail) + nRet; // 打开回放失败
                                    showMessage(strMsg);
                                    return;
                                }
                                mIsScaleThreadRun = true;
                                startUpdateScalePanleThread();
                            }
                        }
                        break;
                    case MSG_UI_PAUSE:
                        // Audio is closed and both voice icons reset before the pause, and the
                        // scale loop is told to stop.
                        if (mPlaybackWindow.isVideoInit()) {
                            if (mPlaybackWindow.isAudioOpen()) {
                                mPlaybackWindow.stopAudio();
                                mRecordVoice.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                                mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                            }
                            mPlaybackWindow.pause();
                            mIsScaleThreadRun = false;
                        }
                        break;
                    case MSG_UI_SEEK:
                        // An MSG_UI_SEEK handled while mIsSeekTime is true is ignored. Each path
                        // out of this case clears the flag again.
                        if (!mIsSeekTime) {
                            mIsSeekTime = true;
                            TimeStruct objSeekTime = (TimeStruct) msg.obj;
                            // The target is turned into milliseconds with the timeline's
                            // conversion, so it compares directly with segment end times converted
                            // the same way.
                            Calendar objLocateCalendar = mNormalScalePanel.timeStructToCalendar(objSeekTime);
                            long nLocateTime = objLocateCalendar.getTimeInMillis();
                            // Without a query result there are no segments to clamp against, so
                            // the seek is dropped.
                            if(null == mRecordResult || 0 == mRecordResult.size())
                            {
                                mIsSeekTime = false;
                                break;
                            }
                            // Segments from every result entry are combined into one list.
                            List<RecordTimeSegment> objRecordTimeList = new ArrayList<RecordTimeSegment>();
                            objRecordTimeList.addAll(mRecordResult.get(0).getTimeSegmentList());
                            if (mRecordResult.size() > 1) {
                                for (int i = 1; i < mRecordResult.size(); i++) {
                                    objRecordTimeList.addAll(mRecordResult.get(i).getTimeSegmentList());
                                }
                            }
                            alarmRecordTimeList.clear();
                            //刷新报警录像时间段
                            for (int i = 0; i < mRecordResult.size(); i++) {
                                ArrayList<RecordTimeSegment> timeSegmentList = mRecordResult.get(i).getTimeSegmentList();
                                for (int j = 0; j < timeSegmentList.size(); j++) {
                                    RecordTimeSegment recordTimeSegment = timeSegmentList.get(j);
                                    if (recordTimeSegment.isAlarmRecordFlag()) {
                                        alarmRecordTimeList.add(recordTimeSegment);
                                    }
                                }
                            }
                            //选择报警段就只选择报警段的记录
                            if (mIsAlarmRecord) {
                                // In alarm mode, the alarm list object itself is used, so only
                                // alarm segments decide the clamp.
                                objRecordTimeList = alarmRecordTimeList;
                            }

                            // No segments to seek into; the flag is cleared and the seek is
                            // dropped.
                            if (objRecordTimeList.size() == 0) {
                                mIsSeekTime = false;
                                break;
                            } else {
                                // nMaxTime ends up as the latest segment end. For segments ending
                                // at 09:00:00 and 17:30:00, it holds 17:30:00.
                                long nMaxTime = 0;
                                for (RecordTimeSegment objRecordTime : objRecordTimeList) {
                                    TimeStruct objEndTime = objRecordTime.getRecordEndTime();
                                    Calendar objEndCalendar = mNormalScalePanel.timeStructToCalendar(objEndTime);
                                    long nEndTime = objEndCalendar.getTimeInMillis();
                                    if (nMaxTime < nEndTime) {
                                        nMaxTime = nEndTime;
                                    }
                                }
                                // A seek past the last end is clamped to one second before it: a
                                // target of 18:00:00 with the last end at 17:30:00 locates to
                                // 17:29:59. The lenient Calendar turns second -1 into second 59 of
                                // the previous minute.
                                if (nMaxTime < nLocateTime) {
                                    isAlarmRecordEnd = true;
                                    Calendar objCalendar = Calendar.getInstance();
                                    objCalendar.setTimeInMillis(nMaxTime);
                                    objCalendar.set(Calendar.SECOND, objCalendar.get(Calendar.SECOND) - 1);
                                    TimeStruct objMaxTime = mNormalScalePanel.calendarToTimeStruct(objCalendar);
                                    if (mPlaybackWindow.locate(objMaxTime) != 0) {
                                        mIsSeekTime = false;
                                        showMessage(getString(R.string.TK_NoteNoRecordInTime));
                                        return;
                                    }
                                    // The player is paused only if it is playing; the play icon is
                                    // reset in either case.
                                    if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus()) { //如果是播放状态就停止
                                        mPlaybackWindow.pause();
                                        Message objMessage = new Message();
                                        objMessage.what = MSG_UI_SCALE;
                                        // One final scale update is posted so the panels show the
                                        // clamped position, because the 1 s update thread is not
                                        // restarted here; arg1 1 lets it past the stopped thread's flag.
                                        objMessage.arg1 = 1;
                                        mLogicHandler.sendMessage(objMessage);
                                    }
                                    mRecordPlay.setBackgroundResource(R.drawable.tb_button_play_default2x);
                                } else {
                                    // Inside the recorded range: in alarm mode with no stepping
                                    // loop running, the loop is started and chooses the alarm
                                    // position itself instead of locating to the target.
                                    isAlarmRecordEnd = false;
                                    if (mIsAlarmRecord && !mIsLocalAlarmThreadRun) {//报警录像的滑动
                                        mIsLocalAlarmThreadRun = true;
                                        locateToAlarmRecord();
                                    }else{
                                        nRet = mPlaybackWindow.locate(objSeekTime);
                                    }
                                    // In the alarm branch nRet keeps its initial 0, so the failure
                                    // message only follows a direct locate.
                                    if (nRet != 0) {
                                        showMessage(getString(R.string.TK_NoteNoRecordInTime)); // 录像重新定位失败
                                    }
                                    Log.i("RecordPlaybackFragment", "playbackwindow.locate: " + nRet + " " + mIsScaleThreadRun);

                                    // The timeline loop stopped by onStartSeekTime restarts only
                                    // if the player is still playing; while paused, the timeline
                                    // stays where it was dropped.
                                    if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus()) {
                                        mIsScaleThreadRun = true;
                                        startUpdateScalePanleThread();
                                    }
                                }

                                mIsSeekTime = false;
                            }
                        }
                        break;
                    case MSG_UI_PLAY_ALARM_RECORD:
                        // The stepping loop is started only while the player is playing.
                        if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus()) {
                            locateToAlarmRecord();
                        }
                        break;
                    case MSG_RECORD_OPEN_FAILED:
                        // The player's return code travels in arg1 and is added to the message.
                        nRet = msg.arg1;
                        String strMsg = getString(R.string.TK_NoteOpenRecordFail) + " error code: " + nRet; // 打开回放失败
                        showMessage(strMsg);
                        break;
                    case MSG_RECORD_PLAY_RESUME:
                        // mLastVideoStatus, saved before the background stop, decides the restored
                        // state. On 2 the player pauses at the relocated time, on 1 play resumes
                        // with the timeline loop, and on any other value the player is left as
                        // reopened.
                        switch (mLastVideoStatus) {
                            case 2: {
                                mPlaybackWindow.pause();
                                mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
                            }
                            break;
                            case 1: {
                                nRet = mPlaybackWindow.play();
                                if (nRet != 0) {
                                    String strMessage = getString(R.string.TK_NoteOpenRecordFail) + nRet; // 打开回放失败
                                    showMessage(strMessage);
                                    return;
                                }
                                mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PLAY);
                                mIsScaleThreadRun = true;
                                startUpdateScalePanleThread();
                            }
                            break;
                            default:
                                break;
                        }
                        break;
                    case MSG_NO_ALARM_RECORD:
                        showMessage(getString(R.string.TK_NoteNoRecordInTime));
                        break;
                    default:
                        break;
                }
            }

        };
        // Keeps the play icons of both layouts in step with mIsPlaying; it makes no player calls.
        mUIStatusHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UI_STATUS_PLAY:
                        mRecordPlay.setBackgroundResource(R.drawable.tb_button_pause_default2x);
                        mFullWindowPlay.setBackgroundResource(R.drawable.fulltb_button_pause_default2x);
                        mIsPlaying = true;
                        break;
                    case MSG_UI_STATUS_PAUSE:
                        mRecordPlay.setBackgroundResource(R.drawable.tb_button_play_default2x);
                        mFullWindowPlay.setBackgroundResource(R.drawable.fulltb_button_play_default2x);
                        mIsPlaying = false;
                        break;
                    default:
                        break;
                }
            }

        };
        mLogicHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UI_SCALE:
                        // The flag is checked again here because updates already queued may arrive
                        // after the thread was told to stop; the final update of a clamped seek passes.
                        if (mIsScaleThreadRun || msg.arg1 == 1) {
                            Log.d(LOG_TAG, " scale    getTime() 111111111");
                            TimeStruct objTime = mPlaybackWindow.getTime();
                            Log.d(LOG_TAG, " scale getTime() 22222222");
                            // The player time is copied field by field into both calendars. The
                            // player's month counts from 1, so 1 is subtracted for Calendar: month
                            // 3 becomes Calendar value 2.
                            mNormalCalendar.set(Calendar.YEAR, objTime.getYear());
                            mFullCalendar.set(Calendar.YEAR, objTime.getYear());
                            mNormalCalendar.set(Calendar.MONTH, objTime.getMonth() - 1);
                            mFullCalendar.set(Calendar.MONTH, objTime.getMonth() - 1);
                            mNormalCalendar.set(Calendar.DAY_OF_MONTH, objTime.getDay());
                            mFullCalendar.set(Calendar.DAY_OF_MONTH, objTime.getDay());
                            mNormalCalendar.set(Calendar.HOUR_OF_DAY, objTime.getHour());
                            mFullCalendar.set(Calendar.HOUR_OF_DAY, objTime.getHour());
                            mNormalCalendar.set(Calendar.MINUTE, objTime.getMinute());
                            mFullCalendar.set(Calendar.MINUTE, objTime.getMinute());
                            mNormalCalendar.set(Calendar.SECOND, objTime.getSecond());
                            mFullCalendar.set(Calendar.SECOND, objTime.getSecond());
                            mNormalScalePanel.setCalendar(mNormalCalendar);
                            mFullScalePanel.setCalendar(mFullCalendar);
                        }
                        break;
                    // Reached only after startQueryThread has seen a non-null, non-empty result,
                    // so get(0) has an element. The segments of every result entry are combined.
                    case MSG_QUERY_RECORD_SUCESS: {
                        List<RecordTimeSegment> objRecordTimeList = new ArrayList<RecordTimeSegment>();
                        //所有录像
                        objRecordTimeList.addAll(mRecordResult.get(0).getTimeSegmentList());
                        if (mRecordResult.size() > 1) {
                            for (int i = 1; i < mRecordResult.size(); i++) {
                                objRecordTimeList.addAll(mRecordResult.get(i).getTimeSegmentList());
                            }
                        }
                        // Result entries without any segment end the day change and open nothing.
                        if (objRecordTimeList.size() == 0) {
                            mIsChangeDay = false;
                            return;
                        }

                        mNormalScalePanel.setRecordTime(objRecordTimeList);
                        mFullScalePanel.setRecordTime(objRecordTimeList);
                        // A first query initialises the window for the device, opens mRecordInfo
                        // and posts MSG_UI_START_PLAY. A query from onChangeDay only redraws the
                        // timelines and leaves the player as it is.
                        if (!mIsChangeDay) {
                            mIsVideoFirstOpen = true;
                            mPlaybackWindow.initVideoPlayWindow(mDeviceInfo);
                            int nRet = mPlaybackWindow.open(mRecordInfo);
                            if (nRet != 0) {
                                Message objMsg = new Message();
                                objMsg.what = MSG_RECORD_OPEN_FAILED;
                                objMsg.arg1 = nRet;
                                mUIUpdateHandler.sendMessage(objMsg);
                            } else {
                                mUIUpdateHandler.sendEmptyMessage(MSG_UI_START_PLAY);
                            }
                        } else {
                            mIsChangeDay = false;
                        }
                    }
                    break;
                    // Used for both a null and an empty result list.
                    case MSG_QUERY_RECORD_SUCESS_EMPTY:
                        mIsChangeDay = false;
                        showMessage(getString(R.string.TK_NoteDeviceNoRecord)); // 未录像
                        break;
                    case MSG_QUERY_RECORD_FAILED:
                        mIsChangeDay = false;
                        showMessage(getString(R.string.TK_NoteQuerFail)); // 查询失败
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 单击全屏幕的响应
     */
    private void singleTapFullWindow() {
        if (FULLSCREEN == mScreenType) {
            //判断全屏之前的状态
            if (mFullWindowWidget.getVisibility() == View.VISIBLE) {
                mFullWindowWidget.setVisibility(View.GONE);
                mFullScalePanel.setVisibility(View.GONE);
            } else {
                mFullWindowWidget.setVisibility(View.VISIBLE);
                mFullScalePanel.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Public entry point for a device and a date chosen elsewhere. Any running playback is
     * stopped, clearing mIsUIReady blocks the controls until MSG_UI_START_PLAY succeeds, and the
     * query starts on the pool. mIsStartNewData makes the next onResume skip its restore.
     */
    public void startRecordPlay(DeviceInfo pDeviceInfo, CustomDate pRecordDate) {
        mIsStartNewData = true;
        if (mPlaybackWindow.isVideoInit()) {
            if (VideoPlaybackWindow.STATUS_STOP != mPlaybackWindow.getVideoPlayStatus()) {
                mPlaybackWindow.stop();
            }
        }
        mRecordDate = pRecordDate;
        mDeviceInfo = pDeviceInfo;
        mIsUIReady = false;
        startQueryThread();
    }

    /**
     * Runs queryRecord off the main thread and maps its outcome to one of three mLogicHandler
     * messages. A non-zero return means failure, a null or empty list means the empty case, and
     * anything else means success.
     */
    private void startQueryThread() {
        createPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                int nRet = queryRecord(mRecordDate);
                if (nRet != 0) {
                    mLogicHandler.sendEmptyMessage(MSG_QUERY_RECORD_FAILED);
                } else if (mRecordResult == null) {
                    mLogicHandler.sendEmptyMessage(MSG_QUERY_RECORD_SUCESS_EMPTY);
                } else if (mRecordResult.size() == 0) {
                    mLogicHandler.sendEmptyMessage(MSG_QUERY_RECORD_SUCESS_EMPTY);
                } else {
                    mLogicHandler.sendEmptyMessage(MSG_QUERY_RECORD_SUCESS);
                }
            }
        });
    }

    /**
     * 查询录像
     */
    private int queryRecord(CustomDate pRecordDate) {
        // The Calendar keeps the current time of day while the year, month (shifted to zero-based)
        // and day are replaced.
        Calendar objQueryDate = Calendar.getInstance();
        objQueryDate.set(Calendar.YEAR, pRecordDate.getYear());
        objQueryDate.set(Calendar.MONTH, pRecordDate.getMonth() - 1);
        objQueryDate.set(Calendar.DAY_OF_MONTH, pRecordDate.getDay());

        // Subtracting the hours, minutes and seconds reaches midnight of the chosen day; at
        // 14:25:10 that is 51,910,000 ms. The milliseconds of the current time stay in, but they
        // are dropped when the fields are copied into a TimeStruct.
        long nQueryDate = objQueryDate.getTimeInMillis() - objQueryDate.get(Calendar.HOUR_OF_DAY) * 3600 * 1000
                -
                objQueryDate.get(Calendar.MINUTE) * 60 * 1000 - objQueryDate.get(Calendar.SECOND) * 1000;
        Calendar objPreQueryDate = Calendar.getInstance();
        // Begin is midnight minus one day, and end is midnight plus two days minus one second. The
        // query therefore covers 00:00:00 of the day before through 23:59:59 of the day after.
        objPreQueryDate.setTimeInMillis(nQueryDate - 24 * 3600 * 1000);
        Calendar objNextQueryDate = Calendar.getInstance();
        objNextQueryDate.setTimeInMillis(nQueryDate + 24 * 3600 * 1000 + 24 * 3600 * 1000 - 1000);

        RecordQueryCondition objRecordQueryCondition = new RecordQueryCondition();
        TimeStruct objBeginTimeStruct = new TimeStruct();
        objBeginTimeStruct.setYear(objPreQueryDate.get(Calendar.YEAR));
        objBeginTimeStruct.setMonth(objPreQueryDate.get(Calendar.MONTH) + 1);
        objBeginTimeStruct.setDay(objPreQueryDate.get(Calendar.DAY_OF_MONTH));
        objBeginTimeStruct.setHour(objPreQueryDate.get(Calendar.HOUR_OF_DAY));
        objBeginTimeStruct.setMinute(objPreQueryDate.get(Calendar.MINUTE));
        objBeginTimeStruct.setSecond(objPreQueryDate.get(Calendar.SECOND));
        objRecordQueryCondition.setRecordBeginTime(objBeginTimeStruct);

        TimeStruct objEndTimeStruct = new TimeStruct();
        objEndTimeStruct.setYear(objNextQueryDate.get(Calendar.YEAR));
        objEndTimeStruct.setMonth(objNextQueryDate.get(Calendar.MONTH) + 1);
        objEndTimeStruct.setDay(objNextQueryDate.get(Calendar.DAY_OF_MONTH));
        objEndTimeStruct.setHour(objNextQueryDate.get(Calendar.HOUR_OF_DAY));
        objEndTimeStruct.setMinute(objNextQueryDate.get(Calendar.MINUTE));
        objEndTimeStruct.setSecond(objNextQueryDate.get(Calendar.SECOND));
        objRecordQueryCondition.setRecordEndTime(objEndTimeStruct);

        // Runs the device query on the calling pool thread and stores the list before the return
        // code goes back; startQueryThread treats a null list as empty.
        MPLDCPRecordQuery objMPLDCPRecordQuery = RecordPlayer.queryRecord(mDeviceInfo, objRecordQueryCondition);
        mRecordResult = objMPLDCPRecordQuery.getRecordQueryResultList();
        return objMPLDCPRecordQuery.getReturnValue();
    }

    //////////////////////////////////////////////////////////////////////////////
    //拖动轴的管理//////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void onSeekTime(TimeStruct pTime) {
        // Timeline callback carrying the chosen time. It is forwarded to the main thread as
        // MSG_UI_SEEK with the TimeStruct, and ignored while the player is stopped.
        if (mDeviceInfo == null) {
            showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
        } else if (!mIsUIReady) {
            showMessage(getString(R.string.TK_NoteDeviceNotOpen));
        } else {
            if (VideoPlaybackWindow.STATUS_STOP != mPlaybackWindow.getVideoPlayStatus()) {
                Message objMessage = new Message();
                objMessage.what = MSG_UI_SEEK;
                objMessage.obj = pTime;
                mUIUpdateHandler.sendMessage(objMessage);
            }
        }
    }

    /**
     * Stops the timeline loop while the player is playing or paused, so loop updates do not move
     * the timeline during a seek; MSG_UI_SEEK restarts it when playback goes on.
     */
    @Override
    public void onStartSeekTime() {
        if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus() || VideoPlaybackWindow.STATUS_PAUSE == mPlaybackWindow.getVideoPlayStatus()) {
            mIsScaleThreadRun = false;
        }
        Log.i("RecordPlaybackPreviewFragment", "stop UpdateScalePanleThread");
    }

    /**
     * Rewrites mRecordDate in place from the timeline's Calendar, with the month plus one, and
     * queries the three days around it. mIsChangeDay makes the result only redraw the timelines.
     */
    @Override
    public void onChangeDay(Calendar pCalendar) {
        if (mDeviceInfo == null) {
            showMessage(getString(R.string.TK_NoteChooseDevice));  // 提示选择设备
        } else if (!mIsUIReady) {
            showMessage(getString(R.string.TK_NoteDeviceNotOpen));
        } else {
            mIsChangeDay = true;
            mRecordDate.setYear(pCalendar.get(Calendar.YEAR));
            mRecordDate.setMonth(pCalendar.get(Calendar.MONTH) + 1);
            mRecordDate.setDay(pCalendar.get(Calendar.DAY_OF_MONTH));
            startQueryThread();
        }
    }

    /**
     * Polls once a second while mIsScaleThreadRun is true, and posts a panel update to the UI
     * thread each time. Clearing the flag ends the loop within about one second; a new call ends
     * the loop started before it, which would otherwise keep a pool thread.
     */
    private void startUpdateScalePanleThread() {
        mScaleThread = new Runnable() {
            @Override
            public void run() {
                while (mIsScaleThreadRun && mScaleThread == this) {
                    try {
                        // The sleep comes first, so the first update arrives about one second
                        // after the start. An interrupt is printed and the loop carries on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message objMessage = new Message();
                    objMessage.what = MSG_UI_SCALE;
                    mLogicHandler.sendMessage(objMessage);
                }
            }
        };
        createPoolProxy.execute(mScaleThread);
    }

    // 横屏相关的方法
    private void setOrientationLandScape() {
        // Called from the sensor callback. Besides the layout change that the full-screen button
        // also makes, it records mIsLand as true and clears mClickLand.
        if (getActivity() != null) {
            if (mPlaybackWindow.isVideoInit()) {
                mPlaybackWindow.digitalRegionReset();
            }
            mPlaybackWindow.hideDeviceName(true);
            mScreenType = FULLSCREEN;
            mRecordpart1.setVisibility(View.GONE);
            mRecordpart3.setVisibility(View.GONE);
            mRecordpart4.setVisibility(View.GONE);
            mRecordpart2.setVisibility(View.VISIBLE);
            mFullWindowOperate.setVisibility(View.VISIBLE);
            mFullScalePanel.setVisibility(View.VISIBLE);
            mFullWindowVideoType.setVisibility(View.GONE);
            if (mIsPlaying) {
                mFullWindowPlay.setBackgroundResource(R.drawable.fulltb_button_pause_default2x);
            } else {
                mFullWindowPlay.setBackgroundResource(R.drawable.fulltb_button_play_default2x);
            }

            if (mPlaybackWindow.isAudioOpen()) {
                mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
            } else {
                mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
            }
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(params);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            mIsLand = true;
            mClickLand = false;
        }
    }

    /**
     * Sensor-driven counterpart of the full-screen back button; mIsLand ends false because the
     * sensor callback sets it after this method returns, and mClickPort becomes true.
     */
    private void setOrientationPortrait() {
        if (getActivity() != null) {
            mScreenType = NORMALSCREEN;
            mPlaybackWindow.hideDeviceName(false);
            mRecordpart1.setVisibility(View.VISIBLE);
            mRecordpart3.setVisibility(View.VISIBLE);
            mRecordpart4.setVisibility(View.VISIBLE);
            mRecordpart2.setVisibility(View.VISIBLE);
            mFullWindowOperate.setVisibility(View.GONE);
            mFullWindowVideoType.setVisibility(View.GONE);
            mFullScalePanel.setVisibility(View.GONE);
            mFullWindowEvent.setBackgroundResource(R.drawable.fulltb_button_event_default2x);
            if (mIsPlaying) {
                mRecordPlay.setBackgroundResource(R.drawable.tb_button_pause_default2x);
            } else {
                mRecordPlay.setBackgroundResource(R.drawable.tb_button_play_default2x);
            }

            if (mPlaybackWindow.isAudioOpen()) {
                mRecordVoice.setBackgroundResource(R.drawable.tb_button_voice_open2x);
            } else {
                mRecordVoice.setBackgroundResource(R.drawable.tb_button_voice_close2x);
            }
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            mIsLand = true;
            mClickPort = true;
        }
    }

    /**
     * Skipped once after startRecordPlay. Otherwise, if the window was initialised and later
     * stopped for the background, a pool thread reopens the record unless the saved status was 3,
     * locates to mLastTime and posts MSG_RECORD_PLAY_RESUME. While mIsVideoFirstOpen is still
     * true, a resume does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mIsStartNewData) {
            mIsStartNewData = false;
        } else {
            createPoolProxy.execute(new Runnable() {
                @Override
                public void run() {

                    Log.e(LOG_TAG, "111111111111 ");
                    if (mPlaybackWindow.isVideoInit()) {
                        Log.e(LOG_TAG, "2222222222222 ");
                        if (!mIsVideoFirstOpen) {
                            Log.e(LOG_TAG, "onResume is Video First open : " + mIsVideoFirstOpen);
                            if (3 != mLastVideoStatus) {
                                int nRet = mPlaybackWindow.open(mRecordInfo);
                                if (nRet != 0) {
                                    Message objMsg = new Message();
                                    objMsg.what = MSG_RECORD_OPEN_FAILED;
                                    objMsg.arg1 = nRet;
                                    mUIUpdateHandler.sendMessage(objMsg);
                                } else {
                                    // locate uses the time saved before the stop, and the choice
                                    // between play and pause is then made on the main thread.
                                    mPlaybackWindow.locate(mLastTime);
                                    mUIUpdateHandler.sendEmptyMessage(MSG_RECORD_PLAY_RESUME);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Leaving the screen saves the state and stops the player, so onResume can reopen the record
     * later.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPlayIntoBackground();
    }

    /**
     * Status and time are read before stop() so that the saved values are the ones from before the
     * stop. Audio and local recording are closed first, the scale loop flag is cleared and the
     * icons switch to paused. mIsVideoFirstOpen is cleared even when the player was already
     * stopped, so a later onResume tries a reopen.
     */
    private void stopPlayIntoBackground() {
        if (mPlaybackWindow.isVideoInit()) {
            mIsVideoFirstOpen = false;
            mLastVideoStatus = mPlaybackWindow.getVideoPlayStatus();
            if (VideoPlaybackWindow.STATUS_STOP != mPlaybackWindow.getVideoPlayStatus()) {
                mIsScaleThreadRun = false;
                Log.i("RecordPlaybackPreviewFragment", " onstop getTime() 111111111");
                mLastTime = mPlaybackWindow.getTime();
                Log.i("RecordPlaybackPreviewFragment", " onstop getTime() 222222222");
                if (mPlaybackWindow.isAudioOpen()) {
                    mPlaybackWindow.stopAudio();
                    mRecordVoice.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                    mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                }
                if (mIsRecord) {
                    mPlaybackWindow.stopRecord();
                    mIsRecord = false;
                    mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                }
                mPlaybackWindow.stop();
                mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
            }
        }
    }

    /**
     * Returns true only for the back key in full screen, where it runs the full-screen back
     * button's handler. Every other key returns false for the caller to handle.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && FULLSCREEN == mScreenType) {
            bRet = true;
            mFullWindowback.performClick();
        }
        return bRet;
    }

    /**
     * Runs on the pool while mIsLocalAlarmThreadRun is set, checking once a second whether the
     * timeline time of the visible layout lies strictly inside an alarm segment. If it does not,
     * the method locates to the earliest alarm segment starting at or after that time: at
     * 10:00:05, with alarm segments starting at 10:30:00 and 11:00:00, it locates to 10:30:00.
     */
    private void locateToAlarmRecord() {
        createPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                List<RecordTimeSegment> objRecordTimeList = new ArrayList<RecordTimeSegment>();
                // The segment list is built once when the loop starts, from mRecordResult as it is
                // at that moment.
                objRecordTimeList.addAll(mRecordResult.get(0).getTimeSegmentList());
                if (mRecordResult.size() > 1) {
                    for (int i = 1; i < mRecordResult.size(); i++) {
                        objRecordTimeList.addAll(mRecordResult.get(i).getTimeSegmentList());
                    }
                }
                if (objRecordTimeList.size() == 0)
                    return;
                while (mIsLocalAlarmThreadRun) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Calendar objTime;
                    // The visible layout's timeline supplies the current time, which MSG_UI_SCALE
                    // updates from the player every second.
                    if (NORMALSCREEN == mScreenType) {
                        objTime = mNormalScalePanel.getCurrentTime();
                    } else {
                        objTime = mFullScalePanel.getCurrentTime();
                    }
                    long nCurrentTime = objTime.getTimeInMillis();
                    boolean isAlarmRecord = false;
                    for (RecordTimeSegment objTimeSegment : objRecordTimeList) {
                        TimeStruct objStartTime = objTimeSegment.getRecordBeginTime();
                        TimeStruct objEndTime = objTimeSegment.getRecordEndTime();
                        Calendar objStartCalendar = mNormalScalePanel.timeStructToCalendar(objStartTime);
                        Calendar objEndCalendar = mNormalScalePanel.timeStructToCalendar(objEndTime);
                        long nStartTime = objStartCalendar.getTimeInMillis();
                        long nEndTime = objEndCalendar.getTimeInMillis();
                        // Both bounds are exclusive. A time exactly at a segment start does not
                        // count as inside, but the search below then finds that start and locates
                        // there.
                        if (nStartTime < nCurrentTime && nEndTime > nCurrentTime) {
                            if (objTimeSegment.isAlarmRecordFlag())
                                isAlarmRecord = true;
                        }
                    }

                    if (!isAlarmRecord) {
                        TimeStruct objNearest = null;
                        long nNearnest = Long.MAX_VALUE;
                        for (RecordTimeSegment objRecordTime : objRecordTimeList) {
                            TimeStruct objStartTime = objRecordTime.getRecordBeginTime();
                            Calendar objStartCalendar = mNormalScalePanel.timeStructToCalendar(objStartTime);
                            long nStartTime = objStartCalendar.getTimeInMillis();
                            if (nStartTime >= nCurrentTime) {
                                if (objRecordTime.isAlarmRecordFlag()) {
                                    if (nStartTime < nNearnest) {
                                        nNearnest = nStartTime;
                                        objNearest = objStartTime;
                                    }
                                }
                            }
                        }
                        // With no alarm segment ahead, the loop ends and posts the pause, the
                        // paused icons and the no-alarm message. isAlarmRecordEnd stays true until
                        // a seek inside the range or a later step clears it.
                        if (objNearest == null) {
                            mIsLocalAlarmThreadRun = false;
                            isAlarmRecordEnd = true;
                            mUIUpdateHandler.sendEmptyMessage(MSG_UI_PAUSE);
                            mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
                            mUIUpdateHandler.sendEmptyMessage(MSG_NO_ALARM_RECORD);
                            return;
                        } else {
                            isAlarmRecordEnd = false;
                            // This locate runs on the pool thread, not through mUIUpdateHandler.
                            mPlaybackWindow.locate(objNearest);
                        }
                    }
                }
            }

        });
    }

    /**
     * Opens the device list with mViewId as the request code, without the saving and stopping that
     * the device-list button does first.
     */
    public void onClick(View v) {
        Intent objIntent = new Intent(getActivity(), RecordPreviewActivity.class);
        startActivityForResult(objIntent, mViewId);
    }

    /**
     * Reuses the single static Toast and replaces its text, so a new message replaces the one
     * showing instead of queueing behind it.
     */
    private void showMessage(String p_Describe) {
        if (null == mToast) {
            mToast = Toast.makeText(getActivity(), p_Describe, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(p_Describe);
        }
        mToast.show();
    }
}
