/*
 * Feeds built MotionEvents straight into the gesture classes' handleEvent, records the message
 * codes they post through a main-looper Handler and checks them after idling the looper. Between
 * events it checks the speed or rectangle each gesture exposes. Events come from
 * LivePreviewTest.event with a fixed down time.
 */
package pribetra.inview.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import pribetra.inview.fragment.LivePreviewTest;

/**
 * The gesture makers: START (1), WORKING (2) and END (3) to the handler, with the finger's speed
 * or the rectangle the fingers span.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureMakersTest
{
	/**
	 * Message codes in arrival order; tests clear it between gestures because the list is shared
	 * within a test.
	 */
	private final List<Integer> mMessages = new ArrayList<Integer>();
	/**
	 * Bound to the main looper, so posted messages arrive only when the looper is idled; that is
	 * why each assertion on mMessages follows idleMainLooper.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			mMessages.add(msg.what);
		}
	};

	@Test
	public void oneFingerSpeedIsPixelsPerSecondOfTheDrag()
	{
		OneFingerMoveSpeedGesture gesture = new OneFingerMoveSpeedGesture();
		gesture.registerHandler(mHandler);
		gesture.handleEvent(event(0, MotionEvent.ACTION_DOWN, 100, 100));
		// Four moves 20 ms apart, each +10 px in x and -4 px in y: 10 px per 20 ms is 500 px/s and
		// -4 px per 20 ms is -200 px/s, within a tolerance of 1.
		for (int i = 1; i <= 4; i++)
		{
			gesture.handleEvent(event(20 * i, MotionEvent.ACTION_MOVE, 100 + 10 * i, 100 - 4 * i));
		}
		assertEquals(500, gesture.getSpeedX(), 1);
		assertEquals(-200, gesture.getSpeedY(), 1);
		gesture.handleEvent(event(100, MotionEvent.ACTION_UP, 140, 84));
		ShadowLooper.idleMainLooper();
		// START for the down, one WORKING per move, END for the lift.
		assertEquals(Arrays.asList(1, 2, 2, 2, 2, 3), mMessages);

		// a new drag starts from rest
		gesture.handleEvent(event(0, MotionEvent.ACTION_DOWN, 0, 0));
		gesture.handleEvent(event(50, MotionEvent.ACTION_MOVE, 0, 0));
		// A zero-distance move right after a fresh down must give speed 0, so the previous drag's
		// 500 px/s is not carried over.
		assertEquals(0, gesture.getSpeedX(), 0);
	}

	@Test
	public void rectanglesAreSortedAndARectangleDrawnUpwardsIsRecessive()
	{
		OneFingerRectGesture oneFinger = new OneFingerRectGesture();
		oneFinger.registerHandler(mHandler);
		oneFinger.handleEvent(event(0, MotionEvent.ACTION_DOWN, 100, 200));
		oneFinger.handleEvent(event(10, MotionEvent.ACTION_MOVE, 300, 260));
		assertEquals(new RectF(100, 200, 300, 260), oneFinger.getCurRect());
		assertFalse(oneFinger.isRecessive());
		// Moving above and to the left of the start keeps the corners sorted, (40,150) to
		// (100,200), and marks the rectangle recessive.
		oneFinger.handleEvent(event(20, MotionEvent.ACTION_MOVE, 40, 150));
		assertEquals(new RectF(40, 150, 100, 200), oneFinger.getCurRect());
		assertTrue(oneFinger.isRecessive());
		oneFinger.handleEvent(event(30, MotionEvent.ACTION_UP, 40, 150));
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(1, 2, 2, 3), mMessages);

		// two fingers: only moves with both down change the rectangle; a lifted finger ends it
		mMessages.clear();
		TwoFingersRectGesture twoFingers = new TwoFingersRectGesture();
		twoFingers.registerHandler(mHandler);
		twoFingers.handleEvent(event(0, MotionEvent.ACTION_DOWN, 300, 50));
		// A move with one finger down sends nothing and sets no rectangle; only the two-finger
		// move below sends WORKING.
		twoFingers.handleEvent(event(10, MotionEvent.ACTION_MOVE, 300, 50));
		twoFingers.handleEvent(event(20, MotionEvent.ACTION_MOVE, 300, 50, 100, 250));
		assertEquals(new RectF(100, 50, 300, 250), twoFingers.getCurRect());
		twoFingers.handleEvent(event(30, MotionEvent.ACTION_POINTER_UP, 300, 50, 100, 250));
		twoFingers.handleEvent(event(40, MotionEvent.ACTION_MOVE, 10, 10));
		// After a finger lifts, a further move leaves the rectangle at the last two-finger span.
		assertEquals(new RectF(100, 50, 300, 250), twoFingers.getCurRect());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(2, 3), mMessages);
		// the second finger's lift carries its index in the action, and ends it too
		mMessages.clear();
		twoFingers.handleEvent(event(50, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 50, 100, 250));
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(3), mMessages);

		// without a handler nothing is sent
		mMessages.clear();
		oneFinger.registerHandler(null);
		oneFinger.handleEvent(event(0, MotionEvent.ACTION_DOWN, 0, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(mMessages.isEmpty());
	}

	/**
	 * The event time is in milliseconds from a down time of 1000; the speed test's 20 ms steps
	 * rely on it.
	 */
	private static MotionEvent event(long p_time, int p_action, float... p_xy)
	{
		return LivePreviewTest.event(1000, p_time, p_action, p_xy);
	}
}
