/*
 * Shows the device's photos and videos in a list grouped by date, with All, Photo and Video
 * filters and a choose mode for picking and deleting files. onCreateView builds the views and
 * shows a wait dialog. A pool thread then waits for PhotoVideoManager to finish scanning and posts
 * MSG_UPDATE_DATE, so the handler binds the list and closes the dialog on the handler's thread.
 * mCurrentView records the shown filter so a delete can reload the matching list. In choose mode
 * the home button becomes Select All / Cancel and the video button becomes a "Delete(n)" label,
 * refreshed through the same handler, which is registered with the adapter; initDelete or a
 * forwarded back key leaves that mode.
 */
package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletra.GANZ.R;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.Iterator;
import java.util.List;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.DatePhotoBucket;
import pribetra.inview.common.PhotoBucket;
import pribetra.inview.common.PhotoVideoListAdapter;
import pribetra.inview.common.PhotoVideoManager;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;

public class PhotoVideoMgrPreviewFragment extends Fragment
{
    /**
     * Posted by the scan thread in onCreateView once the manager reports it is initialised;
     * handled by binding allBucketList to the list.
     */
    public final static int MSG_UPDATE_DATE = 1;
    /**
     * Handled by recounting the selected items into the delete label; this case falls through into
     * default, which only breaks.
     */
    public final static int MSG_CLICK_GRID = 2;
    private Context mContext;
    private TextView mHome;
    private TextView mChooseButton = null;
    private TextView mImageManage = null;
    private TextView mPhotoButton = null;
    private TextView mVideoButton = null;
    private TextView mAllButton = null;
    private ImageView mDeleteView = null;
    /**
     * Layout params of the home button as inflated, kept before choose mode replaces them, so
     * leaving that mode can restore them and entering it can copy their left margin.
     */
    private RelativeLayout.LayoutParams mHomelp = null;
    private ListView mListView = null;
    private PhotoVideoManager mPhotoVideoManager = null;
    private PhotoVideoListAdapter mListAdapter = null;
    private static List<DatePhotoBucket> allBucketList;
    private FrameLayout mPhotoVideoView;
    private TextView mNoPhotoVideo;
    /**
     * Selected filter: 0 for all, 1 for video, 2 for photo; the delete callback switches on it to
     * reload the same kind of list.
     */
    private int mCurrentView = 0;
    /**
     * True while the toolbar is in choose mode; the home button tests it to decide between
     * select-all and toggling the main menu.
     */
    private boolean mIsChooseMode = false;
    /**
     * Whether the home button last selected everything; it picks the select or deselect branch and
     * makes a finished delete leave choose mode.
     */
    private boolean mIsChooseAll = false;
    private int mViewId = 0;
    /**
     * Reset to zero and recounted on every call of getSelectedPhotoandVideoCount, so it holds only
     * the last count.
     */
    private int mSelectedCount = 0;
    private Handler mUpdateDateHandler = null;
    private WaitDialog m_objWaitDialog = null;
    private Boolean isSelecteAll = false;
    private Boolean isDeleteAll = false;
    /**
     * Worker pool used for the scan wait and for changing adapter select status off the UI thread.
     */
    private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    
    /**
     * Creates the manager immediately, so its scan can run while the views are built; the Handler
     * made in initHandler uses the Looper of the constructing thread.
     */
    public PhotoVideoMgrPreviewFragment(Context pContext, int pViewId)
    {
        super();
        mContext = pContext;
        mViewId = pViewId;
        mPhotoVideoManager = new PhotoVideoManager(mContext);
        initHandler();
    }
    
    /**
     * Used when the system recreates the fragment; the Context and the manager come on attach.
     */
    public PhotoVideoMgrPreviewFragment()
    {
        super();
        initHandler();
    }
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The manager is null only after the no-argument constructor, so a fragment built with a
        // Context keeps the Context it was given.
        if (mPhotoVideoManager == null)
        {
            mContext = context;
            mPhotoVideoManager = new PhotoVideoManager(mContext);
        }
    }
    
    private void initHandler()
    {
        // The Handler is built with no Looper argument, so it handles messages on the thread that
        // created the fragment, which must have a Looper.
        mUpdateDateHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                
                switch (msg.what)
                {
                    // Sent by the pool thread of onCreateView once the scan is done, so
                    // m_objWaitDialog and mListView already exist.
                    case MSG_UPDATE_DATE:
                        mListAdapter.setPhotoBucketList(allBucketList);
                        mListView.setAdapter(mListAdapter);
                        m_objWaitDialog.canncel();
                        break;
                    case MSG_CLICK_GRID:
                    	setDeleteTextCount();
                    default:
                        break;
                }
            }
        };
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Views must exist before listeners are attached and before the empty view and adapter are
        // wired to mListView.
        initViewsById(inflater);
        initViewsListener();
        mListAdapter = new PhotoVideoListAdapter(mContext);
        // mNoPhotoVideo is shown in place of the list whenever the adapter reports no rows.
        mListView.setEmptyView(mNoPhotoVideo);
        // Lets the adapter reach this handler, which is how MSG_CLICK_GRID can arrive and update
        // the delete count.
        mListAdapter.registerHandler(mUpdateDateHandler);
        // The "all" list is the first one bound, matching the initial mCurrentView of 0, so the
        // All button starts highlighted.
        mAllButton.setTextColor(getResources().getColor(R.color.main_text_color));
        // Stays visible until the MSG_UPDATE_DATE case cancels it; the adapter has no buckets
        // until then.
        m_objWaitDialog = new WaitDialog(mContext, R.string.TK_Loading);
        m_objWaitDialog.show();
        
        createNormalPoolProxy.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Wait until the manager has finished scanning the media files
				while (!mPhotoVideoManager.isInit())
		        {
		            try
		            {
		                // Polls every 400 ms; an interrupt is only printed, so the loop keeps
		                // going until isInit returns true.
		                Thread.sleep(400);
		            }
		            catch (InterruptedException e)
		            {
		                e.printStackTrace();
		            }
		        }
				// allBucketList is static, so every instance of this fragment shares the last
				// "all" list.
				allBucketList = mPhotoVideoManager.getAllBucketList();
		        // The handler shows the list on the UI thread and closes the dialog; it needs no
		        // activity, so a fragment left before the scan ends is no matter.
		        mUpdateDateHandler.sendEmptyMessage(MSG_UPDATE_DATE);
			}
		});
        // The root is inflated without a parent and returned for the fragment manager to attach.
        return mPhotoVideoView;
    }
    
    @SuppressLint("InflateParams")
    private void initViewsById(LayoutInflater inflater)
    {
        // Passing null as the parent means the root's own layout attributes are not applied
        // against a container.
        mPhotoVideoView = (FrameLayout)inflater.inflate(R.layout.photovideomanager, null);
        mHome = (TextView)mPhotoVideoView.findViewById(R.id.home_button);
        mChooseButton = (TextView)mPhotoVideoView.findViewById(R.id.choose_button);
        mImageManage = (TextView)mPhotoVideoView.findViewById(R.id.pic_vi_man);
        mPhotoButton = (TextView)mPhotoVideoView.findViewById(R.id.photo_button);
        mVideoButton = (TextView)mPhotoVideoView.findViewById(R.id.video_button);
        mAllButton = (TextView)mPhotoVideoView.findViewById(R.id.all_button);
        mListView = (ListView)mPhotoVideoView.findViewById(R.id.griditem_list);
        mDeleteView = (ImageView)mPhotoVideoView.findViewById(R.id.delete_text);
        // Captured before any listener changes the home button, so it holds the default-mode
        // params.
        mHomelp = (RelativeLayout.LayoutParams)mHome.getLayoutParams();
        mNoPhotoVideo = (TextView) mPhotoVideoView.findViewById(R.id.photovideo_empty_view);
        RelativeLayout m_SubView = null;
        // With background images on, the top bar gets the toolbar drawable and the root the common
        // background; otherwise the root gets the theme colour only and the bottom bar keeps its
        // layout default.
        if (AppConfig.isSettingBgImg())
        {
            m_SubView = (RelativeLayout)mPhotoVideoView
                    .findViewById(R.id.photoVM_top);
            m_SubView
                    .setBackgroundResource(R.drawable.common_toolbar);
            mPhotoVideoView
                    .setBackgroundResource(R.drawable.common_background);
        }
        else
        {
            mPhotoVideoView
                    .setBackgroundResource(R.color.theme_background_color);
        }
        
        m_SubView = null;
        // Second check styles the bottom bar the same way and sets the same root background again.
        if (AppConfig.isSettingBgImg())
        {
            m_SubView = (RelativeLayout)mPhotoVideoView
                    .findViewById(R.id.bottom_bar);
            m_SubView
                    .setBackgroundResource(R.drawable.common_toolbar);
            mPhotoVideoView
                    .setBackgroundResource(R.drawable.common_background);
        }
    }
    
    private void initViewsListener()
    {
        ChoiceClickListener objChoiceClickListener = new ChoiceClickListener();
        mChooseButton.setOnClickListener(objChoiceClickListener);
        HomeClickListener objHomeClickListener = new HomeClickListener();
        mHome.setOnClickListener(objHomeClickListener);
        PhotoClickListener objPhotoClickListener = new PhotoClickListener();
        mPhotoButton.setOnClickListener(objPhotoClickListener);
        VideoClickListener objVideoClickListener = new VideoClickListener();
        mVideoButton.setOnClickListener(objVideoClickListener);
        AllClickListener objAllClickListener = new AllClickListener();
        mAllButton.setOnClickListener(objAllClickListener);
        DeleteClickListener objDeleteClickListener = new DeleteClickListener();
        mDeleteView.setOnClickListener(objDeleteClickListener);
    }
    
    /**
     * Fragment has no key callback of its own, so this runs only if the host activity forwards key
     * events. It returns true only for Back while the choose button reads Cancel, meaning choose
     * mode is on; the caller should then consume the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
    	boolean bRet = false;
    	if(keyCode == KeyEvent.KEYCODE_BACK && mChooseButton.getText().equals(getString(R.string.TK_Cancel)))
    	{
    		bRet = true;
            // Restores the default toolbar much like initDelete, but also clears the adapter
            // selection directly on this thread and leaves mIsChooseAll unchanged.
            mIsChooseMode = false;
            mChooseButton.setText(R.string.TK_Select);
            mHome.setLayoutParams(mHomelp);
            mHome.setBackgroundResource(R.drawable.nav_button_home_default2x);
            mHome.setText(null);
            mImageManage.setText(R.string.TK_Images);
            mDeleteView.setVisibility(View.GONE);
        
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so the video button goes back to the centre of the bar.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    
            mVideoButton.setLayoutParams(lp);
            mVideoButton.setText(R.string.TK_Video);
            mPhotoButton.setVisibility(View.VISIBLE);
            mAllButton.setVisibility(View.VISIBLE);
            mListAdapter.cancelSelectAll();
            mListAdapter.setSelectStatus(false);
            mListAdapter.notifyDataSetChanged();
    	}
		return bRet;
	}
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Relies on onCreateView having created mListAdapter, which happens before onResume, so
        // rows rebuild with current selection state.
        mListAdapter.notifyDataSetChanged();
    }

    private class HomeClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View pView)
        {
            // In choose mode this button acts as select-all / deselect-all; outside it, it opens
            // or closes the main menu.
            if (mIsChooseMode)
            {
                if (!mIsChooseAll)
                {
                    mIsChooseAll = true;
                    mHome.setText(R.string.TK_ChooseCancel);
                    // The adapter is marked first so the following count includes every item, e.g.
                    // two dates with 4 and 3 files give "Delete(7)".
                    mListAdapter.setSelectAll();
                    setDeleteTextCount();
                    // getChildCount covers only rows currently on screen; rows off screen are left
                    // to the adapter state when they are rebound.
                    int childCount = mListView.getChildCount();
                    for (int i = 0; i < childCount; i++)
                    {
                        GridView gv = (GridView)mListView.getChildAt(i).findViewById(R.id.pic_grid);
                        int gvChildCount = gv.getChildCount();
                        for (int j = 0; j < gvChildCount; j++)
                        {
                            View gvChildAt = gv.getChildAt(j);
                            ImageView selectedGrid = (ImageView)gvChildAt.findViewById(R.id.selected_grid);
                            ImageView selectBackgroud = (ImageView)gvChildAt.findViewById(R.id.select_backgroud);
                            ImageView mPhotoImageView = (ImageView)gvChildAt.findViewById(R.id.photo_grid);
                            // The overlay takes the photo's layout params so it covers the same
                            // area as the thumbnail.
                            RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams)mPhotoImageView
                                    .getLayoutParams();
                            selectBackgroud.setLayoutParams(backLp);
                            selectBackgroud.setVisibility(View.VISIBLE);
                            selectedGrid.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else
                {
                    int childCount = mListView.getChildCount();
                    for (int i = 0; i < childCount; i++)
                    {
                        GridView gv = (GridView)mListView.getChildAt(i).findViewById(R.id.pic_grid);
                        int gvChildCount = gv.getChildCount();
                        for (int j = 0; j < gvChildCount; j++)
                        {
                            View gvChildAt = gv.getChildAt(j);
                            ImageView selectedGrid = (ImageView)gvChildAt
                                    .findViewById(R.id.selected_grid);
                            ImageView selectBackgroud = (ImageView)gvChildAt
                                    .findViewById(R.id.select_backgroud);
                            selectBackgroud.setVisibility(View.GONE);
                            selectedGrid.setVisibility(View.GONE);
                        }
                    }
                    mIsChooseAll = false;
                    mHome.setText(R.string.TK_SelectAll);
                    // The count is reset to 0 here directly instead of being recounted, since
                    // cancelSelectAll clears every selection.
                    mVideoButton.setText(getString(R.string.TK_Delete) + "(" + 0 + ")");
                    mListAdapter.cancelSelectAll();
                }
            }
            else
            {
                // Only a MainActivity host has toggle(), so with any other host, or none, the tap
                // does nothing.
                if (getActivity() != null
                        && getActivity() instanceof MainActivity)
                {
                    MainActivity objMainActivity = (MainActivity)getActivity();
                    objMainActivity.toggle();
                }
            }
        }
    }
    
    private class ChoiceClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View pView)
        {
            // The button's text acts as the mode flag: the Select text means choose mode is off
            // and this tap turns it on.
            if (mChooseButton.getText().equals(getResources().getString(R.string.TK_Select)))
            {
                mIsChooseMode = true;
                // Removing the background image leaves room for the Select All text on the home
                // button.
                mHome.setBackgroundResource(0);
                mHome.setText(R.string.TK_SelectAll);
                RelativeLayout.LayoutParams homelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                
                homelp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                homelp.leftMargin = mHomelp.leftMargin;
                mHome.setLayoutParams(homelp);
                mImageManage.setText(R.string.TK_ChooseImage);
                mChooseButton.setText(R.string.TK_Cancel);
                mDeleteView.setVisibility(View.VISIBLE);
            
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The video button moves to the right of the delete icon and becomes the
                // "Delete(n)" label, which is also why VideoClickListener ignores taps while its
                // text is not the Video string.
                lp.addRule(RelativeLayout.RIGHT_OF,  mDeleteView.getId());
                lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        
                mVideoButton.setLayoutParams(lp);
                mVideoButton.setText(getString(R.string.TK_Delete) + "(" + 0 + ")");
                
                mPhotoButton.setVisibility(View.GONE);
                mAllButton.setVisibility(View.GONE);
                
                // Select status is switched on the pool thread, so rows may show selection
                // controls only after their next refresh.
                createNormalPoolProxy.execute(new Runnable()
				{
					@Override
					public void run()
					{
						mListAdapter.setSelectStatus(true);
					}
				});
            }
            else
            {
                // Cancel branch: the toolbar is reset at once; the pool thread clears the adapter,
                // then hides the overlays of visible grid cells back on the UI thread.
                initDelete();
                createNormalPoolProxy.execute(new Runnable()
				{
					@Override
					public void run()
					{
						 mListAdapter.cancelSelectAll();
				         mListAdapter.setSelectStatus(false);
				         // getActivity is read when the task runs, after the adapter has been
				         // cleared, so the overlays are hidden only once no item is selected.
				         getActivity().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								int childCount = mListView.getChildCount();
						         for (int i = 0; i < childCount; i++)
						         {
						         	GridView gv = (GridView)mListView.getChildAt(i).findViewById(R.id.pic_grid);
						        	int gvChildCount = gv.getChildCount();
						        	for(int j = 0; j < gvChildCount; j++)
						        	{
						        		View gvChildAt = gv.getChildAt(j);
						        		ImageView selectedGrid = (ImageView) gvChildAt.findViewById(R.id.selected_grid);
						        		ImageView selectBackgroud = (ImageView) gvChildAt.findViewById(R.id.select_backgroud);
						        		selectBackgroud.setVisibility(View.GONE);
							            selectedGrid.setVisibility(View.GONE);
						        	}
						         }
							}
						});
					}
				});
            }
        }
    }
    
    private class PhotoClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            mPhotoButton.setTextColor(getResources().getColor(
                    R.color.main_text_color));
            mVideoButton.setTextColor(getResources().getColor(
                    R.color.theme_text_color));
            mAllButton.setTextColor(getResources().getColor(
                    R.color.theme_text_color));
            // The Photo filter reloads from the manager on every tap, and mCurrentView 2 makes a
            // later delete reload photos.
            List<DatePhotoBucket> objBuckets = mPhotoVideoManager
                    .getPhotoBucketList();
            mListAdapter.setPhotoBucketList(objBuckets);
            mListAdapter.notifyDataSetChanged();
            mCurrentView = 2;
        }
    }
    
    private class VideoClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The filter switches only while the button shows the Video text; in choose mode the
            // same button is the delete counter and taps are ignored.
            if (mVideoButton.getText().equals(
                    getResources().getString(R.string.TK_Video)))
            {
                mPhotoButton.setTextColor(getResources().getColor(
                        R.color.theme_text_color));
                mVideoButton.setTextColor(getResources().getColor(
                        R.color.main_text_color));
                mAllButton.setTextColor(getResources().getColor(
                        R.color.theme_text_color));
                
                List<DatePhotoBucket> objBuckets = mPhotoVideoManager
                        .getVideoBucketList();
                mListAdapter.setPhotoBucketList(objBuckets);
                mListAdapter.notifyDataSetChanged();
                mCurrentView = 1;
            }
        }
    }
    
    private class AllClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            mPhotoButton.setTextColor(getResources().getColor(
                    R.color.theme_text_color));
            mVideoButton.setTextColor(getResources().getColor(
                    R.color.theme_text_color));
            mAllButton.setTextColor(getResources().getColor(
                    R.color.main_text_color));
            // Asks the manager again instead of reusing the static allBucketList, so the result
            // reflects the latest updateData.
            mListAdapter.setPhotoBucketList(mPhotoVideoManager.getAllBucketList());
            mListAdapter.notifyDataSetChanged();
            mCurrentView = 0;
        }
    }
    
    private class DeleteClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // With nothing selected the tap is ignored and no dialog appears.
            if (mListAdapter.hasSelected())
            {
                ActionSheetDialog objDeleteDialog = new ActionSheetDialog(
                        PhotoVideoMgrPreviewFragment.this.getActivity());
                objDeleteDialog.builder();
                objDeleteDialog.setCancelable(false);
                objDeleteDialog.setCanceledOnTouchOutside(false);
                objDeleteDialog.addSheetItem(getString(R.string.TK_Delete),
                        ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener()
                        {
                            @Override
                            public void onClick(int which)
                            {
                                // deleteFile runs first, then updateData lets the manager rebuild
                                // its lists before the list for the current filter is rebound;
                                // e.g. with mCurrentView 1 the video list is reloaded.
                                boolean bDelete = mListAdapter.deleteFile();
                                mPhotoVideoManager.updateData();
                                switch (mCurrentView)
                                {
                                    case 0:
                                        mListAdapter
                                                .setPhotoBucketList(mPhotoVideoManager
                                                        .getAllBucketList());
                                        break;
                                    case 1:
                                        mListAdapter
                                                .setPhotoBucketList(mPhotoVideoManager
                                                        .getVideoBucketList());
                                        break;
                                    case 2:
                                        mListAdapter
                                                .setPhotoBucketList(mPhotoVideoManager
                                                        .getPhotoBucketList());
                                        break;
                                    default:
                                        break;
                                }
                                mListAdapter.notifyDataSetChanged();
                                // The toast and the count reset happen only when deleteFile
                                // returned true; otherwise the label keeps its old count.
                                if (bDelete)
                                {
                                	Toast t = Toast.makeText(getActivity(), getString(R.string.TK_DeleteSucceed), Toast.LENGTH_SHORT);
                                	t.show();
                                	mVideoButton.setText(getString(R.string.TK_Delete) + "(" + 0 + ")");
                                }
                                // Choose mode ends only after a select-all delete; after a partial
                                // delete the user stays in choose mode with the label at zero.
                                if (mIsChooseAll)
                                {
                                    initDelete();
                                    mListAdapter.setSelectStatus(false);
                                }
                            }
                        }).show();
            }
        }
    }
    
    /**
     * Writes the localized delete word with the current count, e.g. three selected files give
     * "Delete(3)".
     */
    public void setDeleteTextCount()
    {
        int mCount = getSelectedPhotoandVideoCount();
        mVideoButton.setText(getString(R.string.TK_Delete) + "(" + mCount + ")");
    }
    
    /**
     * Counts selected PhotoBucket entries across every date group the adapter currently holds, so
     * only the shown filter's items are counted.
     */
    public int getSelectedPhotoandVideoCount()
    {
        mSelectedCount = 0;
        Iterator<DatePhotoBucket> iter = mListAdapter.getBuckets().iterator();
        while (iter.hasNext())
        {
            DatePhotoBucket objPhotoBuckets = iter.next();
            
            Iterator<PhotoBucket> it = objPhotoBuckets.getPhotoBucketList()
                    .iterator();
            while (it.hasNext())
            {
                PhotoBucket objBucket = it.next();
                if (objBucket.isSelect())
                {
                    mSelectedCount++;
                }
            }
        }
        
        return mSelectedCount;
    }
    
    /**
     * Restores the default toolbar and clears both choose flags but leaves adapter selection
     * alone; each caller clears that itself.
     */
    private void initDelete()
    {
        mIsChooseMode = false;
        mChooseButton.setText(R.string.TK_Select);
        mHome.setLayoutParams(mHomelp);
        mHome.setBackgroundResource(R.drawable.nav_button_home_default2x);
        mHome.setText("");
        mImageManage.setText(R.string.TK_Images);
        mDeleteView.setVisibility(View.GONE);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, centring the video button as in default mode.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        mVideoButton.setLayoutParams(lp);
        mVideoButton.setText(R.string.TK_Video);
        mPhotoButton.setVisibility(View.VISIBLE);
        mAllButton.setVisibility(View.VISIBLE);
        
        mIsChooseAll = false;
    }
}
