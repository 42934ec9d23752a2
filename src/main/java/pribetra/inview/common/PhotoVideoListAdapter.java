/*
 * Shows one list row per DatePhotoBucket: a date header and a GridView backed by a new
 * PhotoVideoGridAdapter over that date's PhotoBuckets. Selection is kept in two places, each
 * PhotoBucket's select flag and mDeleteFileList of paths, and select-all, cancel and grid clicks
 * update both. deleteFile consumes the path list, deleting MediaStore rows and dropping emptied
 * date groups from mBuckets. When mSelectStatus is off, a grid click opens a viewer activity
 * instead of toggling. setPhotoBucketList must run before the select, delete and hasSelected
 * methods, which read mBuckets without a null check.
 */
package pribetra.inview.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pribetra.inview.activity.ShowPhotoActivity;
import pribetra.inview.activity.VideoPlayActivity;

/**
 * ListView Adapter for photo or video
 */
public class PhotoVideoListAdapter extends BaseAdapter
{
	/** buckets list */
	private List<DatePhotoBucket> mBuckets = null;
	
	/** delete file List */
	private List<String> mDeleteFileList = null;
	
	/**  select status */
	private boolean mSelectStatus = false;

	/**  context*/
	private Context mContext = null; 
	
	/** layout */
	private LayoutInflater mInflater = null;
	
	/** handler*/
	private Handler m_Handler = null;
	
	/** Grid item click */
	public final static int MSG_CLICK_GRID = 2;
	
	/**
     * Constructor of PhotoVideoListAdapter Class
     */
	public PhotoVideoListAdapter(Context pContext) 
	{
		mContext = pContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Created here so the selected count and clearing work before any bucket list is set.
		mDeleteFileList = new ArrayList<String>();
	}

	
	/**
     * Get photo Bucket List
     * @return  photo/video bucket list
     */
	public List<DatePhotoBucket> getBuckets()
	{
		// Returns the adapter's own list, so removals made by deleteFile are seen by the caller.
		return mBuckets;
	}
	
  
	/**
     * Set photo Bucket List
     * 
     * @param pDateBuckets  photo/video bucket list
     */
	public void setPhotoBucketList(List<DatePhotoBucket> pDateBuckets) 
	{
		// The list is kept, not copied, and the adapter does not refresh the view itself; paths
		// already in mDeleteFileList are not cleared here.
		mBuckets = pDateBuckets;
	}
	
	/**
	 * Register handler
	 * @param p_Handler
	 */
	public void registerHandler(Handler p_Handler)
	{
		m_Handler = p_Handler;
	}
	
	/**
	 * set all photo/video selected
	 */
	public void setSelectAll() 
	{
		// Walks every photo of every date group, setting its flag and recording its path.
		for (int i = 0; i < mBuckets.size(); i++)
		{
			for(int j = 0; j < mBuckets.get(i).getPhotoBucketList().size(); j++)
			{
				mBuckets.get(i).getPhotoBucketList().get(j).setSelect(true);
				
				// A path already in the list is not added again, so the selected count matches the
				// number of files.
				String strPath = mBuckets.get(i).getPhotoBucketList().get(j).getPhotoPath();
				if (!mDeleteFileList.contains(strPath))
				{
					mDeleteFileList.add(strPath);
				}
			}
		}
	}
	
	/**
	 * set all photo/video not selected
	 */
	public void cancelSelectAll() 
	{
		for (int i = 0; i < mBuckets.size(); i++)
		{
			for(int j = 0; j < mBuckets.get(i).getPhotoBucketList().size(); j++)
			{
				mBuckets.get(i).getPhotoBucketList().get(j).setSelect(false);
			}
		}
		
		// Flags and paths are cleared together, so getSelectPhotoandVideoCount then returns 0.
		mDeleteFileList.clear();
	}
   
	
	/**
	 * get the amount of the photo/video
	 * @return  return the amount 
	 */
	public int getSelectPhotoandVideoCount()
	{
		// Counts paths, not flags: select-all over two groups of 3 and 2 files gives 5.
		return mDeleteFileList.size();
	}

	
	/**
	 * set  select stattus
	 * @param pStatus select status
	 */
	public void setSelectStatus(boolean pStatus)
	{
		// Decides what GridItemClickListener does with a click; changing it leaves existing flags
		// as they are.
		mSelectStatus = pStatus;
	}

	
	/**
     * delete video or photo
     * @return delete status
     */
	public boolean deleteFile() 
	{		
		// For each selected path, the date groups are searched until the first matching entry is
		// found and deleted.
		for (int i = 0; i < mDeleteFileList.size(); i++) 
		{
		    boolean isFind = false;
			// isFind ends the group search after a match, so one path deletes at most one entry.
			for (Iterator<DatePhotoBucket> iter = mBuckets.iterator(); iter.hasNext();) 
			{
				DatePhotoBucket objPhotoBuckets = iter.next();
				
				for(Iterator<PhotoBucket> it = objPhotoBuckets.getPhotoBucketList().iterator();it.hasNext();)
				{
					PhotoBucket objBucket = it.next();
					
					String strFilePath = objBucket.getPhotoPath();					
	
					//delete file
					if ( mDeleteFileList.get(i).equals(strFilePath) ) 
					{
						  if( objBucket.isVideo() ) 
						  {
							   // Matches the MediaStore DATA column against the file path; the
							   // Audio constant names the same column used on the Video URI.
							   String where = MediaStore.Audio.Media.DATA + "=?";
							   int nDeleteNum = mContext.getContentResolver().delete(
									   MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{strFilePath});
						       
							   Log.i("delete", "delete file " + nDeleteNum + " " + strFilePath);
						  }
						  else
						  {
							   String where = MediaStore.Audio.Media.DATA + "=?";
							   int nDeleteNum = mContext.getContentResolver().delete(
									   MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{strFilePath});
						       
							   Log.i("delete", "delete file " + nDeleteNum + " " + strFilePath);
						  }
						  							  
						  // Removing through the iterator keeps the group's list consistent with
						  // the ongoing iteration.
						  it.remove();
						  isFind = true;
						  break;
				    }
				}
				// Checked after each group is scanned, so a group emptied by this delete is
				// removed and no empty date row remains.
				if(objPhotoBuckets.getPhotoBucketList().size()==0)
				{
				  iter.remove();
				}
				if(isFind)
			    {
			    	break;
			    }
			}
		}
		
		// The path list is emptied and true is returned whatever the delete counts were.
		mDeleteFileList.clear();
		
		return true;
	}

	
	/**
	 * check any photo/video selected
	 * @return  return select status
	 */
	public boolean hasSelected()
	{
		// Reads the flags, not mDeleteFileList, and returns on the first selected item found.
		boolean isSelected = false;
		for (int i = 0; i < mBuckets.size(); i++)
		{
			for(int j = 0; j < mBuckets.get(i).getPhotoBucketList().size(); j++)
			{
				if (mBuckets.get(i).getPhotoBucketList().get(j).isSelect())
				{
					return true;
				}
			}
		}
		
		return isSelected;
	}
	
	
	
	/**
     * ListViewItem Class
     */
	public class ListViewItem 
	{
		
		/**
		 * Holder for a row's views, stored as the view tag so a recycled row skips the lookups.
		 */
		public LinearLayout mDateLayout = null;
		
		/* month and day */
		public TextView mMonthDayView = null;
		
		/* year */
		public TextView mYearTextView = null;
		
		/* GridView */
		public GridView mGridView = null;		
	     
	}

	@Override
	public int getCount() 
	{
		// Zero rows until a bucket list is set.
		return (mBuckets == null)? 0 : mBuckets.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Rows are read from mBuckets by position, so no item object is returned.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ListViewItem objListItem = null;
		
		// Inflates only when there is no recycled row; otherwise the holder comes from the tag.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.listviewitem, null);
			
			objListItem = new ListViewItem();

			objListItem.mDateLayout = (LinearLayout)convertView.findViewById(R.id.date_layout);
			objListItem.mMonthDayView= (TextView) convertView.findViewById(R.id.date_md_text);			
			objListItem.mYearTextView = (TextView) convertView.findViewById(R.id.date_year_text);			
			objListItem.mGridView = (GridView) convertView.findViewById(R.id.pic_grid);

			convertView.setTag(objListItem);
		}
		else
		{
			objListItem = (ListViewItem) convertView.getTag();
		}
		
		// The date layout's parent must be a RelativeLayout for this cast; the width is set on
		// every bind.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) objListItem.mDateLayout.getLayoutParams();
        lp.width = 150;
        objListItem.mDateLayout.setLayoutParams(lp);
		
		//get the current date
		Date objDate = new Date();
		// Both dates use this day format, so the comparison is by calendar day in the default time
		// zone.
		SimpleDateFormat objFormatter = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = objFormatter.format(objDate);

		//get the photo date in milliseconds
		String strPhotoDate = mBuckets.get(position).getDate();

		// The group's date string holds milliseconds; a non-numeric value makes parseLong throw
		// NumberFormatException.
		Long longDate=Long.parseLong(strPhotoDate);		
		Date objPhotoDate = new Date(longDate);
		String strPhotoTakenDate = objFormatter.format(objPhotoDate);
		
		// A group from today shows the Today label with no year; other days show day/month plus
		// the year.
		if (strDate.equals(strPhotoTakenDate))
		{
			objListItem.mMonthDayView.setText(mContext.getString(R.string.TK_Today));
			// Clears any year left from the row's earlier binding.
			objListItem.mYearTextView.setText(null);
		}
		else
		{
			//get the date 
			objFormatter = new SimpleDateFormat("dd/MM");
			String strPhotoMonthDay = objFormatter.format(objPhotoDate);		
			objListItem.mMonthDayView.setText(strPhotoMonthDay);
			// Text sizes are set only in this branch, so a recycled row shown as Today keeps the
			// sizes from before.
			objListItem.mMonthDayView.setTextSize(15);

			//get the year
			objFormatter = new SimpleDateFormat("yyyy");
			String strYear = objFormatter.format(objPhotoDate);		
			objListItem.mYearTextView.setText(strYear);
			objListItem.mYearTextView.setTextSize(12);
		}
	
		//get the adapter
		PhotoVideoGridAdapter objAdapter = new PhotoVideoGridAdapter(mContext);
		// The row index is read back by the click listener to tell ShowPhotoActivity which date
		// group was tapped.
		objAdapter.setSerialNumber(position);
		objAdapter.setPhotoBuckets(mBuckets.get(position).getPhotoBucketList());
		objListItem.mGridView.setAdapter(objAdapter);
		
		//bind the event for the gridview
		OnItemClickListener objListener = new GridItemClickListener();
		objListItem.mGridView.setOnItemClickListener(objListener);

		return convertView;
	}

	
	 /**
	  * Shared by every row's grid; it reaches the row's data through the clicked grid's adapter.
	  */
	 private class GridItemClickListener implements OnItemClickListener 
	 {
		 
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position,
                 long id) 
         {
        	 // The clicked cell's views are looked up by id, and the background is given the
        	 // photo's layout size before it may be shown.
        	 ImageView selectedGrid = (ImageView) view.findViewById(R.id.selected_grid);
        	 ImageView selectBackgroud = (ImageView) view.findViewById(R.id.select_backgroud);
        	 ImageView mPhotoImageView = (ImageView) view.findViewById(R.id.photo_grid);
        	 RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) mPhotoImageView.getLayoutParams();
		     selectBackgroud.setLayoutParams(backLp);
        	 
        	 if(mSelectStatus)
             {
             	PhotoVideoGridAdapter objAdapter = (PhotoVideoGridAdapter) parent.getAdapter();
             	// Toggles first, then reads the new state to decide whether to add or remove the
             	// path.
             	objAdapter.selectSingleton(position);
             	
             	if ( !objAdapter.isSelected(position) ) 
             	{ 
             		// Every copy of this path is removed from the list.
             		Iterator<String> it=mDeleteFileList.iterator();
                    // An unselect removes all copies of the path, so the count cannot stay above
                    // the selected items.
                    while(it.hasNext())
                    {
                    	String getfile=it.next();
                 	   if(getfile.equals(objAdapter.getFilePath(position)) ) 
                 	   {                 		  
                 		   it.remove();                 		  
                 	   }                	   
                    }// remove                    
                    selectBackgroud.setVisibility(View.GONE);
                    selectedGrid.setVisibility(View.GONE);
             	}
             	else
             	{
             		// The path is appended each time the flag turns on.
             		mDeleteFileList.add(objAdapter.getFilePath(position));
                    selectBackgroud.setVisibility(View.VISIBLE);
                    selectedGrid.setVisibility(View.VISIBLE);
                  
             	}                      
                // m_Handler is used without a null check, so registerHandler must be called before
                // selection mode is used.
                m_Handler.sendEmptyMessage(MSG_CLICK_GRID);
              
             }
             else
             {      
   
            	 // Outside selection mode, a video opens the player with its path and name, and a
            	 // photo opens the photo viewer.
            	 if ( (((PhotoVideoGridAdapter) parent.getAdapter()).isVideo(position)) )
				 {
					//get the file path
					String strFilePath = ((PhotoVideoGridAdapter) parent.getAdapter()).getFilePath(position);
					String strFileName = ((PhotoVideoGridAdapter) parent.getAdapter()).getFileName(position);
					
					Intent intent = new Intent(mContext, VideoPlayActivity.class);
					intent.putExtra("filePath", strFilePath);
					intent.putExtra("fileName", strFileName);
					mContext.startActivity(intent);
				}
				else
				{
					//get the row index
					int nRow = ((PhotoVideoGridAdapter) parent.getAdapter()).getSerialNumber();
					
					Intent intent = new Intent(mContext, ShowPhotoActivity.class);
					intent.putExtra("row", nRow);
					intent.putExtra("position", position);
					// Row and position locate the photo inside the whole list sent here; the list
					// and its contents must be Serializable at runtime for the cast and extra to
					// work.
					intent.putExtra("DatePhotoBucket", (Serializable) mBuckets);
					mContext.startActivity(intent);
				}
             }
         }
         

	}

	
}
