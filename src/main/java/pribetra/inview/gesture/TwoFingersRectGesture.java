/*
 * Builds a rectangle whose opposite corners are the first two touching fingers. Each move with at
 * least two pointers replaces and normalises the rectangle and posts a working message. Any finger
 * lift or a cancel posts the end message, and no start message is ever sent.
 */
package pribetra.inview.gesture;

import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

public class TwoFingersRectGesture extends UserGestureMaker{

	private RectF m_curRectF = new RectF();
	
	public RectF getCurRect(){
		return m_curRectF;
	}
	
	@Override
	protected void doActionMoveWorks(MotionEvent event)
	{
		// Single-finger moves leave the previous rectangle in place and post nothing.
		if (event.getPointerCount()>=2) {

			m_curRectF = getCurDrawingRect(event);
			m_curRectF.sort();//left<=right,top<=bottom
			sendHandlerMessage(MSG_GESTURE_ACTION_WORKING);
		}
		super.doActionMoveWorks(event);
	}
	
	@Override
	protected void doActionUpWorks(MotionEvent event)
	{
		sendHandlerMessage(MSG_GESTURE_ACTION_END);
		super.doActionUpWorks(event);
	}

	@Override
	protected void doActionCancelWorks(MotionEvent event)
	{
		sendHandlerMessage(MSG_GESTURE_ACTION_END);
		super.doActionCancelWorks(event);
	}
	
	/**
	 * The base dispatcher routes every ACTION_POINTER_UP here, so lifting any finger other than
	 * the last one already posts the end message.
	 */
	@Override
	protected void doActionPoint1UpWorks(MotionEvent event)
	{
		sendHandlerMessage(MSG_GESTURE_ACTION_END);
		super.doActionPoint1UpWorks(event);
	}
	
	@Override
	protected void doActionPoint2UpWorks(MotionEvent event)
	{
		sendHandlerMessage(MSG_GESTURE_ACTION_END);
		super.doActionPoint2UpWorks(event);
	}

	private RectF getCurDrawingRect(MotionEvent p_event) {

		// getX/getY take pointer indices, not pointer ids
		float x_0 = p_event.getX(0);    
		float y_0 = p_event.getY(0);  
		float x_1 = p_event.getX(1);    
		float y_1 = p_event.getY(1);  
		
		Log.i("getCurDrawingRect","x_0="+x_0+" y_0="+y_0+" x_1="+x_1+" y_1="+y_1);
		return new RectF(x_0, y_0, x_1, y_1);
	}
}
