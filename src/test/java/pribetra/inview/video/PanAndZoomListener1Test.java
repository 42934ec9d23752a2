package pribetra.inview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pribetra.TestSupport;
import pribetra.inview.fragment.LivePreviewTest;
import pribetra.stubs.ShadowRealtimePlayer;

/**
 * Digital zoom of a 320 x 240 picture: the region shown goes to the player as top, left, right,
 * bottom; it stays inside the picture, at most 8 times enlarged.
 */
@RunWith(RobolectricTestRunner.class)
public class PanAndZoomListener1Test
{
	@Test
	public void regionStaysInsideThePictureBetweenWholeAndEightTimes()
	{
		TestSupport.resetApp();
		View surface = new View(RuntimeEnvironment.getApplication());
		// The view is laid out at the picture's own size, so one view pixel is one picture pixel.
		surface.layout(0, 0, 320, 240);
		PanAndZoomListener1 zoom = new PanAndZoomListener1(new RealtimePlayer(), surface);

		// one finger on the whole picture, or two fingers closer than 10 px: nothing
		drag(zoom, 100, 100, 50, 100);
		// The fingers start 5 px apart, under the 10 px minimum, so the pinch is ignored.
		pinch(zoom, 150, 160, 155, 160, 100, 160, 200, 160);
		assertTrue(zoom.isOriginal());
		assertTrue(ShadowRealtimePlayer.calls.isEmpty());

		// spread 20 times: 8 times at most, around the point between the fingers
		pinch(zoom, 150, 120, 160, 120, 60, 120, 260, 120);
		assertFalse(zoom.isOriginal());
		// The order is top, left, right, bottom: top 105, left 140, right 180, bottom 135.
		assertEquals("digitalRegionZoom 105 140 180 135", last());
		// dragging the picture moves the region the other way, scaled, up to the picture's edges
		drag(zoom, 0, 100, 320, 100);
		assertEquals("digitalRegionZoom 105 100 140 135", last());
		// Each drag moves the region 40 px left and 30 px up. Four drags pin it at the top-left
		// corner.
		for (int i = 0; i < 4; i++)
		{
			drag(zoom, 0, 0, 320, 240);
		}
		assertEquals("digitalRegionZoom 0 0 40 30", last());

		// pinched back past the whole picture: the whole picture, unzoomed
		pinch(zoom, 60, 120, 260, 120, 155, 120, 165, 120);
		assertTrue(zoom.isOriginal());
		assertEquals("digitalRegionZoom 0 0 320 240", last());
		// The fingers go from 100 px to 200 px apart, doubling the size, around (160, 120). That
		// gives a region of 160 x 120: top 60, left 80, right 240, bottom 180.
		pinch(zoom, 110, 120, 210, 120, 60, 120, 260, 120);
		// reset() sends the whole picture even when zoomed.
		zoom.reset();
		assertEquals(Arrays.asList("digitalRegionZoom 60 80 240 180", "digitalRegionZoom 0 0 320 240"),
				ShadowRealtimePlayer.calls.subList(ShadowRealtimePlayer.calls.size() - 2, ShadowRealtimePlayer.calls.size()));
	}

	private static String last()
	{
		return ShadowRealtimePlayer.calls.get(ShadowRealtimePlayer.calls.size() - 1);
	}

	private static void drag(PanAndZoomListener1 p_zoom, float p_x0, float p_y0, float p_x1, float p_y1)
	{
		p_zoom.handleEvent(event(MotionEvent.ACTION_DOWN, p_x0, p_y0));
		p_zoom.handleEvent(event(MotionEvent.ACTION_MOVE, p_x1, p_y1));
		p_zoom.handleEvent(event(MotionEvent.ACTION_UP, p_x1, p_y1));
	}

	/** Two fingers put down at the first two points, moved to the last two and lifted. */
	private static void pinch(PanAndZoomListener1 p_zoom, float... p_xy)
	{
		// The second finger carries pointer index 1 in its POINTER_DOWN and POINTER_UP actions.
		int pointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		p_zoom.handleEvent(event(MotionEvent.ACTION_DOWN, p_xy[0], p_xy[1]));
		p_zoom.handleEvent(event(MotionEvent.ACTION_POINTER_DOWN | pointer, p_xy[0], p_xy[1], p_xy[2], p_xy[3]));
		p_zoom.handleEvent(event(MotionEvent.ACTION_MOVE, p_xy[4], p_xy[5], p_xy[6], p_xy[7]));
		p_zoom.handleEvent(event(MotionEvent.ACTION_POINTER_UP | pointer, p_xy[4], p_xy[5], p_xy[6], p_xy[7]));
		p_zoom.handleEvent(event(MotionEvent.ACTION_UP, p_xy[4], p_xy[5]));
	}

	private static MotionEvent event(int p_action, float... p_xy)
	{
		return LivePreviewTest.event(0, 0, p_action, p_xy);
	}
}
