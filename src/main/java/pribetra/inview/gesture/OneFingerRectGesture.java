/*
 * Builds a rectangle from a one-finger drag. The down point becomes one corner. Each move makes
 * the current point the opposite corner, normalises the rectangle and posts a working message, and
 * up or cancel posts the end message. Receivers read getCurRect and isRecessive after each
 * message.
 */
package pribetra.inview.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class OneFingerRectGesture extends UserGestureMaker{

	private PointF m_firstPoint = new PointF();
	private RectF m_curRectF = new RectF();
	private boolean m_recessiveFlag = false;//true when the finger moved upwards from the first point

	private float pointer1X, pointer1Y;

	/**
	 * Each move assigns a new RectF, so a reference kept by a caller does not follow later moves.
	 */
	public RectF getCurRect(){
		return m_curRectF;
	}
	
	public boolean isRecessive(){
		return m_recessiveFlag;
	}
	
	@Override
	protected void doActionDownWorks(MotionEvent event)
	{
		m_firstPoint = getCurPoint(event);
		
		sendHandlerMessage(MSG_GESTURE_ACTION_START);
		super.doActionDownWorks(event);
	}
	
	@Override
	protected void doActionMoveWorks(MotionEvent event)
	{
		m_curRectF = getCurDrawingRect(event);
		// Example: first point (10,50) and current (30,20) give (10,50,30,20); sort swaps top and
		// bottom to (10,20,30,50).
		m_curRectF.sort();//left<=right,top<=bottom
		sendHandlerMessage(MSG_GESTURE_ACTION_WORKING);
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
	
	private PointF getCurPoint(MotionEvent p_event){

		try{

			pointer1X = p_event.getX(p_event.getPointerId(0)); 
			pointer1Y = p_event.getY(p_event.getPointerId(0));

		}catch(IllegalArgumentException e)
		{
			// If the lookup throws, the coordinates from the previous call are returned, or (0,0)
			// before any successful call.
			e.printStackTrace();
		}

		return new PointF(pointer1X, pointer1Y);
	}


	private RectF getCurDrawingRect(MotionEvent p_event) {

		float x_0 = m_firstPoint.x;
		float y_0 = m_firstPoint.y;

		PointF objPoint = getCurPoint(p_event);
		float x_1 = objPoint.x;
		float y_1 = objPoint.y;

		// Screen y grows downward, so y_1 < y_0 means the finger is above the first point.
		m_recessiveFlag = y_1<y_0;

		return new RectF(x_0, y_0, x_1, y_1);
	}



}
