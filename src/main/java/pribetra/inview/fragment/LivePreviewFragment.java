package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.VideoWindowListController;
import pribetra.inview.common.VideoWindowListController.ScreenType;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.devicemanager.DevicePreviewActivity;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.CollectGroup;
import pribetra.inview.view.CollectGroupItem;
import pribetra.inview.view.ScrollLayout;
import pribetra.inview.view.SquareGridLayout;

/**
 * 实时预览
 * Live preview screen: message handlers that drive the preview windows, their screen modes,
 * and the play-all, record, voice and microphone button states.
 * Live preview screen: keeps a flat list of play windows and lays them out in pages of mScreenMode
 * windows each, in a normal layout (mScreenType 1) or a full-window layout (any other value).
 */
@SuppressLint("HandlerLeak")
public class LivePreviewFragment extends Fragment
{
    // Log Head
    private static final String TAG = "LivePreviewFragment";

    /**
     * Static, so it is shared by every instance of the fragment. showMessage creates it once with
     * the first caller's activity and afterwards only swaps its text, so a quick run of messages
     * replaces one another on screen instead of queueing up.
     */
    private static Toast mToast;

    /**
     * Root view inflated in initViewsById and returned from onCreateView; it is also the anchor
     * the collect popup is shown against, at the bottom of the screen.
     */
    private FrameLayout mLivePreview = null;

    /**
     * 常规窗口控制管理
     **/
    private TextView mPopupBack = null;
    private ImageView mHome = null;
    /**
     * Opens the favourites popup; before showing it, its listener re-syncs the popup's groups with
     * DeviceAndPreviewManager.
     */
    private Button mCollectButton = null;

    /**
     * 全屏窗口顶部控制
     **/
    private RelativeLayout mFullWindowWidget = null;

    /**
     * 分屏窗口顶部控制
     **/
    // 回放状况下主菜单布局
    private RelativeLayout mQualityLayout = null;
    /**
     * Quality choices in the normal layout: the one in use is drawn in the accent colour and the
     * other in black, after the quality button reads getVideoQuality (2 means fluency, anything
     * else HD).
     */
    private TextView mQualityHD = null;
    private TextView mQualityFluency = null;
    /**
     * Normal-layout mode buttons; exactly one of the four is given its "selected" drawable after
     * every mode change, orientation change or return from full window, matching mScreenMode.
     */
    private ImageView mOneScreen = null;
    private ImageView mFourScreen = null;
    private ImageView mNineScreen = null;
    private ImageView mSixteenScreen = null;
    private ImageView mFullScreen = null;

    /**
     * 全屏窗口控制参数
     **/
    private LinearLayout mFullWindowChange = null;
    /**
     * mFullWindowChange is one panel that shows either the screen-mode row or the quality row, so
     * opening one of them hides the other and resets the other's flag and icon.
     */
    private LinearLayout mFullWindowScreenChange = null;
    private LinearLayout mFullWindowQualityGroup = null;
    private TextView mFullWindowQualityHD = null;
    private TextView mFullWindowQualityFluency = null;
    private ImageView mFullWindowCapture = null;
    private ImageView mFullWindowClose = null;
    private ImageView mFullWindowFullBack = null;
    private ImageView mFullWindowPauseAll = null;
    private ImageView mFullWindowQuality = null;
    private ImageView mFullWindowRecord = null;
    private ImageView mFullWindowPTZ = null;

    /**
     * Play-all/stop-all toggle of the normal layout; its icon follows mIsScreenPlayAll, which
     * status messages 202, 206 and 207 and deviceListPlay update.
     */
    private ImageView mScreenPlayAll = null;
    private ImageView mFullWindowSingleScreen = null;
    private ImageView mFullWindowMultiScreen = null;
    private ImageView mFullWindowNineScreen = null;
    private ImageView mFullWindowSixteenScreen = null;

    private ImageView mFullWindowVoice = null;
    private ImageView mFullWindowMicroPhone = null;
    private LinearLayout mControlLayout = null;
    /**
     * Popup row that opens a name dialog and creates a new group containing only the focused
     * window's device.
     */
    private RelativeLayout mAddCollectGroup = null;
    /**
     * Holds one CollectGroupItem per favourite group. Each item lives both in the collect list and
     * as a child view, so every add or remove below touches both of them.
     */
    private CollectGroup mCollectGroup = null;
    // 滑动布局总成
    /**
     * 视频窗口分页布局
     */
    private ScrollLayout mScrollLayout = null;
    // 拖动端口下部的九宫点
    private ViewGroup mNormalViewGroup = null;
    // 上方tips点数
    private TextView mTipListNumber = null;
    // 顶部tips 列表
    // 非全屏小圆点列表
    private List<ImageView> mTipList = null;
    /**
     * Opens DevicePreviewActivity with the current play list; before leaving, playing windows are
     * stopped so they can be replayed in onResume.
     */
    private ImageView mDeviceList = null;
    /**
     * Focusable bottom popup holding the favourites; configured once in initViewsById and shown by
     * the collect button.
     */
    private PopupWindow mPopupWindow = null;

    // 全屏下的分屏九宫格
    private ViewGroup mFullWindowGroup = null;
    /**
     * Full-window "page/total" text; it replaces the dots in mFullWindowGroup once there are more
     * than four pages.
     */
    private TextView mFullTipListNumber = null;
    /**
     * Full-window page dots, rebuilt alongside mTipList so both layouts always show the same page
     * count.
     */
    private List<ImageView> mFullwindowTipList = null;

    // 3D控制点
    private ImageView mFullThreeDimension = null;

    // 3D按钮
    private ImageView mThreeDimension = null;
    // 获取屏幕大小
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;

    // 下方菜单栏
    private ImageView mCaptureButton = null;
    // 录像按钮
    private ImageView mRecordButton = null;
    // PTZ按钮
    private ImageView mPTZButton = null;
    private ImageView mQualityButton = null;
    // 音频按钮
    private ImageView mVoiceButton = null;
    // 麦克风
    // 对讲按钮
    private ImageView mMicroPhoneButton = null;

    // 布局
    private RelativeLayout mPreviewPartOne = null;
    /**
     * mPreviewPartOne through mPreviewPartFive make up the normal layout; full-window mode hides
     * all but part two, which holds the video pages.
     */
    private RelativeLayout mPreviewPartTwo = null;
    private RelativeLayout mPreviewPartThrid = null;
    private LinearLayout mPreviewPartFour = null;
    private LinearLayout mPreviewPartFive = null;

    // 方向事件
    private OrientationEventListener mOrientationListener = null;

    // 普通画面,图标状态
    // 音频是否打开
    private boolean mIsVoiceOpen = false;
    // 对讲是否打开
    private boolean mIsMicroPhoneOpen = false;
    // 是否录像
    private boolean mIsRecord = false;
    // 是否打开PTZ
    private boolean mIsPTZ = false;
    // 是否打开3D
    private boolean mIsPTZ3D = false;
    /**
     * 当前屏幕所有播放状态
     */
    private boolean mIsScreenPlayAll = false;
    // 全屏状况下菜单是否显示
    private boolean mIsFullWindowMenuOpen = false;
    // 全屏状况下质量设置是否显示
    private boolean mIsFullWindowQualitySetting = false;
    // 回放状况下质量设置是否显示
    private boolean mIsQualitySetting = false;
    // 界面窗口状态
    // 窗格模式
    /**
     * 当前屏幕操作列表 1，4，9，16 四种
     * Windows per page: the values handled here are 1, 4, 9 and 16. It is used as a divisor, so it
     * must never be 0.
     */
    private int mScreenMode = 1;
    // 菜单模式
    private int mScreenType = SCREENONE;
    /**
     * Values for mScreenType. The code compares against the literals 1 and 2 rather than these
     * names, and 1 also equals SCREENONE, which is what mScreenType starts from.
     */
    public static final int NORMALSCREEN = 1;
    public static final int FULLSCREEN = 2;
    /**
     * Window counts per page accepted by the layout code; the switch statements in initTipList and
     * fillVideoScreen have branches only for these four values.
     */
    public static final int SCREENONE = 1;
    public static final int SCREENFOUR = 4;
    public static final int SCREENNINE = 9;
    public static final int SCREENSIXTEEN = 16;

    // 横竖屏状态
    private boolean mIsLand = false;
    // 标志是否由点击某按钮产生的横竖屏转化
    private boolean mClick = false;
    // 标志由点击某按钮产生的横屏后是否发生了方向事件改变
    private boolean mClickLand = true;
    // 标志由点击某按钮产生的竖屏后是否发生了方向事件改变
    private boolean mClickPort = true;

    // 九宫格的动作事件
    public static final int MSG_SCROLL = 1;
    /**
     * what codes for mHandler. Its switch matches them by literal value: 1 forwards a touch to the
     * ScrollLayout, 2 focuses the window in arg1, 3 toggles single and multi layout for window
     * arg1, and 4, 5 and 6 refresh the play icons.
     */
    public static final int MSG_CHOOSE_WINDOW = 2;
    public static final int MSG_ONE_MORE_SCREEN_CHANGE = 3;
    // Message of network error
    public static final int MSG_NETWORK_ERROR = 4;
    // Message of play failed
    public static final int MSG_VIDEO_PLAY_FAILED = 5;
    public static final int MSG_VIDEO_PLAY_SUCCESS = 6;

    // 播放器窗口动作事件
    public static final int MSG_PLAYBUTTON_UPDATE = 200;
    /**
     * what codes for mStatusHandler: 200 re-applies the focus rules, 201 checks the focused
     * window, 202 checks every window, 203 resets record, voice and intercom icons.
     */
    public static final int MSG_SINGLEPLAYBUTTON_UPDATE = 201;
    public static final int MSG_ALLPLAYBUTTON_UPDATE = 202;
    public static final int MSG_RECORD_STOP_UPDATE = 203;

    /**
     * Of these, mStatusHandler handles 206 and 207 (play-all icons) and 208 and 209 (show and
     * cancel the wait dialog).
     */
    public static final int MSG_SINGLE_PLAY = 204;
    public static final int MSG_SINGLE_STOP = 205;
    public static final int MSG_ALL_PLAY = 206;
    public static final int MSG_ALL_STOP = 207;
    public static final int MSG_STATUS_WAIT_START = 208;
    public static final int MSG_STATUS_WAIT_STOP = 209;

    /**
     * 211 makes mStatusHandler show the "choose a device" toast; -100 makes mHandler show the
     * device-ability toast.
     */
    public static final int MSG_OPEN_FAILED = 210;
    public static final int MSG_SELECT_DEVICE = 211;
    public static final int MSG_DEVICE_DECODE_LIMITED = -100;

    private boolean mIsStopAllPlay = false;

    // 等待对话框
    private WaitDialog mWaitDialog = null;

    /**
     * Request code passed to startActivityForResult when the device-list button opens
     * DevicePreviewActivity; set by the constructors, 0 with the no-argument one.
     */
    private int mViewId = 0;
    /**
     * 视频窗口处理句柄
     */
    private Handler mVideoWindowHandler;
    // 播放器窗口控制
    public static final int MSG_VIDEOWINDOW_STOP = 100;
    /**
     * what codes for mVideoWindowHandler: 100 stops windows for the mode in arg1, 101 applies the
     * current mode, 102 handles a page slide (arg1 old page, arg2 new page), 103/104 play or stop
     * the focused window, 105/106 play or stop all, 107 replays stacked windows, 108 starts window
     * arg1.
     */
    public static final int MSG_VIDEOWINDOW_PLAY = 101;
    public static final int MSG_SLIDE_WINDOW = 102;
    public static final int MSG_UI_PLAY = 103;
    public static final int MSG_UI_STOP = 104;
    public static final int MSG_UI_ALL_PLAY = 105;
    public static final int MSG_UI_ALL_STOP = 106;
    public static final int MSG_UI_STACK_PLAY = 107;
    public static final int MSG_VIDEO_START_PLAY = 108;
    /**
     * 当前正操作的窗口的ID
     * Index into mPlayerWindowsList of the focused window; must stay below its size or
     * updateUIStatus throws.
     */
    private int mCurrentVideoWindowId = 0;

    /**
     * Handed to every VideoPlayWindow both as constructor argument and through registerHandler, so
     * window events arrive here on the main thread.
     */
    private Handler mHandler;
    /**
     * Only repaints icons and flags from window state. Several senders delay by 1000 ms, so the
     * icons reflect window status as it stands a second after the action.
     */
    private Handler mStatusHandler;
    /**
     * 上次选择的播放窗口
     */
    private int mLastChoosePlayWindow = 0;
    /**
     * 播放列表窗口的集合
     * Every play window in paging order; the index into this list is the window id used by
     * mCurrentVideoWindowId.
     * Window at flat index i is shown on page i / mScreenMode, cell i % mScreenMode; the list is
     * resized to a whole number of pages whenever the mode changes.
     */
    private List<VideoPlayWindow> mPlayerWindowsList = null;
    /**
     * Device list passed to each new VideoPlayWindow and sent to DevicePreviewActivity under the
     * "playlist" extra; startPlayDeviceList replaces it with the new list.
     */
    private ArrayList<DeviceInfo> mPlayListForShow = new ArrayList<DeviceInfo>();
    /**
     * Set true in onStop or by the device-list button when any window is STATUS_OPENED; nothing
     * here sets it back to false, so once set every later onResume posts 107.
     */
    private boolean mHasDevicePlay = false;
    /**
     * Shared by timeInterval and the normal-layout microphone button. Because timeInterval moves
     * it forward, a microphone click within 2000 ms of a mode change, PTZ click or message 3 is
     * ignored.
     */
    private long mLastOperateTime = 0L;
    /**
     * Multi-window mode remembered by fullPlayWindow when it collapses to a single window, and
     * restored on the next toggle; starts at 1.
     */
    private int mLastScreenMode = 1;
    // 线程池对象
    private ThreadPoolProxy createPoolProxy = null;

    /**
     * Public no-argument constructor, which the platform uses when it re-creates a fragment. With
     * it mPlayerList stays null, so onCreateView lays out one empty window and plays nothing.
     */
    public LivePreviewFragment()
    {
        mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
        mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
        createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    }

    /**
     * Same setup as the no-argument constructor, plus the request code used for the device-list
     * activity.
     */
    public LivePreviewFragment(int pViewId)
    {
        mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
        mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
        createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
        mViewId = pViewId;
    }

    /**
     * Devices to play. Null means no list was given: the mode buttons then size the window list to
     * exactly one page. Non-null means the list is sized to whole pages covering every device.
     */
    private DevicePlayerList mPlayerList = null;

    // 这里是播放列表时切换 传递的数据会有两个
    public LivePreviewFragment(int pViewId, DevicePlayerList pList)
    {
        mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
        mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
        createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();

        mViewId = pViewId;
        mPlayerList = pList;
        // pList must not be null, and getDeviceList must return an ArrayList or this cast throws
        // ClassCastException.
        mPlayListForShow = (ArrayList<DeviceInfo>) mPlayerList.getDeviceList();
    }

    /**
     * Builds the view in a fixed order: handlers first, because initViewsById gives
     * mVideoWindowHandler to the ScrollLayout and initPlayWindows gives mHandler to the windows;
     * views before listeners, because the listeners are attached to those views; then one default
     * window and a single-window layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // 初始化控件
        initHandler();
        initViewsById(inflater);
        initCollectGroup();
        // 添加控件监听
        initViewsListener();
        initPlayWindows();
        // Forces single-window mode, so a view re-created after a 4, 9 or 16 layout starts again
        // from one window per page.
        mScreenMode = 1;

        initVideoScreen(NORMALSCREEN, 0);

        // deviceListPlay clears the default window made by initPlayWindows and rebuilds the window
        // list and pages from the device list.
        if (mPlayerList != null) startPlayDeviceList();
        return mLivePreview;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The orientation listener was enabled in startListener; disabling it stops sensor
        // callbacks from switching layouts on a view that is being torn down.
        mOrientationListener.disable();
        // Stop the windows that are still opening or playing
        for (VideoPlayWindow objPlayWindow : mPlayerWindowsList)
        {
            // Only windows whose video is initialised and still opening or open are stopped; idle
            // windows are left alone.
            if (objPlayWindow.isInitVideo() == true
                    && (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENING || objPlayWindow
                            .getVideoStatus() == VideoPlayWindow.STATUS_OPENED))
            {
                objPlayWindow.stop();
            }
        }
    }

    // 初始化播放窗口
    private void initPlayWindows()
    {
        // SCREENONE is 1, so this loop creates exactly one window with id 0, and that window takes
        // the focus.
        for (int i = 0; i < SCREENONE; i++)
        {
            VideoPlayWindow objPlayWindow = new VideoPlayWindow(getActivity(),
                    mHandler, mPlayListForShow);
            objPlayWindow.setWindowId(i);
            objPlayWindow.registerHandler(mHandler);
            mPlayerWindowsList.add(objPlayWindow);
            if (i == 0) objPlayWindow.focuseWindow(true);
        }
    }

    /***************************************************************************
     * Function description: initialization controller and listener
     **************************************************************************/

    // 初始化各个控件
    @SuppressLint("InflateParams")
    private void initViewsById(LayoutInflater inflater)
    {
        // Inflated without a parent; onCreateView returns this root and the framework attaches it
        // to the container.
        mLivePreview = (FrameLayout) inflater.inflate(R.layout.livepreview,
                null);
        // 常规窗口控制
        mHome = (ImageView) mLivePreview.findViewById(R.id.preview_menu);
        // 滚动菜单
        mScrollLayout = (ScrollLayout) mLivePreview
                .findViewById(R.id.preview_ScrollLayout);
        // The ScrollLayout sends its slide events to mVideoWindowHandler, which is why initHandler
        // has to run before this method.
        mScrollLayout.setSlideHandle(mVideoWindowHandler);
        // 菜单选项中的控件点
        mNormalViewGroup = (ViewGroup) mLivePreview
                .findViewById(R.id.preview_viewgroup);
        mTipListNumber = (TextView) mLivePreview
                .findViewById(R.id.preview_viewgroup_text);

        mDeviceList = (ImageView) mLivePreview
                .findViewById(R.id.preview_devicelist);
        mCollectButton = (Button) mLivePreview.findViewById(R.id.preview_collect);
        // 收藏窗口
        View objPopupView = inflater.inflate(R.layout.collectionwindow, null);
        mCollectGroup = (CollectGroup) objPopupView
                .findViewById(R.id.popwindow_collectgroup);
        mPopupBack = (TextView) objPopupView.findViewById(R.id.popwindow_cancel);
        mAddCollectGroup = (RelativeLayout) objPopupView
                .findViewById(R.id.popwindow_item);
        // 设置PopWindow
        mPopupWindow = new PopupWindow(objPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popupwindow);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity()
                .getResources(), (Bitmap) null));

        // 常规窗口上方控制
        mControlLayout = (LinearLayout) mLivePreview
                .findViewById(R.id.preview_controlgroup);
        mOneScreen = (ImageView) mLivePreview.findViewById(R.id.preview_onescreen);
        mFourScreen = (ImageView) mLivePreview
                .findViewById(R.id.preview_fourscreen);
        mNineScreen = (ImageView) mLivePreview
                .findViewById(R.id.preview_ninescreen);
        mSixteenScreen = (ImageView) mLivePreview
                .findViewById(R.id.preview_sixteenscreen);
        mScreenPlayAll = (ImageView) mLivePreview
                .findViewById(R.id.preview_stopallscreen);
        mFullScreen = (ImageView) mLivePreview
                .findViewById(R.id.preview_fullscreen);
        mQualityHD = (TextView) mLivePreview.findViewById(R.id.preview_qualityHD);
        mQualityFluency = (TextView) mLivePreview
                .findViewById(R.id.preview_qualityFluency);
        mQualityLayout = (RelativeLayout) mLivePreview
                .findViewById(R.id.preview_qualitygroup);
        // The quality row starts hidden; the quality button swaps it with mControlLayout.
        mQualityLayout.setVisibility(View.GONE);

        // 全屏控制窗口
        mFullWindowWidget = (RelativeLayout) mLivePreview
                .findViewById(R.id.fullwindow_widget);
        // Full-window controls, dots and counter start hidden; the full-screen button and
        // setOrientationLandScape show them.
        mFullWindowWidget.setVisibility(View.GONE);
        // 全屏下的按钮 控制
        mFullWindowGroup = (ViewGroup) mLivePreview
                .findViewById(R.id.fullwindow_viewgroup);
        mFullWindowGroup.setVisibility(View.GONE);
        // 全屏下的区域数
        mFullTipListNumber = (TextView) mLivePreview
                .findViewById(R.id.fullwindow_viewgroup_text);
        mFullTipListNumber.setVisibility(View.GONE);
        // 全屏下的切换窗口
        mFullWindowChange = (LinearLayout) mLivePreview
                .findViewById(R.id.fullwindow_change);
        mFullWindowScreenChange = (LinearLayout) mLivePreview
                .findViewById(R.id.fullwindow_screenchange);
        mFullWindowQualityGroup = (LinearLayout) mLivePreview
                .findViewById(R.id.fullwindow_qualitygroup);
        mFullWindowQualityHD = (TextView) mLivePreview
                .findViewById(R.id.fullwindow_qualityHD);
        mFullWindowQualityFluency = (TextView) mLivePreview
                .findViewById(R.id.fullwindow_qualityFluency);

        // 全屏下的按键控制
        mFullWindowCapture = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_capture);
        mFullWindowClose = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_close);
        mFullWindowFullBack = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_fullback);
        mFullWindowPauseAll = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_pauseall);
        mFullWindowPTZ = (ImageView) mLivePreview.findViewById(R.id.fullwindow_ptz);
        mFullWindowQuality = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_quality);
        mFullWindowRecord = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_record);
        mFullWindowSingleScreen = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_single);
        mFullWindowMultiScreen = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_multi);
        mFullWindowNineScreen = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_nine);
        mFullWindowSixteenScreen = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_sixteen);
        mFullWindowVoice = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_voice);
        mFullWindowMicroPhone = (ImageView) mLivePreview
                .findViewById(R.id.fullwindow_microphone);

        // 3D控制
        mFullThreeDimension = (ImageView) mLivePreview
                .findViewById(R.id.preview_fullthreedimension_open);

        mThreeDimension = (ImageView) mLivePreview
                .findViewById(R.id.preview_threedimension_open);

        // 常规按键选项
        mCaptureButton = (ImageView) mLivePreview
                .findViewById(R.id.preview_capture);
        mRecordButton = (ImageView) mLivePreview.findViewById(R.id.preview_record);
        mPTZButton = (ImageView) mLivePreview.findViewById(R.id.preview_ptz);
        mQualityButton = (ImageView) mLivePreview.findViewById(R.id.preview_quality);
        mVoiceButton = (ImageView) mLivePreview.findViewById(R.id.preview_voice_open);
        mMicroPhoneButton = (ImageView) mLivePreview
                .findViewById(R.id.preview_intercom);

        // 布局
        mPreviewPartOne = (RelativeLayout) mLivePreview
                .findViewById(R.id.realtimepreview_part1);
        // AppConfig decides whether the top bar gets the toolbar background image.
        if (AppConfig.isSettingBgImg())
            mPreviewPartOne.setBackgroundResource(R.drawable.common_toolbar);
        mPreviewPartTwo = (RelativeLayout) mLivePreview
                .findViewById(R.id.realtimepreview_part2);
        mPreviewPartThrid = (RelativeLayout) mLivePreview
                .findViewById(R.id.realtimepreview_part3);
        mPreviewPartFour = (LinearLayout) mLivePreview
                .findViewById(R.id.realtimepreview_part4);
        mPreviewPartFive = (LinearLayout) mLivePreview
                .findViewById(R.id.realtimepreview_part5);
    }

    /**
     * Creates one CollectGroupItem per group known to DeviceAndPreviewManager; each item gets a
     * click listener that adds the focused window's device to that group.
     */
    private void initCollectGroup()
    {
        ArrayList<DeviceGroupInfo> objGroupList = DeviceAndPreviewManager
                .getInstance().getDeviceGroupInfoList();
        for (DeviceGroupInfo objGroup : objGroupList)
        {
            CollectGroupItem objGroupItem = new CollectGroupItem(getActivity(),
                    objGroup);
            objGroupItem.setItemName(objGroup.getName());
            setOnClickListener(objGroupItem);
            mCollectGroup.addCollectGroup(objGroupItem);
            mCollectGroup.addView(objGroupItem);
        }
    }
    /**
     * Function description: add listeners for views
     */
    private void initViewsListener()
    {
        // 初始化监听
        initNormalscreenListener();
        // All listeners are attached here once per view; the orientation listener is created last
        // and enabled at once.
        initFullscreenListener();
        startListener();
    }

    /**
     * Maps sensor angles to layouts: 0 to 30 and 330 or more count as portrait, 230 to 310 as
     * landscape; every other angle, including the unknown value -1, is ignored, so small tilts
     * never switch layouts.
     */
    private final void startListener()
    {
        mOrientationListener = new OrientationEventListener(getActivity())
        {
            @Override
            public void onOrientationChanged(int rotation)
            {
                // The sensor can report after the fragment is detached; without an activity
                // nothing is done.
                if (getActivity() != null)
                {
                    if ((rotation >= 0 && rotation <= 30) || rotation >= 330)
                    {
                        // portrait
                        if (mClick)
                        {
                            // While mClick is set, a reading only records the orientation in
                            // mIsLand and clears mClick, without calling setOrientationPortrait; a
                            // portrait reading is ignored altogether while mIsLand is true and
                            // mClickLand is false.
                            if (mIsLand && mClickLand == false)
                            {
                            }
                            else
                            {
                                mClickPort = true;
                                mClick = false;
                                mIsLand = false;
                            }
                        }
                        else
                        {
                            // Without a button-driven switch pending, the layout changes only on a
                            // real transition: portrait readings act only when mIsLand is true.
                            if (mIsLand)
                            {
                                setOrientationPortrait();
                                getActivity().setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mIsLand = false;
                                mClick = false;
                            }
                        }
                    }
                    else if (rotation >= 230 && rotation <= 310)
                    {
                        // After a button-driven switch, a landscape reading records the landscape
                        // state when mIsLand or mClickPort is already true, instead of re-running
                        // setOrientationLandScape.
                        if (mClick)
                        {
                            if (mIsLand || mClickPort)
                            {
                                mClickLand = true;
                                mClick = false;
                                mIsLand = true;
                            }
                        }
                        else
                        {
                            // Only a transition out of portrait triggers the landscape layout, so
                            // repeated landscape readings do nothing.
                            if (!mIsLand)
                            {
                                setOrientationLandScape();
                                getActivity().setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                mIsLand = true;
                                mClick = false;
                            }
                        }
                    }
                }
            }
        };
        // The listener stays enabled until onDestroyView disables it.
        mOrientationListener.enable();
    }

	/**
	 * 
	 * 初始化消息处理句柄
	 */
	private void initHandler()
	{
		// Runs on the main thread; the windows report here, so every case may touch views
		// directly.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				// msg.obj carries the MotionEvent, which the ScrollLayout uses for its paging.
				case 1:// 滚动窗口屏幕处理
				{
					MotionEvent objEvent = (MotionEvent) msg.obj;
					scrollPlayWindows(objEvent);
					break;
				}
				case 2: // 当前选择的窗口
				{
					// Stores the chosen window in both fields; choosePlayWindow then switches off
					// record, PTZ, audio, intercom and 3D on all other windows and reloads the
					// toolbar state from the new one.
					mCurrentVideoWindowId = msg.arg1;
					mLastChoosePlayWindow = msg.arg1;
					choosePlayWindow();
					// In full-window mode a tap on a window also shows or hides the floating
					// controls.
					hideOperateBar(); //视频窗口上的操作栏隐藏
				}
					break;
				case 3:
				{	
					// timeInterval never blocks; here it only moves mLastOperateTime, which makes
					// the microphone button ignore clicks for 2000 ms after this.
					timeInterval(1000);
					
					int nWindowsId = msg.arg1;
					// Only a window with initialised video toggles the layout. fullPlayWindow
					// reads mPlayerList without a null check, so this path expects a device list
					// to have been set.
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(nWindowsId);
					if(objPlayWindow.isInitVideo())
					{
						fullPlayWindow(nWindowsId);
					}
				}
					break;
				case 4:// 开始播放
				{
					// Messages 4 to 6 carry the window id in arg1: the focus rules are re-applied
					// only if that window is the focused one, while the play-all icon is rechecked
					// for every event.
					int nWindowsId = msg.arg1;
					if(mCurrentVideoWindowId == nWindowsId)
					{
						mStatusHandler.sendEmptyMessage(200);
					}
					mStatusHandler.sendEmptyMessage(202);
				}
					break;
				case 5: // 停止播放
				{
					int nWindowsId = msg.arg1;
					if(mCurrentVideoWindowId == nWindowsId)
					{
						mStatusHandler.sendEmptyMessage(200);
					}
					mStatusHandler.sendEmptyMessage(202);
				}
				case 6: // 服务器连接断开
				{
					int nWindowsId = msg.arg1;
					if(mCurrentVideoWindowId == nWindowsId)
					{
						mStatusHandler.sendEmptyMessage(200);
					}
					mStatusHandler.sendEmptyMessage(202);
				}
					break;
				// Shown when a window reports that the device does not meet the required
				// abilities.
				case -100:
				{
					showMessage(getString(R.string.TK_DeviceAbilityNotEnough));//当前设备检查到能力集不满足要求
				}
					break;
					default:
						break;
				}
			}
		};
		
		// Runs window start and stop requests on the main thread after the current click handler
		// has returned.
		mVideoWindowHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 100: // 停止视频窗口
				{
					// arg1 carries the old mode: callers post this message and then overwrite
					// mScreenMode, and since the message runs only after the click handler ends,
					// mScreenMode already holds the new value by then.
					int nScreenMode = msg.arg1;
					VideoWindowListController.stopVideoWindow(mPlayerWindowsList,nScreenMode,mCurrentVideoWindowId);
				}
					break;
				case 101: // 更次窗口模式状态
				{
					// Stays null if mScreenMode is not 1, 4, 9 or 16, and is passed on as null in
					// that case.
					ScreenType nActionType = null;
					if(1 == mScreenMode)
					{
						nActionType = ScreenType.switchToOne;
					}
					else if(4 == mScreenMode)
					{
						nActionType = ScreenType.switchToFour;
					}
					else if(9 == mScreenMode)
					{
						nActionType = ScreenType.switchToNine;
					}
					else if(16 == mScreenMode)
					{
						nActionType = ScreenType.switchToSixteen;
					}
					// Passes 0 as the previous window id, unlike the slide case, which passes the
					// previous page.
					VideoWindowListController.changeVideoWindowPlay(mPlayerWindowsList,nActionType,mCurrentVideoWindowId,0,mScreenMode);
					
				}
					break;
				case 108: //视频窗口切换
				{
					int nVideoWindowId = msg.arg1;
					// Multi-window modes turn the window id into a page, so window 6 in four-window
					// mode goes to page 1; in single-window mode the id itself is the page.
					int nPage = nVideoWindowId;
					if(1 != mScreenMode)
					{
						nPage = nVideoWindowId/mScreenMode; // 视频窗口切换到另页
					}
					mScrollLayout.snapToScreen(nPage,false);//视频窗口切换到当前页面
					VideoWindowListController.startPlayVideoWindow(mPlayerWindowsList,mScreenMode,nVideoWindowId);
				}
					break;
				case 102: // 滑动窗口处理
				{
					// arg1 is the page left and arg2 the page shown. Multi-window modes focus the
					// first window of the new page: sliding to page 2 in four-window mode focuses
					// window 8.
					int nLastWindowId = msg.arg1;
					int nCurrentWindowId = msg.arg2;
					ScreenType nActionTypeNext = null;
					// 更换下一页前一页总窗口数不一样
					if(1 == mScreenMode)
					{
						nActionTypeNext = ScreenType.Action_OneFling;
						// In single-window mode a page holds one window, so the page number is the
						// window id itself.
						mCurrentVideoWindowId = nCurrentWindowId;
					}
					else if(4 == mScreenMode)
					{
						// The old window loses its focus frame before mCurrentVideoWindowId
						// changes, otherwise two windows would keep a frame.
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);// 取消上次窗口的选择
						mCurrentVideoWindowId = nCurrentWindowId*4;						  // 重置数据
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true); // 重置选中框
						
						nActionTypeNext = ScreenType.Action_FourFling;
					}
					else if(9 == mScreenMode)
					{
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);// 取消上次窗口的选择
						mCurrentVideoWindowId = nCurrentWindowId*9;						  // 重置数据
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true); // 重置选中框
						
						nActionTypeNext = ScreenType.Action_NineFling;
					}
					else if(16 == mScreenMode)
					{
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);// 取消上次窗口的选择
						mCurrentVideoWindowId = nCurrentWindowId*16;					  // 重置数据
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true); // 重置选中框
						
						nActionTypeNext = ScreenType.Action_SixTeenFling;
					}

					// The controller gets the new page in nCurrentWindowId and the old page in
					// nLastWindowId.
					VideoWindowListController.changeVideoWindowPlay(mPlayerWindowsList,nActionTypeNext,nCurrentWindowId,nLastWindowId,mScreenMode);
					// Both icon refreshes run a second after the slide, so they read the windows'
					// status after the controller has acted.
					mStatusHandler.sendEmptyMessageDelayed(200,1000);
					mStatusHandler.sendEmptyMessageDelayed(202,1000);
				}
					break;
					
				case 103: // 开始播放当前窗口
				{
					VideoWindowListController.playSingleWindow(mPlayerWindowsList,mCurrentVideoWindowId);
				}
					break;
					
				case 104: // 停止播放当前窗口
				{
					VideoWindowListController.stopSingleWindow(mPlayerWindowsList, mCurrentVideoWindowId,getActivity());
				}
					break;
				case 107: //开始堆栈播放视频
				{
					// Replays the windows stopped by stopStackWindow in onStop or by the
					// device-list button, for the current mode and focused window.
					VideoWindowListController.playStackWindow(mPlayerWindowsList, 
							mScreenMode, mCurrentVideoWindowId,getActivity());
				}
					break;
				case 105: //开始播放屏幕所有视频
				{
					// Plays every window of the current mode; the icons are set separately by
					// message 206.
					VideoWindowListController.playAllWindow(mPlayerWindowsList, mScreenMode, mCurrentVideoWindowId);
				}
					break;
				case 106:  //停止播放屏幕所有视频
				{
					VideoWindowListController.stopAllWindow(mPlayerWindowsList);
				}
					break;
					default:
						break;
				}
			}
		};
		
		// Only reads window state and repaints icons; it starts and stops no video, except the
		// wait dialog cases.
		mStatusHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 200:
				{
					choosePlayWindow();//当前选择窗口设置按钮
				}
					break;
				case 201:
				{
					// 当前窗口是否正在播放
					if(mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
					{
						mIsScreenPlayAll = true;
						break;
					}
					mIsScreenPlayAll = false;
					mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
					mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
					// 麦克风
					mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
					mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
				}
					break;
				case 203:
				{
					// Scans every window; the record flag and icons are cleared only when at least
					// one window reports isVideoRecord, whereas the voice and intercom icons are
					// reset in every case.
					boolean bIsRecord = false;
					for(VideoPlayWindow objPlayWindow : mPlayerWindowsList)
					{
						if(objPlayWindow.isVideoRecord())
						{
							bIsRecord = true;
						}
					}
					
					if(bIsRecord)
					{
						mIsRecord = false;
						mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
						mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
					}
					mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
					mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
					// 麦克风
					mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
					mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
				}
					break;
				case 206:
				{
					mIsScreenPlayAll = true;
					mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_pause);
					mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_default2x);
				}
					break;
				case 207:
				{
					mIsScreenPlayAll = false;
					mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_play);
					mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_selected2x);
				}
					break;
				case 202:
				{
					// 是否有窗口正在播放
					boolean bAllStatus = false;
					for(VideoPlayWindow objWindow : mPlayerWindowsList)
					{
						if(objWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
						{
							bAllStatus = true;
						}
					}
					
					if(bAllStatus)
					{
						mIsScreenPlayAll = true;
						mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_pause);
						mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_default2x);
					}
					else
					{
						mIsScreenPlayAll = false;
						mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_play);
						mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_selected2x);
						
						mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
						mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
						// 麦克风
						mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
						mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
					}
				}
					break;
				case 211:
				{
					showMessage(getString(R.string.TK_NoteChooseDevice));//请选择窗口后再点击
				}
					break;
				case 208:
				{
					// Creates a new dialog on every 208; 209 cancels only the most recent one and
					// expects a 208 to have come first, otherwise mWaitDialog is still null.
					mWaitDialog = new WaitDialog(getActivity(),R.string.TK_Loading);
					mWaitDialog.show();
				}
					break;
				case 209:
				{
					mWaitDialog.canncel();
				}
					break;
					default:
						break;
				}
			}
		};
	}

    // Wires up the click listeners for the preview screen controls. The listeners
    // also use these members of the class:
    //   private void showTipListNumber()
    //   private void showFullTipListNumber()
    //   private void setTipListNumber()
    //   private void initVideoScreen(int pScreenNums, int pId)
    //   private void setOnClickListener(CollectGroupItem pItem)
    //   public void addPlayWindow(int p_Delta, int p_WindowId)
    //   public void removePlayWindow(int p_Delta, int p_WindowId)
    //   private void showMessage(String p_Describe)
    //   private void timeInterval(int nMillis)
    //   public void iniFution()
    private void initNormalscreenListener() {
        // Acts only when the fragment is hosted by MainActivity; any other host ignores the click.
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != getActivity() && (getActivity() instanceof MainActivity)){
                    MainActivity objMainActivity = (MainActivity) getActivity();
                    objMainActivity.toggle();
                }
            }
        });

        // Opens the device picker with the current play list; the activity result is keyed by
        // mViewId.
        mDeviceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent objIn = new Intent();

                objIn.setClass(getActivity(), DevicePreviewActivity.class);
                objIn.putExtra("playlist", mPlayListForShow);
                startActivityForResult(objIn, mViewId);
                // Records whether any window is open, so onResume knows to replay them with
                // message 107.
                for (VideoPlayWindow objWindow : mPlayerWindowsList){
                    if (VideoPlayWindow.STATUS_OPENED == objWindow.getVideoStatus()){
                        mHasDevicePlay = true;
                    }
                }

                // Resets record and audio icons and stops the open windows while the picker is in
                // front.
                if (mHasDevicePlay){

                    mStatusHandler.sendEmptyMessage(203);
                    VideoWindowListController.stopStackWindow(mPlayerWindowsList, mScreenMode, mCurrentVideoWindowId);
                }
            }
        });

        // The popup contents are synced with DeviceAndPreviewManager each time before showing:
        // groups that are gone are removed, new groups are added, and update() applies any change
        // to the popup.
        mCollectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateDeleteGroup();
                updateAddGroup();
                mPopupWindow.update();
                mPopupWindow.showAtLocation(mLivePreview, Gravity.BOTTOM, 0, 0);

            }

            // Matches local items to manager groups by name. A matched item has devices that are
            // no longer in the group removed; an item whose name no longer exists is removed from
            // both the view and the list.
            public void updateDeleteGroup() {
                DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
                ArrayList<DeviceGroupInfo> objGroupList = objDeviceManager.getDeviceGroupInfoList();


                int i = 0;
                List<CollectGroupItem> objCollectList = mCollectGroup.getCollectList();
                // i is not advanced after a removal, because the next item shifts into slot i; the
                // list is then fetched again.
                while (i < objCollectList.size()) {
                    boolean isDeleted = true;
                    CollectGroupItem objItem = objCollectList.get(i);
                    String strGroupName = objItem.getItemName();

                    for (DeviceGroupInfo objGroup : objGroupList) {
                        if (strGroupName.equals(objGroup.getName())) {
                            isDeleted = false;
                            updateDeleteDevice(objItem.getGroup(), objGroup);

                        }
                    }
                    if (isDeleted) {
                        mCollectGroup.removeView(objItem);
                        mCollectGroup.removeCollectGroup(i);
                        objCollectList = mCollectGroup.getCollectList();
                    } else {
                        i++;
                    }
                }

            }

            // Adds an item for each manager group whose name is not yet in the popup, built from a
            // fresh DeviceGroupInfo with copies of that group's devices.
            public void updateAddGroup() {
                DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
                ArrayList<DeviceGroupInfo> objGroupList = objDeviceManager.getDeviceGroupInfoList();


                for (DeviceGroupInfo objGroup : objGroupList) {
                    boolean isNew = true;
                    // Duplicate detection is by group name only, so two groups with the same name
                    // show as one item.
                    List<CollectGroupItem> objCollectList = mCollectGroup.getCollectList();
                    for (CollectGroupItem objItem : objCollectList) {
                        String strGroupName = objItem.getItemName();
                        if (strGroupName.equals(objGroup.getName())) {
                            isNew = false;
                        }
                    }

                    if (isNew) {
                        DeviceGroupInfo objNewGroup = new DeviceGroupInfo();
                        objNewGroup.setId(objGroup.getId());
                        objNewGroup.setName(objGroup.getName());

                        ArrayList<DeviceInfo> objDeviceInfoList = objGroup.getDeviceInfoList();
                        // Only types 1 and 3 are copied. For any other type objInfo stays null and
                        // nothing is added to the copied list.
                        for (DeviceInfo objDeviceInfo : objDeviceInfoList) {
                            DeviceInfo objInfo = null;
                            if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {
                                objInfo = new DeviceInfo();
                                objInfo.setDeviceId(objDeviceInfo.getDeviceId());
                                objInfo.setName(objDeviceInfo.getName());
                                objInfo.setNick(objDeviceInfo.getNick());
                                objInfo.setStatus(objDeviceInfo.getStatus());
                                objInfo.setType(objDeviceInfo.getType());

                            } else if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL) {

                                ChannelInfo objNewInfo = new ChannelInfo();
                                ChannelInfo objChannelInfo = (ChannelInfo) objDeviceInfo;
                                objNewInfo.setDeviceId(objDeviceInfo.getDeviceId());
                                objNewInfo.setName(objDeviceInfo.getName());
                                objNewInfo.setNick(objDeviceInfo.getNick());
                                objNewInfo.setStatus(objDeviceInfo.getStatus());
                                objNewInfo.setType(objDeviceInfo.getType());

                                objNewInfo.setParentNVRDeviceInfo(objChannelInfo.getParentNVRDeviceInfo());

                                objInfo = objNewInfo;
                            }

                            if (objInfo != null) {
                                objNewGroup.getDeviceInfoList().add(objInfo);
                            }
                        }

                        // The item is added to both the view and the collect list, keeping the two
                        // in step.
                        CollectGroupItem objGroupItem = new CollectGroupItem(getActivity(), objNewGroup);
                        objGroupItem.setItemName(objGroup.getName());

                        setOnClickListener(objGroupItem);
                        mCollectGroup.addView(objGroupItem);
                        mCollectGroup.addCollectGroup(objGroupItem);
                    }
                }

            }

            // Removes from the local group every device that the remote group no longer has;
            // devices are never added here.
            public void updateDeleteDevice(DeviceGroupInfo pLocateGroup, DeviceGroupInfo pRemoteGroup) {
                List<DeviceInfo> objDeviceList = pLocateGroup.getDeviceInfoList();
                for (Iterator<DeviceInfo> it = objDeviceList.iterator(); it
                        .hasNext(); ) {
                    DeviceInfo objLocateDevice = it.next();
                    boolean isDelete = true;
                    List<DeviceInfo> objRemoteDeviceList = pRemoteGroup.getDeviceInfoList();
                    for (DeviceInfo objDeviceInfo : objRemoteDeviceList) {
                        // IPC and NVR entries match on device id alone; a channel matches only a
                        // remote channel with the same channel id and the same parent NVR id, and
                        // remote IPC and NVR entries are skipped for it.
                        if (objLocateDevice.getType() == DeviceInfo.DEVICE_TYPE_IPC ||
                                objLocateDevice.getType() == DeviceInfo.DEVICE_TYPE_NVR) {
                            if (objLocateDevice.getDeviceId().equals(objDeviceInfo.getDeviceId())) {
                                isDelete = false;
                            }
                        } else if (objLocateDevice.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL) {
                            ChannelInfo objChannelInfo = (ChannelInfo) objLocateDevice;
                            if ((objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC ||
                                    objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR)) {
                                continue;
                            }
                            ChannelInfo objRemoteChannelInfo = (ChannelInfo) objDeviceInfo;
                            String strLocateDeviceId = objChannelInfo.getParentNVRDeviceInfo().getDeviceId();
                            String strRemoteDeviceId = objRemoteChannelInfo.getParentNVRDeviceInfo().getDeviceId();
                            if (strLocateDeviceId.equals(strRemoteDeviceId) &&
                                    objLocateDevice.getDeviceId().equals(objDeviceInfo.getDeviceId())) {
                                isDelete = false;
                            }

                        }
                    }

                    if (isDelete) {
                        // Removing through the iterator keeps the for-loop valid while the list
                        // shrinks.
                        it.remove();

                    }
                }
            }
        });

        // Switches to one window per page; a click when mode is already 1 does nothing.
        mOneScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (1 != mScreenMode) {

                    // Only moves mLastOperateTime forward; it does not hold back the switch.
                    timeInterval(2000);
                    Message objMsgMessage = new Message();
                    objMsgMessage.what = 100;
                    objMsgMessage.arg1 = mScreenMode;
                    // The old mode goes in arg1 because mScreenMode is overwritten just below,
                    // before the handler runs.
                    mVideoWindowHandler.sendMessage(objMsgMessage);

                    mScreenMode = 1;
                    // Each window is detached from its page grid before the pages are dropped, so
                    // the windows have no parent when fillVideoScreen adds them again; adding a
                    // view that still has a parent throws IllegalStateException.
                    int nChildCount = mScrollLayout.getChildCount();
                    for (int i = 0; i < nChildCount; i++) {
                        ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                        objChild.removeAllViews();
                    }
                    mScrollLayout.removeAllViews();
                    int nTimes = 0;
                    int needForScreen = 0;
                    int tempCount = 0;
                    // mScreenMode is already 1 here, so the remainder is always 0 and nTimes
                    // equals the list size.
                    if (mPlayerWindowsList.size() % mScreenMode > 0) {
                        nTimes = mPlayerWindowsList.size() / mScreenMode + 1;
                    } else {
                        nTimes = mPlayerWindowsList.size() / mScreenMode;
                    }

                    // Without a device list one window is enough; with one, every existing window
                    // is kept as a candidate.
                    if (mPlayerList == null) {
                        needForScreen = mScreenMode * 1;
                    } else {
                        needForScreen = nTimes * mScreenMode;
                    }


                    tempCount = needForScreen;
                    // Drops uninitialised windows from the end, stopping at the last initialised
                    // one and never touching index 0. Example: 8 windows left over from
                    // four-window mode with video in 0 to 4 give tempCount 5.
                    for (int i = needForScreen - 1; i > 0; i--) {
                        if (mPlayerWindowsList.get(i).isInitVideo()) {
                            break;
                        }
                        tempCount--;
                    }
                    needForScreen = tempCount;
                    // At least one window always remains, so the list is never emptied.
                    if (needForScreen < mScreenMode) {
                        needForScreen = mScreenMode;
                    }

                    // Continuing the example, 5 < 8 calls removePlayWindow(3, 8), which drops
                    // windows 7, 6 and 5.
                    if (needForScreen > mPlayerWindowsList.size()) {
                        int deltaScreen = needForScreen - mPlayerWindowsList.size();
                        addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                    } else if (needForScreen < mPlayerWindowsList.size()) {
                        int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                        removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                    }
                    // Reloaded windows
                    if (mPlayerList == null) {
                        // The focused index is reset when there is no device list, or when it
                        // points past the last device, so the get below stays in range.
                        mCurrentVideoWindowId = 0;

                    } else if (mCurrentVideoWindowId >= mPlayerList.getDeviceList().size()) {

                        mCurrentVideoWindowId = 0;
                    }

                    mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                    // The page shown is the focused window's, because in single-window mode page
                    // number and window id are the same.
                    initVideoScreen(1, mCurrentVideoWindowId);

                    // 101 applies the new mode to playback; 202 rechecks the play-all icon a
                    // second later.
                    mVideoWindowHandler.sendEmptyMessage(101);
                    mStatusHandler.sendEmptyMessageDelayed(202, 1000);
                    mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);

                    // With one window per page the counter is simply the focused window plus one
                    // over the window count.
                    mTipListNumber.setText((mCurrentVideoWindowId + 1) + "/" + mPlayerWindowsList.size());
                    showTipListNumber();
                }
            }
        });
        // Switches to four windows per page; the nine and sixteen handlers below follow the same
        // steps with their own counts.
        mFourScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (4 != mScreenMode) {

                    timeInterval(2000);
                    Message objMsgMessage = new Message();
                    objMsgMessage.what = 100;
                    objMsgMessage.arg1 = mScreenMode;
                    mVideoWindowHandler.sendMessage(objMsgMessage);

                    mScreenMode = 4;
                    int nChildCount = mScrollLayout.getChildCount();
                    for (int i = 0; i < nChildCount; i++) {
                        ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                        objChild.removeAllViews();
                    }
                    mScrollLayout.removeAllViews();
                    int nCount = 0;
                    int nTimes = 0;
                    int needForScreen = 0;

                    // Without a device list the count of existing windows is used; with one, the
                    // number of devices.
                    if (mPlayerList == null) {
                        nCount = mPlayerWindowsList.size();
                    } else {

                        nCount = mPlayerList.getDeviceList().size();
                    }

                    // Ceiling division: 6 devices give 6 / 4 + 1 = 2 pages.
                    if (nCount % mScreenMode > 0) {
                        nTimes = (nCount / mScreenMode + 1);
                    } else {
                        nTimes = (nCount / mScreenMode);
                    }


                    // Without a device list exactly one page of 4 windows; with 6 devices, 2 × 4 =
                    // 8 windows, so the last page has two empty cells.
                    if (mPlayerList == null) {
                        needForScreen = mScreenMode * 1;
                    } else {
                        needForScreen = nTimes * mScreenMode;
                    }


                    // Reloaded windows
                    if (needForScreen > mPlayerWindowsList.size()) {
                        int deltaScreen = needForScreen - mPlayerWindowsList.size();
                        addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                    } else if (needForScreen < mPlayerWindowsList.size()) {
                        int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                        removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                    }

                    // Clears the focus frame on the first page's windows before one window is
                    // focused again below.
                    for (int i = 0; i < mScreenMode; i++) {
                        mPlayerWindowsList.get(i).focuseWindow(false);
                    }

                    // Keeps the focused index if it still points at a device; otherwise focus
                    // moves to window 0.
                    if (mPlayerList == null) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                    } else if (mCurrentVideoWindowId >= mPlayerList.getDeviceList().size()) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                    } else {
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    }

                    initVideoScreen(mScreenMode, mCurrentVideoWindowId);

                    mVideoWindowHandler.sendEmptyMessage(101);
                    mStatusHandler.sendEmptyMessageDelayed(202, 1000);
                    mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);

                    setTipListNumber();
                    showTipListNumber();
                    // Switches off 3D, PTZ, record, audio and intercom on every initialised window
                    // after the layout change.
                    iniFution();
                }
            }
        });

        // Nine windows per page: 10 devices give 10 / 9 + 1 = 2 pages, so 18 windows.
        mNineScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (9 != mScreenMode) {

                    timeInterval(2000);
                    Message objMsgMessage = new Message();
                    objMsgMessage.what = 100;
                    objMsgMessage.arg1 = mScreenMode;
                    mVideoWindowHandler.sendMessage(objMsgMessage);

                    mScreenMode = 9;
                    int nChildCount = mScrollLayout.getChildCount();
                    for (int i = 0; i < nChildCount; i++) {
                        ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                        objChild.removeAllViews();
                    }
                    mScrollLayout.removeAllViews();
                    int nCount = 0;
                    int nTimes = 0;
                    int needForScreen = 0;

                    if (mPlayerList == null) {
                        nCount = mPlayerWindowsList.size();
                    } else {

                        nCount = mPlayerList.getDeviceList().size();
                    }

                    // Ceiling division of the device count by 9, so the last page may hold empty
                    // windows.
                    if (nCount % mScreenMode > 0) {
                        nTimes = (nCount / mScreenMode + 1);
                    } else {
                        nTimes = (nCount / mScreenMode);
                    }


                    if (mPlayerList == null) {
                        needForScreen = mScreenMode * 1;
                    } else {
                        needForScreen = nTimes * mScreenMode;
                    }


                    // Reloaded windows
                    if (needForScreen > mPlayerWindowsList.size()) {
                        int deltaScreen = needForScreen - mPlayerWindowsList.size();
                        addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                    } else if (needForScreen < mPlayerWindowsList.size()) {
                        int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                        removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                    }

                    for (int i = 0; i < mScreenMode; i++) {
                        mPlayerWindowsList.get(i).focuseWindow(false);
                    }

                    if (mPlayerList == null) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                    } else if (mCurrentVideoWindowId >= mPlayerList.getDeviceList().size()) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                    } else {
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    }

                    initVideoScreen(mScreenMode, mCurrentVideoWindowId);

                    mVideoWindowHandler.sendEmptyMessage(101);
                    mStatusHandler.sendEmptyMessageDelayed(202, 1000);
                    mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screenselected);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);

                    setTipListNumber();
                    showTipListNumber();
                    iniFution();

                }
            }
        });

        // Sixteen windows per page: 20 devices give 2 pages, so 32 windows.
        mSixteenScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (16 != mScreenMode) {

                    timeInterval(2000);
                    Message objMsgMessage = new Message();
                    objMsgMessage.what = 100;
                    objMsgMessage.arg1 = mScreenMode;
                    mVideoWindowHandler.sendMessage(objMsgMessage);

                    mScreenMode = 16;
                    int nChildCount = mScrollLayout.getChildCount();
                    for (int i = 0; i < nChildCount; i++) {
                        ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                        objChild.removeAllViews();
                    }
                    mScrollLayout.removeAllViews();
                    int nCount = 0;
                    int nTimes = 0;
                    int needForScreen = 0;

                    if (mPlayerList == null) {
                        nCount = mPlayerWindowsList.size();
                    } else {

                        nCount = mPlayerList.getDeviceList().size();
                    }

                    // Ceiling division of the device count by 16, so the last page may hold empty
                    // windows.
                    if (nCount % mScreenMode > 0) {
                        nTimes = (nCount / mScreenMode + 1);
                    } else {
                        nTimes = (nCount / mScreenMode);
                    }


                    if (mPlayerList == null) {
                        needForScreen = mScreenMode * 1;
                    } else {
                        needForScreen = nTimes * mScreenMode;
                    }


                    // Reloaded windows
                    if (needForScreen > mPlayerWindowsList.size()) {
                        int deltaScreen = needForScreen - mPlayerWindowsList.size();
                        addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                    } else if (needForScreen < mPlayerWindowsList.size()) {
                        int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                        removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                    }

                    for (int i = 0; i < mScreenMode; i++) {
                        mPlayerWindowsList.get(i).focuseWindow(false);
                    }

                    if (mPlayerList == null) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                    } else if (mCurrentVideoWindowId >= mPlayerList.getDeviceList().size()) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                    } else {
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    }

                    initVideoScreen(mScreenMode, mCurrentVideoWindowId);

                    mVideoWindowHandler.sendEmptyMessage(101);
                    mStatusHandler.sendEmptyMessageDelayed(202, 1000);
                    mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screenselected);

                    setTipListNumber();
                    showTipListNumber();
                    iniFution();

                }
            }
        });

        // Toggles between playing and stopping every window, choosing by mIsScreenPlayAll.
        mScreenPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Starting needs at least one window with initialised video; otherwise the user is
                // asked to choose a device and nothing is posted.
                if (!mIsScreenPlayAll) {
                    boolean hasWindowInited = false;
                    for (VideoPlayWindow objPlayWindow : mPlayerWindowsList) {
                        if (objPlayWindow.isInitVideo()) {
                            hasWindowInited = true;
                        }
                    }

                    if (!hasWindowInited) {
                        String strMsg = getString(R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                        return;
                    }

                    mVideoWindowHandler.sendEmptyMessage(105);
                    mStatusHandler.sendEmptyMessage(206);
                } else {
                    // Each mIs* flag is cleared at the first initialised window reached, so only
                    // that window receives the matching close or stop call.
                    for (VideoPlayWindow objPlayWindow : mPlayerWindowsList) {
                        if (objPlayWindow.isInitVideo()) {
                            if (mIsPTZ3D) {
                                mIsPTZ3D = false;
                                objPlayWindow.closePTZ3D();
                                mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);
                            }

                            if (mIsPTZ) {
                                mIsPTZ = false;
                                objPlayWindow.closePTZ();
                                mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
                            }

                            if (mIsRecord) {
                                mIsRecord = false;
                                objPlayWindow.stopRecord();
                                mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                            }
                            if (mIsVoiceOpen) {
                                mIsVoiceOpen = false;
                                objPlayWindow.stopAudio();
                                mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                            }

                            if (mIsMicroPhoneOpen) {
                                mIsMicroPhoneOpen = false;
                                objPlayWindow.stopAudio();
                                objPlayWindow.stopMicroPhone();
                                mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);

                            }
                        }
                    }

                    mVideoWindowHandler.sendEmptyMessage(106);
                    mStatusHandler.sendEmptyMessage(207);
                }

                // A second later, 201 checks whether the focused window is open and resets the
                // voice and intercom icons if it is not.
                mStatusHandler.sendEmptyMessageDelayed(201, 1000);

            }
        });

        // Enters the full-window layout and requests landscape.
        mFullScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
                mIsPTZ = false;
                // Marks the switch as button-driven, so the orientation listener records the new
                // orientation instead of running setOrientationLandScape again.
                mClick = true;
                mScreenType = 2;
                mPreviewPartOne.setVisibility(View.GONE);
                mPreviewPartTwo.setVisibility(View.VISIBLE);
                mPreviewPartThrid.setVisibility(View.GONE);
                mPreviewPartFour.setVisibility(View.GONE);

                mPreviewPartFive.setVisibility(View.GONE);

                mFullWindowWidget.setVisibility(View.VISIBLE);
                mFullWindowChange.setVisibility(View.GONE);
                mFullWindowGroup.setVisibility(View.VISIBLE);

                // Every initialised window has its active features switched off while the flags
                // are set; each flag is cleared at the first window it is found on.
                for (VideoPlayWindow objPlayWindow : mPlayerWindowsList) {
                    if (objPlayWindow.isInitVideo()) {
                        if (mIsPTZ3D) {
                            mIsPTZ3D = false;
                            objPlayWindow.closePTZ3D();
                            mThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
                        }

                        if (mIsPTZ) {
                            mIsPTZ = false;
                            objPlayWindow.closePTZ();
                            mPTZButton.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
                        }

                        if (mIsRecord) {
                            mIsRecord = false;
                            objPlayWindow.stopRecord();
                            mRecordButton.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                        }
                        if (mIsVoiceOpen) {
                            mIsVoiceOpen = false;
                            objPlayWindow.stopAudio();
                            mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);

                        }

                        if (mIsMicroPhoneOpen) {
                            mIsMicroPhoneOpen = false;
                            objPlayWindow.stopMicroPhone();
                            mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
                        }
                    }
                }
                setTipListNumber();
                showFullTipListNumber();

                // The full-window icons are painted from the flags, which the loop above has just
                // cleared, so they show the "off" state.
                if (mIsPTZ) {
                    mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_selected2x);
                } else {
                    mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
                }

                if (mIsPTZ3D) {

                    mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_open);

                } else {

                    mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
                }

                if (mIsRecord) {

                    mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
                } else {
                    mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                }

                if (mIsVoiceOpen) {

                    mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
                } else {
                    mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                }

                if (mIsMicroPhoneOpen) {
                    mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_open2x);
                } else {
                    mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
                }

                // FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
                // extend past the screen decorations; the back handler clears both.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // Requests landscape from the activity; mScreenType is already 2, so later tip and
                // bar logic uses the full-window controls.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                mScrollLayout.invalidate();

            }
        });

        // Takes a snapshot from the focused window if it has a device, is open and is selected; a
        // return of 0 means success.
        mCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                if (null == objDeviceInfo) {
                    String strMsg = getString(R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                    return;
                }
                // A closed or unselected window is silently ignored, without a toast.
                if (VideoPlayWindow.STATUS_OPENED == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                    int nRet = objPlayWindow.captureImage();
                    if (0 == nRet) {
                        String strMsg = getString(R.string.TK_CaptureImageSucceed);
                        showMessage(strMsg);
                    } else {
                        String strMsg = getString(R.string.TK_CaptureImageFail);
                        showMessage(strMsg);
                    }
                }
            }
        });

        // Toggles recording on the focused window, driven by mIsRecord rather than by the window's
        // own state.
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When stopping, the flag and icon are cleared even if the window is no longer
                // open.
                if (mIsRecord) {
                    mIsRecord = false;
                    mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    if (VideoPlayWindow.STATUS_OPENED == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                        mIsRecord = false;

                        objPlayWindow.stopRecord();
                    }
                } else {
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (null == objDeviceInfo) {
                        String strMsg = getString(R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                        return;
                    }
                    // The record icon turns on whenever the window is open; startRecord is called
                    // only when the window is also selected, and a non-zero return shows a toast
                    // and leaves the icon off.
                    if (VideoPlayWindow.STATUS_OPENED == objPlayWindow.getVideoStatus()) {
                        if (objPlayWindow.isWindowSelect()) {
                            int nRet = objPlayWindow.startRecord();
                            if (0 != nRet) {
                                String strMsg = getString(R.string.TK_StartRecordFail);
                                showMessage(strMsg);
                                return;
                            }
                        }
                        mIsRecord = true;

                        mRecordButton.setBackgroundResource(R.drawable.tb_button_record_selected2x);
                    }
                }

            }
        });
        // Toggles PTZ; closing runs on the pool thread, opening runs on the main thread so its
        // result can be checked straight away.
        mPTZButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                timeInterval(1000);
                // The window is captured before the background task runs, so the close goes to the
                // window that was focused at the click.
                if (mIsPTZ) {
                    final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    mIsPTZ = false;
                    createPoolProxy.execute(new Runnable() {

                        @Override
                        public void run() {
                            mIsPTZ = false;
                            objPlayWindow.closePTZ();
                        }
                    });

                    mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
                } else {
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (null == objDeviceInfo) {
                        String strMsg = getString(R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                        return;
                    }
                    // PTZ and 3D are exclusive: 3D is closed and its icon reset before openPTZ,
                    // and a non-zero return keeps PTZ off.
                    if (VideoPlayWindow.STATUS_OPENED == mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus()) {
                        objPlayWindow.closePTZ3D();
                        mIsPTZ3D = false;
                        mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);
                        int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId).openPTZ();
                        if (0 != nRet) {
                            String strMsg = getString(R.string.TK_NoteOpenPTZFail);
                            showMessage(strMsg);
                        } else {
                            mIsPTZ = true;
                            mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_selected2x);
                        }
                    }
                }

            }
        });

        // Swaps the toolbar for the quality row and back; opening it needs a device on the focused
        // window.
        mQualityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mIsQualitySetting) {
                    mIsQualitySetting = false;
                    mControlLayout.setVisibility(View.VISIBLE);
                    mQualityLayout.setVisibility(View.GONE);
                } else {
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (null == objDeviceInfo) {
                        String strMsg = getString(R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                        return;
                    }
                    mIsQualitySetting = true;
                    mControlLayout.setVisibility(View.GONE);
                    mQualityLayout.setVisibility(View.VISIBLE);
                    if (VideoPlayWindow.STATUS_OPENED == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                        // getVideoQuality 2 highlights fluency; any other value highlights HD.
                        if (2 == objPlayWindow.getVideoQuality()) {
                            mQualityFluency.setTextColor(Color.parseColor("#00bcd4"));
                            mQualityHD.setTextColor(Color.BLACK);
                        } else {
                            mQualityFluency.setTextColor(Color.BLACK);
                            mQualityHD.setTextColor(Color.parseColor("#00bcd4"));
                        }
                    }
                }

            }
        });
        // HD is applied only to an open, selected window; recording is stopped first,
        // setQuality(1) follows, and a failure is reported as insufficient decode ability.
        mQualityHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                if (VideoPlayWindow.STATUS_OPENED == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                    if (objPlayWindow.isVideoRecord()) {
                        mIsRecord = false;
                        mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                        objPlayWindow.stopRecord();
                    }
                    int nRet = objPlayWindow.setQuality(1); //1 HD 2 Fluency
                    if (0 == nRet) {
                        mQualityHD.setTextColor(Color.parseColor("#00bcd4"));
                        mQualityFluency.setTextColor(Color.BLACK);
                        mQualityLayout.setVisibility(View.GONE);
                        mControlLayout.setVisibility(View.VISIBLE);
                        mIsQualitySetting = false;
                    } else {
                        String strMsg = getString(R.string.TK_DecodeAbilityNotEnough);

                        showMessage(strMsg);
                    }
                    // Audio is stopped whenever it was on, whether or not setQuality succeeded.
                    if (mIsVoiceOpen) {
                        objPlayWindow.stopAudio();
                        mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                        mIsVoiceOpen = false;
                    }

                }
            }
        });
        // Same steps as the HD choice with setQuality(2); a failure shows a generic setting-failed
        // toast.
        mQualityFluency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                if (VideoPlayWindow.STATUS_OPENED == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                    if (objPlayWindow.isVideoRecord()) {
                        mIsRecord = false;
                        mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                        objPlayWindow.stopRecord();
                    }
                    int nRet = objPlayWindow.setQuality(2); //1 HD 2 Fluency
                    if (0 == nRet) {
                        mQualityHD.setTextColor(Color.BLACK);
                        mQualityFluency.setTextColor(Color.rgb(0, 188, 204));
                        mQualityLayout.setVisibility(View.GONE);
                        mControlLayout.setVisibility(View.VISIBLE);
                        mIsQualitySetting = false;
                    } else {
                        String strMsg = getString(R.string.TK_SettingFail);
                        showMessage(strMsg);
                    }
                    if (mIsVoiceOpen) {
                        objPlayWindow.stopAudio();
                        mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                        mIsVoiceOpen = false;


                    }
                }
            }
        });
        // Toggles 3D; closing is handed to the pool thread, opening runs on the main thread.
        mThreeDimension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeInterval(1000);
                if (mIsPTZ3D) {
                    final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    mIsPTZ3D = false;
                    createPoolProxy.execute(new Runnable() {

                        @Override
                        public void run() {
                            objPlayWindow.closePTZ3D();

                        }
                    });

                    mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);
                } else {
                    final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    // Recording is stopped on an open, selected window before the device check, so
                    // it stops even if 3D then fails to open.
                    if (VideoPlayWindow.STATUS_OPENED == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                        objPlayWindow.stopRecord();
                        mIsRecord = false;
                        mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                    }
                    if (null == objDeviceInfo) {
                        String strMsg = getString(R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                        return;
                    }
                    // 3D and PTZ are exclusive: PTZ is closed before openPTZ3D; on success
                    // recording and audio are also switched off.
                    if (VideoPlayWindow.STATUS_OPENED == mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus()) {
                        objPlayWindow.closePTZ();
                        mIsPTZ = false;
                        mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);

                        int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId).openPTZ3D();

                        if (0 != nRet) {
                            String strMsg = getString(R.string.TK_NoteOpenPTZFail);
                            showMessage(strMsg);
                        } else {
                            mIsPTZ3D = true;

                            mThreeDimension.setBackgroundResource(R.drawable.threedimension_open);

                            if (mIsRecord) {
                                mIsRecord = false;
                                objPlayWindow.stopRecord();
                                mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                                mIsRecord = false;
                            }

                            if (mIsVoiceOpen) {
                                objPlayWindow.stopAudio();
                                mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                                mIsVoiceOpen = false;
                            }

                        }
                    }
                }
            }

        });

        // Toggles listening audio on the focused window; only one window may have audio at a time.
        mVoiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                if (null == objDeviceInfo) {
                    String strMsg = getString(R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                    return;
                }

                // If any other window already has audio open, the click is dropped without a
                // message.
                for (int i = 0; i < mPlayerWindowsList.size(); i++) {
                    VideoPlayWindow objPlayWindows = mPlayerWindowsList.get(i);
                    if (objPlayWindows.isAudioOpen() && i != mCurrentVideoWindowId) {
                        return;
                    }
                }

                // Audio needs an open window; a closed one gets the "choose a device" toast.
                if (objPlayWindow.getVideoStatus() != VideoPlayWindow.STATUS_OPENED) {
                    String strMsg = getString(R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                    return;
                }
                if (objPlayWindow.isAudioOpen()) {
                    mIsVoiceOpen = false;
                    objPlayWindow.stopAudio();
                    mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                } else {
                    if (objPlayWindow.isMicroPhoneOpen()) {
                        objPlayWindow.stopMicroPhone();
                        mIsMicroPhoneOpen = false;
                        mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
                    }
                    mIsVoiceOpen = true;
                    // startAudio runs on the pool thread; the icon is updated on the main thread
                    // only if the window reports audio open afterwards, so a failed start leaves
                    // the icon closed while mIsVoiceOpen is already true.
                    createPoolProxy.execute(new Runnable() {
                        @Override
                        public void run() {
                            objPlayWindow.startAudio();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Listening audio and recording do not run together here: a
                                    // successful start stops recording.
                                    if (objPlayWindow.isAudioOpen()) {
                                        mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_open2x);
                                        if (mIsRecord) {
                                            mIsRecord = false;
                                            objPlayWindow.stopRecord();
                                            mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        // Toggles the intercom on the focused window; it shares the voice path, so it first turns
        // plain listening off.
        mMicroPhoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks within 2000 ms of the last recorded operation are ignored; timeInterval
                // calls from other buttons also move that time.
                long nCurrentTime = System.currentTimeMillis();
                if (nCurrentTime - mLastOperateTime < 2000) {
                    return;
                }

                mLastOperateTime = nCurrentTime;

                final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                if (null == objDeviceInfo) {
                    String strMsg = getString(R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                    return;
                }
                if (objPlayWindow.isMicroPhoneOpen()) {
                    mIsMicroPhoneOpen = false;
                    objPlayWindow.stopAudio();
                    objPlayWindow.stopMicroPhone();
                    mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);

                } else {
                    if (mIsVoiceOpen) {
                        mIsVoiceOpen = false;
                        objPlayWindow.stopAudio();
                        mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);

                    }
                    // Intercom audio is started here on the main thread before the microphone; if
                    // audio was already open as plain listening, it is stopped instead and the
                    // voice icon reset.
                    if (!objPlayWindow.isAudioOpen()) {

                        objPlayWindow.startAudio();
                        objPlayWindow.setIsAndioOpen(false);
                    } else {
                        mIsVoiceOpen = false;
                        objPlayWindow.stopAudio();
                        mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                    }

                    // startMicroPhone runs on the pool thread; whether it opened is read there and
                    // the icons are set on the main thread, where a failure also stops the audio
                    // and shows a toast.
                    createPoolProxy.execute(new Runnable() {
                        @Override
                        public void run() {
                            // String literals are interned, so every block that locks
                            // "LivePreviewFragment" shares one monitor; the normal and full-window
                            // microphone tasks never run startMicroPhone at the same time.
                            synchronized ("LivePreviewFragment") {
                                objPlayWindow.startMicroPhone();
                                final boolean microPhoneOpen = objPlayWindow.isMicroPhoneOpen();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!microPhoneOpen) {
                                            objPlayWindow.stopAudio();
                                            String strMsg = getString(R.string.TK_OpenMicPhoneFailed);
                                            showMessage(strMsg);
                                        } else {
                                            mIsMicroPhoneOpen = true;
                                            mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_open2x);
                                            if (mIsRecord) {
                                                mIsRecord = false;
                                                objPlayWindow.stopRecord();
                                                mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                                            }
                                        }
                                    }
                                });
                            }
                        }

                    });
                }
            }
        });

        // Dismisses the favourites popup without changing any group.
        mPopupBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Creates a new favourite group named by the user and containing only the focused window's
        // device.
        mAddCollectGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();

                if (null == objDeviceInfo) {
                    String strMsg = getString(R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                    return;
                }

                // A one-element array lets the anonymous dialog listener write a value captured
                // from this final local.
                final String strCollectGroupName[] = new String[1];
                final EditText objText = new EditText(getActivity());
                // Names longer than 32 characters cannot be typed.
                InputFilter[] filters = {new InputFilter.LengthFilter(32)};
                objText.setFilters(filters);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        strCollectGroupName[0] = objText.getText().toString();
                        // An empty name and a name already in the popup are both rejected with a
                        // toast, and the dialog closes either way.
                        if (strCollectGroupName[0].equals("")) {
                            String strMsg = getString(R.string.TK_NoteNameNull);
                            showMessage(strMsg);
                        } else {
                            // Duplicate check is by name against the popup's items, not against
                            // the manager.
                            if (isNameExit(strCollectGroupName[0])) {
                                String strMsg = getString(R.string.TK_GroupExists);
                                showMessage(strMsg);
                            } else {
                                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                                DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                                ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();
                                objDeviceInfoList.add(objDeviceInfo);

                                DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
                                // The new group's id is the device id of the focused window,
                                // re-read when the dialog is confirmed.
                                objDeviceGroupInfo.setId(objDeviceInfo.getDeviceId());
                                objDeviceGroupInfo.setName(strCollectGroupName[0]);
                                objDeviceGroupInfo.setDeviceInfoList(objDeviceInfoList);

                                DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
                                // The result of addGroup is only logged; the item is added to the
                                // popup whatever it returns.
                                int nRet = objDeviceManager.addGroup(objDeviceGroupInfo);
                                Log.i("LivePreviewFragment", "AddGroup: " + nRet);

                                CollectGroupItem objGroupItem = new CollectGroupItem(getActivity(), objDeviceGroupInfo);
                                objGroupItem.setItemName(strCollectGroupName[0]);

                                setOnClickListener(objGroupItem);
                                mCollectGroup.addCollectGroup(objGroupItem);
                                mCollectGroup.addView(objGroupItem);
                                String strMsg = getString(R.string.TK_AddSucceed);
                                showMessage(strMsg);
                            }
                        }
                    }

                    // Scans every item without stopping early; any exact name match gives true.
                    public boolean isNameExit(String pGroupName) {
                        boolean isExit = false;
                        List<CollectGroupItem> objList = mCollectGroup.getCollectList();
                        for (CollectGroupItem objItem : objList) {
                            if (objItem.getItemName().equals(pGroupName)) {
                                isExit = true;
                            }
                        }
                        return isExit;
                    }
                };
                AlertDialog.Builder objDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.TK_AddToGroup))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(objText)
                        .setPositiveButton(getString(R.string.TK_Confirm), listener)
                        .setNegativeButton(getString(R.string.TK_Cancel), null);
                objDialog.show();
            }
        });

    }

	/**
	 * Attaches the listeners of the full-window controls; each works on the focused window and
	 * repaints the fullwindow icons rather than the toolbar ones.
	 */
	private void initFullscreenListener() {
		// Leaves the full-window layout: shows the normal parts again, repaints the toolbar icons
		// from the flags and requests portrait.
		mFullWindowFullBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Marks the switch as button-driven, so the orientation listener does not run
				// setOrientationPortrait over it.
				mClick = true;
				mScreenType = 1;
				// 显示非全屏部分控件
					mPreviewPartOne.setVisibility(View.VISIBLE);
					mPreviewPartTwo.setVisibility(View.VISIBLE);
					mPreviewPartThrid.setVisibility(View.VISIBLE);
					mPreviewPartFour.setVisibility(View.VISIBLE);
					mPreviewPartFive.setVisibility(View.VISIBLE);
					mFullWindowClose
							.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
					mFullWindowWidget.setVisibility(View.GONE);
					mFullWindowGroup.setVisibility(View.GONE);
				// 重新显示当前播放窗口
				 {
					mFullTipListNumber.setVisibility(View.GONE);
					if (mIsPTZ) {
						mPTZButton
								.setBackgroundResource(R.drawable.tb_button_ptz_selected2x);
					} else {
						mPTZButton
								.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
					}
					if (mIsRecord) {
						mRecordButton
								.setBackgroundResource(R.drawable.tb_button_record_selected2x);
					} else {
						mRecordButton
								.setBackgroundResource(R.drawable.tb_button_record_default2x);
					}

					switch (mScreenMode) {
					case 1:
						mOneScreen
								.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
						mFourScreen
								.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
						mNineScreen
								.setBackgroundResource(R.drawable.livevideo9screendefault);
						mSixteenScreen
								.setBackgroundResource(R.drawable.livevideo16screendefault);
						break;
					case 4:
						mOneScreen
								.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
						mFourScreen
								.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
						mNineScreen
								.setBackgroundResource(R.drawable.livevideo9screendefault);
						mSixteenScreen
								.setBackgroundResource(R.drawable.livevideo16screendefault);
						break;
					case 9:
						mOneScreen
								.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
						mFourScreen
								.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
						mNineScreen
								.setBackgroundResource(R.drawable.livevideo9screenselected);
						mSixteenScreen
								.setBackgroundResource(R.drawable.livevideo16screendefault);
						break;
					case 16:
						mOneScreen
								.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
						mFourScreen
								.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
						mNineScreen
								.setBackgroundResource(R.drawable.livevideo9screendefault);
						mSixteenScreen
								.setBackgroundResource(R.drawable.livevideo16screenselected);
						break;
					default:
						break;
					}
				}
				// Clears the two window flags set on entry to full-window mode.
				WindowManager.LayoutParams attrs = getActivity().getWindow()
						.getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActivity().getWindow().setAttributes(attrs);
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				getActivity()
						.setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mScrollLayout.invalidate();
			}
		});

		// Opens or closes the screen-mode row of the full-window menu, tracked by
		// mIsFullWindowMenuOpen.
		mFullWindowClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing only hides the shared panel and restores the menu icon.
				if (mIsFullWindowMenuOpen) {
					mFullWindowChange.setVisibility(View.GONE);
					mFullWindowClose
							.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
					mIsFullWindowMenuOpen = false;
				} else {
					// Opening first resets the quality flag and icon, since the quality row shares
					// the same panel, then shows the screen-mode row and marks the current mode.
					mFullWindowChange.setVisibility(View.GONE);
					mFullWindowQuality
							.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
					mIsFullWindowQualitySetting = false;
					mFullWindowChange.setVisibility(View.VISIBLE);
					mFullWindowScreenChange.setVisibility(View.VISIBLE);
					mFullWindowQualityGroup.setVisibility(View.GONE);
					mFullWindowClose
							.setBackgroundResource(R.drawable.fulltb_button_close_default2x);
					switch (mScreenMode) {
					case 1:
						mFullWindowSingleScreen
								.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
						mFullWindowMultiScreen
								.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
						mFullWindowNineScreen
								.setBackgroundResource(R.drawable.full9screen);
						mFullWindowSixteenScreen
								.setBackgroundResource(R.drawable.full16screen);
						break;
					case 4:
						mFullWindowSingleScreen
								.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
						mFullWindowMultiScreen
								.setBackgroundResource(R.drawable.fulltb_button_4screen_selected2x);
						mFullWindowNineScreen
								.setBackgroundResource(R.drawable.full9screen);
						mFullWindowSixteenScreen
								.setBackgroundResource(R.drawable.full16screen);
						break;
					case 9:
						mFullWindowSingleScreen
								.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
						mFullWindowMultiScreen
								.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
						mFullWindowNineScreen
								.setBackgroundResource(R.drawable.full9screen_select);
						mFullWindowSixteenScreen
								.setBackgroundResource(R.drawable.full16screen);
						break;
					case 16:
						mFullWindowSingleScreen
								.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
						mFullWindowMultiScreen
								.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
						mFullWindowNineScreen
								.setBackgroundResource(R.drawable.full9screen);
						mFullWindowSixteenScreen
								.setBackgroundResource(R.drawable.full16screen_select);
						break;
					default:
						break;
					}
					mIsFullWindowMenuOpen = true;
				}
			}
		});

		// Same snapshot rules as the toolbar capture button: device required, window open and
		// selected, 0 means success.
		mFullWindowCapture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VideoPlayWindow objPlayWindow = mPlayerWindowsList
						.get(mCurrentVideoWindowId);
				DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
					return;
				}

				if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
					if (objPlayWindow.isWindowSelect()) {
						int nRet = objPlayWindow.captureImage();
						if (nRet == 0) {
							showMessage(getString(R.string.TK_CaptureImageSucceed));
						} else {
							showMessage(getString(R.string.TK_CaptureImageFail));
						}
						return;
					}
				}
			}
		});

		// 全屏播放单个窗口
		mFullWindowSingleScreen.setOnClickListener(new OnClickListener() {

			// Full-window version of the one-window switch: same resizing rules, then the menu is
			// closed.
			@Override
			public void onClick(View arg0) {
				// Already one window per page: nothing to do.
				if (1 == mScreenMode) {
					return;
				}
				timeInterval(1000);
				Message objMsgMessage = new Message();
				objMsgMessage.what = 100;
				objMsgMessage.arg1 = mScreenMode;
				mVideoWindowHandler.sendMessage(objMsgMessage);

				mScreenMode = 1;

				int nChildCount = mScrollLayout.getChildCount();
				for (int i = 0; i < nChildCount; i++) {
					ViewGroup objChild = (ViewGroup) mScrollLayout
							.getChildAt(i);
					objChild.removeAllViews();
				}
				mScrollLayout.removeAllViews();
				int nPage;
				if (mPlayerWindowsList.size() % mScreenMode > 0) {
					nPage = mPlayerWindowsList.size() / mScreenMode + 1;
				} else {
					nPage = mPlayerWindowsList.size() / mScreenMode;
				}
				// Without a device list one window is enough; with one, one window per existing
				// window, since mScreenMode is 1.
				int needForScreen = (mPlayerList == null ? mScreenMode * 1 : nPage * mScreenMode);
				// 去掉末尾未初始化的窗口
				int tempCount = needForScreen;
				// Trims uninitialised windows from the end, never below index 0, exactly as in the
				// normal-layout handler.
				for (int i = needForScreen - 1; i > 0; i--) {
					if (!mPlayerWindowsList.get(i).isInitVideo()) {
						tempCount--;
					} else {
						break;
					}
				}
				needForScreen = tempCount;
				if (needForScreen < mScreenMode) {
					needForScreen = mScreenMode;
				}
				if (needForScreen > mPlayerWindowsList.size()) {
					int deltaScreen = needForScreen - mPlayerWindowsList.size();
					addPlayWindow(deltaScreen, mPlayerWindowsList.size());
				} else if (needForScreen < mPlayerWindowsList.size()) {
					int deltaScreen = mPlayerWindowsList.size() - needForScreen;
					removePlayWindow(deltaScreen, mPlayerWindowsList.size());
				}
				// Focus goes back to window 0 when there is no device list or the index is past
				// the last device.
				if (mPlayerList == null) {
					mCurrentVideoWindowId = 0;
				}
				else if (mCurrentVideoWindowId >= mPlayerList.getDeviceList()
						.size()) {
					mCurrentVideoWindowId = 0;
				}
				mPlayerWindowsList.get(mCurrentVideoWindowId)
						.focuseWindow(true);
				initVideoScreen(mScreenMode, mCurrentVideoWindowId);
				mVideoWindowHandler
						.sendEmptyMessage(101);
				mStatusHandler.sendEmptyMessageDelayed(
						202, 1000);
				mFullWindowSingleScreen
						.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
				mFullWindowMultiScreen
						.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
				mFullWindowNineScreen
						.setBackgroundResource(R.drawable.full9screen);
				mFullWindowSixteenScreen
						.setBackgroundResource(R.drawable.full16screen);
				mTipListNumber.setText((mCurrentVideoWindowId + 1) + "/"
						+ mPlayerWindowsList.size());
				// The full-window counter or dots are shown depending on whether there are more
				// than four pages.
				showFullTipListNumber();
				mFullWindowScreenChange.setVisibility(View.GONE);
				mFullWindowChange.setVisibility(View.GONE);
				mFullWindowClose
						.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
				mIsFullWindowMenuOpen = false;
			}
		});

		// 调到4窗口
		mFullWindowMultiScreen.setOnClickListener(new OnClickListener() {

			// Full-window switch to four windows per page; same page arithmetic as the
			// normal-layout handler, e.g. 6 devices give 8 windows.
			@Override
			public void onClick(View arg0) {
				if (4 == mScreenMode) {
					return;
				}
				timeInterval(1000);
				Message objMsgMessage = new Message();
				objMsgMessage.what = 100;
				objMsgMessage.arg1 = mScreenMode;
				mVideoWindowHandler.sendMessage(objMsgMessage);

				mScreenMode = 4;

				int nChildCount = mScrollLayout.getChildCount();
				for (int i = 0; i < nChildCount; i++) {
					ViewGroup objChild = (ViewGroup) mScrollLayout
							.getChildAt(i);
					objChild.removeAllViews();
				}
				mScrollLayout.removeAllViews();
				int nCount = 0;
				if (mPlayerList == null) {
					nCount = mPlayerWindowsList.size();
				} else {
					nCount = mPlayerList.getDeviceList().size();
				}
				int nPage;
				if (nCount % mScreenMode > 0) {
					nPage = nCount / mScreenMode + 1;
				} else {
					nPage = nCount / mScreenMode;
				}
				// Without a device list exactly one page; otherwise whole pages covering every
				// device.
				int needForScreen = (mPlayerList == null ? mScreenMode * 1 : nPage * mScreenMode);
				if (needForScreen > mPlayerWindowsList.size()) {
					int deltaScreen = needForScreen - mPlayerWindowsList.size();
					addPlayWindow(deltaScreen, mPlayerWindowsList.size());
				} else if (needForScreen < mPlayerWindowsList.size()) {
					int deltaScreen = mPlayerWindowsList.size() - needForScreen;
					removePlayWindow(deltaScreen, mPlayerWindowsList.size());
				}
				// Clears the first page's focus frames before focusing window 0 or keeping the
				// current index.
				for (int i = 0; i < mScreenMode; i++) {
					mPlayerWindowsList.get(i).focuseWindow(false);
				}

				if (mPlayerList == null) {
					mCurrentVideoWindowId = 0;
					mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(
							true);
				} else if (mCurrentVideoWindowId >= mPlayerList.getDeviceList()
						.size()) {
					mCurrentVideoWindowId = 0;
					mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(
							true);
				}
				initVideoScreen(mScreenMode, mCurrentVideoWindowId);
				mVideoWindowHandler
						.sendEmptyMessage(101);
				mStatusHandler.sendEmptyMessageDelayed(
						202, 1000);
 
				mOneScreen
						.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
				mFourScreen
						.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
				mNineScreen
						.setBackgroundResource(R.drawable.livevideo9screendefault);
				mSixteenScreen
						.setBackgroundResource(R.drawable.livevideo16screendefault);

				setTipListNumber();
				showFullTipListNumber();
				mFullWindowScreenChange.setVisibility(View.GONE);
				mFullWindowChange.setVisibility(View.GONE);
				mFullWindowClose
						.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
				mIsFullWindowMenuOpen = false;
			}

		});

		// 调到9窗口
		mFullWindowNineScreen.setOnClickListener(new OnClickListener() {

			// Full-window switch to nine windows per page; 10 devices give 18 windows on 2 pages.
			@Override
			public void onClick(View arg0) {

				if (9 != mScreenMode) {
					timeInterval(1000);
					Message objMsgMessage = new Message();
					objMsgMessage.what = 100;
					objMsgMessage.arg1 = mScreenMode;
					mVideoWindowHandler.sendMessage(objMsgMessage);
					mScreenMode = 9;

					int nChildCount = mScrollLayout.getChildCount();
					for (int i = 0; i < nChildCount; i++) {
						ViewGroup objChild = (ViewGroup) mScrollLayout
								.getChildAt(i);
						objChild.removeAllViews();
					}
					mScrollLayout.removeAllViews();
					int nCount = 0;
					if (mPlayerList == null) {
						nCount = mPlayerWindowsList.size();
					} else {
						nCount = mPlayerList.getDeviceList().size();
					}
					int nPage;
					if (nCount % mScreenMode > 0) {
						nPage = nCount / mScreenMode + 1;
					} else {
						nPage = nCount / mScreenMode;
					}
					// Without a device list exactly one page of 9; otherwise nPage pages of 9.
					int needForScreen = (mPlayerList == null ? mScreenMode * 1 : nPage * mScreenMode);
					if (needForScreen > mPlayerWindowsList.size()) {
						int deltaScreen = needForScreen
								- mPlayerWindowsList.size();
						addPlayWindow(deltaScreen, mPlayerWindowsList.size());
					} else if (needForScreen < mPlayerWindowsList.size()) {
						int deltaScreen = mPlayerWindowsList.size()
								- needForScreen;
						removePlayWindow(deltaScreen,
								mPlayerWindowsList.size());
					}
					for (int i = 0; i < mScreenMode; i++) {
						mPlayerWindowsList.get(i).focuseWindow(false);
					}

					if (mPlayerList == null) {
						mCurrentVideoWindowId = 0;
						mPlayerWindowsList.get(mCurrentVideoWindowId)
								.focuseWindow(true);
					} else if (mCurrentVideoWindowId >= mPlayerList
							.getDeviceList().size()) {
						mCurrentVideoWindowId = 0;
						mPlayerWindowsList.get(mCurrentVideoWindowId)
								.focuseWindow(true);
					}
					initVideoScreen(mScreenMode, mCurrentVideoWindowId);
					mVideoWindowHandler
							.sendEmptyMessage(101);
					mStatusHandler.sendEmptyMessageDelayed(
							202, 1000);

					mFullWindowSingleScreen
							.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
					mFullWindowMultiScreen
							.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
					mFullWindowNineScreen
							.setBackgroundResource(R.drawable.full9screen_select);
					mFullWindowSixteenScreen
							.setBackgroundResource(R.drawable.full16screen);
					
				
					setTipListNumber();
					showFullTipListNumber();
					mFullWindowScreenChange.setVisibility(View.GONE);
					mFullWindowChange.setVisibility(View.GONE);
					mFullWindowClose
							.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
					mIsFullWindowMenuOpen = false;
				}
			}
		});

		// 调到16窗口
		mFullWindowSixteenScreen.setOnClickListener(new OnClickListener() {

			// Full-window switch to sixteen windows per page; 20 devices give 32 windows on 2
			// pages.
			@Override
			public void onClick(View arg0) {

				if (16 != mScreenMode) {
					timeInterval(1000);
					Message objMsgMessage = new Message();
					objMsgMessage.what = 100;
					objMsgMessage.arg1 = mScreenMode;
					mVideoWindowHandler.sendMessage(objMsgMessage);
					mScreenMode = 16;

					int nChildCount = mScrollLayout.getChildCount();
					for (int i = 0; i < nChildCount; i++) {
						ViewGroup objChild = (ViewGroup) mScrollLayout
								.getChildAt(i);
						objChild.removeAllViews();
					}
					mScrollLayout.removeAllViews();
					int nCount = 0;
					if (mPlayerList == null) {
						nCount = mPlayerWindowsList.size();
					} else {
						nCount = mPlayerList.getDeviceList().size();
					}
					int nPage;
					if (nCount % mScreenMode > 0) {
						nPage = nCount / mScreenMode + 1;
					} else {
						nPage = nCount / mScreenMode;
					}
					// Without a device list exactly one page of 16; otherwise nPage pages of 16.
					int needForScreen = (mPlayerList == null ? mScreenMode * 1 : nPage * mScreenMode);
					if (needForScreen > mPlayerWindowsList.size()) {
						int deltaScreen = needForScreen
								- mPlayerWindowsList.size();
						addPlayWindow(deltaScreen, mPlayerWindowsList.size());
					} else if (needForScreen < mPlayerWindowsList.size()) {
						int deltaScreen = mPlayerWindowsList.size()
								- needForScreen;
						removePlayWindow(deltaScreen,
								mPlayerWindowsList.size());
					}
					for (int i = 0; i < mScreenMode; i++) {
						mPlayerWindowsList.get(i).focuseWindow(false);
					}

					if (mPlayerList == null) {
						mCurrentVideoWindowId = 0;
						mPlayerWindowsList.get(mCurrentVideoWindowId)
								.focuseWindow(true);
					} else if (mCurrentVideoWindowId >= mPlayerList
							.getDeviceList().size()) {
						mCurrentVideoWindowId = 0;
						mPlayerWindowsList.get(mCurrentVideoWindowId)
								.focuseWindow(true);
					}
					initVideoScreen(mScreenMode, mCurrentVideoWindowId);
					mVideoWindowHandler
							.sendEmptyMessage(101);
					mStatusHandler.sendEmptyMessageDelayed(
							202, 1000);

					mFullWindowSingleScreen
							.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
					mFullWindowMultiScreen
							.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
					mFullWindowNineScreen
							.setBackgroundResource(R.drawable.full9screen);
					mFullWindowSixteenScreen
							.setBackgroundResource(R.drawable.full16screen_select);

					setTipListNumber();
					showFullTipListNumber();
					mFullWindowScreenChange.setVisibility(View.GONE);
					mFullWindowChange.setVisibility(View.GONE);
					mFullWindowClose
							.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
					mIsFullWindowMenuOpen = false;
				}
			}
		});

		// Full-window play-all toggle; starting needs an initialised window, just like the
		// normal-layout button.
		mFullWindowPauseAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 如果关闭所有视频。
				if (!mIsScreenPlayAll) {
					//做一个判断，如果没有播放窗口，就没法关闭
					boolean hasWindowInited = false;
					for (VideoPlayWindow objPlayWindow : mPlayerWindowsList) {
						if(objPlayWindow.isInitVideo()){
							hasWindowInited = true;
						}
					}
					if(!hasWindowInited){
						showMessage(getString(R.string.TK_NoteChooseDevice));
						return ;
					}
					mVideoWindowHandler
							.sendEmptyMessage(105);
					mStatusHandler
							.sendEmptyMessage(206);
				} else {
					// Unlike the normal-layout toggle, every close and stop call is made on every
					// initialised window, whatever the flags say.
					for (VideoPlayWindow objPlayWindow : mPlayerWindowsList) {
						if (objPlayWindow.isInitVideo()) {
							//重置下云台3D，录像，对讲，声音按钮
							mIsPTZ3D = false;
							objPlayWindow.closePTZ3D();
							mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
							
							mIsPTZ = false;
							objPlayWindow.closePTZ();
							mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
							
							mIsRecord = false;
							objPlayWindow.stopRecord();
							mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
							
							mIsVoiceOpen = false;
							objPlayWindow.stopAudio();
							mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
							
							mIsMicroPhoneOpen = false;
							objPlayWindow.stopAudio();
							objPlayWindow.stopMicroPhone();
							mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
						}
					}
					

					mVideoWindowHandler
							.sendEmptyMessage(106);
					mStatusHandler
							.sendEmptyMessage(207);
				}
				// A second later, 201 checks the focused window and resets the voice and intercom
				// icons if it is not open.
				mStatusHandler.sendEmptyMessageDelayed(
						201, 1000);
			}
		});

		// 打开云台
		mFullWindowPTZ.setOnClickListener(new OnClickListener() {

			// Full-window PTZ toggle; closing runs on the pool thread, opening on the main thread
			// with its result checked.
			@Override
			public void onClick(View arg0) {

				timeInterval(1000);
				if (mIsPTZ) {
					mIsPTZ = false;
						// The window index is read when the task runs, so if focus changes in
						// between, PTZ is closed on the newly focused window.
						createPoolProxy.execute(new Runnable() {
							@Override
							public void run() {
								mIsPTZ = false;
								mPlayerWindowsList.get(mCurrentVideoWindowId)
										.closePTZ();
							}
						});
					mFullWindowPTZ
							.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
				} else {
					VideoPlayWindow objPlayWindow = mPlayerWindowsList
							.get(mCurrentVideoWindowId);
					DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null) {
						showMessage(getString(R.string.TK_NoteChooseDevice));
						return;
					}
					objPlayWindow.closePTZ3D();
					mIsPTZ3D = false;
					mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
					int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId)
							.openPTZ();
					if (nRet != 0) {
						String strMsg = getString(R.string.TK_NoteOpenPTZFail);
						showMessage(strMsg);
					} else {
						mIsPTZ = true;
						// 设置背景
						mFullWindowPTZ
								.setBackgroundResource(R.drawable.fulltb_button_ptz_selected2x);
					}
				}
			}
		});

		// 录像
		mFullWindowRecord.setOnClickListener(new OnClickListener() {

			// Full-window record toggle driven by mIsRecord.
			@Override
			public void onClick(View arg0) {
				if (mIsRecord) {
					mIsRecord = false;
					mFullWindowRecord
							.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
					VideoPlayWindow objPlayWindow = mPlayerWindowsList
							.get(mCurrentVideoWindowId);
					if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
						if (objPlayWindow.isWindowSelect()) {
							objPlayWindow.stopRecord();
						}
					}
				} else {
					VideoPlayWindow objPlayWindow = mPlayerWindowsList
							.get(mCurrentVideoWindowId);
					DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null) {
						showMessage(getString(R.string.TK_NoteChooseDevice));
						return;
					}
					if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
						if (objPlayWindow.isWindowSelect()) {
							int nRet = objPlayWindow.startRecord();
							if (nRet != 0) {
								showMessage(getString(R.string.TK_StartRecordFail));
								return;
							}
						}
					}
					// After the device check the flag and icon turn on even if the window is not
					// open or not selected, in which case startRecord was never called.
					mIsRecord = true;
					mFullWindowRecord
							.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
				}
			}
		});

		// Opens or closes the quality row; opening closes the screen-mode menu first, since both
		// use mFullWindowChange.
		mFullWindowQuality.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mIsFullWindowQualitySetting) {
					mFullWindowChange.setVisibility(View.GONE);
					mFullWindowQuality
							.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
					mIsFullWindowQualitySetting = false;
				} else {
					// The menu state is reset before the device check, so a click without a device
					// still closes the screen-mode row.
					mFullWindowChange.setVisibility(View.GONE);
					mFullWindowClose
							.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
					mIsFullWindowMenuOpen = false;

					VideoPlayWindow objPlayWindow = mPlayerWindowsList
							.get(mCurrentVideoWindowId);
					DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null) {
						showMessage(getString(R.string.TK_NoteChooseDevice));
						return;
					}
					mFullWindowChange.setVisibility(View.VISIBLE);
					mFullWindowScreenChange.setVisibility(View.GONE);
					mFullWindowQualityGroup.setVisibility(View.VISIBLE);
					mFullWindowQuality
							.setBackgroundResource(R.drawable.fulltb_button_close_default2x);
					mIsFullWindowQualitySetting = true;

					// 获取播放流畅或者高清
					if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
						if (objPlayWindow.isWindowSelect()) {
							if (2 == objPlayWindow
									.getVideoQuality()) {
								mFullWindowQualityFluency.setTextColor(Color
										.parseColor("#00bcd4"));
								mFullWindowQualityHD
										.setTextColor(Color.WHITE);
							} else {
								mFullWindowQualityFluency
										.setTextColor(Color.WHITE);
								mFullWindowQualityHD
										.setTextColor(Color
												.parseColor("#00bcd4"));
							}
						}
					}
				}
			}
		});

		// Full-window HD choice: device required, window open and selected; recording stops,
		// setQuality(1) runs, and audio is stopped whatever the result.
		mFullWindowQualityHD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VideoPlayWindow objPlayWindow = mPlayerWindowsList
						.get(mCurrentVideoWindowId);
				DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
					return;
				}
				if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
					if (objPlayWindow.isWindowSelect()) {
						// 判断是否录像
						if (objPlayWindow.isVideoRecord()) {
							mIsRecord = false;
							mFullWindowRecord
									.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
							objPlayWindow.stopRecord();
						}
						int nRet = objPlayWindow
								.setQuality(1);
						if (nRet == 0) {
							mFullWindowQualityHD.setTextColor(Color.rgb(0, 188,
									204));
							mFullWindowQualityFluency.setTextColor(Color.WHITE);
							mFullWindowChange.setVisibility(View.GONE);
							mFullWindowQuality
									.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
							mIsFullWindowQualitySetting = false;
						} else {
							showMessage(getString(R.string.TK_DecodeAbilityNotEnough));
						}
						if (mIsVoiceOpen) {
							mIsVoiceOpen = false;
							objPlayWindow.stopAudio();
							mFullWindowVoice
							.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
						}
						return;
					} else {
						return;
					}
				} else {
					return;
				}
			}
		});

		// Full-window fluency choice: same steps with setQuality(2) and a generic failure toast.
		mFullWindowQualityFluency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VideoPlayWindow objPlayWindow = mPlayerWindowsList
						.get(mCurrentVideoWindowId);
				DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
					return;
				}

				if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
					// 判断是否选择窗口
					if (objPlayWindow.isWindowSelect()) {
						// 判断是否录像
						if (objPlayWindow.isVideoRecord()) {
							mIsRecord = false;
							mFullWindowRecord
									.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
							objPlayWindow.stopRecord();
						}
						int nRet = objPlayWindow
								.setQuality(2);
						if (nRet == 0) {
							mFullWindowQualityHD.setTextColor(Color.WHITE);
							mFullWindowQualityFluency.setTextColor(Color.rgb(0,
									188, 204));
							mFullWindowChange.setVisibility(View.GONE);
							mFullWindowQuality
									.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
							mIsFullWindowQualitySetting = false;
						} else {
							showMessage(getString(R.string.TK_SettingFail));
						}
						if (mIsVoiceOpen) {
							mIsVoiceOpen = false;
							objPlayWindow.stopAudio();
							mFullWindowVoice
							.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
						}
						return;
					} else {
						return;
					}
				} else {
					return;
				}
			}
		});

		// Full-window audio toggle; unlike the toolbar button it neither checks other windows for
		// audio nor uses the pool thread.
		mFullWindowVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VideoPlayWindow objPlayWindow = mPlayerWindowsList
						.get(mCurrentVideoWindowId);
				DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
					return;
				}

				// Audio needs an open window; otherwise the "choose a device" toast is shown.
				if (objPlayWindow.getVideoStatus() != VideoPlayWindow.STATUS_OPENED) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
					return;
				}

				if (objPlayWindow.isAudioOpen()) {
					mIsVoiceOpen = false;
					objPlayWindow.stopAudio();
					mFullWindowVoice
					.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
					return;
				}
				// Starting audio turns the intercom off first, so listening and talking are never
				// both on.
				if (objPlayWindow.isMicroPhoneOpen()) {
					objPlayWindow.stopMicroPhone();
					mIsMicroPhoneOpen = false;
					mFullWindowMicroPhone
							.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
				}

				mIsVoiceOpen = true;
				objPlayWindow.startAudio();
				mFullWindowVoice
				.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
			}
		});

		// Full-window intercom toggle; same flow as the toolbar microphone button but without its
		// 2000 ms click guard.
		mFullWindowMicroPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final VideoPlayWindow objPlayWindow = mPlayerWindowsList
						.get(mCurrentVideoWindowId);
				DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
					return;
				}
				if (objPlayWindow.isMicroPhoneOpen()) {
					mIsMicroPhoneOpen = false;
					objPlayWindow.stopAudio();
					objPlayWindow.stopMicroPhone();
					mFullWindowMicroPhone
							.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
				} else {
					if (mIsVoiceOpen) {
						mIsVoiceOpen = false;
						objPlayWindow.stopAudio();
						mFullWindowVoice
								.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
					}
					// Starts audio for the intercom when it is off; if plain listening was on, it
					// is stopped instead.
					if(!objPlayWindow.isAudioOpen()){
						objPlayWindow.startAudio();
						objPlayWindow.setIsAndioOpen(false);
					}else{
						mIsVoiceOpen = false;
						objPlayWindow.stopAudio();
						mFullWindowVoice
								.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
					}
					
					createPoolProxy.execute(new Runnable() {

						@Override
						public void run() {
							// Locks the same interned string as the toolbar microphone task, so
							// the two never open microphones at once.
							synchronized ("LivePreviewFragment") {
								objPlayWindow.startMicroPhone();

								final boolean microPhoneOpen = objPlayWindow
										.isMicroPhoneOpen();
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										
										if (!microPhoneOpen) {
											objPlayWindow.stopAudio();
											showMessage(getString(R.string.TK_OpenMicPhoneFailed));
										} else {
											mIsMicroPhoneOpen = true;
											mFullWindowMicroPhone
													.setBackgroundResource(R.drawable.fulltb_button_intercom_open2x);
											if (mIsRecord) {
												mIsRecord = false;
												objPlayWindow.stopRecord();
												mFullWindowRecord
														.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
											}
										}
									}
								});
							}
						}
					});

				}

			}
		
		});

		// Full-window 3D toggle; closing runs on the pool thread with the window captured at click
		// time.
		mFullThreeDimension.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				timeInterval(1000);
				final VideoPlayWindow objPlayWindow = mPlayerWindowsList
						.get(mCurrentVideoWindowId);
				if (mIsPTZ3D) {
					mIsPTZ3D = false;
						createPoolProxy.execute(new Runnable() {
							@Override
							public void run() {
								objPlayWindow.closePTZ3D();
							}
						});
							mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);					
				} else {
					// Recording on an open, selected window is stopped before the device check, so
					// it stops even when 3D cannot open.
					DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					// 直接关闭录像按钮
					if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
						if (objPlayWindow.isWindowSelect()) {
							objPlayWindow.stopRecord();
							mIsRecord = false;
							mFullWindowRecord
									.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
						}
					}
					if (objDeviceInfo == null) {
						showMessage(getString(R.string.TK_NoteChooseDevice));
						return;
					}
					// A closed window ends the click here without a message; PTZ is closed before
					// openPTZ3D since the two are exclusive.
					if(mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() != VideoPlayWindow.STATUS_OPENED) {
						return ;
					}
					objPlayWindow.closePTZ();
					mIsPTZ = false;
					mFullWindowPTZ
							.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);

					int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId)
							.openPTZ3D();
					if (nRet != 0) {
						String strMsg = getString(R.string.TK_NoteOpenPTZFail);
						showMessage(strMsg);
					} else {
						mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_open);
						mIsPTZ3D = true;
					}
				}
			}
		});

	}

    /**
     * Copies the focused window's record, PTZ, 3D, audio and intercom states into the mIs* flags
     * and both icon sets, so both layouts agree with that window.
     */
    private void updateUIStatus() {

        if (mPlayerWindowsList.get(this.mCurrentVideoWindowId).isVideoRecord()) {
            this.mIsRecord = true;
            this.mRecordButton.setBackgroundResource(R.drawable.tb_button_record_selected2x);
            this.mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
        } else {
            this.mIsRecord = false;
            this.mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
            this.mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
        }

        if (mPlayerWindowsList.get(this.mCurrentVideoWindowId).isVideoOpenPTZ()) {
            this.mIsPTZ = true;
            this.mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_selected2x);
            this.mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_selected2x);
        } else {
            this.mIsPTZ = false;
            this.mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
            this.mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
        }

        if (mPlayerWindowsList.get(this.mCurrentVideoWindowId).isOpenPTZ3D()) {
            this.mIsPTZ3D = true;
            this.mThreeDimension.setBackgroundResource(R.drawable.threedimension_open);
            this.mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_open);
        } else {
            this.mIsPTZ3D = false;
            this.mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);
            this.mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
        }

        if (mPlayerWindowsList.get(this.mCurrentVideoWindowId).isAudioOpen()) {
            this.mIsVoiceOpen = true;
            this.mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_open2x);
            this.mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
        } else {
            this.mIsVoiceOpen = false;
            this.mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
            this.mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
        }

        if (mPlayerWindowsList.get(this.mCurrentVideoWindowId).isMicroPhoneOpen()) {
            this.mIsMicroPhoneOpen = true;
            this.mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_open2x);
            this.mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_open2x);
        } else {
            this.mIsMicroPhoneOpen = false;
            this.mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
            this.mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
        }

    }

    /*
     * 窗格切换
     */
    public void initFullWindowScreen( int pScreenNums, int pId, boolean pIsChangeWindowsStatus) {

        // Same setup as initVideoScreen, except the caller decides whether fillVideoScreen marks
        // the windows with isDoubleTapChange.
        initTipList( pScreenNums);

        this.mScrollLayout.setTipNumber(mTipListNumber);

        this.mScrollLayout.setTipsList(mTipList);

        this.mScrollLayout.setFullTipNumber(mFullTipListNumber);

        this.mScrollLayout.setFullTipsList(mFullwindowTipList);

        fillVideoScreen( pScreenNums, pId, pIsChangeWindowsStatus);
    }

    /**
     * Forwards the touch sent with mHandler message 1 to the ScrollLayout's paging.
     */
    public void scrollPlayWindows(MotionEvent event) {
        this.mScrollLayout.responseTouchEvent(event);
    }

    /**
     * Rebuilds dots and pages for the given mode, hands the dot lists and counters to the
     * ScrollLayout and shows the page holding window pId.
     */
    private void initVideoScreen(int pScreenNums, int pId) {

        initTipList(pScreenNums);

        this.mScrollLayout.setTipNumber(mTipListNumber);

        this.mScrollLayout.setTipsList(mTipList);

        this.mScrollLayout.setFullTipsList(mFullwindowTipList);

        this.mScrollLayout.setFullTipNumber(mFullTipListNumber);

        // true makes fillVideoScreen call isDoubleTapChange(true) on every placed window.
        fillVideoScreen(pScreenNums, pId, true);
    }

    /**
     * Rebuilds both dot rows: pMode chooses the branch, while the multi-window branches count
     * pages with mScreenMode. Any value other than 1, 4, 9 or 16 leaves both rows empty.
     */
    private void initTipList( int pMode) {

        this.mTipList.clear();

        this.mFullwindowTipList.clear();

        this.mNormalViewGroup.removeAllViews();

        this.mFullWindowGroup.removeAllViews();
        LinearLayout.LayoutParams layoutParamsWW = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsWW.setMargins(10, 0, 0, 0);
        // Mode 1 gets one dot per window; the other modes get one dot per page, e.g. 10 windows at
        // 4 per page give 3 dots.
        switch (pMode) {
        case 1: {
            int nPlayWindowCount = this.mPlayerWindowsList.size();

            for (int i = 0; i < nPlayWindowCount; i++) {
                ImageView objImageView = new ImageView(getActivity());
                objImageView.setLayoutParams(layoutParamsWW);
                this.mTipList.add(objImageView);
                if (i == 0) {
                    objImageView.setBackgroundResource(R.drawable.livepreview_focused);
                } else {
                    objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
                }

                this.mNormalViewGroup.addView(objImageView);
            }

            for (int i = 0; i < nPlayWindowCount; i++) {
                ImageView objFullImage = new ImageView(getActivity());
                objFullImage.setLayoutParams(layoutParamsWW);
                this.mFullwindowTipList.add(objFullImage);

                if (i == 0) {
                    objFullImage.setBackgroundResource(R.drawable.livepreview_focused);
                } else {
                    objFullImage.setBackgroundResource(R.drawable.livepreview_unfocused);
                }

                this.mFullWindowGroup.addView(objFullImage);
            }
            setTipListNumber();
            if (2 == mScreenType) {
                showFullTipListNumber();
            } else {
                showTipListNumber();
            }
            break;
        }
        case 4: {
            // Ceiling division of the window count by mScreenMode, so a partly filled last page
            // still gets its dot.
            int nModulo = this.mPlayerWindowsList.size() % this.mScreenMode;
            int nMultiPlayWindowCount = 0;
            if (nModulo > 0)
                nMultiPlayWindowCount = this.mPlayerWindowsList.size() / this.mScreenMode + 1;
            else
                nMultiPlayWindowCount = this.mPlayerWindowsList.size() / this.mScreenMode;

            for (int i = 0; i < nMultiPlayWindowCount; i++) {
                ImageView objImageView = new ImageView(getActivity());
                objImageView.setLayoutParams(layoutParamsWW);
                this.mTipList.add(objImageView);
                if (i == 0) {
                    objImageView.setBackgroundResource(R.drawable.livepreview_focused);
                } else {
                    objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
                }

                this.mNormalViewGroup.addView(objImageView);
            }

            for (int i = 0; i < nMultiPlayWindowCount; i++) {
                ImageView objFullImage = new ImageView(getActivity());
                objFullImage.setLayoutParams(layoutParamsWW);
                this.mFullwindowTipList.add(objFullImage);
                if (i == 0) {
                    objFullImage.setBackgroundResource(R.drawable.livepreview_focused);
                } else {
                    objFullImage.setBackgroundResource(R.drawable.livepreview_unfocused);
                }

                this.mFullWindowGroup.addView(objFullImage);
            }
            setTipListNumber();
            if (2 == mScreenType) {
                showFullTipListNumber();
            } else {
                showTipListNumber();
            }
            break;
        }
        case 9: {
            int nModulo = this.mPlayerWindowsList.size() % this.mScreenMode;
            int nMultiPlayWindowCount = 0;
            if (nModulo > 0)
                nMultiPlayWindowCount = this.mPlayerWindowsList.size() / this.mScreenMode + 1;
            else
                nMultiPlayWindowCount = this.mPlayerWindowsList.size() / this.mScreenMode;

            for (int i = 0; i < nMultiPlayWindowCount; i++) {
                ImageView objImageView = new ImageView(getActivity());
                objImageView.setLayoutParams(layoutParamsWW);
                this.mTipList.add(objImageView);

                if (i == 0) {
                    objImageView.setBackgroundResource(R.drawable.livepreview_focused);
                } else {
                    objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
                }

                this.mNormalViewGroup.addView(objImageView);
            }

            for (int i = 0; i < nMultiPlayWindowCount; i++) {
                ImageView objFullImage = new ImageView(getActivity());
                objFullImage.setLayoutParams(layoutParamsWW);
                this.mFullwindowTipList.add(objFullImage);

                if (i == 0) {
                    objFullImage.setBackgroundResource(R.drawable.livepreview_focused);
                } else {
                    objFullImage.setBackgroundResource(R.drawable.livepreview_unfocused);
                }

                this.mFullWindowGroup.addView(objFullImage);
            }
            setTipListNumber();
            if (2 == mScreenType) {
                showFullTipListNumber();
            } else {
                showTipListNumber();
            }
            break;
        }
        case 16: {
            int nModulo = this.mPlayerWindowsList.size() % this.mScreenMode;

            int nMultiPlayWindowCount = 0;
            if (nModulo > 0)
                nMultiPlayWindowCount = this.mPlayerWindowsList.size() / this.mScreenMode + 1;
            else
                nMultiPlayWindowCount = this.mPlayerWindowsList.size() / this.mScreenMode;

            for (int i = 0; i < nMultiPlayWindowCount; i++) {
                ImageView objImageView = new ImageView(getActivity());
                objImageView.setLayoutParams(layoutParamsWW);

                this.mTipList.add(objImageView);

                if (i == 0) {
                    objImageView.setBackgroundResource(R.drawable.livepreview_focused);
                } else {
                    objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
                }

                this.mNormalViewGroup.addView(objImageView);
            }

            for (int i = 0; i < nMultiPlayWindowCount; i++) {
                ImageView objFullImage = new ImageView(getActivity());
                objFullImage.setLayoutParams(layoutParamsWW);
                this.mFullwindowTipList.add(objFullImage);

                if (i == 0) {
                    objFullImage.setBackgroundResource(R.drawable.livepreview_focused);
                } else {
                    objFullImage.setBackgroundResource(R.drawable.livepreview_unfocused);
                }

                this.mFullWindowGroup.addView(objFullImage);
            }
            setTipListNumber();
            if (2 == mScreenType) {
                showFullTipListNumber();
            } else {
                showTipListNumber();
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * More than four pages switches from dots to the text counter. Example: 20 windows at 4 per
     * page give 5 pages and the text; 16 windows give 4 pages and dots.
     */
    private void showTipListNumber() {
        if (this.mPlayerWindowsList.size() / this.mScreenMode > 4) {
            this.mNormalViewGroup.setVisibility(View.GONE);
            this.mTipListNumber.setVisibility(View.VISIBLE);
        } else {
            this.mNormalViewGroup.setVisibility(View.VISIBLE);
            this.mTipListNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Same threshold as showTipListNumber, applied to the full-window dots and counter.
     */
    private void showFullTipListNumber() {
        if (this.mPlayerWindowsList.size() / this.mScreenMode > 4) {
            this.mFullWindowGroup.setVisibility(View.GONE);
            this.mFullTipListNumber.setVisibility(View.VISIBLE);
        } else {
            this.mFullWindowGroup.setVisibility(View.VISIBLE);
            this.mFullTipListNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Writes "current page/total pages" to both counters; total is rounded up. Example: window 5
     * of 8 at 4 per page gives "2/2", and window 5 of 10 gives "2/3".
     */
    private void setTipListNumber() {
        if (this.mPlayerWindowsList.size() % this.mScreenMode == 0) {
            this.mTipListNumber.setText((this.mCurrentVideoWindowId / this.mScreenMode + 1) + "/"
                    + (this.mPlayerWindowsList.size() / this.mScreenMode));
            this.mFullTipListNumber.setText((this.mCurrentVideoWindowId / this.mScreenMode + 1) + "/"
                    + (this.mPlayerWindowsList.size() / this.mScreenMode));
        } else {
            this.mTipListNumber.setText((this.mCurrentVideoWindowId / this.mScreenMode + 1) + "/"
                    + (this.mPlayerWindowsList.size() / this.mScreenMode + 1));
            this.mFullTipListNumber.setText((this.mCurrentVideoWindowId / this.mScreenMode + 1) + "/"
                    + (this.mPlayerWindowsList.size() / this.mScreenMode + 1));
        }
    }

    /**
     * Only in full-window mode: each call flips the controls, the dots and the counter between
     * visible and hidden.
     */
    private void hideOperateBar() {

        if (2 == mScreenType) {
            if (mFullWindowWidget.getVisibility() == View.VISIBLE) {
                mFullWindowWidget.setVisibility(View.GONE);
                mFullWindowGroup.setVisibility(View.GONE);
                mFullTipListNumber.setVisibility(View.GONE);
            } else {
                mFullWindowWidget.setVisibility(View.VISIBLE);
                mFullWindowGroup.setVisibility(View.VISIBLE);
                mFullTipListNumber.setVisibility(View.VISIBLE);

                showFullTipListNumber();
            }
        }
    }

    /*
     * 选择播放窗口
     */
    private void choosePlayWindow() {
        // The focused window gets its frame; every other window loses its frame and, if its video
        // is initialised, has record, PTZ, audio, intercom and 3D switched off.
        for (int i = 0; i < this.mPlayerWindowsList.size(); i++) {
            VideoPlayWindow playWin = this.mPlayerWindowsList.get(i);

            if (this.mCurrentVideoWindowId == i) {
                playWin.focuseWindow(true);
            } else {
                // Flags and toolbar icons are cleared here for every feature stopped on another
                // window; updateUIStatus below sets them again from the focused window.
                if (playWin.isInitVideo()) {
                    if (playWin.isVideoRecord()) {
                        playWin.stopRecord();
                        this.mIsRecord = false;
                        this.mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                    }

                    if (playWin.isVideoOpenPTZ()) {
                        playWin.closePTZ();
                        this.mIsPTZ = false;
                        this.mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
                    }

                    if (playWin.isAudioOpen()) {
                        playWin.stopAudio();
                        this.mIsVoiceOpen = false;
                        this.mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);

                    }

                    if (playWin.isMicroPhoneOpen()) {
                        playWin.stopMicroPhone();
                        this.mIsMicroPhoneOpen = false;
                        this.mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
                    }
                    if (playWin.isOpenPTZ3D()) {
                        playWin.closePTZ3D();
                        this.mIsPTZ3D = false;
                        this.mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);
                    }
                }

            // These panel resets sit in the branch for non-focused windows, so they run only when
            // there is at least one window besides the focused one.
            mQualityLayout.setVisibility(View.GONE);
            mControlLayout.setVisibility(View.VISIBLE);

            this.mIsQualitySetting = false;

            mFullWindowChange.setVisibility(View.GONE);

            this.mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);

            this.mIsFullWindowQualitySetting = false;

            this.mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);

            this.mIsFullWindowMenuOpen = false;
            mPlayerWindowsList.get(i).focuseWindow(false);
            }
        }
        // The flags end up describing the focused window, whatever the loop above changed.
        updateUIStatus();
    }

    /**
     * Toggles window p_Id between one window per page and the last multi-window mode, in the
     * normal or the full-window layout; the window list is resized to whole pages of mPlayerList's
     * devices, which must not be null.
     */
    private void fullPlayWindow(int p_Id) {

        // mScreenType 1 rebuilds with changeVideoScreen and repaints toolbar icons; otherwise
        // initFullWindowScreen and the full-window icons are used.
        if (1 == mScreenType) {
            // 从非单屏,则需要重新布局layout.
            if (1 != mScreenMode) {

                // The current multi-window mode is saved so the next toggle can return to it.
                mLastScreenMode = mScreenMode;
                Message objMsgMessage = new Message();

                objMsgMessage.what = 100;

                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = 1;

                int nChildCount = mScrollLayout.getChildCount();

                for (int m = 0; m < nChildCount; m ++ ) {
                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(m);

                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                // Sized by devices, not windows. Example: 6 devices going from 4 per page to 1
                // give 6 pages, so 8 windows shrink to 6.
                int nCount = mPlayerList.getDeviceList().size();
                int nPage;
                if (nCount % mScreenMode > 0) {
                    nPage = nCount / mScreenMode + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }

                // One window per device in single mode.
                int newWindowCount = nPage * mScreenMode;
                if (newWindowCount > mPlayerWindowsList.size()) {
                    int iDeltaCount = newWindowCount - mPlayerWindowsList.size();
                    addPlayWindow(iDeltaCount, mPlayerWindowsList.size());
                } else if (newWindowCount < mPlayerWindowsList.size()) {
                    int iDeltaCount = mPlayerWindowsList.size() - newWindowCount;
                    removePlayWindow(iDeltaCount, mPlayerWindowsList.size());
                }

                // Shows the page of p_Id; in single mode that page is p_Id itself.
                changeVideoScreen(1, p_Id);

                // A second stop is posted with arg1 left at 0, then 101 applies the new mode.
                mVideoWindowHandler.sendEmptyMessage(100);
                mVideoWindowHandler.sendEmptyMessage(101);

                mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
            } else {
                // 恢复
                Message objMsgMessage = new Message();

                objMsgMessage.what = 100;

                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                // Restores the saved mode; it is still 1 if no multi-window mode was ever saved.
                mScreenMode = mLastScreenMode;

                int nChildCount = mScrollLayout.getChildCount();

                for (int m = 0; m < nChildCount; m ++ ) {
                    ViewGroup objchild = (ViewGroup) mScrollLayout.getChildAt(m);

                    objchild.removeAllViews();
                }

                mScrollLayout.removeAllViews();

                int nCount = mPlayerList.getDeviceList().size();
                int nPage;
                if (nCount % mScreenMode > 0) {
                    nPage = nCount / mScreenMode + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }

                int newWindowCount = nPage * mScreenMode;
                if (newWindowCount > mPlayerWindowsList.size()) {
                    int iDeltaCount = newWindowCount - mPlayerWindowsList.size();
                    addPlayWindow(iDeltaCount, mPlayerWindowsList.size());
                } else if (newWindowCount < mPlayerWindowsList.size()) {
                    int iDeltaCount = mPlayerWindowsList.size() - newWindowCount;
                    removePlayWindow(iDeltaCount, mPlayerWindowsList.size());
                }

                // Example: 6 devices back at 4 per page give 2 pages and 8 windows; window 5 is
                // shown on page 5 / 4 = 1.
                changeVideoScreen(mLastScreenMode, p_Id);

                mVideoWindowHandler.sendEmptyMessage(100);
                mVideoWindowHandler.sendEmptyMessage(101);

                mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                if (4 == mLastScreenMode) {
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                } else if (9 == mLastScreenMode) {
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screenselected);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                } else if (16 == mLastScreenMode) {
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screenselected);
                } else {
                    mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                }
            }
        }
        else {
            // Full-window branch: same resizing as above, with full-window icons.
            if (1 != mScreenMode) {
                mLastScreenMode = mScreenMode;
                Message objMsgMessage = new Message();

                objMsgMessage.what = 100;

                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = 1;

                int nChildCount = mScrollLayout.getChildCount();

                for (int m = 0; m < nChildCount; m ++ ) {
                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(m);

                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nCount = mPlayerList.getDeviceList().size();
                int nPage;
                if (nCount % mScreenMode > 0) {
                    nPage = nCount / mScreenMode + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }

                int newWindowCount = nPage * mScreenMode;
                if (newWindowCount > mPlayerWindowsList.size()) {
                    int iDeltaCount = newWindowCount - mPlayerWindowsList.size();
                    addPlayWindow(iDeltaCount, mPlayerWindowsList.size());
                } else if (newWindowCount < mPlayerWindowsList.size()) {
                    int iDeltaCount = mPlayerWindowsList.size() - newWindowCount;
                    removePlayWindow(iDeltaCount, mPlayerWindowsList.size());
                }

                // false means the rebuilt windows are not marked with isDoubleTapChange.
                initFullWindowScreen(1, p_Id, false);

                mVideoWindowHandler.sendEmptyMessage(100);
                mVideoWindowHandler.sendEmptyMessage(101);

                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
                mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
            } else {
                Message objMsgMessage = new Message();

                objMsgMessage.what = 100;

                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = mLastScreenMode;

                int nChildCount = mScrollLayout.getChildCount();

                for (int m = 0; m < nChildCount; m ++ ) {
                    ViewGroup objchild = (ViewGroup) mScrollLayout.getChildAt(m);

                    objchild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nCount = mPlayerList.getDeviceList().size();
                int nPage;
                if (nCount % mScreenMode > 0) {
                    nPage = nCount / mScreenMode + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }

                int newWindowCount = nPage * mScreenMode;
                if (newWindowCount > mPlayerWindowsList.size()) {
                    int iDeltaCount = newWindowCount - mPlayerWindowsList.size();
                    addPlayWindow(iDeltaCount, mPlayerWindowsList.size());
                } else if (newWindowCount < mPlayerWindowsList.size()) {
                    int iDeltaCount = mPlayerWindowsList.size() - newWindowCount;
                    removePlayWindow(iDeltaCount, mPlayerWindowsList.size());
                }

                initFullWindowScreen(mLastScreenMode, p_Id, false);

                mVideoWindowHandler.sendEmptyMessage(100);
                mVideoWindowHandler.sendEmptyMessage(101);

                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                if (4 == mLastScreenMode) {
                    mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_selected2x);
                    mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                    mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                } else if (9 == mLastScreenMode) {
                    mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                    mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen_select);
                    mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                } else if (16 == mLastScreenMode) {
                    mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                    mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                    mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen_select);
                } else {
                    mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
                }
            }
        }
    }

    /**
     * Same as initVideoScreen, but passes false, so windows are not marked with isDoubleTapChange.
     */
    private void changeVideoScreen(int p_Screen, int p_ScreenId) {
        initTipList(p_Screen);

        mScrollLayout.setTipNumber(mTipListNumber);
        mScrollLayout.setTipsList(mTipList);

        mScrollLayout.setFullTipsList(mFullwindowTipList);
        mScrollLayout.setFullTipNumber(mFullTipListNumber);

        // Places the windows into pages and snaps to the page that holds window p_ScreenId.
        fillVideoScreen(p_Screen, p_ScreenId, false);

    }

    /**
     * Fills the scroll layout with pages of play windows, mScreenMode windows per page.
     */
    private void fillVideoScreen(int p_Screen, int p_ScreenId, boolean p_IsAddPlayWindow) {
        int pageNums;
        int screenCount;

        int screenModeIndex;

        // p_Screen picks the branch; every branch fills cells by mScreenMode, so it must already
        // hold the new mode.
        switch(p_Screen) {
        case 1:
            LayoutParams objLp1 = new LayoutParams(-1, -1);

            // One page per window: with mScreenMode 1, page i holds window i.
            pageNums = mPlayerWindowsList.size();
            for (int iCount = 0; iCount < pageNums; iCount++ ) {

                SquareGridLayout objSquareGridLayout = new SquareGridLayout(
                                                                            getActivity(), mScreenMode);

                objSquareGridLayout.setLayoutParams(objLp1);

                screenCount = 0;

                while (screenCount < mScreenMode) {
                    // Flat index of cell screenCount on page iCount.
                    screenModeIndex = screenCount + mScreenMode * iCount;

                    if (screenModeIndex >= mPlayerWindowsList.size()) {
                        break;
                    }

                    mPlayerWindowsList.get(screenModeIndex).setLayoutParams(objLp1);
                    objSquareGridLayout.addView(mPlayerWindowsList.get(
                                                                       screenModeIndex));

                    screenCount++ ;

                }

                // Marks only the windows actually placed on this page.
                if (p_IsAddPlayWindow) {
                    for (int l = 0; l < screenCount; l ++ ) {
                        screenModeIndex = l + mScreenMode * iCount;

                        if (screenModeIndex >= mPlayerWindowsList.size()) {

                            break;
                        }

                        mPlayerWindowsList.get(screenModeIndex).isDoubleTapChange(true);
                    }
                }

                mScrollLayout.addView(objSquareGridLayout);
            }
            break;

        case 4:
		LayoutParams objLp4 = new LayoutParams(-1, -1);

            int adjust; // 计算最后一次，需要多加一个画面
            // Ceiling division, so the last page may hold fewer windows than cells; its remaining
            // cells stay empty.
            if (mPlayerWindowsList.size() % mScreenMode > 0) {
                adjust = mPlayerWindowsList.size() / mScreenMode + 1;
            } else {
                adjust = mPlayerWindowsList.size() / mScreenMode;
            }

            for (int j = 0; j < adjust; j++ ) {

                SquareGridLayout objSquareGridLayout = new SquareGridLayout(
                    getActivity(), mScreenMode);

                objSquareGridLayout.setLayoutParams(objLp4);

                screenCount = 0;

                // Fills the cells of page j with windows j × 4 to j × 4 + 3, stopping at the end
                // of the list.
                while (screenCount < mScreenMode) {
                    screenModeIndex = screenCount + mScreenMode * j;

                    if (screenModeIndex >= mPlayerWindowsList.size()) {
                        break;
                    }

                    mPlayerWindowsList.get(screenModeIndex).setLayoutParams(objLp4);
                    objSquareGridLayout.addView(mPlayerWindowsList.get(
                                                                       screenModeIndex));

                    screenCount++ ;

                }

                if (p_IsAddPlayWindow) {
                    for (int l = 0; l < screenCount; l ++ ) {
                        screenModeIndex = l + mScreenMode * j;

                        if (screenModeIndex >= mPlayerWindowsList.size()) {

                            break;
                        }

                        mPlayerWindowsList.get(screenModeIndex).isDoubleTapChange(true);
                    }
                }

                mScrollLayout.addView(objSquareGridLayout);
            }
            break;

        case 9:
		LayoutParams objLp9 = new LayoutParams(-1, -1);
            int adjustNineScreen; // 计算最后一次，需要多加一个画面
            // The window count is read once; the grid gets 9 cells and the last page may be partly
            // filled.
            int nineTotalCount = mPlayerWindowsList.size();
            if (nineTotalCount % mScreenMode > 0) {
                adjustNineScreen = nineTotalCount / mScreenMode + 1;
            } else {
                adjustNineScreen = nineTotalCount / mScreenMode;
            }

            for (int j = 0; j < adjustNineScreen; j++ ) {

                SquareGridLayout objSquareGridLayout = new SquareGridLayout(
                    getActivity(), mScreenMode);
                objSquareGridLayout.setLayoutParams(objLp9);

                screenCount = 0;

                while (screenCount < mScreenMode) {
                    screenModeIndex = screenCount + mScreenMode * j;

                    if (screenModeIndex >= nineTotalCount) {
                        break;
                    }

                    mPlayerWindowsList.get(screenModeIndex).setLayoutParams(objLp9);
                    objSquareGridLayout.addView(mPlayerWindowsList.get(
                                                                       screenModeIndex));

                    screenCount++ ;

                }

                if (p_IsAddPlayWindow) {
                    for (int l = 0; l < screenCount; l ++ ) {
                        screenModeIndex = l + mScreenMode * j;

                        if (screenModeIndex >= nineTotalCount) {

                            break;
                        }

                        mPlayerWindowsList.get(screenModeIndex).isDoubleTapChange(true);
                    }
                }

                mScrollLayout.addView(objSquareGridLayout);
            }

            break;

        case 16:
		LayoutParams objLp16 = new LayoutParams(-1, -1);
            int adjustSixteenScreen; // 计算最后一次，需要多加一个画面
            // Same as the nine-window case with 16 cells per page.
            int sixteenTotalCount = mPlayerWindowsList.size();
            if (sixteenTotalCount % mScreenMode > 0) {
                adjustSixteenScreen = sixteenTotalCount / mScreenMode + 1;
            } else {
                adjustSixteenScreen = sixteenTotalCount / mScreenMode;
            }

            for (int j = 0; j < adjustSixteenScreen; j++ ) {

                SquareGridLayout objSquareGridLayout = new SquareGridLayout(
                    getActivity(), mScreenMode);
                objSquareGridLayout.setLayoutParams(objLp16);

                screenCount = 0;

                while (screenCount < mScreenMode) {
                    screenModeIndex = screenCount + mScreenMode * j;

                    if (screenModeIndex >= sixteenTotalCount) {
                        break;
                    }

                    mPlayerWindowsList.get(screenModeIndex).setLayoutParams(objLp16);
                    objSquareGridLayout.addView(mPlayerWindowsList.get(
                                                                       screenModeIndex));

                    screenCount++ ;

                }

                if (p_IsAddPlayWindow) {
                    for (int l = 0; l < screenCount; l ++ ) {
                        screenModeIndex = l + mScreenMode * j;

                        if (screenModeIndex >= sixteenTotalCount) {

                            break;
                        }

                        mPlayerWindowsList.get(screenModeIndex).isDoubleTapChange(true);
                    }
                }

                mScrollLayout.addView(objSquareGridLayout);
            }

            break;

        }

        // p_ScreenId is a flat window index; in a multi-window layout it becomes a page number.
        // For example, window 6 at 4 per page is on page 1.
        int nId = p_ScreenId;
        if (mScreenMode != 1) {
            nId = nId / mScreenMode;
        }
        mScrollLayout.snapToScreen(nId, false);

    }

    /**
     * Copies the given devices into this fragment's own mPlayerList, creating it if needed, and
     * rebuilds the whole preview for them in the current mode.
     */
    public void startPlayDeviceList(DevicePlayerList p_PlayerList) {
        List<DeviceInfo> objDeviceLists = p_PlayerList.getDeviceList();

        // Creating the list here lets a fragment built without a device list accept one later.
        if (mPlayerList == null) {
            mPlayerList = new DevicePlayerList();
        }

        // The previous entries are dropped, so the new list replaces rather than extends the old
        // one.
        mPlayerList.getDeviceList().clear();

        /** 加入通道列表 **/
        for (DeviceInfo objDeviceInfo : objDeviceLists) {
            mPlayerList.getDeviceList().add(objDeviceInfo);
        }

        deviceListPlay(mPlayerList.getDeviceList());

        // The new list is what later-created windows and the device picker receive.
        mPlayListForShow = (ArrayList) mPlayerList.getDeviceList();
        showTipListNumber();

    }

    /**
     * Replays the list given to the constructor; mPlayerList must not be null here.
     */
    public void startPlayDeviceList() {
        deviceListPlay(mPlayerList.getDeviceList());
    }

    public void deviceListPlay(List<DeviceInfo> deviceInfoList)
    {
        // Rebuilds everything from scratch: old windows, dots and focus are discarded, and focus
        // returns to window 0.
        mPlayerWindowsList.clear();
        mTipList.clear();
        mFullwindowTipList.clear();
        mNormalViewGroup.removeAllViews();
        mFullWindowGroup.removeAllViews();
        mCurrentVideoWindowId = 0;

        int nCount = deviceInfoList.size();
        int nPage;// 页数
        // Ceiling division. An empty device list gives 0 pages: no windows are created and the
        // list stays empty.
        int nModulo = nCount % mScreenMode;

        // 取得正确的Page值
        if (0 < nModulo)
        {
            // 如果不能被整除，页数是商+1；
            nPage = (nCount / mScreenMode) + 1;
        }
        else
        {
            nPage = nCount / mScreenMode;
        }

        // Whole pages. Example: 5 devices at 4 per page give 2 pages and 8 windows, of which 5 to
        // 7 stay empty.
        int nWindowCount = nPage * mScreenMode;

        // Also empties the ScrollLayout; new window ids start at 0, since the list was just
        // cleared.
        addPlayWindow(nWindowCount, 0);
        // 聚焦第一个窗口
        for (int i=0; i <nCount; i++)
        {
            if (0 == i)
            {
                // Only the first window gets the focus frame.
                mPlayerWindowsList.get(i).focuseWindow(true);
            }
            else
            {
                mPlayerWindowsList.get(i).focuseWindow(false);
            }
        }

        // Each page adds one dot to each row and one grid to the ScrollLayout, then fills the
        // grid's cells in order.
        for (int i=0; i <nPage; i++)
        {
            ViewGroup.LayoutParams objLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 0, 0);

            // 添加点
            ImageView objImageView = new ImageView(getActivity());
            objImageView.setLayoutParams(lp);
            mTipList.add(objImageView);
            mNormalViewGroup.addView(objImageView);

            if (0 == i)
            {
                objImageView.setBackgroundResource(R.drawable.livepreview_focused);
            }
            else
            {
                objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
            }
            //全屏点
            ImageView objFullImage = new ImageView(getActivity());
            objFullImage.setLayoutParams(lp);
            mFullwindowTipList.add(objFullImage);
            mFullWindowGroup.addView(objFullImage);
            if (0 == i)
            {
                objFullImage.setBackgroundResource(R.drawable.livepreview_focused);
            }
            else
            {
                objFullImage.setBackgroundResource(R.drawable.livepreview_unfocused);
            }

            // A grid with mScreenMode cells; the last page keeps its empty windows too, unlike
            // fillVideoScreen.
            SquareGridLayout objLayout = new SquareGridLayout(getActivity(), mScreenMode);
            objLayout.setLayoutParams(objLp);
            mScrollLayout.addView(objLayout);

            for (int j=0; j<mScreenMode; j++)
            {
                int playWindowIndex = mScreenMode * i + j;
                VideoPlayWindow objPlayWindow = mPlayerWindowsList
                    .get(playWindowIndex);
                // These windows were created just above, but any with initialised video is stopped
                // before it gets a new device.
                if (objPlayWindow.isInitVideo())
                {
                    objPlayWindow.stop();
                }
                // Only cells that have a device get an id, a player and possibly a start message;
                // the rest are added empty.
                if (playWindowIndex < nCount)
                {

                    objPlayWindow.setWindowId(playWindowIndex);

                    // Only first-page windows are started, via 108. Example: 5 devices at 4 per
                    // page start windows 0 to 3, while window 4 gets a player but no start.
                    if (0 == i)
                    {
                        Message objMessage = new Message();
                        objMessage.arg1 = playWindowIndex;
                        objMessage.what = 108;
                        mVideoWindowHandler.sendMessage(objMessage);
                    }
                    if (j < nCount)
                    {
                        DeviceInfo objDeviceInfo = deviceInfoList.get(playWindowIndex);
                        objPlayWindow.initPlayer(objDeviceInfo);
                    }
                }
                // Every window, empty or not, gets setSlideStop(true) before it is placed in its
                // cell.
                objPlayWindow.setSlideStop(true);
                objLayout.addView(objPlayWindow);
            }
            // 所有播放按钮变成全部停止
            mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_pause);
            mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_default2x);
            mIsScreenPlayAll = true;
        }

        // Counter and visibility follow the layout in use: full-window mode uses the full-window
        // dots and counter.
        setTipListNumber();
        if (2 == mScreenType)
        {
            showFullTipListNumber();
        }
        else
        {
            showTipListNumber();
        }

        // The ScrollLayout gets the new dot lists and counters, which it works with while paging.
        mScrollLayout.setTipsList(mTipList);
        mScrollLayout.setFullTipsList(mFullwindowTipList);
        mScrollLayout.setTipNumber(mTipListNumber);
        mScrollLayout.setFullTipNumber(mFullTipListNumber);

    }

    /**
     * 设置事件响应
     *
     * @param p_Item
     */
    private void setOnClickListener(CollectGroupItem p_Item)
    {
        // The clicked item adds the focused window's device to its group, locally and in
        // DeviceAndPreviewManager; a device already in the group only shows a toast.
        p_Item.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList
                    .get(mCurrentVideoWindowId);
                DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                if (objDeviceInfo == null)
                {
                    showMessage(getString(R.string.TK_NoteChooseDevice));
                    return;
                }
                // isNewDevice decides duplicates, so one device is stored at most once per group.
                if(((CollectGroupItem)v).isNewDevice(objDeviceInfo))
                {
                    ((CollectGroupItem)v).addDevice(objDeviceInfo);
                    DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager
                        .getInstance();

                    // The manager gets the same device after the item's own list is updated.
                    objDeviceManager.addDeviceToGroup(((CollectGroupItem)v).getGroup(), objDeviceInfo);
                    showMessage(getString(R.string.TK_AddSucceed));

                }
                else
                {
                    showMessage(getString(R.string.TK_NoteDeviceExist));
                    return;
                }
            }
        });
    }

    // 全屏时截获Back键
    public boolean onKeyDown(int KeyCode, KeyEvent keyEvent)
    {
        // Fragments get no key events from the framework, so this runs only when the host activity
        // forwards them; true tells it the key was used.
        boolean bHandle = false;
        if (KeyEvent.KEYCODE_BACK == KeyCode && 2 == mScreenType)
        {
            // 截获系统Back键响应
            bHandle = true;
            // Back in full-window mode acts like the "back" button: it returns to the normal
            // layout and portrait instead of leaving the screen.
            mFullWindowFullBack.performClick();
        }
        return bHandle;
    }

    /**
     * Windows stopped in onStop or before opening the device picker are replayed with 107.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // mHasDevicePlay is never reset here, so once true this posts 107 on every resume.
        if (mHasDevicePlay)
        {
            mVideoWindowHandler.sendEmptyMessage(107);
        }
    }

    /**
     * Marks playback and stops the open windows when the screen leaves view; 203 resets record,
     * voice and intercom icons.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        // Any single open window is enough to mark playback.
        for (VideoPlayWindow objWindow : mPlayerWindowsList)
        {
            if (objWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
            {
                mHasDevicePlay = true;
            }
        }
        if (mHasDevicePlay)
        {
            mStatusHandler.sendEmptyMessage(203);
            // stopStackWindow gets the current mode and focused window, and onResume replays them
            // with 107.
            VideoWindowListController.stopStackWindow(mPlayerWindowsList, mScreenMode, mCurrentVideoWindowId);
        }
    }

    /**
     * Appends p_Delta new windows with ids from p_WindowId onward; callers pass the current size,
     * so ids follow on from the existing ones.
     */
    public void addPlayWindow(
        int p_Delta, int p_WindowId)
    {
        // Detaches every window from its page grid and drops the pages, so the caller must rebuild
        // them with fillVideoScreen or deviceListPlay afterwards; every ScrollLayout child must be
        // a SquareGridLayout or the cast throws.
        int scrollChildScount = mScrollLayout.getChildCount();
        for (int i=0; i<scrollChildScount; i++)
        {
            SquareGridLayout square = (SquareGridLayout)mScrollLayout.getChildAt(i);
            square.removeAllViews();
        }
        mScrollLayout.removeAllViews();
        // Each new window gets mHandler twice, as constructor argument and through
        // registerHandler, like the ones made in initPlayWindows.
        for (int i=0; i<p_Delta; i++)
        {
            VideoPlayWindow objPlayWindow = new VideoPlayWindow(getActivity(),mHandler,mPlayListForShow);
            objPlayWindow.setWindowId(i + p_WindowId);
            objPlayWindow.registerHandler(mHandler);
            mPlayerWindowsList.add(objPlayWindow);
        }
    }

    /**
     * Drops p_Delta windows from the end of the list; callers pass the current size as p_WindowId.
     */
    public void removePlayWindow(
        int p_Delta, int p_WindowId)
    {
        // Walks backwards from the last index: removePlayWindow(3, 8) removes windows 7, 6 and 5.
        for (int i=p_WindowId - 1; i >= p_WindowId - p_Delta; i-- )
        {
            VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(i);
            // The removed windows get no stop call here.
            mPlayerWindowsList.remove(objPlayWindow);
        }
    }

    /**
     * Shows a short toast, reusing the one static Toast.
     */
    private void showMessage(String p_Describe)
    {
        // The toast is bound to the activity that first created it, even after later instances
        // create their own views.
        if (mToast == null)
        {
            mToast = Toast.makeText(getActivity(), p_Describe, Toast.LENGTH_SHORT);
        }
        else
        {
            mToast.setText(p_Describe);
        }
        mToast.show();
    }

    /**
     * Never blocks: it only moves mLastOperateTime forward once at least nMillis have passed since
     * it was last set.
     */
    private void timeInterval(int nMillis){
        long nCurrentTime = System.currentTimeMillis();
        // Example: set at t = 0, a call with 1000 at t = 600 changes nothing, while one at t =
        // 1200 sets it to 1200.
        if(nCurrentTime - mLastOperateTime >= nMillis){
            mLastOperateTime = nCurrentTime;
        }
    }

    /**
     * 竖屏
     */
    private void setOrientationPortrait()
    {
        // The sensor path can reach here after detach, so nothing is done without an activity.
        if(getActivity()!=null)
        {
        VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
        // Back to the normal layout: all five parts are shown and the full-window controls, dots
        // and counter hidden.
        mScreenType = 1;// 竖屏
        mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);// 3D关
        mPreviewPartOne.setVisibility(View.VISIBLE);
        mPreviewPartTwo.setVisibility(View.VISIBLE);
        mPreviewPartThrid.setVisibility(View.VISIBLE);
        mPreviewPartFour.setVisibility(View.VISIBLE);
        mPreviewPartFive.setVisibility(View.VISIBLE);
        mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
        mFullWindowWidget.setVisibility(View.GONE);
        mFullWindowGroup.setVisibility(View.GONE);
        mFullTipListNumber.setVisibility(View.GONE);
        if (mIsPTZ)
        {
            mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_selected2x);
        }
        else
        {
            mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
        }
        if (mIsRecord)
        {
            mRecordButton
                .setBackgroundResource(R.drawable.tb_button_record_selected2x);
        }
        else
        {
            mRecordButton
                .setBackgroundResource(R.drawable.tb_button_record_default2x);
        }

        if (mIsVoiceOpen)
        {
            mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_open2x);
        }
        else
        {
            mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
        }
        if (mIsMicroPhoneOpen)
        {
            mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_open2x);
        }
        else
        {
            mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
        }
        // 3D is closed only on the focused window when the flag is set.
        if (mIsPTZ3D)
        {
            objPlayWindow.closePTZ3D();//关3D
            mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
        }

        switch (mScreenMode)
        {
        case 1:
            mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
            mFourScreen
                .setBackgroundResource(R.drawable.tb_button_4screen_default2x);
            mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
            mSixteenScreen
                .setBackgroundResource(R.drawable.livevideo16screendefault);
            break;
        case 4:
            mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
            mFourScreen
                .setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
            mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
            mSixteenScreen
                .setBackgroundResource(R.drawable.livevideo16screendefault);
            break;
        case 9:
            mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
            mFourScreen
                .setBackgroundResource(R.drawable.tb_button_4screen_default2x);
            mNineScreen
                .setBackgroundResource(R.drawable.livevideo9screenselected);
            mSixteenScreen
                .setBackgroundResource(R.drawable.livevideo16screendefault);
            break;
        case 16:
            mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
            mFourScreen
                .setBackgroundResource(R.drawable.tb_button_4screen_default2x);
            mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
            mSixteenScreen
                .setBackgroundResource(R.drawable.livevideo16screenselected);
        default:
            break;
        }

        // Clears the fullscreen flags set on entry to landscape and requests portrait.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getActivity().setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mScrollLayout.invalidate();
        // Recorded for the orientation listener, which compares these fields against the next
        // readings.
        mIsLand = false;
        mClickLand = false;
        }
    }

    /**
     * 横屏
     */
    private void setOrientationLandScape()
    {
        // Does nothing without an activity, as the sensor may report after detach.
        if(getActivity() !=null)
        {
        // Full-window layout: only part two, the video pages, stays visible next to the floating
        // controls.
        mScreenType = 2; // 设置模式为全屏
        mPreviewPartOne.setVisibility(View.GONE);
        mPreviewPartTwo.setVisibility(View.VISIBLE);
        mPreviewPartThrid.setVisibility(View.GONE);
        mPreviewPartFour.setVisibility(View.GONE);
        mPreviewPartFive.setVisibility(View.GONE);
        mFullWindowWidget.setVisibility(View.VISIBLE);
        mFullWindowChange.setVisibility(View.GONE);
        mFullWindowGroup.setVisibility(View.VISIBLE);
        // Every initialised window has 3D, PTZ, record and audio switched off; the intercom is
        // left as it is.
        for (VideoPlayWindow objPlayWindow : mPlayerWindowsList)
        {
            if (objPlayWindow.isInitVideo())
            {
                if (objPlayWindow.isOpenPTZ3D())
                {
                    mIsPTZ3D = false;
                    objPlayWindow.closePTZ3D();//关3D
                    mThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);// 3D关
                }
                if (objPlayWindow.isVideoOpenPTZ())
                {
                    mIsPTZ = false;
                    objPlayWindow.closePTZ();
                    mPTZButton.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
                }
                if (objPlayWindow.isVideoRecord())
                {
                    mIsRecord = false;
                    objPlayWindow.stopRecord();
                    mRecordButton
                        .setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                }
                if (objPlayWindow.isAudioOpen())
                {
                    mIsVoiceOpen = false;
                    objPlayWindow.stopAudio();
                }
            }
        }
        // The full-window counter is refreshed before the icons are painted from the flags just
        // cleared.
        setTipListNumber();
        showFullTipListNumber();
        // PTZ
        if (mIsPTZ)
        {
            mFullWindowPTZ
                .setBackgroundResource(R.drawable.fulltb_button_ptz_selected2x);
        }
        else
        {
            mFullWindowPTZ
                .setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
        }
        // 3D
        if (mIsPTZ3D)
        {
            mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_open);// 3D开
        }
        else
        {
            mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);// 3D关
        }
        // 记录视频
        if (mIsRecord)
        {
            mFullWindowRecord
                .setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
        }
        else
        {
            mFullWindowRecord
                .setBackgroundResource(R.drawable.fulltb_button_record_default2x);
        }
        // 声音
        if (mIsVoiceOpen)
        {
            mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
        }
        else
        {
            mFullWindowVoice
                .setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
        }
        // 录音
        if (mIsMicroPhoneOpen)
        {
            mFullWindowMicroPhone
                .setBackgroundResource(R.drawable.fulltb_button_intercom_open2x);
        }
        else
        {
            mFullWindowMicroPhone
                .setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
        }
        // Same window flags and orientation request as the full-screen button.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(params);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getActivity().setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mScrollLayout.invalidate();
        // Recorded for the orientation listener, so further landscape readings do not repeat this
        // switch.
        mIsLand = true;
        mClickLand = false;
        }
    }

    /**
     * 初始化功能
     */
    public void iniFution()
    {
        // Switches off 3D, PTZ, record, audio and intercom on every initialised window and clears
        // the matching flags; called after a multi-window mode change.
        for (VideoPlayWindow objPlayWindow : mPlayerWindowsList)
        {
            if (objPlayWindow.isInitVideo())
            {
                if (objPlayWindow.isOpenPTZ3D())
                {
                    mIsPTZ3D = false;
                    objPlayWindow.closePTZ3D();//关3D
                    mThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);// 3D关
                }
                if (objPlayWindow.isVideoOpenPTZ())
                {
                    mIsPTZ = false;
                    objPlayWindow.closePTZ();
                    mPTZButton.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
                }
                if (objPlayWindow.isVideoRecord())
                {
                    mIsRecord = false;
                    objPlayWindow.stopRecord();
                    mRecordButton.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                }
                if (objPlayWindow.isAudioOpen())
                {
                    mIsVoiceOpen = false;
                    objPlayWindow.stopAudio();
                    mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                }
                if (objPlayWindow.isMicroPhoneOpen())
                {
                    mIsMicroPhoneOpen = false;
                    objPlayWindow.stopMicroPhone();
                    mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
                }
            }
        }
    }
}
