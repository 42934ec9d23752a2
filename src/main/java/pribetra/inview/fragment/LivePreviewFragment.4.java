package pribetra.inview.fragment;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.ScrollLayout;

public class LivePreviewFragment extends Fragment{

	private TextView mTipListNumber;
	private TextView mFullTipListNumber;

	private RelativeLayout mPreviewPartOne;
	private RelativeLayout mPreviewPartTwo;
	private RelativeLayout mPreviewPartThrid;
	private ImageView mFullWindowFullBack;
	private ImageView mFullWindowClose;
	private ImageView mFullWindowSingleScreen;
	private ImageView mFullWindowMultiScreen;
	private ImageView mFullWindowNineScreen;
	private ImageView mFullWindowSixteenScreen;
	private LinearLayout mFullWindowScreenChange;
	private LinearLayout mFullWindowChange;
	private ImageView mFullWindowPTZ;
	private ImageView mFullWindowRecord;
	private ImageView mFullWindowCapture;
	private ImageView mFullWindowVoice;
	private ImageView mFullWindowMicroPhone;

	private ImageView mFullThreeDimension;

	private ImageView mFullWindowQuality;
	private LinearLayout mFullWindowQualityGroup;
	private TextView mFullWindowQualityHD;
	private TextView mFullWindowQualityFluency;

	private RelativeLayout mFullWindowWidget;
	private ImageView mFullWindowPauseAll;
	private ViewGroup mFullWindowGroup;

	private ImageView mOneScreen;
	private ImageView mFourScreen;
	private ImageView mNineScreen;
	private ImageView mSixteenScreen;
	private ImageView mPTZButton;
	private ImageView mRecordButton;
	private ScrollLayout mScrollLayout;

	private boolean mIsVoiceOpen = false;// 是否打开声音
	private boolean mIsMicroPhoneOpen = false; // 是否打开麦克风
	private boolean mIsRecord = false;//是否录像
	private boolean mIsPTZ = false;//是否云台
	private boolean mIsPTZ3D = false;
	private boolean mIsScreenPlayAll = false;
	private boolean mIsFullWindowMenuOpen = false;// 全屏设备菜单
	private boolean mIsFullWindowQualitySetting = false;// 编码模式选择按钮
	private int mScreenMode = 1; // 九宫格数
	private int mScreenType = 1; // 全屏 非全屏标志

	private LinearLayout mPreviewPartFour;
	private LinearLayout mPreviewPartFive;

	
	private boolean mClick = false;
	
	
	private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();// 视频窗口集合
	private int mCurrentVideoWindowId = 0;


	private DevicePlayerList mPlayerList = null;
	private ThreadPoolProxy createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();


	private void initFullscreenListener() {
		mFullWindowFullBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mClick is set so that other code can tell the user left full screen on purpose.
				mClick = true;
				// mScreenType 1 marks non-full-screen mode. The window flags below must match it.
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

					// The small-screen grid buttons are re-highlighted from mScreenMode, because
					// it may have changed while in full screen. Modes other than 1, 4, 9 and 16
					// leave the icons untouched.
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
				WindowManager.LayoutParams attrs = getActivity().getWindow()
						.getAttributes();
				// FLAG_FULLSCREEN is cleared with a bitmask so other window flags are kept.
				// setAttributes must follow for the change to apply.
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActivity().getWindow().setAttributes(attrs);
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				// The activity is forced back to portrait to pair with the restored
				// non-full-screen layout.
				getActivity()
						.setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mScrollLayout.invalidate();
			}
		});

		mFullWindowClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This button toggles the grid menu. Opening it always closes the quality menu
				// first, so only one panel shows at a time.
				if (mIsFullWindowMenuOpen) {
					mFullWindowChange.setVisibility(View.GONE);
					mFullWindowClose
							.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
					mIsFullWindowMenuOpen = false;
				} else {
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

				// Status 13 is the state in which capture, record, quality and audio actions are
				// allowed. Outside it, capture does nothing and shows no message.
				if (objPlayWindow.getVideoStatus() == 13) {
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

			@Override
			public void onClick(View arg0) {
				// Picking the current mode returns early. This avoids tearing down and rebuilding
				// the grid with no change.
				if (1 == mScreenMode) {
					return;
				}
				// timeInterval(1000) throttles repeated taps on layout and PTZ actions.
				timeInterval(1000);
				Message objMsgMessage = new Message();
				// Message 100 carries the old mode in arg1. It is posted before mScreenMode
				// changes, so the handler sees the mode being left.
				objMsgMessage.what = 100;
				objMsgMessage.arg1 = mScreenMode;
				mVideoWindowHandler.sendMessage(objMsgMessage);

				mScreenMode = 1;

				// Each page's children are detached first, and then the pages themselves. This
				// frees the play windows so the grid can be rebuilt with the new mode.
				int nChildCount = mScrollLayout.getChildCount();
				for (int i = 0; i < nChildCount; i++) {
					ViewGroup objChild = (ViewGroup) mScrollLayout
							.getChildAt(i);
					objChild.removeAllViews();
				}
				mScrollLayout.removeAllViews();
				int nPage;
				// Page count is a ceiling division. Example: 5 windows in mode 1 give 5 pages, and
				// 5 windows in mode 4 give 2 pages, so 8 slots.
				if (mPlayerWindowsList.size() % mScreenMode > 0) {
					nPage = mPlayerWindowsList.size() / mScreenMode + 1;
				} else {
					nPage = mPlayerWindowsList.size() / mScreenMode;
				}
				// With no device list, only one screenful of slots is kept. Otherwise every page
				// is filled out to a full grid.
				int needForScreen = (mPlayerList == null ? mScreenMode * 1 : nPage * mScreenMode);
				// 去掉末尾未初始化的窗口
				int tempCount = needForScreen;
				// Trailing windows that were never initialised are trimmed, scanning down from the
				// last slot. The scan stops at index 1, so slot 0 is always kept. It relies on
				// needForScreen not exceeding the list size, because get(i) is called before any
				// window is added.
				for (int i = needForScreen - 1; i > 0; i--) {
					if (!mPlayerWindowsList.get(i).isInitVideo()) {
						tempCount--;
					} else {
						break;
					}
				}
				needForScreen = tempCount;
				// The count is never allowed below one full screen. After the trim, mode 1 always
				// keeps at least one window.
				if (needForScreen < mScreenMode) {
					needForScreen = mScreenMode;
				}
				if (needForScreen > mPlayerWindowsList.size()) {
					int deltaScreen = needForScreen - mPlayerWindowsList.size();
					// New windows are appended starting at the current end of the list, so
					// existing windows keep their indices.
					addPlayWindow(deltaScreen, mPlayerWindowsList.size());
				} else if (needForScreen < mPlayerWindowsList.size()) {
					int deltaScreen = mPlayerWindowsList.size() - needForScreen;
					// The surplus windows are removed from the tail, which is the part the trim
					// above found to be uninitialised.
					removePlayWindow(deltaScreen, mPlayerWindowsList.size());
				}
				// The focused index must point inside the device list. If it does not, or there is
				// no list, focus goes back to window 0 so the get() below stays in range.
				if (mPlayerList == null) {
					mCurrentVideoWindowId = 0;
				}
				else if (mCurrentVideoWindowId >= mPlayerList.getDeviceList()
						.size()) {
					mCurrentVideoWindowId = 0;
				}
				mPlayerWindowsList.get(mCurrentVideoWindowId)
						.focuseWindow(true);
				// The grid is rebuilt only after the window list is resized and the focus index is
				// clamped. It reads both values.
				initVideoScreen(mScreenMode, mCurrentVideoWindowId);
				mVideoWindowHandler
						.sendEmptyMessage(101);
				// The status refresh (202) is delayed by one second so that it runs after the
				// layout and handler work from message 101.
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
				// Unlike single mode, the multi-window modes size the pages by device count when a
				// device list exists. Example: 6 devices in mode 4 give 2 pages, so 8 windows.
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
				int needForScreen = (mPlayerList == null ? mScreenMode * 1 : nPage * mScreenMode);
				if (needForScreen > mPlayerWindowsList.size()) {
					int deltaScreen = needForScreen - mPlayerWindowsList.size();
					addPlayWindow(deltaScreen, mPlayerWindowsList.size());
				} else if (needForScreen < mPlayerWindowsList.size()) {
					int deltaScreen = mPlayerWindowsList.size() - needForScreen;
					removePlayWindow(deltaScreen, mPlayerWindowsList.size());
				}
				// Focus is cleared on the first screenful only. This assumes the list holds at
				// least mScreenMode windows, which the resize above guarantees.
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
				}else{
					// When the index stays in range it is turned into a page index. Example:
					// window 6 in mode 4 gives page 1. In this branch no window is given focus
					// here.
					mCurrentVideoWindowId = mCurrentVideoWindowId / mScreenMode;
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
					}else{
						mCurrentVideoWindowId = mCurrentVideoWindowId / mScreenMode;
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
					}else {
						mCurrentVideoWindowId = mCurrentVideoWindowId / mScreenMode;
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
					// Before stopping all playback, PTZ, 3D PTZ, recording, audio and intercom are
					// reset on every live window. The fragment flags and icons are reset too, so
					// they do not claim a stream is still active.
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
				// A status refresh (201) follows either branch after one second.
				mStatusHandler.sendEmptyMessageDelayed(
						201, 1000);
			}
		});

		// 打开云台
		mFullWindowPTZ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				timeInterval(1000);
				if (mIsPTZ) {
					// The flag is cleared at once on the UI thread. closePTZ runs on the pool, so
					// the click is not blocked on the device call.
					mIsPTZ = false;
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
					// PTZ and 3D PTZ are kept mutually exclusive: 3D is closed before normal PTZ
					// opens.
					objPlayWindow.closePTZ3D();
					mIsPTZ3D = false;
					mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
					int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId)
							.openPTZ();
					// A non-zero return means failure. The flag and icon change only on success.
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

			@Override
			public void onClick(View arg0) {
				if (mIsRecord) {
					mIsRecord = false;
					mFullWindowRecord
							.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
					VideoPlayWindow objPlayWindow = mPlayerWindowsList
							.get(mCurrentVideoWindowId);
					// The recording flag and icon are cleared even when the window is not live or
					// not selected. In that case stopRecord is not called.
					if (objPlayWindow.getVideoStatus() == 13) {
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
					// If the window is not live or not selected, the flag is still set to true
					// without recording starting. A failure return from startRecord is the only
					// path that leaves the flag false.
					if (objPlayWindow.getVideoStatus() == 13) {
						if (objPlayWindow.isWindowSelect()) {
							int nRet = objPlayWindow.startRecord();
							if (nRet != 0) {
								showMessage(getString(R.string.TK_StartRecordFail));
								return;
							}
						}
					}
					mIsRecord = true;
					mFullWindowRecord
							.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
				}
			}
		});

		mFullWindowQuality.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The quality panel shares mFullWindowChange with the grid menu, so opening one
				// marks the other closed.
				if (mIsFullWindowQualitySetting) {
					mFullWindowChange.setVisibility(View.GONE);
					mFullWindowQuality
							.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
					mIsFullWindowQualitySetting = false;
				} else {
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
					if (objPlayWindow.getVideoStatus() == 13) {
						if (objPlayWindow.isWindowSelect()) {
							// Quality 2 is treated as fluency and anything else as HD. The active
							// choice is highlighted in the accent colour.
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
				if (objPlayWindow.getVideoStatus() == 13) {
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
						// Audio is always turned off after a quality change, whether or not the
						// change succeeded.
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

				if (objPlayWindow.getVideoStatus() == 13) {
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

				if (objPlayWindow.getVideoStatus() != 13) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
					return;
				}

				// This button toggles the speaker. Opening it turns off the intercom first,
				// because speaker and microphone are not kept on together.
				if (objPlayWindow.isAudioOpen()) {
					mIsVoiceOpen = false;
					objPlayWindow.stopAudio();
					mFullWindowVoice
					.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
					return;
				}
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
					// Before starting the intercom, speaker state is turned off and its icon
					// reset.
					if (mIsVoiceOpen) {
						mIsVoiceOpen = false;
						objPlayWindow.stopAudio();
						mFullWindowVoice
								.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
					}
					// Audio is started for the intercom's own use, but marked not-open, so the
					// voice button still reads as off.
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
							// The lock is a string literal, which is interned, so all instances
							// that lock on the same literal serialise startMicroPhone calls.
							synchronized ("LivePreviewFragment") {
								objPlayWindow.startMicroPhone();

								final boolean microPhoneOpen = objPlayWindow
										.isMicroPhoneOpen();
								// The result is captured in a final local before the UI hop. UI
								// state is only touched on the main thread. If the fragment has
								// detached, getActivity() may return null here.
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
											// Starting the intercom stops any recording in
											// progress.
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

		mFullThreeDimension.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				timeInterval(1000);
				final VideoPlayWindow objPlayWindow = mPlayerWindowsList
						.get(mCurrentVideoWindowId);
				// 3D PTZ closes on the pool thread, but the flag and icon are cleared immediately.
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
					DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					// 直接关闭录像按钮
					if (objPlayWindow.getVideoStatus() == 13) {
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
					if(mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() != 13) {
						return ;
					}
					// Normal PTZ is closed before 3D PTZ is opened, mirroring the PTZ button.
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

	
	private Handler mStatusHandler;
	private Handler mVideoWindowHandler;
	
}
