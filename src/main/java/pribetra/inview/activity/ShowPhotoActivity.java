/*
 * Shows one photo at a time from the date-grouped buckets passed in the launching intent, and lets
 * the user swipe between photos, pinch to zoom and drag a zoomed photo. A photo's position is a
 * 1-based index counted across all buckets in order; init, getFilePath and isVideo all map between
 * that index and a bucket entry in the same way. onCreate applies the toolbar and background
 * theme, then finds the views, sets the listener and calls init, which needs the views to exist
 * already. onTouch drives a small state machine in mMode and shares the fields mScale, mStartScale
 * and the two matrices across gesture events.
 */
package pribetra.inview.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import pribetra.inview.common.AppConfig;
import pribetra.inview.common.DatePhotoBucket;

public class ShowPhotoActivity extends Activity implements View.OnTouchListener
{
	private final float MAX_TIMES = 5.0f;
	private final float MIN_TIMES = 0.2f;
	/**
	 * Holds 0 for no gesture, or one of the three mode constants below.
	 */
	private int mMode = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private static final int MODE_SWITCH = 3;

	private float mStartDistance = 0;
	private PointF mStartPoint = null, mMidPoint = null;
	/**
	 * getSize fills this with the display size, so its x is the screen width used when
	 * recentering.
	 */
	private Point mScreenMidPoint = null;
	private Matrix mCurrentMatrix = null, mTempMatrix = null;
	/**
	 * This is 0 until the first zoom. ACTION_DOWN starts a drag only when this is above 1.
	 */
	private float mScale = 0;
	private float mStartScale = 1.0f;

	private ImageView mPhotoView = null;
	private int mCurrentId = 0;
	private float mDownX;
	private int mAllPhotos = 0;
	private List<DatePhotoBucket> mBuckets = null;
	private ImageView mBack = null;
	private LinearLayout mDelete = null;
	private TextView mFileTitle = null;
	private String mCurrentFile = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_photo);

		if (AppConfig.isSettingBgImg())
		{
			RelativeLayout m_SubLayout = (RelativeLayout) this.findViewById(R.id.show_photo_top);
			m_SubLayout.setBackgroundResource(R.drawable.common_toolbar);
			this.getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
		}
		else
		{
			this.getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}

		if(AppConfig.isSettingBgImg())
		{
			LinearLayout m_SubLayout = (LinearLayout) this.findViewById(R.id.show_photo_bottom);
			m_SubLayout.setBackgroundResource(R.drawable.common_toolbar);
		}

		initViewsById();
		initViewsListener();
		init();
	}

	private void initViewsById()
	{
		mPhotoView = (ImageView) findViewById(R.id.show_photo);
		mBack = (ImageView) findViewById(R.id.show_photo_back);
		mDelete = (LinearLayout) findViewById(R.id.show_photo_delete);
		mDelete.setVisibility(View.GONE);
		mFileTitle = (TextView) findViewById(R.id.photo_file_name);
	}

	private void initViewsListener()
	{
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowPhotoActivity.this.finish();
			}
		});
	}

	@SuppressLint("NewApi")
	public void init()
	{
		mStartPoint = new PointF();
		mCurrentMatrix = new Matrix();
		mTempMatrix = new Matrix();
		mScreenMidPoint = new Point();

		Display windowDisplay = getWindowManager().getDefaultDisplay();
		windowDisplay.getSize(mScreenMidPoint);
		mPhotoView.setOnTouchListener(this);

		mBuckets = (List<DatePhotoBucket>) getIntent().getSerializableExtra("DatePhotoBucket");
		int nPosition = getIntent().getIntExtra("position", 0);
		int nRow = getIntent().getIntExtra("row", 0);
		int nCount = 0;

		// For bucket sizes 3 and 4 with row 1 and position 2, nCount becomes 3, mCurrentId becomes
		// 6 and mAllPhotos becomes 7. If nRow matches no bucket, mCurrentFile stays null.
		for (int i = 0; i < mBuckets.size(); i++)
		{
			if (i < nRow)
			{
				nCount += mBuckets.get(i).getPhotoBucketList().size();
			}
			if (nRow == i)
			{
				mCurrentId = nCount + nPosition + 1;
				mCurrentFile = mBuckets.get(i).getPhotoBucketList().get(nPosition).getPhotoPath();
			}
			mAllPhotos += mBuckets.get(i).getPhotoBucketList().size();
		}

		Bitmap objBitmap = readBitMap(mCurrentFile);
		mPhotoView.setImageBitmap(objBitmap);

		String strFileName = getFileName(mCurrentFile);
		mFileTitle.setText(strFileName.toString());
	}

	public Bitmap readBitMap(String pFilePath)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the image size, so no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pFilePath, opts);

		int nImageHeight = opts.outHeight;
		int nImageWidth = opts.outWidth;


		DisplayMetrics dm = getResources().getDisplayMetrics();
		int nWindowHeight = dm.heightPixels;
		int nWindowWidth = dm.widthPixels;

		// Integer division is used here. A 4000x3000 image on a 1080x1920 screen gives scaleX 3
		// and scaleY 1, so scale is 3. A 2000x1000 image gives scaleY 0, which matches neither
		// branch, so scale stays 1. Sampling therefore happens only when both sides are at least
		// the screen size.
		int scaleX = nImageWidth / nWindowWidth;
		int scaleY = nImageHeight / nWindowHeight;
		int scale = 1;

		if (scaleX >= scaleY && scaleY >= 1)
		{
			scale = scaleX;
		}
		if (scaleX < scaleY && scaleX >= 1)
		{
			scale = scaleY;
		}

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = scale;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = null;

		try
		{
			is = new FileInputStream(pFilePath);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		// Returns null when the file can't be opened.
		return is == null ? null : BitmapFactory.decodeStream(is, null, opt);
	}

	// pPosition is a 1-based index across all buckets
	private String getFilePath(int pPosition)
	{
		String strFile = null;
		int nCount = 0;
		for (int i = 0; i < mBuckets.size(); i++)
		{
			// With bucket sizes 3 and 4, position 5 passes bucket 0 (nCount 3) and lands in bucket
			// 1 at index 5 - (7 - 4) - 1 = 1. A position past the total returns null.
			int nListSize = mBuckets.get(i).getPhotoBucketList().size();
			nCount += nListSize;

			if (pPosition <= nCount)
			{
				strFile = mBuckets.get(i).getPhotoBucketList().get(pPosition - (nCount - nListSize) - 1).getPhotoPath();
				break;
			}
		}
		return strFile;
	}

	private String getFileName(String pFilePath)
	{
		File objFile = new File(pFilePath);
		return objFile.getName();
	}

	private boolean isVideo(int pPosition)
	{
		// Position 0, and any position past the total, counts as not a video. This is what stops
		// the skip loops in onTouch.
		if (0 != pPosition)
		{

			int nCount = 0;
			for (int i = 0; i < mBuckets.size(); i++)
			{
				int nListSize = mBuckets.get(i).getPhotoBucketList().size();
				nCount += nListSize;

				if (pPosition > nCount)
				{
					continue;
				}

				if (mBuckets.get(i).getPhotoBucketList().get(pPosition - (nCount - nListSize) - 1).isVideo())
				{
					return true;
				}
				else
				{
					break;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		float nLastX;
		float nDistanceX;
		float nDistanceY;

		// ANDing with the masked action gives the masked value, so pointer-index bits are dropped
		// before matching.
		switch (event.getAction() & event.getActionMasked()) 
		{
		case MotionEvent.ACTION_DOWN:
			Log.i("PhotoView", "action_down");
			// The drag starts from a snapshot of the current image matrix, so each move is
			// measured from the touch-down point.
			if(mScale > 1.0f)
			{
				mMode = MODE_DRAG;
				mCurrentMatrix.set(mPhotoView.getImageMatrix());
				mStartPoint.set(event.getX(), event.getY());
			}
			else
			{
				mMode = MODE_SWITCH;
				mDownX = event.getX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (MODE_DRAG == mMode) 
			{
				if(mScale > 1.0f)
				{
					nDistanceX = event.getX() - mStartPoint.x; 
					nDistanceY = event.getY() - mStartPoint.y;
					// The offset is applied to the snapshot rather than added on, so repeated
					// moves don't accumulate.
					mTempMatrix.set(mCurrentMatrix);
					mTempMatrix.postTranslate(nDistanceX, nDistanceY);
					String strDrag = "action_move drag scale :" + String.valueOf(mScale);
					Log.i("PhotoView", strDrag);
				}
				Log.i("PhotoView", "action_move drag ");
			}
			else if (MODE_ZOOM == mMode)
			{
				float nEndDistance = distance(event);
				// A start distance of 0 means the two fingers touched at the same point. It is
				// replaced now, which also avoids dividing by zero below.
				if (0 == mStartDistance)
				{
					mStartDistance = nEndDistance;
				}
				else if (nEndDistance - mStartDistance >= 10.0F || (nEndDistance - mStartDistance <= -10.0F))
				{
					mScale = nEndDistance / mStartDistance;
					if (mScale > MAX_TIMES)
					{
						mScale = MAX_TIMES;
					}
					if (mScale < MIN_TIMES)
					{
						mScale = MIN_TIMES;
					}
					Log.i("PhotoView", "action_move zoom scale = " + mScale + "MIN_TIMES = " + MIN_TIMES);
					mTempMatrix.set(mCurrentMatrix);
					mTempMatrix.postScale(mScale, mScale, mMidPoint.x, mMidPoint.y);
					// mScale then holds the overall zoom, including earlier pinches.
					mScale *= mStartScale;

					// The scaled bounds are checked against the view. An edge that is smaller than
					// the view is centered; otherwise a gap at either edge is closed. For example,
					// a view height of 1000 with a mapped height of 600 and a top of 100 gives a
					// shift of 200 - 100 = 100.
					RectF objRect = new RectF(0, 0, mPhotoView.getDrawable().getMinimumWidth(), mPhotoView.getDrawable().getMinimumHeight());
					mTempMatrix.mapRect(objRect);

					float nHeigthY = 0;
					float nWidthX = 0;

					float height = objRect.height();
					float width = objRect.width();
					int screenHeight = mPhotoView.getHeight();
					if (height < screenHeight)
					{
						nHeigthY = (screenHeight - height) / 2 - objRect.top;
					}
					else if (objRect.top > 0)
					{
						nHeigthY = -objRect.top;
					}
					else if (objRect.bottom < screenHeight)
					{
						nHeigthY = screenHeight - objRect.bottom;
					}

					// The horizontal check uses the display width, while the vertical check uses
					// the view height.
					int screenWidth = mScreenMidPoint.x;
					if (width < screenWidth)
					{
						nWidthX = (screenWidth - width) / 2 - objRect.left;
					}
					else if (objRect.left > 0)
					{
						nWidthX = -objRect.left;
					}
					else if (objRect.right < screenWidth)
					{
						nWidthX = screenWidth - objRect.right;
					}
					mTempMatrix.postTranslate(nWidthX, nHeigthY);
				}
				Log.i("PhotoView", "action_move zoom");
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a zoom. MATRIX scale type is needed for setImageMatrix
			// to take effect.
			if (2 == event.getPointerCount())
			{
				mMode = MODE_ZOOM;
				mPhotoView.setScaleType(ImageView.ScaleType.MATRIX);
				// Seeding mTempMatrix from the current image matrix keeps the final setImageMatrix
				// from making the image jump.
				mTempMatrix.set(mPhotoView.getImageMatrix());
				mStartDistance = distance(event);
				// The midpoint, base matrix and base scale are updated when the fingers are more
				// than 10 px apart or no midpoint exists yet; otherwise the previous mMidPoint is kept.
				if (mStartDistance > 10.0f || null == mMidPoint)
				{
					mMidPoint = mid(event);
					mCurrentMatrix.set(mPhotoView.getImageMatrix());
					mStartScale = mScale > 0 ? mScale : 1.0f;
				}
				Log.i("PhotoView", "action_pointer_down");
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// After one finger lifts, the remaining finger's moves and its final ACTION_UP do
			// nothing.
			mMode = 0;
			Log.i("PhotoView", "action_pointer_up");
			break;
        case MotionEvent.ACTION_UP:
        	Log.i("PhotoView", "action_up");
            if (MODE_DRAG != mMode)
            {
				if (MODE_SWITCH == mMode)
				{
					nLastX = event.getX();
					// A rightward swipe goes to the previous photo and skips videos. isVideo(0) is
					// false, so the loop stops at 0 at the lowest; at 0 the displayed photo stays
					// unchanged.
					if ((nLastX > mDownX) && (mCurrentId > 1))
					{
						mCurrentId--;
						while (isVideo(mCurrentId))
						{
							mCurrentId--;
						}
						if(mCurrentId >= 1)
						{
							mCurrentFile = getFilePath(mCurrentId);
							Bitmap objtBitmap = readBitMap(mCurrentFile);
							mPhotoView.setImageBitmap(objtBitmap);
							String strFileName = getFileName(mCurrentFile);
							mFileTitle.setText(strFileName.toString());
						}
					}

					// A leftward swipe goes to the next photo. Positions past mAllPhotos are not
					// videos, so the loop stops at mAllPhotos + 1 at the latest.
					if ((nLastX < mDownX) && (mCurrentId < mAllPhotos))
					{
						mCurrentId++;
						while (isVideo(mCurrentId))
						{
							mCurrentId++;
						}
						if(mCurrentId <= mAllPhotos)
						{
							mCurrentFile = getFilePath(mCurrentId);
							Bitmap objtBitmap = readBitMap(mCurrentFile);
							mPhotoView.setImageBitmap(objtBitmap);
							String strFileName = getFileName(mCurrentFile);
							mFileTitle.setText(strFileName.toString());
						}
					}
					// Switching back to CENTER scale type shows the new bitmap unzoomed.
					mPhotoView.setScaleType(ImageView.ScaleType.CENTER);
				}
			}
			break;
		}
		// Every event reapplies mTempMatrix, including events that leave it unchanged. Returning
		// true consumes the event, so the view keeps receiving the rest of the gesture.
		mPhotoView.setImageMatrix(mTempMatrix);
		return true;
	}

	private float distance(MotionEvent event) 
	{
		// Uses pointers 0 and 1, so it is called only while two fingers are down.
		float dis_x = event.getX(1) - event.getX(0);
		float dis_y = event.getY(1) - event.getY(0);

		return (float) Math.sqrt(dis_x * dis_x + dis_y * dis_y);
	}

	private PointF mid(MotionEvent event) 
	{
		// The midpoint of the first two pointers serves as the pivot for postScale.
		float mid_x = (event.getX(1) + event.getX(0)) / 2;
		float mid_y = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(mid_x, mid_y);
	}
}
