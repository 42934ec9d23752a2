package pribetra.inview.fragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.VideoWindowListController;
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
public class LivePreviewFragment extends Fragment {
    // Control Buttons
    private ImageView mOneScreen;
    private ImageView mFourScreen;
    private ImageView mNineScreen;
    private ImageView mSixteenScreen;
    private ImageView mScreenPlayAll;
    private ImageView mFullScreen;
    private ImageView mHome;
    private ImageView mDeviceList;
    private Button mCollectButton;
    private ImageView mCaptureButton;
    private ImageView mRecordButton;
    private ImageView mPTZButton;
    private ImageView mThreeDimension;
    private ImageView mQualityButton;
    private ImageView mVoiceButton;
    private ImageView mMicroPhoneButton;
    private RelativeLayout mPreviewPartOne;
    private RelativeLayout mPreviewPartTwo;
    private LinearLayout mPreviewPartFour;
    private ScrollLayout mScrollLayout;
    private RelativeLayout mPreviewPartThrid;
    private LinearLayout mPreviewPartFive;
    private LinearLayout mControlLayout;
    private RelativeLayout mQualityLayout;
    private TextView mQualityHD;
    private TextView mQualityFluency;

    // Full Window UI
    private RelativeLayout mFullWindowWidget;
    private LinearLayout mFullWindowChange;
    private ViewGroup mFullWindowGroup;
    private ImageView mFullWindowVoice;
    private ImageView mFullWindowMicroPhone;
    private ImageView mFullWindowRecord;
    private ImageView mFullWindowPTZ;
    private ImageView mFullThreeDimension;

    // PopWindow UI
    private PopupWindow mPopupWindow;
    private FrameLayout mLivePreview;
    private TextView mPopupBack;
    private CollectGroup mCollectGroup;
    private RelativeLayout mAddCollectGroup;

    // Switch Status
    private boolean mIsVoiceOpen = false;
    private boolean mIsMicroPhoneOpen = false;
    private boolean mIsRecord = false;
    private boolean mIsPTZ = false;
    private boolean mIsPTZ3D = false;
    private boolean mIsScreenPlayAll = false;
    private boolean mIsQualitySetting = false;

    private TextView mTipListNumber;
    private int mScreenMode = 1;
    private int mScreenType = 1;
    private boolean mClick = false;

    private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<>();

    private int mViewId = 0;
    private int mCurrentVideoWindowId = 0;

    private DevicePlayerList mPlayerList = null;

    private ArrayList<DeviceInfo> mPlayListForShow = new ArrayList<>();
    private boolean mHasDevicePlay = false;

    private long mLastOperateTime = 0;

    private ThreadPoolProxy createPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    private Handler mVideoWindowHandler;
    private Handler mStatusHandler;

    private void initNormalscreenListener() {
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The home button only opens the menu when the fragment is hosted by MainActivity;
                // under any other host the click does nothing.
                if (null != getActivity() && (getActivity() instanceof MainActivity)){
                    MainActivity objMainActivity = (MainActivity) getActivity();
                    objMainActivity.toggle();
                }
            }
        });

        mDeviceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent objIn = new Intent();

                objIn.setClass(getActivity(), DevicePreviewActivity.class);
                // The current play list goes to the device picker. mViewId doubles as the request
                // code, so the result is matched by it.
                objIn.putExtra("playlist", mPlayListForShow);
                startActivityForResult(objIn, mViewId);
                // Status 13 marks a window that is playing. mHasDevicePlay is only ever set to
                // true here and is never reset, so once any window has played, later clicks always
                // send 203 and stop the window stack.
                for (VideoPlayWindow objWindow : mPlayerWindowsList){
                    if (13 == objWindow.getVideoStatus()){
                        mHasDevicePlay = true;
                    }
                }

                if (mHasDevicePlay){

                    mStatusHandler.sendEmptyMessage(203);
                    VideoWindowListController.stopStackWindow(mPlayerWindowsList, mScreenMode, mCurrentVideoWindowId);
                }
            }
        });

        mCollectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateDeleteGroup();
                updateAddGroup();
                mPopupWindow.update();
                mPopupWindow.showAtLocation(mLivePreview, Gravity.BOTTOM, 0, 0);

            }

            public void updateDeleteGroup() {
                DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
                ArrayList<DeviceGroupInfo> objGroupList = objDeviceManager.getDeviceGroupInfoList();


                // Walks the shown collect-group items and drops any whose name no longer matches a
                // group held by DeviceAndPreviewManager. The index only advances when an item is
                // kept, because a removal shifts the next item into slot i; advancing after a
                // removal would skip it.
                int i = 0;
                List<CollectGroupItem> objCollectList = mCollectGroup.getCollectList();
                while (i < objCollectList.size()) {
                    boolean isDeleted = true;
                    CollectGroupItem objItem = objCollectList.get(i);
                    String strGroupName = objItem.getItemName();

                    // Groups are matched by name only, not by id. A surviving item also has its
                    // own device list trimmed against the matching group.
                    for (DeviceGroupInfo objGroup : objGroupList) {
                        if (strGroupName.equals(objGroup.getName())) {
                            isDeleted = false;
                            updateDeleteDevice(objItem.getGroup(), objGroup);

                        }
                    }
                    if (isDeleted) {
                        mCollectGroup.removeView(objItem);
                        mCollectGroup.removeCollectGroup(i);
                        // The list is fetched again after removal so the loop bound reflects the
                        // shortened list.
                        objCollectList = mCollectGroup.getCollectList();
                    } else {
                        i++;
                    }
                }

            }

            // Adds an item for every group from DeviceAndPreviewManager that has no item with the
            // same name. The item gets a copy of the group, so later trimming in
            // updateDeleteDevice edits the copy and leaves the manager's list alone.
            public void updateAddGroup() {
                DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
                ArrayList<DeviceGroupInfo> objGroupList = objDeviceManager.getDeviceGroupInfoList();


                for (DeviceGroupInfo objGroup : objGroupList) {
                    boolean isNew = true;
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
                        // a null entry is still added to the copied list.
                        for (DeviceInfo objDeviceInfo : objDeviceInfoList) {
                            DeviceInfo objInfo = null;
                            if (objDeviceInfo.getType() == 1) {
                                objInfo = new DeviceInfo();
                                objInfo.setDeviceId(objDeviceInfo.getDeviceId());
                                objInfo.setName(objDeviceInfo.getName());
                                objInfo.setNick(objDeviceInfo.getNick());
                                objInfo.setStatus(objDeviceInfo.getStatus());
                                objInfo.setType(objDeviceInfo.getType());

                            } else if (objDeviceInfo.getType() == 3) {

                                ChannelInfo objNewInfo = new ChannelInfo();
                                ChannelInfo objChannelInfo = (ChannelInfo) objDeviceInfo;
                                objNewInfo.setDeviceId(objDeviceInfo.getDeviceId());
                                objNewInfo.setName(objDeviceInfo.getName());
                                objNewInfo.setNick(objDeviceInfo.getNick());
                                objNewInfo.setStatus(objDeviceInfo.getStatus());
                                objNewInfo.setType(objDeviceInfo.getType());

                                // The channel copy keeps a reference to the same parent NVR object
                                // rather than a new one.
                                objNewInfo.setParentNVRDeviceInfo(objChannelInfo.getParentNVRDeviceInfo());

                                objInfo = objNewInfo;
                            }

                            objNewGroup.getDeviceInfoList().add(objInfo);
                        }

                        CollectGroupItem objGroupItem = new CollectGroupItem(getActivity(), objNewGroup);
                        objGroupItem.setItemName(objGroup.getName());

                        setOnClickListener(objGroupItem);
                        // The item is both added as a child view and registered in the collect
                        // list. Doing only one would leave the view and the list out of step, and
                        // updateDeleteGroup relies on both.
                        mCollectGroup.addView(objGroupItem);
                        mCollectGroup.addCollectGroup(objGroupItem);
                    }
                }

            }

            // Removes from the item's group every device that no longer appears in the group from
            // DeviceAndPreviewManager. The iterator's remove is used so the list can shrink while
            // it is being walked.
            public void updateDeleteDevice(DeviceGroupInfo pLocateGroup, DeviceGroupInfo pRemoteGroup) {
                List<DeviceInfo> objDeviceList = pLocateGroup.getDeviceInfoList();
                for (Iterator<DeviceInfo> it = objDeviceList.iterator(); it
                        .hasNext(); ) {
                    DeviceInfo objLocateDevice = it.next();
                    boolean isDelete = true;
                    List<DeviceInfo> objRemoteDeviceList = pRemoteGroup.getDeviceInfoList();
                    for (DeviceInfo objDeviceInfo : objRemoteDeviceList) {
                        // Types 1 and 2 match on device id alone. Type 3 entries are channels and
                        // must match both the parent NVR's device id and their own id, since
                        // channel ids are only compared under the same parent.
                        if (objLocateDevice.getType() == 1 ||
                                objLocateDevice.getType() == 2) {
                            if (objLocateDevice.getDeviceId().equals(objDeviceInfo.getDeviceId())) {
                                isDelete = false;
                            }
                        } else if (objLocateDevice.getType() == 3) {
                            ChannelInfo objChannelInfo = (ChannelInfo) objLocateDevice;
                            if ((objDeviceInfo.getType() == 1 ||
                                    objDeviceInfo.getType() == 2)) {
                                // A local channel is never compared with a remote type 1 or 2
                                // entry; this guard also keeps the ChannelInfo cast below from
                                // failing.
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
                        it.remove();

                    }
                }
            }
        });

        mOneScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each layout button does nothing when its layout is already active. Otherwise it
                // sends message 100 carrying the old mode before mScreenMode is changed, so the
                // handler still sees the layout being left.
                if (1 != mScreenMode) {

                    timeInterval(2000);
                    Message objMsgMessage = new Message();
                    objMsgMessage.what = 100;
                    objMsgMessage.arg1 = mScreenMode;
                    mVideoWindowHandler.sendMessage(objMsgMessage);

                    mScreenMode = 1;
                    // Every page in the scroll layout is emptied before the pages themselves are
                    // removed, which frees the play-window views so initVideoScreen can attach
                    // them again.
                    int nChildCount = mScrollLayout.getChildCount();
                    for (int i = 0; i < nChildCount; i++) {
                        ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                        objChild.removeAllViews();
                    }
                    mScrollLayout.removeAllViews();
                    int nTimes = 0;
                    int needForScreen = 0;
                    int tempCount = 0;
                    // Single-screen mode rounds the window count up to whole pages. With mode 1
                    // the remainder is always 0, so nTimes equals the list size.
                    if (mPlayerWindowsList.size() % mScreenMode > 0) {
                        nTimes = mPlayerWindowsList.size() / mScreenMode + 1;
                    } else {
                        nTimes = mPlayerWindowsList.size() / mScreenMode;
                    }

                    if (mPlayerList == null) {
                        needForScreen = mScreenMode * 1;
                    } else {
                        needForScreen = nTimes * mScreenMode;
                    }


                    // Trailing windows that never started video are counted off from the end,
                    // stopping at the last one that did. Index 0 is never checked, so at least one
                    // window remains. For example, 5 windows with only 0 and 2 started give
                    // tempCount 3.
                    tempCount = needForScreen;
                    for (int i = needForScreen - 1; i > 0; i--) {
                        if (mPlayerWindowsList.get(i).isInitVideo()) {
                            break;
                        }
                        tempCount--;
                    }
                    needForScreen = tempCount;
                    // The result is never less than one page's worth of windows.
                    if (needForScreen < mScreenMode) {
                        needForScreen = mScreenMode;
                    }

                    // The window list grows or shrinks to exactly needForScreen. The second
                    // argument is the current size, which gives the index where windows are added
                    // or removed.
                    if (needForScreen > mPlayerWindowsList.size()) {
                        int deltaScreen = needForScreen - mPlayerWindowsList.size();
                        addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                    } else if (needForScreen < mPlayerWindowsList.size()) {
                        int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                        removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                    }
                    // Reloaded windows
                    if (mPlayerList == null) {
                        mCurrentVideoWindowId = 0;

                    } else if (mCurrentVideoWindowId >= mPlayerList.getDeviceList().size()) {

                        mCurrentVideoWindowId = 0;
                    }

                    mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                    initVideoScreen(1, mCurrentVideoWindowId);

                    mVideoWindowHandler.sendEmptyMessage(101);
                    mStatusHandler.sendEmptyMessageDelayed(202, 1000);
                    mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);

                    // The tip text shows a 1-based position, for example "3/5" for window 2 of 5.
                    mTipListNumber.setText((mCurrentVideoWindowId + 1) + "/" + mPlayerWindowsList.size());
                    showTipListNumber();
                }
            }
        });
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

                    // For the grid modes, the count of windows needed comes from the play list's
                    // devices when there is one, or else from the current window count.
                    if (mPlayerList == null) {
                        nCount = mPlayerWindowsList.size();
                    } else {

                        nCount = mPlayerList.getDeviceList().size();
                    }

                    // The count is rounded up to whole pages of mScreenMode windows. For example,
                    // 6 devices in 4-screen mode give nTimes 2 and needForScreen 8. With no play
                    // list exactly one page is used.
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

                    // Focus is cleared across the first page, which assumes the list now holds at
                    // least mScreenMode windows; the resize above ensures that.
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
                        // The focused window is marked first. mCurrentVideoWindowId is then turned
                        // into a page index for initVideoScreen. For example, window 6 in 4-screen
                        // mode becomes page 1. After this the field holds a page number, not a
                        // window index.
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                        mCurrentVideoWindowId = mCurrentVideoWindowId / mScreenMode;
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
                    iniFution();
                }
            }
        });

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
                        mCurrentVideoWindowId = mCurrentVideoWindowId / mScreenMode;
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
                        mCurrentVideoWindowId = mCurrentVideoWindowId / mScreenMode;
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

        mScreenPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Play-all needs at least one started window; if none has started, a prompt is
                // shown and nothing is sent.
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
                    // Stopping play-all first shuts PTZ, 3D PTZ, recording, voice and microphone
                    // on the started windows. Each flag is cleared at the first window that has
                    // it, so only that window gets the matching stop call.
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

                // Status 201 is sent a second later on both paths, after the play-all messages
                // have been handled.
                mStatusHandler.sendEmptyMessageDelayed(201, 1000);

            }
        });

        mFullScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Entering full screen shows part two and the full-window widget and hides the
                // normal control parts. mScreenType 2 marks the full-screen layout.
                mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
                // mIsPTZ is cleared before the loop, so the PTZ branch inside the loop never runs
                // and closePTZ is not called there.
                mIsPTZ = false;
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

                // The full-screen buttons are drawn from the flags after the loop has cleared
                // them. Because the loop only clears a flag when some window has started, a flag
                // can still be true here when no window has started.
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

                // The window is made full screen with no layout limits, then locked to landscape.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                mScrollLayout.invalidate();

            }
        });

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
                // Capture only runs on a window that is both playing (status 13) and selected.
                // Otherwise the click is ignored silently, with no message.
                if (13 == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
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

        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stopping always resets the flag and icon, even when the window is no longer
                // playing or selected.
                if (mIsRecord) {
                    mIsRecord = false;
                    mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    if (13 == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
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
                    if (13 == objPlayWindow.getVideoStatus()) {
                        // When the window is playing but not selected, no recording starts, yet
                        // the flag and icon still switch on.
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
        mPTZButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // timeInterval runs before each PTZ toggle. closePTZ runs on the pool thread so
                // the click handler is not held up by it.
                timeInterval(1000);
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
                    // PTZ and 3D PTZ exclude each other: 3D is closed before ordinary PTZ is
                    // opened. A failed open leaves both off.
                    if (13 == mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus()) {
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
                    if (13 == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                        // Quality 2 is Fluency and anything else is treated as HD, matching the
                        // setQuality codes below. The highlight is only refreshed for a playing,
                        // selected window.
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
        mQualityHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                if (13 == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                    // Recording is stopped before the quality is switched. Voice is dropped after
                    // the switch, whether or not the switch succeeded.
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
                    if (mIsVoiceOpen) {
                        objPlayWindow.stopAudio();
                        mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                        mIsVoiceOpen = false;
                    }

                }
            }
        });
        mQualityFluency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                if (13 == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                    if (objPlayWindow.isVideoRecord()) {
                        mIsRecord = false;
                        mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                        objPlayWindow.stopRecord();
                    }
                    int nRet = objPlayWindow.setQuality(2); //1 HD 2 Fluency
                    if (0 == nRet) {
                        mQualityHD.setTextColor(Color.BLACK);
                        // This RGB value is the same colour as "#00bcd4" used for the HD
                        // highlight.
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
                    // Opening 3D stops recording on a playing, selected window before the device
                    // check. It then closes ordinary PTZ, because the two modes exclude each
                    // other.
                    if (13 == objPlayWindow.getVideoStatus() && objPlayWindow.isWindowSelect()) {
                        objPlayWindow.stopRecord();
                        mIsRecord = false;
                        mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                    }
                    if (null == objDeviceInfo) {
                        String strMsg = getString(R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                        return;
                    }
                    if (13 == mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus()) {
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

                // Only one window may play audio. If a different window already has it open, the
                // click is ignored without any message.
                for (int i = 0; i < mPlayerWindowsList.size(); i++) {
                    VideoPlayWindow objPlayWindows = mPlayerWindowsList.get(i);
                    if (objPlayWindows.isAudioOpen() && i != mCurrentVideoWindowId) {
                        return;
                    }
                }

                if (objPlayWindow.getVideoStatus() != 13) {
                    String strMsg = getString(R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                    return;
                }
                if (objPlayWindow.isAudioOpen()) {
                    mIsVoiceOpen = false;
                    objPlayWindow.stopAudio();
                    mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                } else {
                    // Voice and intercom exclude each other: the microphone is shut before
                    // listening starts.
                    if (objPlayWindow.isMicroPhoneOpen()) {
                        objPlayWindow.stopMicroPhone();
                        mIsMicroPhoneOpen = false;
                        mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
                    }
                    // The flag is set before startAudio runs on the pool thread. The icon and the
                    // record stop wait for the UI thread, and only happen if audio actually
                    // opened.
                    mIsVoiceOpen = true;
                    createPoolProxy.execute(new Runnable() {
                        @Override
                        public void run() {
                            objPlayWindow.startAudio();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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

        mMicroPhoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Microphone clicks less than 2000 ms after the last accepted one are dropped.
                // mLastOperateTime only advances on an accepted click.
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
                    // Audio is started so the intercom has playback, then the window's audio-open
                    // flag is cleared so this does not count as voice being on. When audio was
                    // already open it is stopped instead.
                    if (!objPlayWindow.isAudioOpen()) {

                        objPlayWindow.startAudio();
                        objPlayWindow.setIsAndioOpen(false);
                    } else {
                        mIsVoiceOpen = false;
                        objPlayWindow.stopAudio();
                        mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
                    }

                    createPoolProxy.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The lock is on a string literal. Literals are interned, so every
                            // thread in the process that locks on this same literal shares one
                            // lock, which serialises startMicroPhone calls.
                            synchronized ("LivePreviewFragment") {
                                objPlayWindow.startMicroPhone();
                                // The result is read on the pool thread and handed to the UI
                                // thread as a final value. On failure the audio started for the
                                // intercom is stopped again.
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

        mPopupBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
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

                final String strCollectGroupName[] = new String[1];
                final EditText objText = new EditText(getActivity());
                // Group names are capped at 32 characters. The one-element array lets the dialog
                // listener, an inner class, store the entered name.
                InputFilter[] filters = {new InputFilter.LengthFilter(32)};
                objText.setFilters(filters);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name or one matching an existing item's name is refused. The
                        // match is by exact, case-sensitive equality.
                        strCollectGroupName[0] = objText.getText().toString();
                        if (strCollectGroupName[0].equals("")) {
                            String strMsg = getString(R.string.TK_NoteNameNull);
                            showMessage(strMsg);
                        } else {
                            if (isNameExit(strCollectGroupName[0])) {
                                String strMsg = getString(R.string.TK_GroupExists);
                                showMessage(strMsg);
                            } else {
                                // The window and device are read again when the dialog is
                                // confirmed, so the device saved is the one focused at that
                                // moment, not the one checked when the dialog opened.
                                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                                DeviceInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                                ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();
                                objDeviceInfoList.add(objDeviceInfo);

                                DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
                                // The new group's id is the device id of its only device.
                                objDeviceGroupInfo.setId(objDeviceInfo.getDeviceId());
                                objDeviceGroupInfo.setName(strCollectGroupName[0]);
                                objDeviceGroupInfo.setDeviceInfoList(objDeviceInfoList);

                                DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
                                // The manager's return code is only logged; the item is added to
                                // the popup whatever value it returns.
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


}
