/*
 * Tracks single-finger drag speed. The down event resets a VelocityTracker, each move feeds it and
 * recomputes velocity, and up or cancel ends the gesture. Each step posts a start, working or end
 * message through the base class handler, so the receiver can read getSpeedX and getSpeedY when a
 * message arrives.
 */
package pribetra.inview.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class OneFingerMoveSpeedGesture extends UserGestureMaker{

	/**
	 * Passed to computeCurrentVelocity in milliseconds, so speeds come out in pixels per second.
	 */
	private final int COMPUTE_VELOCITY_TIME = 1000;//speed count interval time 1 s

	private VelocityTracker m_vTracker; 

	public OneFingerMoveSpeedGesture(){
		m_vTracker = VelocityTracker.obtain(); 
	}
	public float getSpeedX()
	{
		// Returns the value from the last computeCurrentVelocity call; the up event is never
		// added, so after a lift it still reflects the last move.
		return m_vTracker.getXVelocity();
	}
	public float getSpeedY()
	{
		return m_vTracker.getYVelocity();
	}
	
	@Override
	protected void doActionDownWorks(MotionEvent event)
	{
		initVelocityTracker(event);  
		sendHandlerMessage(MSG_GESTURE_ACTION_START);
		super.doActionDownWorks(event);
	}
	
	@Override
	protected void doActionMoveWorks(MotionEvent event)
	{
		trackMoveSpeed(event);
		sendHandlerMessage(MSG_GESTURE_ACTION_WORKING);
		super.doActionMoveWorks(event);
	}
	
	@Override
	protected void doActionUpWorks(MotionEvent event)
	{
		stopTrackMove();
		sendHandlerMessage(MSG_GESTURE_ACTION_END);
		super.doActionUpWorks(event);
	}

	@Override
	protected void doActionCancelWorks(MotionEvent event)
	{
		stopTrackMove();
		sendHandlerMessage(MSG_GESTURE_ACTION_END);
		super.doActionCancelWorks(event);
	}
	
	private void stopTrackMove()
	{
		
	}
	
	/***
	 * Resets the tracker and adds the first movement
	 * @param p_event
	 */ 
	private void initVelocityTracker(MotionEvent p_event)
	{

		m_vTracker.clear();  
		m_vTracker.addMovement(p_event);  
	}
	 
	 /***   
	  * Adds the movement and recomputes the velocity
	  * @param p_event  
	  */  
	 private void trackMoveSpeed(MotionEvent p_event)
	 {
		 m_vTracker.addMovement(p_event);  
		 m_vTracker.computeCurrentVelocity(COMPUTE_VELOCITY_TIME);
	 }
	
}
