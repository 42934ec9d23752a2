package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.common.VideoWindowListController;
import pribetra.inview.common.VideoWindowListController.ScreenType;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.ScrollLayout;

/**
 * Live preview screen: message handlers that drive the preview windows, their screen modes,
 * and the play-all, record, voice and microphone button states.
 */
@SuppressLint("HandlerLeak")
public class LivePreviewFragment extends Fragment
{
	/**
	 * Handles touch scrolling, window selection, full-window requests and play, stop or disconnect
	 * events sent by the preview windows.
	 */
	private Handler mHandler;
	
	private Handler mStatusHandler;
	
	/**
	 * 视频窗口处理句柄
	 */
	private Handler mVideoWindowHandler;
	/**
	 * 当前屏幕所有播放状态
	 */
	private boolean mIsScreenPlayAll = false;
	/**
	 * 当前屏幕操作列表 1，4，9，16 四种
	 */
	private int mScreenMode = 1;
	/**
	 * 上次选择的播放窗口
	 */
	private int mLastChoosePlayWindow = 0;
	/**
	 * 播放列表窗口的集合
	 */
	private List<VideoPlayWindow>  mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
	/**
	 * 视频窗口分页布局
	 */
	private ScrollLayout mScrollLayout;
	/**
	 * 录像按钮
	 */
	private ImageView mRecordButton;
	
	private ImageView mFullWindowRecord;
	/**
	 * 是否录像
	 */
	private boolean mIsRecord = false;
	
	// 音频
	private ImageView mVoiceButton;
	
	private ImageView mFullWindowVoice;
	// 麦克风
	private ImageView mMicroPhoneButton;
	
	private ImageView mFullWindowMicroPhone;
	
	private ImageView mScreenPlayAll;
	
	private ImageView mFullWindowPauseAll;
	/**
	 * 等待对话框
	 */
	private WaitDialog mWaitDialog = null;
	/**
	 * 当前正操作的窗口的ID
	 */
	private int mCurrentVideoWindowId = 0;
	/**
	 * 
	 * 初始化消息处理句柄
	 */
	private void initHandler()
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 1:// 滚动窗口屏幕处理
				{
					MotionEvent objEvent = (MotionEvent) msg.obj;
					scrollPlayWindows(objEvent);
					break;
				}
				case 2: // 当前选择的窗口
				{
					// The chosen window becomes both the current and the last chosen window before
					// the buttons are updated.
					mCurrentVideoWindowId = msg.arg1;
					mLastChoosePlayWindow = msg.arg1;
					choosePlayWindow();
					hideOperateBar(); //视频窗口上的操作栏隐藏
				}
					break;
				case 3:
				{	
					// Waits before opening the full window, and only a window whose video has been
					// set up is enlarged.
					timeInterval(1000);
					
					int nWindowsId = msg.arg1;
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(nWindowsId);
					if(objPlayWindow.isInitVideo())
					{
						fullPlayWindow(nWindowsId);
					}
				}
					break;
				case 4:// 开始播放
				{
					int nWindowsId = msg.arg1;
					if(mCurrentVideoWindowId == nWindowsId)
					{
						// Button state for the selected window is refreshed only when the event
						// concerns that window, while the play-all state (202) is refreshed for
						// any window.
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
		
		// Carries the window commands (100 to 108) and passes them to VideoWindowListController
		// with the current screen mode and window id.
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
					int nScreenMode = msg.arg1;
					VideoWindowListController.stopVideoWindow(mPlayerWindowsList,nScreenMode,mCurrentVideoWindowId);
				}
					break;
				case 101: // 更次窗口模式状态
				{
					ScreenType nActionType = null;
					// Maps the grid size to its ScreenType; any other mode leaves nActionType
					// null.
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
					VideoWindowListController.changeVideoWindowPlay(mPlayerWindowsList,nActionType,mCurrentVideoWindowId,0,mScreenMode);
					
				}
					break;
				case 108: //视频窗口切换
				{
					int nVideoWindowId = msg.arg1;
					// Only four-window mode turns the window id into a page, so window 6 goes to
					// page 1; in other modes the id itself is used as the page.
					int nPage = nVideoWindowId;
					if(4 == mScreenMode)
					{
						nPage = nVideoWindowId/4; // 视频窗口切换到另页
					}
					mScrollLayout.snapToScreen(nPage,false);//视频窗口切换到当前页面
					VideoWindowListController.startPlayVideoWindow(mPlayerWindowsList,mScreenMode,nVideoWindowId);
				}
					break;
				case 102: // 滑动窗口处理
				{
					int nLastWindowId = msg.arg1;
					int nCurrentWindowId = msg.arg2;
					// Stays null when mScreenMode is not 1, 4, 9 or 16, and the controller is then
					// called with a null action.
					ScreenType nActionTypeNext = null;
					// 更换下一页前一页总窗口数不一样
					if(1 == mScreenMode)
					{
						nActionTypeNext = ScreenType.Action_OneFling;
						// In single-window mode each page holds one window, so the page index is
						// used directly as the window id.
						mCurrentVideoWindowId = nCurrentWindowId;
					}
					else if(4 == mScreenMode)
					{
						// Focus is cleared while mCurrentVideoWindowId still holds the old window,
						// so this must run before the id is reassigned.
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);// 取消上次窗口的选择
						// In four-window mode the page index from arg2 is turned into its first
						// window id, so page 2 selects window 8; focus moves from the old window
						// to that one.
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

					// nCurrentWindowId is passed as the page index from arg2, not the window id
					// just computed above.
					VideoWindowListController.changeVideoWindowPlay(mPlayerWindowsList,nActionTypeNext,nCurrentWindowId,nLastWindowId,mScreenMode);
					// The button states are refreshed one second later, after the controller has
					// switched the windows, rather than straight away.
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
					VideoWindowListController.playStackWindow(mPlayerWindowsList, 
							mScreenMode, mCurrentVideoWindowId,getActivity());
				}
					break;
				case 105: //开始播放屏幕所有视频
				{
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
		
		// Updates button images and dialogs; the other two handlers send 200 and 202 here so the
		// UI follows window state.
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
					if(mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() == 13)
					{
						mIsScreenPlayAll = true;
						// Leaves the switch, so the voice and microphone buttons are not reset
						// while the current window plays.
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
					boolean bIsRecord = false;
					// Scans every window; any window still recording changes the record buttons.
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
					// Voice and microphone buttons are always reset to closed for this message,
					// whether or not anything was recording.
					mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
					mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
					// 麦克风
					mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
					mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
				}
					break;
				case 206:
				{
					// 206 and 207 set the play-all flag and both play-all buttons directly,
					// without checking window status as 202 does.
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
					// The loop does not stop early; one window with status 13 is enough to show
					// the pause-all state.
					for(VideoPlayWindow objWindow : mPlayerWindowsList)
					{
						if(objWindow.getVideoStatus() == 13)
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
						
						// With nothing playing, voice and microphone are shown as closed on both
						// the toolbar and the full-window bar.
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
					// A new dialog replaces the field each time, so a 209 closes only the latest
					// one shown.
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

}
