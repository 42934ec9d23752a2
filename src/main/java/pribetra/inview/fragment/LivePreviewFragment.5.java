package pribetra.inview.fragment;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.ScrollLayout;

/**
 * 实时预览
 */
public class LivePreviewFragment extends Fragment {
    // 右下角功能按钮
    // 音频按钮
    private ImageView mVoiceButton;

    // 对讲按钮

    private ImageView mMicroPhoneButton;

    // 录像按钮

    private ImageView mRecordButton;

    // PTZ按钮

    private ImageView mPTZButton;

    // 3D按钮
    private ImageView mThreeDimension;

    // 滑动布局总成
    private ScrollLayout mScrollLayout;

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

    // 全屏状况下菜单是否显示
    private boolean mIsFullWindowMenuOpen = false;

    // 全屏状况下质量设置是否显示
    private boolean mIsFullWindowQualitySetting = false;

    // 回放状况下质量设置是否显示
    private boolean mIsQualitySetting = false;

    // 窗格模式
    private int mScreenMode = 1;

    // 菜单模式
    private int mScreenType = 1;

    // 顶部tips 列表
    private List<ImageView> mTipList;

    // 上方tips点数
    private TextView mTipListNumber;

    private TextView mFullTipListNumber;

    // 回放状况下主菜单布局
    private RelativeLayout mQualityLayout;

    private LinearLayout mControlLayout;

    private ViewGroup mFullWindowGroup;

    /**
     * Full-screen counterpart of mTipList, rebuilt together with it in initTipList so both always
     * hold the same number of dots.
     */
    private List<ImageView> mFullwindowTipList;

    /**
     * Tip views shown in the normal layout; hidden in favour of mTipListNumber once there are more
     * than four pages.
     */
    private ViewGroup mNormalViewGroup;

    /**
     * Every play window in paging order; the index into this list is the window id used by
     * mCurrentVideoWindowId.
     */
    private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();

    /**
     * Index into mPlayerWindowsList of the focused window; must stay below its size or
     * updateUIStatus throws.
     */
    private int mCurrentVideoWindowId = 0;

    private ImageView mFullWindowPTZ;

    private ImageView mFullWindowVoice;

    private ImageView mFullWindowMicroPhone;

    private ImageView mFullWindowClose;

    private ImageView mFullWindowRecord;

    private ImageView mFullWindowQuality;

    private ImageView mFullThreeDimension;

    private LinearLayout mFullWindowChange;

    private RelativeLayout mFullWindowWidget;

    /**
     * Copies the focused window's record, PTZ, 3D, audio and intercom state into the flags and
     * both button sets, so toggles always start from the window's real state.
     */
    private void updateUIStatus() {

        // Normal and full-screen buttons are set together so switching layouts never shows stale
        // icons.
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

        // Tips must be rebuilt before they are handed to the scroll layout, because initTipList
        // clears and refills the same lists.
        initTipList( pScreenNums);

        this.mScrollLayout.setTipNumber(mTipListNumber);

        this.mScrollLayout.setTipsList(mTipList);

        this.mScrollLayout.setFullTipNumber(mFullTipListNumber);

        this.mScrollLayout.setFullTipsList(mFullwindowTipList);

        // The final flag is passed through unchanged; initVideoScreen always passes true instead.
        fillVideoScreen( pScreenNums, pId, pIsChangeWindowsStatus);
    }

    /**
     * Forwards touches so swiping pages through the play windows and moves the tip focus.
     */
    public void scrollPlayWindows(MotionEvent event) {
        this.mScrollLayout.responseTouchEvent(event);
    }

    /**
     * Same setup as initFullWindowScreen, but the layout status is always switched.
     */
    private void initVideoScreen(int pScreenNums, int pId) {

        initTipList(pScreenNums);

        this.mScrollLayout.setTipNumber(mTipListNumber);

        this.mScrollLayout.setTipsList(mTipList);

        this.mScrollLayout.setFullTipsList(mFullwindowTipList);

        this.mScrollLayout.setFullTipNumber(mFullTipListNumber);

        fillVideoScreen(pScreenNums, pId, true);
    }

    /**
     * Rebuilds the page dots for both layouts. pMode is the pane count; values other than 1, 4, 9
     * or 16 leave both groups empty.
     */
    private void initTipList( int pMode) {

        // Both lists and both view groups are cleared first, otherwise repeated calls would append
        // duplicate dots.
        this.mTipList.clear();

        this.mFullwindowTipList.clear();

        this.mNormalViewGroup.removeAllViews();

        this.mFullWindowGroup.removeAllViews();
        // One params object is shared by every dot; each dot gets a 10px left margin.
        LinearLayout.LayoutParams layoutParamsWW = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, not dp.
        layoutParamsWW.setMargins(10, 0, 0, 0);
        switch (pMode) {
        case 1: {
            // One pane per page, so one dot per play window.
            int nPlayWindowCount = this.mPlayerWindowsList.size();

            for (int i = 0; i < nPlayWindowCount; i++) {
                ImageView objImageView = new ImageView(getActivity());
                objImageView.setLayoutParams(layoutParamsWW);
                this.mTipList.add(objImageView);
                // The first dot is always drawn focused, whatever mCurrentVideoWindowId is; the
                // scroll layout is left to move it later.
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
            // The counter text is refreshed in both layouts, but only the active layout's
            // dot/counter visibility is switched.
            setTipListNumber();
            if (2 == mScreenType) {
                showFullTipListNumber();
            } else {
                showTipListNumber();
            }
            break;
        }
        case 4: {
            // Page count is a ceiling division by mScreenMode, e.g. 10 windows at 4 panes gives 10
            // % 4 = 2, so 10 / 4 + 1 = 3 pages. mScreenMode must not be 0, and this uses
            // mScreenMode, not pMode, so the two must agree.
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
     * Dots are replaced by a text counter when there are more than four pages. Integer division
     * means 10 windows at 2 panes (5 pages) switches, but 9 windows at 2 panes (also 5 pages) does
     * not, because 9 / 2 is 4.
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
     * Full-screen version of the same rule.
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
     * Shows current page over total, e.g. window 5 with 4 panes over 10 windows gives 5 / 4 + 1 =
     * 2 and 10 / 4 + 1 = 3, so "2/3". The total is the same ceiling as in initTipList.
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
     * Toggles the full-screen bar; it only acts when mScreenType is 2.
     */
    private void hideOperateBar() {

        if (2 == mScreenType) {
            if (mFullWindowWidget.getVisibility() == View.VISIBLE) {
                mFullWindowWidget.setVisibility(View.GONE);
                mFullWindowGroup.setVisibility(View.GONE);
                mFullTipListNumber.setVisibility(View.GONE);
            } else {
                // Both the dots and the counter are made visible first; showFullTipListNumber then
                // hides whichever one does not apply.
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
        // Focuses the chosen window and shuts down every feature running in the others, so only
        // one window holds record, PTZ, audio, intercom or 3D at a time.
        for (int i = 0; i < this.mPlayerWindowsList.size(); i++) {
            VideoPlayWindow playWin = this.mPlayerWindowsList.get(i);

            if (this.mCurrentVideoWindowId == i) {
                playWin.focuseWindow(true);
            } else {
                // Windows without an initialised video are skipped, so their feature state is not
                // queried.
                if (playWin.isInitVideo()) {
                    if (playWin.isVideoRecord()) {
                        playWin.stopRecord();
                        this.mIsRecord = false;
                        // Only the normal-layout icon is reset here; updateUIStatus below resets
                        // both sets from the focused window.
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

            // These resets run once for every unfocused window, not once in all, and they close
            // the quality panels in both layouts.
            mQualityLayout.setVisibility(View.GONE);
            mControlLayout.setVisibility(View.VISIBLE);

            this.mIsQualitySetting = false;

            mFullWindowChange.setVisibility(View.GONE);

            this.mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);

            this.mIsFullWindowQualitySetting = false;

            this.mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);

            this.mIsFullWindowMenuOpen = false;
            // Unfocuses this window. It is the same object as playWin.
            mPlayerWindowsList.get(i).focuseWindow(false);
            }
        }
        // Must run last so the flags and icons end up matching the focused window, not the windows
        // just stopped.
        updateUIStatus();
    }

}
