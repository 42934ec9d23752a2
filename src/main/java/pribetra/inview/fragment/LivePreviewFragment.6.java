package pribetra.inview.fragment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.ScrollLayout;
import pribetra.inview.view.SquareGridLayout;

/**
 * Live preview screen: keeps a flat list of play windows and lays them out in pages of mScreenMode
 * windows each, in a normal layout (mScreenType 1) or a full-window layout (any other value).
 */
public class LivePreviewFragment extends Fragment
{
    /**
     * Window at flat index i is shown on page i / mScreenMode, cell i % mScreenMode; the list is
     * resized to a whole number of pages whenever the mode changes.
     */
    private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<>();

    // 非全屏小圆点列表
    private List<ImageView> mTipList;

    private List<ImageView> mFullwindowTipList;

    private DevicePlayerList mPlayerList = null;

    private ScrollLayout mScrollLayout;

    private Handler mVideoWindowHandler;

    /**
     * Windows per page: the values handled here are 1, 4, 9 and 16. It is used as a divisor, so it
     * must never be 0.
     */
    private int mScreenMode = 1;

    private int mScreenType = 1;

    private ImageView mOneScreen;
    private ImageView mFourScreen;
    private ImageView mNineScreen;
    private ImageView mSixteenScreen;

    private ImageView mFullWindowSingleScreen;
    private ImageView mFullWindowMultiScreen;
    private ImageView mFullWindowNineScreen;
    private ImageView mFullWindowSixteenScreen;

    private TextView mTipListNumber;

    /**
     * Multi-window mode to return to when leaving single-window mode. It is written only when
     * switching into mode 1, so a value of 1 means there is nothing to restore.
     */
    private int mLastScreenMode = 1;

    /**
     * Toggles between single-window mode and the last multi-window mode, keeping p_Id in view.
     * Both layouts follow the same order: notify the handler, change mScreenMode, tear down the
     * pages, resize the window list, rebuild, notify again, then update the mode buttons.
     */
    private void fullPlayWindow(int p_Id) {

        if (1 == mScreenType) {
            // 从非单屏,则需要重新布局layout.
            if (1 != mScreenMode) {

                // Saved before mScreenMode is overwritten so the restore branch can return to this
                // mode.
                mLastScreenMode = mScreenMode;
                Message objMsgMessage = new Message();

                objMsgMessage.what = 100;

                // arg1 carries the old mode so the handler is told the outgoing layout before
                // mScreenMode changes.
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = 1;

                int nChildCount = mScrollLayout.getChildCount();

                // Each page's windows are detached first, because the same VideoPlayWindow objects
                // are added to new pages; a view that still has a parent cannot be added again.
                for (int m = 0; m < nChildCount; m ++ ) {
                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(m);

                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                // Round up to whole pages. For example, 10 devices at 4 per page give 3 pages and
                // 12 windows. With no devices, 0 pages and 0 windows, so every window is removed.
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
                    // New windows are appended after the current last index, so existing windows
                    // keep their indexes.
                    addPlayWindow(iDeltaCount, mPlayerWindowsList.size());
                } else if (newWindowCount < mPlayerWindowsList.size()) {
                    int iDeltaCount = mPlayerWindowsList.size() - newWindowCount;
                    // Windows are trimmed from the end of the list, and the current size is passed
                    // as the end position.
                    removePlayWindow(iDeltaCount, mPlayerWindowsList.size());
                }

                // Rebuilding runs only after the list has been resized, so every page built is
                // full.
                changeVideoScreen(1, p_Id);

                // A bare 100 without arg1 follows the rebuild, in contrast to the 100 carrying the
                // old mode that was sent before teardown; 101 comes after it.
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

                // Restore the saved multi-window mode. If it is still 1, the loop below rebuilds
                // single-window pages again.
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

                // mScreenMode equals mLastScreenMode here, so the layout is built for the restored
                // mode.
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

                // The full-window layout is built by initFullWindowScreen rather than
                // changeVideoScreen, so the full-window mode buttons are the ones updated below.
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

                // The last argument is false, matching the call used when entering single-window
                // mode.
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

    private ArrayList<DeviceInfo> mPlayListForShow = new ArrayList<>();

    private TextView mFullTipListNumber;

    /**
     * Points the scroll layout at the current page-indicator views for both layouts, then rebuilds
     * the pages. initTipList runs first so the lists handed over match p_Screen.
     */
    private void changeVideoScreen(int p_Screen, int p_ScreenId) {
        initTipList(p_Screen);

        mScrollLayout.setTipNumber(mTipListNumber);
        mScrollLayout.setTipsList(mTipList);

        mScrollLayout.setFullTipsList(mFullwindowTipList);
        mScrollLayout.setFullTipNumber(mFullTipListNumber);

        fillVideoScreen(p_Screen, p_ScreenId, false);

    }

    /**
     * Fills the scroll layout with pages of play windows, mScreenMode windows per page.
     */
    private void fillVideoScreen(int p_Screen, int p_ScreenId, boolean p_IsAddPlayWindow) {
        int pageNums;
        int screenCount;

        int screenModeIndex;

        switch(p_Screen) {
        case 1:
            LayoutParams objLp1 = new LayoutParams(-1, -1);

            // In mode 1 each window forms its own page, so the page count equals the number of
            // windows.
            pageNums = mPlayerWindowsList.size();
            for (int iCount = 0; iCount < pageNums; iCount++ ) {

                SquareGridLayout objSquareGridLayout = new SquareGridLayout(
                                                                            getActivity(), mScreenMode);

                objSquareGridLayout.setLayoutParams(objLp1);

                screenCount = 0;

                // Stops early at the end of the list, which leaves the last page short when the
                // list is not a multiple of mScreenMode.
                while (screenCount < mScreenMode) {
                    screenModeIndex = screenCount + mScreenMode * iCount;

                    if (screenModeIndex >= mPlayerWindowsList.size()) {
                        break;
                    }

                    mPlayerWindowsList.get(screenModeIndex).setLayoutParams(objLp1);
                    objSquareGridLayout.addView(mPlayerWindowsList.get(
                                                                       screenModeIndex));

                    screenCount++ ;

                }

                // Only windows actually placed on this page are flagged, so screenCount bounds
                // this loop.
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

            // Rounded-up page count. For example, 10 windows at 4 per page give 3 pages, the last
            // holding 2.
            int adjust; // 计算最后一次，需要多加一个画面
            // The grid size comes from mScreenMode, not p_Screen; the two must agree for the
            // per-page counts to match the grid.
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
        // For example, window 6 at 4 per page is on page 1. The check uses mLastScreenMode, which
        // stays set after a restore.
        int nId = p_ScreenId;
        if (mLastScreenMode != 1) {
            nId = nId / mScreenMode;
        }
        mScrollLayout.snapToScreen(nId, false);

    }

    /**
     * Replaces the contents of the held device list with the given devices and starts playing
     * them. mPlayerList is created on first use and reused afterwards.
     */
    public void startPlayDeviceList(DevicePlayerList p_PlayerList) {
        List<DeviceInfo> objDeviceLists = p_PlayerList.getDeviceList();

        if (mPlayerList == null) {
            mPlayerList = new DevicePlayerList();
        }

        // The list is cleared and refilled in place, so the previous contents are dropped and
        // holders of the same list see the new contents.
        mPlayerList.getDeviceList().clear();

        /** 加入通道列表 **/
        for (DeviceInfo objDeviceInfo : objDeviceLists) {
            mPlayerList.getDeviceList().add(objDeviceInfo);
        }

        deviceListPlay(mPlayerList.getDeviceList());

        // Refers to the same list object as mPlayerList, not a copy, so later changes to the
        // device list show up in both.
        mPlayListForShow = (ArrayList) mPlayerList.getDeviceList();
        showTipListNumber();

    }

    /**
     * Replays the current device list. mPlayerList is created only by the overload above, so that
     * one must have been called first.
     */
    public void startPlayDeviceList() {
        deviceListPlay(mPlayerList.getDeviceList());
    }
}
