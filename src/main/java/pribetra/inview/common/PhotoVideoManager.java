/*
 * Builds lists of the photos and videos stored under the capture folder on external storage,
 * grouped by the calendar day they were taken. The constructor starts a background thread that
 * asks the media scanner to index each file in that folder, pauses briefly, then queries
 * MediaStore for images and videos into two maps keyed by a yyyy-MM-dd string. Callers should wait
 * until isInit() returns true before reading counts or lists, because the maps are filled on that
 * thread. The list getters return days newest first, and updateData() rebuilds both maps on the
 * calling thread. Two static helpers load a MediaStore mini thumbnail for a file path.
 */
package pribetra.inview.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class PhotoVideoManager 
{	
	private Context mContext = null;
	private ContentResolver mResolver = null;
	/**
	 * Absolute folder path ending in a slash; it is both the directory handed to the scanner and
	 * the substring matched against MediaStore DATA paths.
	 */
	private String   mMediaPath = null;
	/**
	 * Image buckets keyed by yyyy-MM-dd, one DatePhotoBucket per day holding that day's images.
	 */
	private HashMap<String, DatePhotoBucket> mPhotoBucketList = null; 
	/**
	 * Video buckets with the same key format as the image map, so getAllBucketList can merge the
	 * two day by day.
	 */
	private HashMap<String, DatePhotoBucket> mVideoBucketList = null; 
	/**
	 * Set once a query has returned a cursor, so later fill calls skip the query unless
	 * mIsUpdateData forces it.
	 */
	private boolean mIsInitImagesBucketList = false;
	private boolean mIsInitVideoBucketList = false;
	/**
	 * Raised only while updateData() runs, to get past the once-only guards.
	 */
	private boolean mIsUpdateData = false;
	/**
	 * Written by the init thread after both maps are filled and read by isInit().
	 */
	private boolean mIsInitDate = false;
	public PhotoVideoManager(Context pContext)
    { 
        mContext = pContext;
        mResolver = pContext.getContentResolver();
        // Built from the external storage root, so a root of /sdcard gives /sdcard/capture/.
        mMediaPath = Environment.getExternalStorageDirectory().toString() + "/capture/";
        mPhotoBucketList = new HashMap<String, DatePhotoBucket>();
        mVideoBucketList = new HashMap<String, DatePhotoBucket>();
        // Returns before any querying; the maps stay empty until the thread started here finishes.
        initDate();
    }	
	
	private void initDate()
	{
		new Thread()
		{
			@Override
			public void run() 
			{
				// Scan requests go out first so files added to the folder since the last scan can
				// appear in the queries below.
				updateGallery();
				try 
				{
					// The broadcast returns without waiting for the scan, so this 300 ms pause
					// gives the scanner a head start before the queries run.
					Thread.sleep(300);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				getImagesBucketList();
				getVideosBucketList();
				// Set only after both queries, so a true isInit() means both maps have been
				// filled.
				mIsInitDate = true;
			}
		}.start();		
        
	}
	
	public boolean isInit()
	{
		return mIsInitDate;
	}
	
	private void updateGallery()
    {
		File objFile = new File(mMediaPath);
		// Creating a missing folder lets listFiles return an empty array on the first run instead
		// of null.
		if(!objFile.exists())
		{
			objFile.mkdirs();
		}
		File[] objFileList = objFile.listFiles();
		if(objFileList != null)
		{
			// Only direct entries are listed; a subfolder is sent to the scanner as a path of its
			// own and is not walked.
			for(File objTempFile : objFileList)
			{
				String strFilePath = objTempFile.getAbsolutePath();
				scanFile(strFilePath);
			}
		}
    }
	
    private void scanFile(String pFilePath)
    {
     Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
     Uri uri = Uri.parse("file://" + pFilePath);
     intent.setData(uri);
     mContext.sendBroadcast(intent);
    }
    private void getImagesBucketList() 
	{
		// Runs the query on the first call, or again while updateData() has set mIsUpdateData.
		if(!mIsInitImagesBucketList ||  mIsUpdateData)
		{
			// which image properties are we querying
			String[] projection = new String[] 
			{
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.SIZE,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.DATE_TAKEN                
			};
			// A parameterised LIKE with % on both sides matches any stored path containing the
			// capture folder, including files in its subfolders.
			String selectionQuery = MediaStore.Images.Media.DATA + " LIKE ?";         
			String[] selectionArgs = new String[] {"%"+ mMediaPath +"%"};
	        // Sorted by DATE_TAKEN descending, so each day's list fills newest first and the first
	        // row seen for a day is its latest.
	        Cursor objCur = mResolver.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selectionQuery, selectionArgs, MediaStore.Images.Media.DATE_TAKEN +" desc"); 
	        if(objCur != null)
	        {
	        	// An empty result skips the loop but still closes the cursor and marks the list as
	        	// loaded.
	        	if(objCur.moveToFirst())
	        	{
		            int nIDIndex = objCur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		            final int nPathIndex = objCur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		            int nNameIndex = objCur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
		            int nDateIndex = objCur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
		            do
		            {
		            	String strId  = objCur.getString(nIDIndex);
		            	String strName  = objCur.getString(nNameIndex);
		            	String strPath  = objCur.getString(nPathIndex);
		            	String strDate  = objCur.getString(nDateIndex);
		            	
		            	// DATE_TAKEN is in milliseconds since the epoch. A row with a null date
		            	// string is skipped.
		            	if(strDate == null)
		            	{
		            		continue;
		            	}
		            	// A non-numeric value throws NumberFormatException out of this method and
		            	// out of the init thread.
		            	Long longDate = Long.parseLong(strDate);
		            	Date objPhotoDate = new Date(longDate);
		            	// Formats in the device's default time zone; the fixed-width yyyy-MM-dd
		            	// shape makes string order match calendar order when keys are sorted
		            	// later.
		            	SimpleDateFormat objFormatter = new SimpleDateFormat("yyyy-MM-dd");
		                String strPhotoTakenDate = objFormatter.format(objPhotoDate);
		                DatePhotoBucket objDatePhotoBucket = mPhotoBucketList.get(strPhotoTakenDate);
		                if(objDatePhotoBucket == null)
		                {
		                	objDatePhotoBucket = new DatePhotoBucket();
		                	mPhotoBucketList.put(strPhotoTakenDate, objDatePhotoBucket);
		                	// The day's raw millisecond string comes from the first row seen for
		                	// that key, which the descending sort makes the day's latest item.
		                	objDatePhotoBucket.setDate(strDate);
		                }
		                
		                PhotoBucket objPhotoBucket = new PhotoBucket();
		                objPhotoBucket.setPhotoId(strId);
		                objPhotoBucket.setPhotoPath(strPath);
		                objPhotoBucket.setPhotoName(strName);
		                objPhotoBucket.setIsVideo(false);
		                // Appends to the bucket's own list, so the map entry grows in place
		                // without being put again.
		                objDatePhotoBucket.getPhotoBucketList().add(objPhotoBucket);
		        		
		            } while(objCur.moveToNext());
	        	}
	        	objCur.close();
	        	// Marked loaded only when a cursor came back; a null cursor leaves the flag false
	        	// so a later call runs the query again.
	        	mIsInitImagesBucketList = true;
	        }
		}
	}

    private void getVideosBucketList() 
   	{
    	if(!mIsInitVideoBucketList ||  mIsUpdateData)
		{
	   		// which video properties are we querying
			String[] projection = new String[] 
			{
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,

					MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Video.Media.DATE_TAKEN                
			};
			String selectionQuery = MediaStore.Video.Media.DATA + " LIKE ?";         
			String[] selectionArgs = new String[] {"%"+ mMediaPath +"%"};
	        // Same path filter and newest-first ordering as the image query, against the video
	        // table.
	        Cursor objCur = mResolver.query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selectionQuery, selectionArgs, MediaStore.Video.Media.DATE_TAKEN +" desc"); 
	        if(objCur != null )
	        {
	        	if(objCur.moveToFirst())
	        	{
		            int nIDIndex = objCur.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
		            int nPathIndex = objCur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		            int nNameIndex = objCur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
		            int nDateIndex = objCur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
		            do
		            {
		            	String strId  = objCur.getString(nIDIndex);
		            	String strName  = objCur.getString(nNameIndex);
		            	String strPath  = objCur.getString(nPathIndex);
		            	String strDate  = objCur.getString(nDateIndex);
		            	
		            	// Undated videos are dropped like undated images; continue in a do-while
		            	// still evaluates moveToNext, so the loop advances rather than repeating
		            	// the row.
		            	if(strDate == null)
		            	{
		            		continue;
		            	}
		            	Long longDate = Long.parseLong(strDate);
		            	Date objVideoDate = new Date(longDate);
		            	SimpleDateFormat objFormatter = new SimpleDateFormat("yyyy-MM-dd");
		                String strVideoTakenDate = objFormatter.format(objVideoDate);
		                DatePhotoBucket objDateVideoBucket = mVideoBucketList.get(strVideoTakenDate);
		                if(objDateVideoBucket == null)
		                {
		                	objDateVideoBucket = new DatePhotoBucket();
		                	mVideoBucketList.put(strVideoTakenDate, objDateVideoBucket);
		                	objDateVideoBucket.setDate(strDate);
		                }
		                
		                PhotoBucket objVideoBucket = new PhotoBucket();
		                objVideoBucket.setPhotoId(strId);
		                objVideoBucket.setPhotoPath(strPath);
		                objVideoBucket.setPhotoName(strName);
		                // The flag tells videos apart from photos once both share a day bucket in
		                // getAllBucketList.
		                objVideoBucket.setIsVideo(true);
		                objDateVideoBucket.getPhotoBucketList().add(objVideoBucket);
		        		
		            } while(objCur.moveToNext());
	        	}
	        	objCur.close();
	        	mIsInitVideoBucketList = true;
	        }
			
		}
		
    	
		
	}
    
    /**
     * Sums the item counts of every day bucket; days holding 3 and 2 images give 5. Returns 0
     * before the init thread has added anything.
     */
    public int getPhotoCount()
    {
    	int nCount = 0;
    	if(mPhotoBucketList == null)
    	{
    		return nCount;
    	}
    	else
    	{
			Iterator< Entry<String, DatePhotoBucket>> videoIter = mPhotoBucketList.entrySet().iterator();
			 while (videoIter.hasNext()) 
			 {
				 Entry<String, DatePhotoBucket> entry = videoIter.next();
				 nCount += entry.getValue().getPhotoBucketList().size();
			 }
    	}
    	return nCount;
    }
    public int getVideoCount()
    {
    	int nCount = 0;
    	if(mVideoBucketList == null)
    	{
    		return nCount;
    	}
    	else
    	{
			Iterator< Entry<String, DatePhotoBucket>> videoIter = mVideoBucketList.entrySet().iterator();
			 while (videoIter.hasNext()) 
			 {
				 Entry<String, DatePhotoBucket> entry = videoIter.next();
				 nCount += entry.getValue().getPhotoBucketList().size();
			 }
    	}
    	return nCount;
    }
    /**
     * Merges photo and video buckets per day into one list, newest day first, without changing the
     * stored photo buckets.
     */
    public List<DatePhotoBucket> getAllBucketList()
    {
    	List<DatePhotoBucket> objImagesList = new ArrayList<DatePhotoBucket>();
    	HashMap<String, DatePhotoBucket> tempBucketList = new HashMap<String, DatePhotoBucket>();
    	Iterator< Entry<String, DatePhotoBucket>> photoIter = mPhotoBucketList.entrySet().iterator();
    	while (photoIter.hasNext()) 
		{
    		 Entry<String, DatePhotoBucket> entry = photoIter.next();
    		 // Each photo day is copied into a new bucket with its own list, so appending videos
    		 // below does not add them to mPhotoBucketList's buckets.
    		 DatePhotoBucket objDateVideoBucket = new DatePhotoBucket();
    		 objDateVideoBucket.setDate(entry.getValue().getDate());
    		 List<PhotoBucket> photoBucketList = new ArrayList<PhotoBucket>();
    		 photoBucketList.addAll(entry.getValue().getPhotoBucketList());
    		 objDateVideoBucket.setPhotoBucketList(photoBucketList);
    		 tempBucketList.put(entry.getKey(), objDateVideoBucket);
		
		}
    	Iterator< Entry<String, DatePhotoBucket>> videoIter = mVideoBucketList.entrySet().iterator();
		 while (videoIter.hasNext()) 
		 {
			 Entry<String, DatePhotoBucket> entry = videoIter.next();
			 DatePhotoBucket objDateVideoBucket = tempBucketList.get(entry.getKey());
			 if(objDateVideoBucket == null)
			 {
				 // A video-only day is inserted as the stored bucket object itself, so changes to
				 // that entry in the returned list also reach mVideoBucketList.
				 tempBucketList.put(entry.getKey(), entry.getValue());
			 }
			 else
			 {
				 // On a day with both kinds, videos follow the photos and the bucket keeps the
				 // photo day's date.
				 objDateVideoBucket.getPhotoBucketList().addAll(entry.getValue().getPhotoBucketList());
			 } 
			 
		 }
		 
		 Object[] photoKey = tempBucketList.keySet().toArray();
		 // yyyy-MM-dd strings sort lexicographically in calendar order, so walking the sorted keys
		 // from the end yields the newest day first.
		 Arrays.sort(photoKey);
		 for(int i =photoKey.length-1; i >=0; i--)
		 {
			 objImagesList.add(tempBucketList.get(photoKey[i]));
		 }
		return objImagesList;
    }
    /**
     * Returns the stored photo buckets themselves, not copies, ordered newest day first.
     */
    public List<DatePhotoBucket> getPhotoBucketList()
    {
    	List<DatePhotoBucket> objPhotoList = new ArrayList<DatePhotoBucket>();
    	Object[] photoKey = mPhotoBucketList.keySet().toArray();
		 Arrays.sort(photoKey);
		 for(int i =photoKey.length-1; i >=0; i--)
		 {
			 objPhotoList.add(mPhotoBucketList.get(photoKey[i]));
		 }
		 return objPhotoList;
    	
    }
    
    public List<DatePhotoBucket> getVideoBucketList()
    {
    	List<DatePhotoBucket> objVideoList = new ArrayList<DatePhotoBucket>();
    	Object[] videoKey = mVideoBucketList.keySet().toArray();
		 Arrays.sort(videoKey);
		 for(int i =videoKey.length-1; i >=0; i--)
		 {
			 objVideoList.add(mVideoBucketList.get(videoKey[i]));
		 }
    	return objVideoList;
    }
    
   

   
    /**
     * Looks up the image's MediaStore row by exact DATA path and returns its mini thumbnail, or
     * null when no row matches. The row lookup uses pContext's resolver while the thumbnail call
     * uses pConRes.
     */
    static public Bitmap getImageThumbnail(android.content.Context pContext, ContentResolver pConRes, String Imagepath)
    {
    	Bitmap bitmap = null;
    	ContentResolver objConRes = pContext.getContentResolver();
    	String[] projection ={MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID};   
    	String whereClause = MediaStore.Images.Media.DATA +" = ?";  
    	String[] whereArgs = {String.valueOf(Imagepath)};
    	Cursor cursor = objConRes.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, whereArgs, null);       
    	int _id = 0; 
    	if(cursor==null || cursor.getCount()==0 ){   
    		 return null;  
    	} 
    	if(cursor.moveToFirst()){ 
    		int _idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);   
    		// If several rows share the path, the last row's ID is the one used.
    		do{      
    			_id = cursor.getInt(_idColumn);     
    		}while(cursor.moveToNext());  
    	}        
    	cursor.close();        
    	BitmapFactory.Options options = new BitmapFactory.Options();        
    	options.inDither = false;        
    	// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving the bitmap's
    	// memory and dropping the alpha channel.
    	options.inPreferredConfig = Bitmap.Config.RGB_565;    
    	bitmap = MediaStore.Images.Thumbnails.getThumbnail(pConRes, _id, MediaStore.Images.Thumbnails.MINI_KIND, options);
    	
    	return bitmap;    

    }
    
    /**
     * Video counterpart of getImageThumbnail: same exact-path lookup, last matching ID, RGB_565
     * mini thumbnail, and null when the path is not indexed.
     */
    static public Bitmap getVideoThumbnail(android.content.Context pContext, ContentResolver pConRes, String videoPath) 
    {   
       Bitmap bitmap = null;
       ContentResolver objConRes = pContext.getContentResolver();
       String[] projection ={MediaStore.Video.Media.DATA,MediaStore.Video.Media._ID};   
       String whereClause = MediaStore.Video.Media.DATA +" = ?";       
       String[] whereArgs = {String.valueOf(videoPath)};
       Cursor cursor = objConRes.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereClause, whereArgs, null);       
       int _id = 0; 
       if(cursor==null || cursor.getCount()==0 ){   
    	   return null;  
       } 
   	   if(cursor.moveToFirst()){ 
   	   		int _idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);   
   	   		do{      
   	   			_id = cursor.getInt(_idColumn);     
   	   		}while(cursor.moveToNext());  
   	   	}        
   	    cursor.close();        
   	    BitmapFactory.Options options = new BitmapFactory.Options();        
   	    options.inDither = false;        
   	    options.inPreferredConfig = Bitmap.Config.RGB_565;    
   	    bitmap = MediaStore.Video.Thumbnails.getThumbnail(pConRes, _id, MediaStore.Video.Thumbnails.MINI_KIND, options);

   	    return bitmap;
    }
    
    /**
     * Rebuilds both maps synchronously on the caller's thread from the current MediaStore
     * contents, without sending new scan requests.
     */
    public void updateData()
    {
    	mIsUpdateData = true;
    	// Clearing first is needed because the fill methods only add to existing buckets; without
    	// it every item would be listed twice.
    	mPhotoBucketList.clear();
        mVideoBucketList.clear();
        getImagesBucketList();
		getVideosBucketList();
		// Lowered again so only explicit updateData() calls get past the once-only guards.
		mIsUpdateData = false;
    }

}
