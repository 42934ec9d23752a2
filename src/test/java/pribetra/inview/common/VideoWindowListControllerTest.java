/*
 * Builds real VideoPlayWindow objects, each initialised with one camera, and feeds lists of them
 * to VideoWindowListController's static methods together with a window count per page and a
 * current window or page. The tests then read each window's status through assertStatus. settle
 * polls until no window is opening or stopping, so every step starts from settled windows. The
 * slide-stop flag marks windows that are held back because they lie off the current page; they
 * start playing once their page is shown.
 */
package pribetra.inview.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pribetra.TestSupport;
import pribetra.inview.common.VideoWindowListController.ScreenType;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.fragment.LivePreviewTest;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

/**
 * The page arithmetic of the play windows: window i is on page i / (windows per page).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWindowListControllerTest
{
	private static final int OPENING = VideoPlayWindow.STATUS_OPENING;

	@Test
	public void playAllAndSwitchScreenPlayTheCurrentWindowsPageOnly() throws Exception
	{
		List<VideoPlayWindow> windows = windows(8);
		// With 4 windows per page and current window 6, the page is 6 / 4 = 1, so windows 4 to 7
		// open and windows 0 to 3 are flagged instead.
		VideoWindowListController.playAllWindow(windows, 4, 6);
		assertStatus(windows, OPENING, 4, 5, 6, 7);
		assertTrue(windows.get(0).isSlideStop());
		// Waiting here keeps a window still opening from disturbing the status checks of the next
		// step.
		settle(windows);

		// one window per page: only the current one; the rest wait for their page
		List<VideoPlayWindow> single = windows(3);
		// With 1 window per page and current window 2, only window 2 opens, and windows 0 and 1
		// are flagged.
		VideoWindowListController.playAllWindow(single, 1, 2);
		assertStatus(single, OPENING, 2);
		assertTrue(single.get(0).isSlideStop() && single.get(1).isSlideStop());
		settle(single);

		// a new split resumes the flagged windows of the current window's page
		VideoWindowListController.changeVideoWindowPlay(single, ScreenType.switchToOne, 1, 0, 1);
		// With one window per page, window 1 is the whole page and was flagged, so it opens;
		// window 2, already playing, is not OPENING.
		assertStatus(single, OPENING, 1);
		settle(single);

		// valueOf maps a split count to its type, and the fling action's own value maps to null,
		// so valueOf covers the splits only.
		assertEquals(ScreenType.switchToNine, ScreenType.valueOf(9));
		assertNull(ScreenType.valueOf(ScreenType.Action_FourFling.getValue()));
	}

	@Test
	public void flingStopsThePageLeftAndResumesItWhenShownAgain() throws Exception
	{
		List<VideoPlayWindow> windows = windows(8);
		// Current window 0 puts page 0 in play: windows 0 to 3 open, 4 to 7 are flagged.
		VideoWindowListController.playAllWindow(windows, 4, 0);
		settle(windows);

		// pages, not windows: from page 0 to page 1 of 4
		VideoWindowListController.changeVideoWindowPlay(windows, ScreenType.Action_FourFling, 1, 0, 4);
		// Leaving page 0 stops its four windows, and the flagged windows of page 1 start.
		assertStatus(windows, VideoPlayWindow.STATUS_STOPING, 0, 1, 2, 3);
		assertStatus(windows, OPENING, 4, 5, 6, 7);
		settle(windows);
		VideoWindowListController.changeVideoWindowPlay(windows, ScreenType.Action_FourFling, 0, 1, 4);
		// Going back opens windows 0 to 3 again; assertStatus also requires that none of 4 to 7 is
		// OPENING.
		assertStatus(windows, OPENING, 0, 1, 2, 3);
		settle(windows);

		// the current page only; no current window stops nothing
		VideoWindowListController.stopVideoWindow(windows, 4, -1);
		VideoWindowListController.stopVideoWindow(windows, 4, 5);
		// Current window 5 lies on page 1, so page 0's windows stay OPENED; the call with -1
		// changed nothing either.
		assertStatus(windows, VideoPlayWindow.STATUS_OPENED, 0, 1, 2, 3);
		settle(windows);
		// After stopAllWindow every window is stopped and none keeps its slide-stop flag.
		VideoWindowListController.stopAllWindow(windows);
		settle(windows);
		for (VideoPlayWindow window : windows)
		{
			assertFalse(window.isSlideStop());
			assertEquals(VideoPlayWindow.STATUS_STOPED, window.getVideoStatus());
		}
	}

	/** Windows 0..n-1 each with the camera, none playing. */
	private static List<VideoPlayWindow> windows(int p_count)
	{
		// Each list is built on a freshly reset app, including the second list made within one
		// test.
		TestSupport.resetApp();
		Handler owner = new Handler(Looper.getMainLooper());
		List<VideoPlayWindow> windows = new ArrayList<VideoPlayWindow>();
		for (int i = 0; i < p_count; i++)
		{
			VideoPlayWindow window = new VideoPlayWindow(RuntimeEnvironment.getApplication(), owner, new ArrayList<DeviceInfo>());
			window.setWindowId(i);
			IPCDeviceInfo camera = new IPCDeviceInfo();
			PribetraDeviceBaseInfo base = new PribetraDeviceBaseInfo();
			base.setDeviceIP("192.0.2.10");
			base.setDevicePort(30001);
			camera.setPribetraDeviceBaseInfo(base);
			camera.setNick("Cam");
			// initPlayer has to return 0 for the window to count as set up.
			assertEquals(0, window.initPlayer(camera));
			windows.add(window);
		}
		return windows;
	}

	/** The windows named have the status, the others have not. */
	private static void assertStatus(List<VideoPlayWindow> p_windows, int p_status, int... p_ids)
	{
		for (int i = 0; i < p_windows.size(); i++)
		{
			boolean named = false;
			for (int id : p_ids)
			{
				// The loop marks window i as named if any id matches; an id given twice changes
				// nothing.
				named |= id == i;
			}
			// The check runs both ways: named windows must have the status and all others must
			// not, and the message gives the window index.
			assertEquals("window " + i, named, p_windows.get(i).getVideoStatus() == p_status);
		}
	}

	private static void settle(List<VideoPlayWindow> p_windows) throws Exception
	{
		// The condition holds only once no window is OPENING or STOPING.
		LivePreviewTest.waitFor(() -> {
			for (VideoPlayWindow window : p_windows)
			{
				if (window.getVideoStatus() == OPENING || window.getVideoStatus() == VideoPlayWindow.STATUS_STOPING)
				{
					return false;
				}
			}
			return true;
		});
	}
}
