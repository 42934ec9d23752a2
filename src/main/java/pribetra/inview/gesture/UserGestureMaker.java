/*
 * Base for touch gestures: it routes masked MotionEvent actions to overridable hooks that do
 * nothing here, and subclasses call sendHandlerMessage to post START, WORKING or END codes to a
 * registered Handler. Events arrive either through handleEvent, called by the owner, or through
 * the touch listener installed by registerImageView. Both paths use the same action-to-hook
 * mapping.
 */
package pribetra.inview.gesture;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

public class UserGestureMaker {
	
	public static final int MSG_GESTURE_ACTION_START = 1;
	public static final int MSG_GESTURE_ACTION_WORKING = 2;
	public static final int MSG_GESTURE_ACTION_END = 3;
	
	/**
	 * Register before events arrive; messages sent while this is null are dropped.
	 */
	private Handler m_handler;
	private SurfaceView m_SurfaceView;
	private ImageView m_imageView;
	
	public void registerSurfaceView(SurfaceView surfaceView){
		m_SurfaceView = surfaceView;
		initSurfaceViewOnTouch();
	}
	public void registerImageView(ImageView imageView){
		m_imageView = imageView;
		initImageViewOnTouch();
	}
	public void registerHandler(Handler handler){
		m_handler = handler;
	}
	
	private void initSurfaceViewOnTouch(){
		if (m_SurfaceView==null) {
			return;
		}
	}
	
	public boolean handleEvent(MotionEvent event){
		// Masking removes the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match for whichever finger changed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			doActionDownWorks(event);
			break;
		case MotionEvent.ACTION_MOVE:
			doActionMoveWorks(event);
			break;
		case MotionEvent.ACTION_UP:
			doActionUpWorks(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			doActionPoint2downWorks(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			doActionPoint1UpWorks(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			doActionCancelWorks(event);
			break;
		}
			
		// Always true, so the caller treats every event as consumed.
		return true;
	}
	
	private void initImageViewOnTouch(){
		if (m_imageView!=null) {
			m_imageView.setOnTouchListener(new View.OnTouchListener()
			{		
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						doActionDownWorks(event);
						break;
					case MotionEvent.ACTION_MOVE:
						doActionMoveWorks(event);
						break;
					case MotionEvent.ACTION_UP:
						doActionUpWorks(event);
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						doActionPoint2downWorks(event);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						doActionPoint1UpWorks(event);
						break;
					case MotionEvent.ACTION_CANCEL:
						doActionCancelWorks(event);
						break;
					}
					// Returning true makes the ImageView keep delivering the rest of the stream
					// after ACTION_DOWN.
					return true;
				}
			});
		}
	}

	
	protected void doActionDownWorks(MotionEvent event)
	{
	}
	
	protected void doActionMoveWorks(MotionEvent event)
	{
	}
	
	protected void doActionUpWorks(MotionEvent event)
	{
	}
	
	protected void doActionCancelWorks(MotionEvent event)
	{
	}
	
	protected void doActionPoint1UpWorks(MotionEvent event)
	{
	}
	
	protected void doActionPoint2UpWorks(MotionEvent event)
	{
	}
	
	protected void doActionPoint2downWorks(MotionEvent event)
	{
	}
	
	protected void sendHandlerMessage(int p_messageID){
		Message message = new Message();
		// what carries one of the three MSG_GESTURE codes, and a new Message is built for every
		// call.
		message.what = p_messageID;
		if (m_handler!=null) {
			m_handler.sendMessage(message);
		}
	}
	
	
}
