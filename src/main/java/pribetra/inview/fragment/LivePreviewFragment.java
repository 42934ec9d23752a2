package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.CollectGroup;
import pribetra.inview.view.CollectGroupItem;
import pribetra.inview.view.ScrollLayout;

public class LivePreviewFragment extends Fragment
{
    // Log Head
    private static final String TAG = "LivePreviewFragment";

    private static Toast mToast;

    private FrameLayout mLivePreview = null;

    /**
     * 常规窗口控制管理
     **/
    private TextView mPopupBack = null;
    private ImageView mHome = null;
    private Button mCollectButton = null;

    /**
     * 全屏窗口顶部控制
     **/
    private RelativeLayout mFullWindowWidget = null;

    /**
     * 分屏窗口顶部控制
     **/
    private RelativeLayout mQualityLayout = null;
    private TextView mQualityHD = null;
    private TextView mQualityFluency = null;
    private ImageView mOneScreen = null;
    private ImageView mFourScreen = null;
    private ImageView mNineScreen = null;
    private ImageView mSixteenScreen = null;
    private ImageView mFullScreen = null;

    /**
     * 全屏窗口控制参数
     **/
    private LinearLayout mFullWindowChange = null;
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

    private ImageView mScreenPlayAll = null;
    private ImageView mFullWindowSingleScreen = null;
    private ImageView mFullWindowMultiScreen = null;
    private ImageView mFullWindowNineScreen = null;
    private ImageView mFullWindowSixteenScreen = null;

    private ImageView mFullWindowVoice = null;
    private ImageView mFullWindowMicroPhone = null;
    private LinearLayout mControlLayout = null;
    private RelativeLayout mAddCollectGroup = null;
    private CollectGroup mCollectGroup = null;
    private ScrollLayout mScrollLayout = null;
    // 拖动端口下部的九宫点
    private ViewGroup mNormalViewGroup = null;
    private TextView mTipListNumber = null;
    private List<ImageView> mTipList = null;
    private ImageView mDeviceList = null;
    private PopupWindow mPopupWindow = null;

    // 全屏下的分屏九宫格
    private ViewGroup mFullWindowGroup = null;
    private TextView mFullTipListNumber = null;
    private List<ImageView> mFullwindowTipList = null;

    // 3D控制点
    private ImageView mFullThreeDimension = null;

    private ImageView mThreeDimension = null;
    // 获取屏幕大小
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;

    // 下方菜单栏
    private ImageView mCaptureButton = null;
    private ImageView mRecordButton = null;
    private ImageView mPTZButton = null;
    private ImageView mQualityButton = null;
    private ImageView mVoiceButton = null;
    private ImageView mMicroPhoneButton = null;

    // 布局
    private RelativeLayout mPreviewPartOne = null;
    private RelativeLayout mPreviewPartTwo = null;
    private RelativeLayout mPreviewPartThrid = null;
    private LinearLayout mPreviewPartFour = null;
    private LinearLayout mPreviewPartFive = null;

    // 方向事件
    private OrientationEventListener mOrientationListener = null;

    // 普通画面,图标状态
    private boolean mIsVoiceOpen = false;
    private boolean mIsMicroPhoneOpen = false;
    private boolean mIsRecord = false;
    private boolean mIsPTZ = false;
    private boolean mIsPTZ3D = false;
    private boolean mIsScreenPlayAll = false;
    private boolean mIsFullWindowMenuOpen = false;
    private boolean mIsFullWindowQualitySetting = false;
    private boolean mIsQualitySetting = false;
    // 界面窗口状态
    private int mScreenMode = 1;
    private int mScreenType = SCREENONE;
    /**
     * mScreenMode holds NORMALSCREEN or FULLSCREEN. mScreenType holds a pane count, one of 1, 4, 9
     * or 16.
     */
    public static final int NORMALSCREEN = 1;
    public static final int FULLSCREEN = 2;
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
    public static final int MSG_CHOOSE_WINDOW = 2;
    public static final int MSG_ONE_MORE_SCREEN_CHANGE = 3;
    // Message of network error
    public static final int MSG_NETWORK_ERROR = 4;
    // Message of play failed
    public static final int MSG_VIDEO_PLAY_FAILED = 5;
    public static final int MSG_VIDEO_PLAY_SUCCESS = 6;

    // 播放器窗口动作事件
    public static final int MSG_PLAYBUTTON_UPDATE = 200;
    public static final int MSG_SINGLEPLAYBUTTON_UPDATE = 201;
    public static final int MSG_ALLPLAYBUTTON_UPDATE = 202;
    public static final int MSG_RECORD_STOP_UPDATE = 203;

    public static final int MSG_SINGLE_PLAY = 204;
    public static final int MSG_SINGLE_STOP = 205;
    public static final int MSG_ALL_PLAY = 206;
    public static final int MSG_ALL_STOP = 207;
    public static final int MSG_STATUS_WAIT_START = 208;
    public static final int MSG_STATUS_WAIT_STOP = 209;

    public static final int MSG_OPEN_FAILED = 210;
    public static final int MSG_SELECT_DEVICE = 211;
    /**
     * Negative code, kept apart from the positive message range.
     */
    public static final int MSG_DEVICE_DECODE_LIMITED = -100;

    private boolean mIsStopAllPlay = false;

    // 等待对话框
    private WaitDialog mWaitDialog = null;

    private int mViewId = 0;
    private Handler mVideoWindowHandler;
    // 播放器窗口控制
    public static final int MSG_VIDEOWINDOW_STOP = 100;
    public static final int MSG_VIDEOWINDOW_PLAY = 101;
    public static final int MSG_SLIDE_WINDOW = 102;
    public static final int MSG_UI_PLAY = 103;
    public static final int MSG_UI_STOP = 104;
    public static final int MSG_UI_ALL_PLAY = 105;
    public static final int MSG_UI_ALL_STOP = 106;
    public static final int MSG_UI_STACK_PLAY = 107;
    public static final int MSG_VIDEO_START_PLAY = 108;
    private int mCurrentVideoWindowId = 0;

    private Handler mHandler;
    private Handler mStatusHandler;
    private int mLastChoosePlayWindow = 0;
    private List<VideoPlayWindow> mPlayerWindowsList = null;
    private ArrayList<DeviceInfo> mPlayListForShow = new ArrayList<DeviceInfo>();
    private boolean mHasDevicePlay = false;
    private long mLastOperateTime = 0L;
    private int mLastScreenMode = 1;
    // 线程池对象
    private ThreadPoolProxy createPoolProxy = null;

    public LivePreviewFragment()
    {
        mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
        mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
        // Every constructor allocates the same lists and pool. The non-default constructors are
        // not used when the system re-creates a fragment; only the no-argument constructor runs
        // then, and the view id and player list fall back to defaults.
        createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    }

    public LivePreviewFragment(int pViewId)
    {
        mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
        mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
        createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
        mViewId = pViewId;
    }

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
        // The player list must not be null in this constructor. The cast assumes getDeviceList
        // returns an ArrayList, and a different List type throws ClassCastException. The same list
        // object is shared with every play window created in initPlayWindows.
        mPlayListForShow = (ArrayList<DeviceInfo>) mPlayerList.getDeviceList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pixel size of the current display orientation when the view is created. It is not
        // refreshed here on rotation.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // 初始化控件
        initHandler();
        initViewsById(inflater);
        initCollectGroup();
        // 添加控件监听
        initViewsListener();
        initPlayWindows();
        mScreenMode = 1;

        // Starts in normal (non-full) screen mode with window index 0 selected.
        initVideoScreen(NORMALSCREEN, 0);

        // Auto-play only happens when the fragment was created with a DevicePlayerList.
        if (mPlayerList != null) startPlayDeviceList();
        return mLivePreview;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stop the windows that are still opened (12) or playing (13)
        for (VideoPlayWindow objPlayWindow : mPlayerWindowsList)
        {
            if (objPlayWindow.isInitVideo() == true
                    && (objPlayWindow.getVideoStatus() == 12 || objPlayWindow
                            .getVideoStatus() == 13))
            {
                objPlayWindow.stop();
            }
        }
    }

    // 初始化播放窗口
    private void initPlayWindows()
    {
        // Only SCREENONE (1) window is built here, with id 0 and initial focus. Layouts with more
        // panes need more windows than this loop creates.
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
        // Inflated with a null parent, so the root's layout params come from whatever container
        // the fragment view is later attached to.
        mLivePreview = (FrameLayout) inflater.inflate(R.layout.livepreview,
                null);
        // 常规窗口控制
        mHome = (ImageView) mLivePreview.findViewById(R.id.preview_menu);
        // 滚动菜单
        mScrollLayout = (ScrollLayout) mLivePreview
                .findViewById(R.id.preview_ScrollLayout);
        // mVideoWindowHandler is passed as it stands when this runs, so it must already be
        // assigned by initHandler.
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
        // A non-null background drawable, even an empty one, is needed for outside touches and the
        // back key to dismiss the popup on older platform versions.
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
        // The quality selector and every full-screen control start hidden. They are shown only
        // when the user switches modes.
        mQualityLayout.setVisibility(View.GONE);

        // 全屏控制窗口
        mFullWindowWidget = (RelativeLayout) mLivePreview
                .findViewById(R.id.fullwindow_widget);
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
        // The toolbar background image is applied only when the app configuration enables it.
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

    private void initCollectGroup()
    {
        ArrayList<DeviceGroupInfo> objGroupList = DeviceAndPreviewManager
                .getInstance().getDeviceGroupInfoList();
        // Each group item is both registered with CollectGroup and added as a child view. If the
        // group list is empty, the popup shows no items.
        for (DeviceGroupInfo objGroup : objGroupList)
        {
            CollectGroupItem objGroupItem = new CollectGroupItem(getActivity(),
                    objGroup);
            objGroupItem.setItemName(objGroup.getName());
            // The click listener is attached before the item is added, so the item is interactive
            // as soon as it appears.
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
        initFullscreenListener();
        startListener();
    }

    private final void startListener()
    {
        mOrientationListener = new OrientationEventListener(getActivity())
        {
            @Override
            public void onOrientationChanged(int rotation)
            {
                // The listener can fire after the fragment is detached, when getActivity() returns
                // null. It is skipped then, because setRequestedOrientation would throw.
                if (getActivity() != null)
                {
                    // Rotation is in degrees clockwise from natural orientation; 0 to 30 or 330
                    // and above is treated as upright portrait. -1 (flat, unknown) matches neither
                    // band and is ignored. Readings between 30 and 230, and between 310 and 330,
                    // also match no band, so the state does not flip back and forth near a
                    // boundary.
                    if ((rotation >= 0 && rotation <= 30) || rotation >= 330)
                    {
                        // portrait
                        if (mClick)
                        {
                            // After a button switched to landscape, an upright reading is ignored
                            // until mClickLand says the device was actually turned to landscape.
                            // Otherwise the still-upright phone would end the click state at once.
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
                            // Only acts on a change. setOrientationPortrait runs before the
                            // activity request so the layout state matches before the rotation
                            // callback arrives.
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
                        if (mClick)
                        {
                            // Ends the click state once the device is held in landscape, or when a
                            // button-made portrait has already been confirmed by the sensor.
                            if (mIsLand || mClickPort)
                            {
                                mClickLand = true;
                                mClick = false;
                                mIsLand = true;
                            }
                        }
                        else
                        {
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
        // The listener is enabled here, and it keeps receiving sensor events until disable() is
        // called on it.
        mOrientationListener.enable();
    }

}
