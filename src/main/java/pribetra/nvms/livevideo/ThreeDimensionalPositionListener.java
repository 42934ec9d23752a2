/*
 * Turns touch gestures on the video surface into 3D positioning calls on the realtime player.
 * handleEvent tracks one gesture across several MotionEvents in shared fields. ACTION_DOWN marks a
 * possible single tap. ACTION_POINTER_DOWN records where two fingers land and how far apart they
 * are, and ACTION_POINTER_UP records where they lift. ACTION_UP turns this into percent offsets
 * from the view centre plus a zoom rate: a single tap sends its own point with rate 0, and a
 * two-finger gesture sends the midpoint of the lift points with an area ratio, negated when the
 * fingers closed.
 */
package pribetra.nvms.livevideo;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import pribetra.inview.video.RealtimePlayer;

public class ThreeDimensionalPositionListener { 
	
	
    private final static String TAG = "TherrDimensionalPosition";

	static final int CLICK = 0;
	static final int ZOOM = 2;
	static final int NONE = 3;
	int m_nDestWidth;
	int m_nDestHeight;
	private boolean m_isOriginal = true;

	int mode = NONE;
	float oldDistance = 1f;

	PointF FirstFingrtTap = new PointF();

	PointF centerPoint = new PointF();


	/**
	 * The m_n rate.
	 */
	private int m_nRate = 0;
	
	
	static final private float ZOOM_MAX = 8;
	private static final float SPACE_ZOOM = 10;
	private static final float SPACE_DRAG = 5;
	/**
	 * Cleared as soon as a second pointer lands; ACTION_UP reads it to choose between the tap
	 * branch and the two-finger branch.
	 */
	boolean isSingleFingerTap = false;
	int nFinger1DownSrcX;
	int nFinger1DownSrcY;
	/**
	 * Lift positions of pointers 0 and 1, filled by ACTION_POINTER_UP and read by the two-finger
	 * branch of ACTION_UP.
	 */
	int nFinger1UpSrcX;
	int nFinger1UpSrcY;
	int nFinger2DownSrcX;
	int nFinger2DownSrcY;
	int nFinger2UpSrcX;
	int nFinger2UpSrcY;
	

	private int m_ParentWidth = 0;
	private int m_ParentHeight = 0;
	private RealtimePlayer m_RealtimePlayer;


	
	//==============constructor function======================
	public ThreeDimensionalPositionListener(RealtimePlayer p_RealtimePlayer, View surfaceView)
	{
		// The size is captured once here and never refreshed; if the view has no layout yet it is
		// 0, and the percent and area divisions in handleEvent then throw ArithmeticException.
		m_ParentWidth = surfaceView.getWidth();
		m_ParentHeight = surfaceView.getHeight();
		m_RealtimePlayer = p_RealtimePlayer;
	}

	public boolean handleEvent(MotionEvent event){
		switch (event.getActionMasked()) {

		case MotionEvent.ACTION_DOWN:
			Log.i(TAG,"ACTION_DOWN");
			Log.i(TAG,"======ACTION_DOWN PTZ3D FIRSTFINGER  CLICK ======"+ event.getActionIndex());
			mode = CLICK;
			isSingleFingerTap = true;
			break;

		case MotionEvent.ACTION_MOVE:
			Log.i(TAG,"ACTION_MOVE");
			break;
		
		case MotionEvent.ACTION_UP :
			if(isSingleFingerTap){
				// Both points come from pointer 0, so width and height come out 0 and the fallback
				// below makes the area ratio 1; the reference point is the tap itself.
				nFinger1UpSrcX = (int)event.getX(0);
				nFinger1UpSrcY = (int)event.getY(0);
				
				nFinger2UpSrcX = (int)event.getX(0);
				nFinger2UpSrcY = (int)event.getY(0);
				
				float distanceUp = spacing(nFinger1UpSrcX,nFinger1UpSrcY,nFinger2UpSrcX,nFinger2UpSrcY);
				
				// 确认截图起止点，算出截图区域大小
				int ReferenceWidth = Math.abs(nFinger2UpSrcX - nFinger1UpSrcX);
				int ReferenceHeight = Math.abs(nFinger2UpSrcY - nFinger1UpSrcY);
				// 处理一动不动的情况
				if (0 == ReferenceWidth && 0 == ReferenceHeight) {
					ReferenceWidth = m_ParentWidth;
					ReferenceHeight = m_ParentHeight;
				}
				
				
				int nReferenceX = nFinger1UpSrcX
						+ (nFinger2UpSrcX - nFinger1UpSrcX) / 2;
				int nReferenceY = nFinger1UpSrcY
						+ (nFinger2UpSrcY - nFinger1UpSrcY) / 2;
				int nScreenX = m_ParentWidth / 2;
				int nScreenY = m_ParentHeight / 2;
				// 算出x,y,zoomrate的比例有100%
				int p_nX = (nReferenceX - nScreenX) * 100 / nScreenX;
				int p_nY = (nReferenceY - nScreenY) * 100 / nScreenY;
				int i = (m_ParentWidth * m_ParentHeight)
						/ (ReferenceWidth * ReferenceHeight);
				
				
				// A tap only recentres, so rate 0 is sent.
				this.threeDimensionalPositioning(p_nX, p_nY, 0);
				
			}
			else{
				// 手指双点缩放转动事件
				 float newDistance = spacing(nFinger1UpSrcX,nFinger1UpSrcY,nFinger2UpSrcX,nFinger2UpSrcY);
				// 确认截图起止点，算出截图区域大小
				int ReferenceWidth = Math.abs(nFinger2UpSrcX - nFinger1UpSrcX);
				int ReferenceHeight = Math.abs(nFinger2UpSrcY - nFinger1UpSrcY);
				// 处理一动不动的情况
				if (0 == ReferenceWidth || 0 == ReferenceHeight) {
					ReferenceWidth = m_ParentWidth;
					ReferenceHeight = m_ParentHeight;
				}
				
				
				int nReferenceX = nFinger1UpSrcX
						+ (nFinger2UpSrcX - nFinger1UpSrcX) / 2;
				int nReferenceY = nFinger1UpSrcY
						+ (nFinger2UpSrcY - nFinger1UpSrcY) / 2;
				int nScreenX = m_ParentWidth / 2;
				int nScreenY = m_ParentHeight / 2;
				// 算出x,y,zoomrate的比例有100%
				int p_nX = (nReferenceX - nScreenX) * 100 / nScreenX;
				int p_nY = (nReferenceY - nScreenY) * 100 / nScreenY;
				// Example: parent 1000x600, lift points (400,200) and (600,400): a 200x200 box
				// with midpoint (500,300) gives x = y = 0, and rate 600000/40000 = 15.
				int p_ZoomRate = (m_ParentWidth * m_ParentHeight)
						/ (ReferenceWidth * ReferenceHeight);
						
				//非单击到放大事件
				if(newDistance >= SPACE_ZOOM ){
					
					// Fingers ending closer than they started mean a pinch in, which is sent as a
					// negative rate.
					if(oldDistance > newDistance){
						p_ZoomRate = -p_ZoomRate;
					}
					this.threeDimensionalPositioning(p_nX, p_nY, p_ZoomRate);
					Log.i(TAG,"threeDimensionalPositioning: "+ p_nX +" ," + p_nY+" ," + p_ZoomRate);
				}
				
			}
			if(mode == CLICK){
				Log.i(TAG,"mode= onTouchDitect 3D");
			}
			
			mode = NONE;
			break;
		
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.i(TAG,"ACTION_POINTER_DOWN");
			isSingleFingerTap = false;
			nFinger1DownSrcX = (int)event.getX(0);
			nFinger1DownSrcY = (int)event.getY(0);
			Log.i(TAG, "========event.getX(0):" + event.getX(0) + "event.getY(0)"
					+ event.getY(0) + "DOWN=========");
			// Index 1 is readable because this action only fires once a second pointer is down.
			nFinger2DownSrcX = (int)event.getX(1);
			nFinger2DownSrcY = (int)event.getY(1);
			Log.i(TAG, "========event.getX(1):" + event.getX(1) + "event.getY(1)"
					+ event.getY(1) + "DOWN=========");
			oldDistance = spacing(nFinger1DownSrcX,nFinger1DownSrcY,nFinger2DownSrcX,nFinger2DownSrcY);
			Log.i(TAG, "========oldDistance:" + oldDistance + "=========");
			
			if(oldDistance < SPACE_ZOOM){
				mode = NONE;
			}else{
				mode = ZOOM;
			}	
			break;
		case MotionEvent.ACTION_POINTER_UP:// 第二个手指松开
			nFinger1UpSrcX = (int)event.getX(0);
			nFinger1UpSrcY = (int)event.getY(0);
			Log.i(TAG, "========event.getX(0):" + event.getX(0) + "event.getY(0)"
					+ event.getY(0) + " UP=========");
			nFinger2UpSrcX = (int)event.getX(1);
			nFinger2UpSrcY = (int)event.getY(1);
			Log.i(TAG, "========event.getX(1):" + event.getX(1) + "event.getY(1)"
					+ event.getY(1) + " UP=========");
			mode = NONE;
			break;
		}
		// Every action, handled or not, returns true.
		return true;
	}
	
	
	 /** 计算两点之间的距离*/
    private float spacing(float x0, float y0, float x1, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        return (float)Math.sqrt(x * x + y * y);
    }
    
    
    public int threeDimensionalPositioning(int p_nX, int p_nY, int p_nRate)
    {
    	// Passes the percent offsets and rate straight to the player and returns its result
    	// unchanged.
    	return m_RealtimePlayer.threeDimensionalPositioning(p_nX, p_nY, p_nRate);
    }
    
    
    
    /**
     * Reset.
     */
    public void reset()
    {
    	System.out.println("PTZ3D Closed");
    }

    public boolean isOriginal()
    {
    	// Nothing in this class assigns the field after construction, so this returns true.
    	return m_isOriginal;
    }
}
