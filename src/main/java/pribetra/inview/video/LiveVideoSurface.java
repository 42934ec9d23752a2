/*
 * A SurfaceView that posts its own frames: prepare locks the holder's canvas and showSurface posts
 * it, so the two must be called in that order for each frame. Each constructor registers the view
 * as its holder's callback. When the surface is destroyed, setPlayWindowHanderStatus(0) is passed
 * to the registered player.
 */
package pribetra.inview.video;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LiveVideoSurface extends SurfaceView implements SurfaceHolder.Callback
{
	private final String TAG = "gldraw"; 
	
	public SurfaceHolder sfh;
	
	private static final String LOG_TAG = "LiveVideoSurface";
	
	private RealtimePlayer mRealtimePlayer = null;
	
	private Canvas canvas;
		
	private Handler m_handler;
	
	public LiveVideoSurface(Context context)
	{
		super(context);
		
		sfh = this.getHolder();
        sfh.addCallback(this);
	}
	
	public LiveVideoSurface(Context context, AttributeSet attrs)
    {
		super(context, attrs);
		
		sfh = this.getHolder();
        sfh.addCallback(this);
    }
	
	public LiveVideoSurface(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		sfh = this.getHolder();
        sfh.addCallback(this);
	}
	
	public void prepare()
	{
		long st = System.currentTimeMillis();
		Log.i(TAG, "prepare 111 time :" + st);
		// lockCanvas returns null when the surface is not ready; showSurface then skips posting.
		canvas = sfh.lockCanvas();
	}
	
	public void showSurface()
	{
		long st = System.currentTimeMillis();
		Log.i(TAG, "showSurface time :" + st);
        if (canvas != null)
        {
        	sfh.unlockCanvasAndPost(canvas);
        }
	}
	
	/**  
     *@描述:注册播放器对象  
     *@param pPlayer  
     */
	public void registerPlayer(RealtimePlayer pPlayer)
	{
		mRealtimePlayer = pPlayer;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
	{
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder arg0)
	{
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0)
	{
		Log.i(LOG_TAG, "surfaceDestroyed 111111111");
		
		// With no player registered, destruction is only logged.
		if (mRealtimePlayer != null)
		{
			mRealtimePlayer.setPlayWindowHanderStatus(0);
		}
		
		Log.i(LOG_TAG, "surfaceDestroyed 2222222222");
	}
	
}
