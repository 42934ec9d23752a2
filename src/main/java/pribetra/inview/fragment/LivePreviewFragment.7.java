package pribetra.inview.fragment;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.common.VideoWindowListController;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.CollectGroupItem;
import pribetra.inview.view.ScrollLayout;
import pribetra.inview.view.SquareGridLayout;

public class LivePreviewFragment extends Fragment
{
    /***********************private member***********************/
    private static Toast mToast;

    private ImageView mFourScreen;
    private ImageView mFullThreeDimension;
    private LinearLayout mFullWindowChange;
    private ImageView mFullWindowClose;
    private ImageView mFullWindowFullBack;
    private ImageView mFullWindowMicroPhone;
    private ImageView mFullWindowPTZ;
    private ImageView mFullWindowPauseAll;
    private ImageView mFullWindowRecord;
    private ImageView mFullWindowVoice;
    private RelativeLayout mFullWindowWidget;
    private Handler mHandler;
    private ImageView mMicroPhoneButton;
    private ImageView mNineScreen;
    private ImageView mOneScreen;
    private ImageView mPTZButton;
    private LinearLayout mPreviewPartFive;
    private LinearLayout mPreviewPartFour;
    private ImageView mRecordButton;
    private ImageView mScreenPlayAll;
    private ImageView mSixteenScreen;
    private ImageView mThreeDimension;
    private ImageView mVoiceButton;

    private RelativeLayout mPreviewPartOne;//一区
    private RelativeLayout mPreviewPartTwo;//二区
    private RelativeLayout mPreviewPartThrid;//三区

    private ViewGroup mNormalViewGroup;//normal item点窗口点的group
    private ViewGroup mFullWindowGroup;//全屏点group
    private Handler mVideoWindowHandler;//发送消息给videowindow控制
    private Handler mStatusHandler;//发送是否播放
    private ScrollLayout mScrollLayout;//视频滑动
    private boolean mHasDevicePlay = false;//是否播放过
    private List<ImageView> mTipList;//轮播
    private List<ImageView> mFullwindowTipList;//全屏轮播
    private TextView mTipListNumber;//轮播数
    private TextView mFullTipListNumber;//轮播数
    private boolean mIsVoiceOpen = false;//是否打开声音
    private boolean mIsMicroPhoneOpen = false;//是否打开收音
    private boolean mIsRecord = false;//是打开记录视频
    private boolean mIsPTZ = false;//PTZ是否打开
    private boolean mIsPTZ3D = false;//3D是否打开
    private boolean mIsScreenPlayAll = false;//是否播放所有按钮
    private int mScreenMode = 1;//屏幕窗口类型
    private int mScreenType = 1;//横竖屏
    private boolean mIsLand = false;//是否横屏
    private boolean mClickLand = true;
    private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();// 播放窗口列表
    private int mCurrentVideoWindowId = 0;//播放窗口当前聚焦id
    private ArrayList<DeviceInfo> mPlayListForShow = new ArrayList<DeviceInfo>();//需要播放的设备列表(展示)

    private long mLastOperateTime=0l;

    public void deviceListPlay(List<DeviceInfo> deviceInfoList)
    {
        // Windows, page dots and both dot groups are rebuilt from scratch on every call, so the
        // focus id is reset to 0 to stay a valid index into the new list.
        mPlayerWindowsList.clear();
        mTipList.clear();
        mFullwindowTipList.clear();
        mNormalViewGroup.removeAllViews();
        mFullWindowGroup.removeAllViews();
        mCurrentVideoWindowId = 0;

        int nCount = deviceInfoList.size();
        int nPage;// 页数
        // Pages round up so every device gets a window: 5 devices in 4-screen mode give 5 % 4 = 1,
        // so 5 / 4 + 1 = 2 pages. A mScreenMode of 0 would throw here, so the mode must be at
        // least 1.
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

        // Windows fill whole pages, so the last page is padded with empty windows: 2 pages of 4
        // give 8 windows for 5 devices, and windows 5 to 7 get no device.
        int nWindowCount = nPage * mScreenMode;

        // addPlayWindow also empties the scroll layout and detaches the windows from the old
        // grids, so the pages built below are the only ones shown.
        addPlayWindow(nWindowCount, 0);
        // 聚焦第一个窗口
        for (int i=0; i <nCount; i++)
        {
            if (0 == i)
            {
                mPlayerWindowsList.get(i).focuseWindow(true);
            }
            else
            {
                mPlayerWindowsList.get(i).focuseWindow(false);
            }
        }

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

            SquareGridLayout objLayout = new SquareGridLayout(getActivity(), mScreenMode);
            objLayout.setLayoutParams(objLp);
            mScrollLayout.addView(objLayout);

            for (int j=0; j<mScreenMode; j++)
            {
                // Windows are laid out page by page: in 4-screen mode page 1, column 2 holds
                // window 4 * 1 + 2 = 6.
                int playWindowIndex = mScreenMode * i + j;
                VideoPlayWindow objPlayWindow = mPlayerWindowsList
                    .get(playWindowIndex);
                // A window that was set up before is stopped before it gets a device or goes back
                // on screen.
                if (objPlayWindow.isInitVideo())
                {
                    objPlayWindow.stop();
                }
                if (playWindowIndex < nCount)
                {

                    objPlayWindow.setWindowId(playWindowIndex);

                    // Only windows on the first page get message 108 sent to the video window
                    // handler; windows on later pages get none here.
                    if (0 == i)
                    {
                        Message objMessage = new Message();
                        objMessage.arg1 = playWindowIndex;
                        objMessage.what = 108;
                        mVideoWindowHandler.sendMessage(objMessage);
                    }
                    // j is at most mScreenMode - 1, so on a full row this is always true;
                    // playWindowIndex < nCount already limits which windows get a device.
                    if (j < nCount)
                    {
                        DeviceInfo objDeviceInfo = deviceInfoList.get(playWindowIndex);
                        objPlayWindow.initPlayer(objDeviceInfo);
                    }
                }
                // The flag is set on every window, including the padding windows that have no
                // device.
                objPlayWindow.setSlideStop(true);
                objLayout.addView(objPlayWindow);
            }
            // 所有播放按钮变成全部停止
            mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_pause);
            mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_default2x);
            mIsScreenPlayAll = true;
        }

        setTipListNumber();
        // mScreenType 2 is the landscape full-screen mode, so only the page counter for the
        // current layout is shown.
        if (2 == mScreenType)
        {
            showFullTipListNumber();
        }
        else
        {
            showTipListNumber();
        }

        // The scroll layout keeps both dot lists and both counters so it can move the focus dot in
        // either mode.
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
        // The device comes from the focused window; a window with no device, such as a padding
        // window, shows a note and adds nothing.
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
                // A device already in the group is not added a second time, so each group holds a
                // device at most once.
                if(((CollectGroupItem)v).isNewDevice(objDeviceInfo))
                {
                    ((CollectGroupItem)v).addDevice(objDeviceInfo);
                    // The device is stored in the item first and then recorded in the shared
                    // manager under the item's group.
                    DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager
                        .getInstance();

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
        boolean bHandle = false;
        // Back only leaves full screen; in portrait it returns false and the default back handling
        // goes on.
        if (KeyEvent.KEYCODE_BACK == KeyCode && 2 == mScreenType)
        {
            // 截获系统Back键响应
            bHandle = true;
            // Running the full-screen back button's click keeps one exit path for both the key and
            // the button.
            mFullWindowFullBack.performClick();
        }
        return bHandle;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // mHasDevicePlay is only set in onStop, so playback is resumed only if some window was
        // playing when the fragment stopped.
        if (mHasDevicePlay)
        {
            mVideoWindowHandler.sendEmptyMessage(107);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        for (VideoPlayWindow objWindow : mPlayerWindowsList)
        {
            // Status 13 marks a playing window. The flag is never cleared here, so once set it
            // stays true for later stops and resumes.
            if (objWindow.getVideoStatus() == 13)
            {
                mHasDevicePlay = true;
            }
        }
        if (mHasDevicePlay)
        {
            mStatusHandler.sendEmptyMessage(203);
            // Windows are stopped only when something was playing; mode and focus id are passed so
            // the controller can tell which windows are involved.
            VideoWindowListController.stopStackWindow(mPlayerWindowsList, mScreenMode, mCurrentVideoWindowId);
        }
    }

    /**
     * New windows get ids p_WindowId, p_WindowId + 1, and so on, and are appended to the end of
     * the list. The old pages are emptied first so a window is not still attached to an old parent
     * when it is added to a new grid.
     */
    public void addPlayWindow(
        int p_Delta, int p_WindowId)
    {
        int scrollChildScount = mScrollLayout.getChildCount();
        for (int i=0; i<scrollChildScount; i++)
        {
            SquareGridLayout square = (SquareGridLayout)mScrollLayout.getChildAt(i);
            square.removeAllViews();
        }
        mScrollLayout.removeAllViews();
        for (int i=0; i<p_Delta; i++)
        {
            VideoPlayWindow objPlayWindow = new VideoPlayWindow(getActivity(),mHandler,mPlayListForShow);
            objPlayWindow.setWindowId(i + p_WindowId);
            objPlayWindow.registerHandler(mHandler);
            mPlayerWindowsList.add(objPlayWindow);
        }
    }

    public void removePlayWindow(
        int p_Delta, int p_WindowId)
    {
        // Removes p_Delta windows ending just below p_WindowId, going backwards: p_WindowId 8 with
        // p_Delta 4 removes indexes 7, 6, 5 and 4. Each window is removed by reference, so every
        // one must be in the list.
        for (int i=p_WindowId - 1; i >= p_WindowId - p_Delta; i-- )
        {
            VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(i);
            mPlayerWindowsList.remove(objPlayWindow);
        }
    }

    private void showMessage(String p_Describe)
    {
        // One Toast is shared by every instance and reused, so a new message replaces the one on
        // screen instead of queueing behind it.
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
     * The stored time moves forward only when at least nMillis has passed since the last accepted
     * operation.
     */
    private void timeInterval(int nMillis){
        long nCurrentTime = System.currentTimeMillis();
        if(nCurrentTime - mLastOperateTime >= nMillis){
            mLastOperateTime = nCurrentTime;
        }
    }

    /**
     * 竖屏
     */
    private void setOrientationPortrait()
    {
        // The screen is only switched while the fragment is attached, because the window flags and
        // orientation belong to the activity.
        if(getActivity()!=null)
        {
        // mCurrentVideoWindowId must index an existing window, or this get throws.
        VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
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
        // 3D is turned off on leaving full screen. mIsPTZ3D is not reset here, so it keeps its old
        // value.
        if (mIsPTZ3D)
        {
            objPlayWindow.closePTZ3D();//关3D
            mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
        }

        // Exactly one screen-mode button shows as selected, matching mScreenMode, which is 1, 4, 9
        // or 16.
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
        // Case 16 has no break and falls into default, which only breaks, so nothing more happens.
        default:
            break;
        }

        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        // FLAG_FULLSCREEN is cleared in the attributes before the portrait orientation is
        // requested, so the status bar comes back together with the rotation.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getActivity().setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mScrollLayout.invalidate();
        mIsLand = false;
        mClickLand = false;
        }
    }

    /**
     * 横屏
     */
    private void setOrientationLandScape()
    {
        if(getActivity() !=null)
        {
        mScreenType = 2; // 设置模式为全屏
        mPreviewPartOne.setVisibility(View.GONE);
        mPreviewPartTwo.setVisibility(View.VISIBLE);
        mPreviewPartThrid.setVisibility(View.GONE);
        mPreviewPartFour.setVisibility(View.GONE);
        mPreviewPartFive.setVisibility(View.GONE);
        mFullWindowWidget.setVisibility(View.VISIBLE);
        mFullWindowChange.setVisibility(View.GONE);
        mFullWindowGroup.setVisibility(View.VISIBLE);
        // Entering full screen closes 3D, PTZ, recording and audio on every window that has video,
        // and resets the flags, so the buttons set below start out off.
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
                // Audio is stopped here, but the microphone is left running, unlike in iniFution.
                if (objPlayWindow.isAudioOpen())
                {
                    mIsVoiceOpen = false;
                    objPlayWindow.stopAudio();
                }
            }
        }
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
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Full screen and no-limits layout let the video cover the status bar area in landscape.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(params);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getActivity().setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mScrollLayout.invalidate();
        mIsLand = true;
        mClickLand = false;
        }
    }

    /**
     * 初始化功能
     */
    public void iniFution()
    {
        // Turns off 3D, PTZ, recording, audio and the microphone on every window that has video,
        // and clears their flags, so every feature starts from off.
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
