package pribetra.inview.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.List;

import pribetra.inview.view.NoScrollGridView;

/**
 * GridView Adapter for photo or video
 */
public class PhotoVideoGridAdapter extends BaseAdapter
{
    /** girdItem List */
	private List<GridViewItem> mItemList = null;
	
	/** photo bukets */
	private List<PhotoBucket> mBuckets = null;
	
	/** context */
	private Context mContext = null;
	
	/** layout */
	private LayoutInflater mInflater = null;
	
    /** GrivView position */
	private int mSerialNumber = 0;
	
	/** video thumbnail directory */
	private String mVideoThumbnail;
	
	/**
     * Constructor of PhotoVideoGridAdapter Class
     */
	public PhotoVideoGridAdapter(final Context pContext) 
	{
		mContext = pContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mVideoThumbnail = Environment.getExternalStorageDirectory().toString() + "/VideoCover/";
		
		mItemList = new ArrayList<GridViewItem>();
	}
	
	public class GridViewItem 
	{
		public ImageView mPhotoImageView = null;	
		public ImageView mVideoImageView = null;
		public ImageView mSelectImageView = null;
		public ImageView mSelectBackgroudView = null;
	}
	
	
	/**
     * Set photo Bucket List
     * @param pBuckets photo Bucket List
     * @return void
     */
	public void setPhotoBuckets(List<PhotoBucket> pBuckets) 
	{
		// The cached item list is cleared, and the new bucket list is kept by reference. Selection
		// changes made through this adapter are written to the caller's PhotoBucket objects.
		mItemList.clear();		
		mBuckets = pBuckets;
	}
	
	/**
	 * Set all photos selected
	 */
	public void setSelectAll() 
	{
		// mBuckets must have been set by setPhotoBuckets before this is called.
		for (int i = 0; i < mBuckets.size(); i++)
		{
			mBuckets.get(i).setSelect(true);
		}
	}
	
	
	/**
	 * Cancel all photos un-selected
	 * @return void
	 */
	public void cancelSelectAll() 
	{
		for (int i = 0; i < mBuckets.size(); i++)
		{
			mBuckets.get(i).setSelect(false);
		}
	}

	/**
     * Select one photo or video
     * @param pPosition item inedx
     * @return void
     */
	public void selectSingleton(int pPosition) 
	{
		// This toggles the selection of the item at pPosition.
		if ( mBuckets.get(pPosition).isSelect() )
		{
			mBuckets.get(pPosition).setSelect(false);
		}
		else
		{
			mBuckets.get(pPosition).setSelect(true);
		}
	}
	
	
	/**
     * Check current photo or video is a video
     * @param pPosition item index
     * @return true for a video
     * 		   false for a photo
     */
	public boolean isVideo(int pPosition) 
	{
		return mBuckets.get(pPosition).isVideo();
	}


	/**
     * Get file path
     * @param pPosition item index
     * @return file full path
     */
	public String getFilePath(int pPosition) 

	{
		return mBuckets.get(pPosition).getPhotoPath();
	}

	
	/**
     * Get file name
     * @param pPosition item index
     * @return file name
     */
	public String getFileName(int pPosition) 
	{
		return mBuckets.get(pPosition).getPhotoName();
	}

	
	/**
     * Get select status
     * @param position item index
     * @return file select status
     */
	 public boolean isSelected(int position)
	 {
         return mBuckets.get(position).isSelect();
	 }
	
    
	 /**
      * Set gridview index
      * @param pNumber item index
      * @return void
      */
	public void setSerialNumber(int pNumber) 
	{
		// This stores the row of the outer list this grid belongs to. It is sent as "row" when a
		// photo is opened.
		mSerialNumber = pNumber;
	}

	
	/**
    * Get gridview index
    * 
    * @return item index
    */
	public int getSerialNumber() 
	{
		return mSerialNumber;
	}


	@Override
	public int getCount() 
	{
		return (mBuckets == null)? 0 : mBuckets.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// This indexes mItemList, not mBuckets. The list is cleared on every setPhotoBuckets call
		// and nothing is added to it here.
		return (mItemList == null)? null : mItemList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}



	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) 
	{
		
		GridViewItem objViewItem = null;
		
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.gridviewitem, null);

			objViewItem = new GridViewItem();
			objViewItem.mPhotoImageView = (ImageView) convertView.findViewById(R.id.photo_grid);
			objViewItem.mVideoImageView = (ImageView) convertView.findViewById(R.id.video_grid);
			// A new cell starts with the video badge hidden. Only the video branch below makes it
			// visible, and it is hidden again before each item is bound.
			objViewItem.mVideoImageView.setVisibility(View.GONE);
			objViewItem.mSelectImageView = (ImageView) convertView.findViewById(R.id.selected_grid);
			objViewItem.mSelectBackgroudView = (ImageView) convertView.findViewById(R.id.select_backgroud);
			
			convertView.setTag(objViewItem);
		} 
		else 
		{
			objViewItem = (GridViewItem) convertView.getTag();
		}

		// While the grid is only measuring itself, the recycled cell is returned before any bitmap
		// is decoded, so sizing passes avoid loading images from disk.
		if (((NoScrollGridView) parent).isOnMeasure) 
		{
			return convertView;
		}
		
		objViewItem.mVideoImageView.setVisibility(View.GONE);
		if ( mBuckets.get(position).isVideo() )
		{
			String strVideoName = mBuckets.get(position).getPhotoName();
			// The cover file name is the video name with its ".mp4" replaced by ".jpg"; the cover is
			// looked up under the VideoCover directory.
			String strVideoCoverName = strVideoName.substring(0, strVideoName.length()-4) + ".jpg" ;
			String videoPath = mVideoThumbnail + strVideoCoverName;
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first decode only reads the image bounds into opt, so outWidth and outHeight are
			// known without allocating pixels.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(videoPath, opt);  

			//measurement 
			int nWidth  = opt.outWidth;
			int nHeight = opt.outHeight;		
			
			//get the screen measurement
			DisplayMetrics objDisplay = mContext.getResources().getDisplayMetrics();
			int nScreenWidth = objDisplay.widthPixels;
			int nscreenHeight= objDisplay.heightPixels;
						
			// The sample size stays 1 unless the cover is at least twice as large as the screen in
			// some dimension.
			int scale = 1; 
			//calculate the zoom ratio
			int nPtionlWidth  = nWidth/nScreenWidth;
			int nOptionHeight = nHeight/nscreenHeight;

			// calculate the ratio
			if ( nPtionlWidth >= nOptionHeight && nPtionlWidth > 1  ) 
			{  
			    scale = nPtionlWidth;  
			}
			else if(nPtionlWidth < nOptionHeight && nOptionHeight > 1)
			{  
			    scale = nOptionHeight;  
			}  
			
			// Load the scaled bitmap
			opt.inSampleSize = scale;  
			// Bounds-only mode must be cleared before the second decode, or no bitmap would be
			// returned.
			opt.inJustDecodeBounds = false;
			Bitmap objBitmap = BitmapFactory.decodeFile(videoPath, opt);  
			
			objViewItem.mPhotoImageView.setImageBitmap( objBitmap );
			objViewItem.mVideoImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			Bitmap objBitmap = PhotoVideoManager.getImageThumbnail(mContext, 
																mContext.getContentResolver(), 
																mBuckets.get(position).getPhotoPath());
			objViewItem.mPhotoImageView.setImageBitmap( objBitmap );
		}
		
		if ( mBuckets.get(position).isSelect() )
		{		
			objViewItem.mSelectBackgroudView.setVisibility(View.VISIBLE);
			
			// The selection overlay copies the photo's RelativeLayout params so it covers exactly
			// the same area as the thumbnail.
			RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) objViewItem.mPhotoImageView.getLayoutParams();
		    objViewItem.mSelectBackgroudView.setLayoutParams(backLp);
			
		    objViewItem.mSelectBackgroudView.setVisibility(View.VISIBLE);
            objViewItem.mSelectImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			objViewItem.mSelectBackgroudView.setVisibility(View.GONE);
            objViewItem.mSelectImageView.setVisibility(View.GONE);
		}

		
        return convertView;
	}

}
