package pribetra.inview.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyletra.GANZ.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pribetra.TestSupport;
import pribetra.stubs.ShadowRealtimePlayer;
import pribetra.stubs.ShadowRecordPlayer;

/**
 * The two manual test screens, started on their own: their buttons drive a live player and a
 * playback player of the recorder they name, which only the SDK stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest
{
	@Before
	public void setUp()
	{
		TestSupport.resetApp();
	}

	private static void tap(Activity p_activity, int... p_buttons)
	{
		for (int button : p_buttons)
		{
			p_activity.findViewById(button).performClick();
		}
	}

	@Test
	public void theButtonsDriveTheLiveAndThePlaybackPlayer()
	{
		Activity live = Robolectric.setupActivity(TestPlayerViewActivity.class);
		// The calls are recorded in tap order, not id order: the PTZ session opens before the zoom
		// and closes before stop.
		tap(live, R.id.button1, R.id.button3, R.id.button5, R.id.button4, R.id.button2);
		assertEquals(List.of("play 169.254.10.121 2", "openPTZ", "digitalRegionZoom 0 0 100 100", "closePTZ", "stop"),
				ShadowRealtimePlayer.calls);
		// The camera id matches the last field of the recorded play call.
		assertEquals(2, ShadowRealtimePlayer.last.device.getCameraID());

		Activity playback = Robolectric.setupActivity(TestRecordViewActivity.class);
		tap(playback, R.id.button1, R.id.button2);
		// This is checked between the taps because the later buttons leave the player stopped.
		assertEquals(ShadowRecordPlayer.STATUS_PLAYING, ShadowRecordPlayer.last.status);
		tap(playback, R.id.button3, R.id.button4, R.id.button5);
		// Five taps give only three recorded calls.
		assertEquals(List.of("open 169.254.10.121 3", "play", "stop"), ShadowRecordPlayer.calls);
		assertEquals(ShadowRecordPlayer.STATUS_STOP, ShadowRecordPlayer.last.status);
		// the span 01:00-23:00 of 2015-07-26 holds the recorder's two recordings of channel 3
		assertEquals(2, ShadowRecordPlayer.last.records.size());
	}
}
