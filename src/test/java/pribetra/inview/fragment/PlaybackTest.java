/*
 * Drives MainActivity's record playback screen end to end under Robolectric, with a recorder and a
 * camera registered before each test and the activity built fresh. Each test reaches playback by
 * handing MainActivity a device and a day as the device list's result. It then waits for
 * ShadowRecordPlayer to reach a status, alternately idling the main looper and sleeping. Checks
 * cover the player's logged "locate <day> <time>" calls and fields, the timeline's pixels and
 * files written to the capture folder. Touches are built as MotionEvents dispatched straight to
 * views, and timeline drags turn hours into pixels at 60 dp an hour.
 */
package pribetra.inview.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyletra.GANZ.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pribetra.TestSupport;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.PlaybackTimeActivity;
import pribetra.inview.common.CustomDate;
import pribetra.inview.common.DateUtil;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.devicemanager.NVRDeviceInfo;
import pribetra.inview.devicemanager.RecordPreviewActivity;
import pribetra.inview.view.CalendarCard;
import pribetra.inview.view.ScalePanel;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;
import pribetra.stubs.ShadowJNITransfer;
import pribetra.stubs.ShadowRecordPlayer;

/**
 * Record playback from MainActivity (menu, Playback) on the recorder 192.0.2.20 and the camera
 * 192.0.2.10 of stubs/sdk/devices.properties.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest
{
	/**
	 * channel() casts the manager's first listed device to NVRDeviceInfo, so that entry has to be
	 * the recorder.
	 */
	private NVRDeviceInfo mNvr;
	private IPCDeviceInfo mIpc;
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp()
	{
		TestSupport.resetApp();
		mNvr = new NVRDeviceInfo();
		mNvr.setPribetraDeviceBaseInfo(base("192.0.2.20", 6036));
		mNvr.setNick("Recorder");
		mNvr.setNetType(1);
		// addDevice must return 0 for each device; any other value fails setUp before MainActivity
		// is built.
		assertEquals(0, DeviceAndPreviewManager.getInstance().addDevice(mNvr));
		mIpc = new IPCDeviceInfo();
		mIpc.setPribetraDeviceBaseInfo(base("192.0.2.10", 30001));
		mIpc.setNick("Camera");
		mIpc.setNetType(1);
		assertEquals(0, DeviceAndPreviewManager.getInstance().addDevice(mIpc));
		// setup() takes MainActivity through create, start and resume, so both devices are already
		// registered when it first runs.
		mMain = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void tearDown()
	{
		// ends the fragment's update loops
		mMain.pause().stop().destroy();
	}

	/**
	 * Both devices share this user and password; only the address and port differ.
	 */
	private static PribetraDeviceBaseInfo base(String p_ip, int p_port)
	{
		PribetraDeviceBaseInfo info = new PribetraDeviceBaseInfo();
		info.setDeviceIP(p_ip);
		info.setDevicePort(p_port);
		info.setUserID("admin");
		info.setPassword("123456");
		return info;
	}

	/** Lets the main looper and the app's threads run until done (at most 10 s). */
	private static void waitFor(String p_what, BooleanSupplier p_done)
	{
		// Up to 200 rounds: each advances the main looper 50 ms so posted tasks run, then sleeps
		// 50 ms of real time so background threads progress. The check after the loop makes the
		// assertion message name the condition that never came true.
		for (int i = 0; i < 200 && !p_done.getAsBoolean(); i++)
		{
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		}
		assertTrue(p_what, p_done.getAsBoolean());
	}

	/**
	 * Makes one pointer per x,y pair, with ids 0, 1 and so on, and sends it through
	 * dispatchTouchEvent so touch listeners and onTouchEvent both see it. For example, touch(v,
	 * ACTION_MOVE, 10, 20, 30, 40) gives two pointers at (10,20) and (30,40); an odd trailing
	 * value is dropped by the integer division.
	 */
	private static void touch(View p_view, int p_action, float... p_xy)
	{
		int count = p_xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = p_xy[2 * i];
			coords[i].y = p_xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant; precision is 1 and the other flags and
		// ids are zero.
		p_view.dispatchTouchEvent(MotionEvent.obtain(now, now, p_action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** A finger dragged on a timeline from x by some hours (60 dp each; right is earlier), a quarter hour a move. */
	private static void drag(ScalePanel p_panel, float p_x, float p_hours)
	{
		// Pixels per hour, e.g. 60 px at density 1 or 120 px at density 2.
		float hour = 60 * p_panel.getResources().getDisplayMetrics().density;
		touch(p_panel, MotionEvent.ACTION_DOWN, p_x, 10);
		// Four moves per hour, rounded: p_hours = -10.5 gives 42 moves, each a quarter hour
		// further left, because signum sets the direction while i counts upward.
		for (int i = 1; i <= Math.round(Math.abs(p_hours) * 4); i++)
		{
			touch(p_panel, MotionEvent.ACTION_MOVE, p_x + Math.signum(p_hours) * i * hour / 4, 10);
		}
		// The lift lands exactly on the full distance, which can lie past the last move when the
		// hours are not whole quarters.
		touch(p_panel, MotionEvent.ACTION_UP, p_x + p_hours * hour, 10);
	}

	/**
	 * %tF gives year-month-day, the date form the player's locate calls carry.
	 */
	private static String day(Calendar p_day)
	{
		return String.format(Locale.US, "%tF", p_day);
	}

	/**
	 * Copies the log under the lock the list itself is synchronized on, so a test can stream or
	 * search the copy while player threads keep appending.
	 */
	private static List<String> calls()
	{
		synchronized (ShadowRecordPlayer.calls)
		{
			return new ArrayList<String>(ShadowRecordPlayer.calls);
		}
	}

	private MainActivity main()
	{
		return mMain.get();
	}

	private ChannelInfo channel(int p_index)
	{
		// the recorder's channels come with its first status read
		NVRDeviceInfo nvr = (NVRDeviceInfo) DeviceAndPreviewManager.getInstance().getDeviceInfoList().get(0);
		// Blocks until the recorder reports four channels; an index of 4 or more would then fail
		// in get().
		waitFor("channels of the recorder", () -> nvr.getChannelInfoList().size() == 4);
		return nvr.getChannelInfoList().get(p_index);
	}

	/** Menu, Playback; the device list screen hands back a device and a day (result 101). */
	private void play(DeviceInfo p_device, CustomDate p_day)
	{
		TestSupport.tapMenu(main(), R.id.menu_record);
		// The device list screen this click starts is never run; its intent is only captured so it
		// can be answered below.
		main().findViewById(R.id.record_devicelist).performClick();
		Intent toList = shadowOf(main()).getNextStartedActivity();
		// Robolectric matches the result to the request by the captured intent; the device travels
		// under DeviceInfo and the day under SelectDay.
		shadowOf(main()).receiveResult(toList, 101, new Intent().putExtra("DeviceInfo", p_device).putExtra("SelectDay", p_day));
		TestSupport.idle();
	}

	private static boolean playing()
	{
		// True only once a player exists and reports STATUS_PLAYING; tests set last to null
		// beforehand when they need to prove that no player was opened.
		return ShadowRecordPlayer.last != null && ShadowRecordPlayer.last.status == ShadowRecordPlayer.STATUS_PLAYING;
	}

	@Test
	public void choosesChannelAndDayAndPlaysIt()
	{
		MainActivity main = main();
		TestSupport.tapMenu(main, R.id.menu_record);
		// Waits for the recorder's channels before opening the list, so the list can offer them.
		channel(0);
		main.findViewById(R.id.record_devicelist).performClick();
		Intent toList = shadowOf(main).getNextStartedActivity();
		// Main is paused and stopped, as it would be behind the list screen; it is restarted when
		// the result comes back.
		mMain.pause().stop();
		ActivityController<RecordPreviewActivity> list = Robolectric.buildActivity(RecordPreviewActivity.class, toList).setup();
		ListView rows = (ListView) list.get().findViewById(R.id.activity_record_preview_list);
		waitFor("devices listed", () -> rows.getChildCount() == 4);
		// the recorder's row (after the title "NVR"): unfold its channels, tap the first
		View nvrRow = rows.getChildAt(1);
		// Only ACTION_DOWN is sent to the expansion icon; the test relies on that alone to unfold
		// the channels.
		touch(nvrRow.findViewById(R.id.devicelist_nvr_device_ImageView_expansion), MotionEvent.ACTION_DOWN, 1, 1);
		waitFor("channels shown", () -> nvrRow.findViewById(R.id.devicelist_nvr_item_TextView_channel) != null
				&& nvrRow.findViewById(R.id.devicelist_nvr_item_TextView_channel).isShown());
		nvrRow.findViewById(R.id.devicelist_nvr_item_TextView_channel).performClick();
		TestSupport.idle();
		Intent toDays = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(PlaybackTimeActivity.class.getName(), toDays.getComponent().getClassName());

		ActivityController<PlaybackTimeActivity> daysScreen = Robolectric.buildActivity(PlaybackTimeActivity.class, toDays).setup();
		PlaybackTimeActivity days = daysScreen.get();
		// The days screen shows a wait dialog while it loads the month's records; loading counts
		// as done once the dialog exists and is no longer showing.
		waitFor("records of the calendar", () -> days.m_WaitDialog != null && !days.m_WaitDialog.isShowing());
		CalendarCard card = (CalendarCard) ((ViewGroup) days.findViewById(R.id.playbacktime_calendar)).getChildAt(0);
		waitFor("calendar laid out", () -> card.getWidth() > 0);
		Calendar today = Calendar.getInstance();
		// Today's cell in the seven-column grid is the month's first-weekday value plus the day
		// minus one. With a first-weekday value of 2 and today the 10th, the cell is 11: column 4,
		// row 1.
		int cell = DateUtil.getWeekDayFromDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1)
				+ today.get(Calendar.DAY_OF_MONTH) - 1;
		float side = card.getWidth() / 7f;
		// Cells are squares of width / 7, and the tap goes to the centre of today's cell.
		touch(card, MotionEvent.ACTION_DOWN, (cell % 7 + 0.5f) * side, (cell / 7 + 0.5f) * side);
		touch(card, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * side, (cell / 7 + 0.5f) * side);
		assertTrue("today is marked", card.isSelectDayHasRecord());
		days.findViewById(R.id.playbacktime_bottom).performClick();
		assertEquals(101, shadowOf(days).getResultCode());

		daysScreen.pause().stop().destroy();

		// Passing the days screen's result to the list makes the list finish, and its own result
		// is then forwarded to main.
		shadowOf(list.get()).receiveResult(toDays, 101, shadowOf(days).getResultIntent());
		assertTrue(list.get().isFinishing());
		list.pause().stop().destroy();
		// back in MainActivity: the result comes between its start and resume
		mMain.restart();
		shadowOf(main).receiveResult(toList, 101, shadowOf(list.get()).getResultIntent());
		mMain.resume();
		waitFor("playing", PlaybackTest::playing);
		assertTrue(TestSupport.content(main) instanceof RecordPlaybackPreviewFragment);
		assertEquals("192.0.2.20", ShadowRecordPlayer.last.key);
		// The first channel, index 0, is played as camera 1.
		assertEquals(1, ShadowRecordPlayer.last.camera);
		// Playback of the chosen day starts by locating its midnight.
		assertTrue(calls().contains("locate " + day(today) + " 00:00:00"));
	}

	@Test
	public void queriesTheDaysRecordsAndDrawsThemOnTheTimeline()
	{
		play(channel(0), new CustomDate());
		waitFor("playing", PlaybackTest::playing);
		ScalePanel panel = (ScalePanel) main().findViewById(R.id.record_scalePanel);
		// Playback starts at 00:30, where the day's first record begins, and the timeline has to
		// be there before it is drawn.
		waitFor("timeline at the playing time", () -> panel.getCurrentTime().get(Calendar.HOUR_OF_DAY) == 0
				&& panel.getCurrentTime().get(Calendar.MINUTE) == 30);
		// Renders the panel into a bitmap so pixel colours can be read: 5 px right of the centre
		// lies inside a record span, 5 px left does not.
		Bitmap picture = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(picture));
		// The row two pixels above the bottom padding, where the record spans are drawn.
		int y = panel.getHeight() - panel.getPaddingBottom() - 2;
		assertEquals("recorded after 00:30", Color.parseColor("#99e4ee"), picture.getPixel(panel.getWidth() / 2 + 5, y));
		assertNotEquals("nothing before", Color.parseColor("#99e4ee"), picture.getPixel(panel.getWidth() / 2 - 5, y));

		// Cleared so the assertNull below proves that no player was opened for a day without
		// records.
		ShadowRecordPlayer.last = null;
		Calendar before = Calendar.getInstance();
		before.add(Calendar.DAY_OF_MONTH, -10);
		// CustomDate takes a month from 1 to 12, while Calendar counts from 0, hence the +1.
		play(mIpc, new CustomDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1, before.get(Calendar.DAY_OF_MONTH)));
		waitFor("no record message", () -> main().getString(R.string.TK_NoteDeviceNoRecord).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowRecordPlayer.last);
	}

	@Test
	public void playsPausesSeeksOverMidnightAndFiltersAlarms()
	{
		play(channel(0), new CustomDate());
		waitFor("playing", PlaybackTest::playing);
		View playButton = main().findViewById(R.id.record_play);
		playButton.performClick();
		waitFor("paused", () -> ShadowRecordPlayer.last.status == ShadowRecordPlayer.STATUS_PAUSE);
		playButton.performClick();
		waitFor("playing again", PlaybackTest::playing);

		ScalePanel panel = (ScalePanel) main().findViewById(R.id.record_scalePanel);
		waitFor("timeline at the playing time", () -> panel.getCurrentTime().get(Calendar.HOUR_OF_DAY) == 0);
		// Number of SDK commands sent so far, so the record query for the previous day shows up as
		// growth.
		int queries = ShadowJNITransfer.commands.size();
		float x = panel.getWidth() / 2f;
		// Dragging right by an hour from about midnight moves the timeline one hour earlier, into
		// yesterday.
		drag(panel, x, 1);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		waitFor("records of the day before queried", () -> ShadowJNITransfer.commands.size() > queries);
		waitFor("located on the day before", () -> calls().stream().anyMatch(c -> c.startsWith("locate " + day(yesterday) + " 23:")));

		main().findViewById(R.id.record_event).performClick();
		assertEquals(View.VISIBLE, main().findViewById(R.id.record_eventgroup).getVisibility());
		// With the alarm filter on, playback jumps to today's alarm record at 10:00.
		main().findViewById(R.id.record_alarevideo).performClick();
		String today = day(Calendar.getInstance());
		waitFor("alarm record located", () -> calls().contains("locate " + today + " 10:00:00"));

		// all records again, in full screen: a drag back to 9 o'clock is not taken back to the alarm
		main().findViewById(R.id.record_fullscreen).performClick();
		ScalePanel full = (ScalePanel) main().findViewById(R.id.record_fullscreen_scalePanel);
		waitFor("full screen timeline at the alarm", () -> full.getWidth() > 0 && full.getCurrentTime().get(Calendar.HOUR_OF_DAY) == 10);
		main().findViewById(R.id.record_fullscreen_event).performClick();
		main().findViewById(R.id.record_fullwindow_allvideo).performClick();
		drag(full, x, 1);
		waitFor("located at 9 o'clock", () -> calls().stream().anyMatch(c -> c.startsWith("locate " + today + " 09:")));

		// past the day's last record (10:20): held one second before its end, paused, shown there
		drag(full, x, -10.5f);
		waitFor("located at the last second", () -> calls().contains("locate " + today + " 10:19:59"));
		waitFor("paused", () -> ShadowRecordPlayer.last.status == ShadowRecordPlayer.STATUS_PAUSE);
		waitFor("timeline at the last second", () -> String.format(Locale.US, "%tT", full.getCurrentTime()).equals("10:19:59"));
	}

	@Test
	public void soundSnapshotClipFullScreenAndZoom() throws IOException
	{
		play(mIpc, new CustomDate());
		waitFor("playing", PlaybackTest::playing);
		main().findViewById(R.id.record_voice).performClick();
		// Each click on the voice button toggles the player's audio flag.
		assertTrue(ShadowRecordPlayer.last.audio);
		main().findViewById(R.id.record_voice).performClick();
		assertFalse(ShadowRecordPlayer.last.audio);

		File capture = new File(Environment.getExternalStorageDirectory(), "capture");
		main().findViewById(R.id.record_camera).performClick();
		// One snapshot gives exactly one jpg; its first two bytes must be the JPEG start-of-image
		// marker.
		File[] photos = capture.listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, photos.length);
		try (FileInputStream in = new FileInputStream(photos[0]))
		{
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		// The first click starts a clip and the second stops it, which must leave one non-empty
		// mp4.
		main().findViewById(R.id.record_recorder).performClick();
		main().findViewById(R.id.record_recorder).performClick();
		File[] clips = capture.listFiles((dir, name) -> name.endsWith(".mp4"));
		assertEquals(1, clips.length);
		assertTrue(clips[0].length() > 0);

		View video = ((ViewGroup) main().findViewById(R.id.record_playwindow)).getChildAt(0);
		float cx = video.getWidth() / 2f, cy = video.getHeight() / 2f;
		// Two fingers 40 px apart around the centre spread to 120 px apart; the second finger's
		// down and up carry pointer index 1 in the action bits.
		touch(video, MotionEvent.ACTION_DOWN, cx - 20, cy);
		touch(video, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy);
		touch(video, MotionEvent.ACTION_MOVE, cx - 60, cy, cx + 60, cy);
		touch(video, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 60, cy, cx + 60, cy);
		touch(video, MotionEvent.ACTION_UP, cx - 60, cy);
		int[] zoom = ShadowRecordPlayer.last.lastZoom;
		// The region's width, index 2 minus index 1, must be under half the view, and indices 0
		// and 1 positive, so only an inner part of the picture is shown.
		assertTrue("zoomed in", zoom[2] - zoom[1] < video.getWidth() / 2 && zoom[1] > 0 && zoom[0] > 0);

		main().findViewById(R.id.record_fullscreen).performClick();
		assertEquals(View.GONE, main().findViewById(R.id.record_part1).getVisibility());
		assertEquals(View.VISIBLE, main().findViewById(R.id.record_fullscreen_operate).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main().getRequestedOrientation());
		// Entering full screen resets the zoom, so the region's right edge equals the view's full
		// width.
		assertEquals("whole picture again", video.getWidth(), ShadowRecordPlayer.last.lastZoom[2]);
		// Back leaves full screen: the top part is shown again and the orientation returns to
		// portrait.
		main().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, main().findViewById(R.id.record_part1).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main().getRequestedOrientation());
	}
}
