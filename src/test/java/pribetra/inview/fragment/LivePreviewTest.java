/*
 * Drives the live-preview screen with Robolectric as a user would. Each test seeds a camera and a
 * four-channel recorder, picks devices or a favourite group in the picker, and hands the picker's
 * result back to MainActivity. It then checks the playback windows, toolbar backgrounds, toasts
 * and the stream state recorded by the shadowed player. The helpers share the main activity
 * controller and the window list read from the fragment after each choice. The touch helpers share
 * a static gesture start time and view origin, so every gesture must begin with ACTION_DOWN.
 */
package pribetra.inview.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pribetra.TestSupport;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.DeviceListAdapter;
import pribetra.inview.devicemanager.DevicePreviewActivity;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.devicemanager.IPCDeviceRow;
import pribetra.inview.devicemanager.NVRDeviceInfo;
import pribetra.inview.devicemanager.NVRDeviceRow;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.CollectGroup;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;
import pribetra.stubs.ShadowRealtimePlayer;
import pribetra.stubs.ShadowRemoteAudioPhone;

/**
 * Live preview as a person uses it from MainActivity: devices chosen in DevicePreviewActivity play
 * in the windows of LivePreviewFragment; the tools of a playing window reach its player (the SDK
 * stand-in ShadowRealtimePlayer).
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest
{
	/**
	 * Addresses given to the camera and the recorder in setUp; each window's stream is matched
	 * back to one of them.
	 */
	private static final String IPC = "192.0.2.10";
	private static final String NVR = "192.0.2.20";

	/**
	 * Kept so choose can pause and stop the main activity while the picker runs, then restart and
	 * resume it.
	 */
	private ActivityController<MainActivity> mMainController;
	private MainActivity mMain;
	/**
	 * Null until choose runs. The split tests never re-read it yet see its size change, so the
	 * fragment grows and shrinks this same list.
	 */
	private List<VideoPlayWindow> mWindows;

	@Before
	public void setUp()
	{
		// Cleared first so the manager holds exactly the two devices added next; choose waits for
		// a device count of 2.
		TestSupport.resetApp();
		addDevice(new IPCDeviceInfo(), "Cam", IPC, 30001);
		addDevice(new NVRDeviceInfo(), "Rec", NVR, 30002);
		// setup() takes the activity through create, start and resume, so its views can be clicked
		// at once.
		mMainController = Robolectric.buildActivity(MainActivity.class).setup();
		mMain = mMainController.get();
	}

	@Test
	public void chosenIpcAndChannelsGetAWindowEachAndTheShownOnePlays() throws Exception
	{
		// Picks recorder channels 1 and 2 plus the camera; the windows come out with the channels
		// first and the camera last.
		choose("1", "2", "IPC");

		assertEquals(3, mWindows.size());
		String[] names = { "Channel 1", "Channel 2", "Cam" };
		String[] addresses = { NVR, NVR, IPC };
		// The camera alone has camera ID 0; recorder channels carry their channel number.
		int[] cameras = { 1, 2, 0 };
		for (int i = 0; i < 3; i++)
		{
			assertEquals(names[i], text(mWindows.get(i), R.id.videowindow_text));
			assertEquals(addresses[i], stream(mWindows.get(i)).device.getDeviceIp());
			assertEquals(cameras[i], stream(mWindows.get(i)).device.getCameraID());
		}
		// one window per page: the page shown plays, the others wait for theirs
		assertTrue(stream(mWindows.get(0)).playing);
		assertEquals(View.GONE, mWindows.get(0).findViewById(R.id.videowindow_videomask).getVisibility());
		assertFalse(stream(mWindows.get(1)).playing);
		// Exactly one play call reached the player, for the recorder's channel 1 in the shown
		// window.
		assertEquals(Arrays.asList("play " + NVR + " 1"), ShadowRealtimePlayer.calls);
	}

	@Test
	public void splitPagesFullScreenAndStopAll() throws Exception
	{
		// Five devices in the one-window split make five pages, so the counter starts at "1/5".
		choose("1", "2", "3", "4", "IPC");
		TextView pages = (TextView) mMain.findViewById(R.id.preview_viewgroup_text);
		assertEquals("1/5", pages.getText().toString());
		assertEquals(View.VISIBLE, pages.getVisibility());

		// a slide shows the next window: it plays, the one left stops; channel 4 is offline
		for (int i = 0; i < 4; i++)
		{
			// Each flick moves from window i to window i + 1; after four flicks the fifth page is
			// shown.
			swipe(mWindows.get(i));
			settle();
			assertFalse(stream(mWindows.get(i)).playing);
		}
		assertEquals("5/5", pages.getText().toString());
		assertTrue(stream(mWindows.get(4)).playing);
		assertTrue(text(mWindows.get(3), R.id.videowindow_text).endsWith("Failed to open the video"));

		// 4 split: the last window is on the second page, which is shown and plays
		mMain.findViewById(R.id.preview_fourscreen).performClick();
		settle();
		// Five devices at four per page need two pages, which is eight windows, three of them
		// empty. playing() skips the empty ones, so it lists five.
		assertEquals(8, mWindows.size());
		assertEquals("2/2", pages.getText().toString());
		// Only the camera on page two plays; the four channels on page one stop.
		assertEquals(Arrays.asList(false, false, false, false, true), playing());

		mMain.findViewById(R.id.preview_ninescreen).performClick();
		settle();
		assertEquals(9, mWindows.size());
		// All five windows fit one nine-split page. Every window plays except channel 4, the
		// offline one at index 3.
		assertEquals(Arrays.asList(true, true, true, false, true), playing());
		mMain.findViewById(R.id.preview_sixteenscreen).performClick();
		settle();
		assertEquals(16, mWindows.size());
		mMain.findViewById(R.id.preview_onescreen).performClick();
		settle();
		// Back in one-window mode, the page of the selected window stays shown.
		assertEquals(5, mWindows.size());
		assertEquals("5/5", pages.getText().toString());
		assertEquals(Arrays.asList(false, false, false, false, true), playing());

		// full screen hides the bars; its own split menu keeps the window selected; Back returns
		mMain.findViewById(R.id.preview_fullscreen).performClick();
		assertEquals(View.GONE, mMain.findViewById(R.id.realtimepreview_part1).getVisibility());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.fullwindow_widget).getVisibility());
		mMain.findViewById(R.id.fullwindow_close).performClick();
		mMain.findViewById(R.id.fullwindow_nine).performClick();
		settle();
		assertEquals(9, mWindows.size());
		assertEquals(Arrays.asList(true, true, true, false, true), playing());
		// The camera window at index 4 stays selected through the split change made from full
		// screen.
		assertTrue(mWindows.get(4).isWindowSelect());
		mMain.findViewById(R.id.fullwindow_capture).performClick();
		assertEquals("Snapshot saved", ShadowToast.getTextOfLatestToast());
		// onKeyDown returning true means Back was used to leave full screen and did not finish the
		// activity.
		assertTrue(mMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.realtimepreview_part1).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.fullwindow_widget).getVisibility());
		// The split chosen in full screen is marked on the main toolbar after returning.
		assertEquals(R.drawable.livevideo9screenselected, background(R.id.preview_ninescreen));

		// Stop-all is a toggle. The first click stops every window and shows the play icon; the
		// second restarts all but the offline channel and shows pause.
		mMain.findViewById(R.id.preview_stopallscreen).performClick();
		settle();
		assertEquals(Arrays.asList(false, false, false, false, false), playing());
		assertEquals(R.drawable.preview_all_play, background(R.id.preview_stopallscreen));
		mMain.findViewById(R.id.preview_stopallscreen).performClick();
		settle();
		assertEquals(Arrays.asList(true, true, true, false, true), playing());
		assertEquals(R.drawable.preview_all_pause, background(R.id.preview_stopallscreen));
	}

	@Test
	public void snapshotAndRecordLandInTheCaptureFolder() throws Exception
	{
		// no device in the window yet
		mMain.findViewById(R.id.preview_capture).performClick();
		assertEquals("Please select a window with a device first", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion reads the record button's own toast, not the capture
		// button's.
		ShadowToast.reset();
		mMain.findViewById(R.id.preview_record).performClick();
		assertEquals("Please select a window with a device first", ShadowToast.getTextOfLatestToast());

		choose("IPC");
		File capture = new File(Environment.getExternalStorageDirectory(), "capture");
		mMain.findViewById(R.id.preview_capture).performClick();
		assertEquals("Snapshot saved", ShadowToast.getTextOfLatestToast());
		File[] files = capture.listFiles();
		assertEquals(1, files.length);
		// A snapshot is named after the device nick followed by 14 digits.
		assertTrue(files[0].getName().matches("Cam\\d{14}\\.jpg"));
		byte[] jpeg = Files.readAllBytes(files[0].toPath());
		// The first two bytes are combined low byte first, so FF D8, the JPEG start-of-image
		// marker, reads as 0xd8ff.
		assertEquals(0xd8ff, (jpeg[1] & 0xff) << 8 | (jpeg[0] & 0xff));

		View record = mMain.findViewById(R.id.preview_record);
		// The first click starts recording: the button turns selected and the window shows its
		// record mark. The second click stops it.
		record.performClick();
		assertEquals(R.drawable.tb_button_record_selected2x, background(R.id.preview_record));
		assertEquals(View.VISIBLE, mWindows.get(0).findViewById(R.id.videowindow_record).getVisibility());
		record.performClick();
		assertEquals(R.drawable.tb_button_record_default2x, background(R.id.preview_record));
		assertEquals(View.GONE, mWindows.get(0).findViewById(R.id.videowindow_record).getVisibility());
		// Filtered by extension because the snapshot taken above is in the same folder.
		File[] videos = capture.listFiles((dir, name) -> name.endsWith(".mp4"));
		assertEquals(1, videos.length);
		assertTrue(videos[0].getName().matches("Cam\\d{14}\\.mp4"));
		assertTrue(videos[0].length() > 0);
		// The stream's record path is cleared once recording stops.
		assertNull(stream(mWindows.get(0)).recordPath);
	}

	@Test
	public void soundTalkAndQualityOnAPlayingWindow() throws Exception
	{
		choose("IPC");
		ShadowRealtimePlayer.Stream stream = stream(mWindows.get(0));

		View voice = mMain.findViewById(R.id.preview_voice_open);
		voice.performClick();
		// Opening sound finishes on a worker thread, so the test waits for the icon to change.
		waitFor(() -> background(R.id.preview_voice_open) == R.drawable.tb_button_voice_open2x);
		assertTrue(stream.audio);
		voice.performClick();
		assertEquals(R.drawable.tb_button_voice_close2x, background(R.id.preview_voice_open));
		assertFalse(stream.audio);
		// Sound is turned back on so the test can show that starting talk switches it off.
		voice.performClick();
		waitFor(() -> stream.audio);

		// talk takes over from listening; the microphone's sound goes to the camera
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		mMain.findViewById(R.id.preview_intercom).performClick();
		waitFor(() -> background(R.id.preview_intercom) == R.drawable.tb_button_intercom_open2x);
		// Starting talk closes listening, shown by the voice icon returning to its closed state.
		assertEquals(R.drawable.tb_button_voice_close2x, background(R.id.preview_voice_open));
		ShadowRemoteAudioPhone.Session talk = ShadowRemoteAudioPhone.last;
		// The talk session is keyed by the camera's address.
		assertEquals(IPC, talk.key);
		// Written bytes show that microphone data is flowing into the session.
		waitFor(() -> talk.bytesWritten > 0);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		mMain.findViewById(R.id.preview_intercom).performClick();
		// Ending talk closes the session, and listening stays off.
		assertFalse(talk.open);
		assertFalse(stream.audio);
		assertEquals(R.drawable.tb_button_intercom_close2x, background(R.id.preview_intercom));

		View qualities = mMain.findViewById(R.id.preview_qualitygroup);
		TextView fluency = (TextView) mMain.findViewById(R.id.preview_qualityFluency);
		TextView hd = (TextView) mMain.findViewById(R.id.preview_qualityHD);
		// The menu opens with the current choice, fluency (quality 2), shown in the highlight
		// colour. HD is quality 1.
		mMain.findViewById(R.id.preview_quality).performClick();
		assertEquals(View.VISIBLE, qualities.getVisibility());
		assertEquals(Color.parseColor("#00bcd4"), fluency.getCurrentTextColor());
		assertEquals(2, stream.quality);
		hd.performClick();
		assertEquals(1, stream.quality);
		// Choosing a quality closes the menu.
		assertEquals(View.GONE, qualities.getVisibility());
		mMain.findViewById(R.id.preview_quality).performClick();
		assertEquals(Color.parseColor("#00bcd4"), hd.getCurrentTextColor());
		fluency.performClick();
		assertEquals(2, stream.quality);
		// The option no longer chosen goes back to black.
		assertEquals(Color.BLACK, hd.getCurrentTextColor());
	}

	@Test
	public void ptzMoveThreeDimensionalPositioningAndDigitalZoomFollowTheGestures() throws Exception
	{
		choose("IPC");
		VideoPlayWindow window = mWindows.get(0);
		ShadowRealtimePlayer.Stream stream = stream(window);
		int w = window.getWidth();
		int h = window.getHeight();

		// PTZ: a drag at 515 px/s right and 265 px/s up is speed 515 * 64 / 2000 = 16 and -8
		mMain.findViewById(R.id.preview_ptz).performClick();
		assertEquals(R.drawable.tb_button_ptz_selected2x, background(R.id.preview_ptz));
		// Each 100 ms step moves 51.5 px right and 26.5 px up, which is 515 and 265 px/s. Every
		// step should give the same speeds.
		touch(window, 0, MotionEvent.ACTION_DOWN, 100, 100);
		for (int i = 1; i <= 3; i++)
		{
			touch(window, 100 * i, MotionEvent.ACTION_MOVE, 100 + 51.5f * i, 100 - 26.5f * i);
			assertArrayEquals(new int[] { 16, -8 }, stream.lastMove);
		}
		touch(window, 400, MotionEvent.ACTION_UP, 254.5f, 20.5f);
		// Lifting the finger sends a stop, speed 0 and 0.
		assertArrayEquals(new int[] { 0, 0 }, stream.lastMove);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		mMain.findViewById(R.id.preview_ptz).performClick();
		// Turning PTZ off finishes asynchronously.
		waitFor(() -> !stream.ptz);
		assertEquals(R.drawable.tb_button_ptz_default2x, background(R.id.preview_ptz));
		// PTZ is turned back on so the next step can show that opening 3D turns it off.
		mMain.findViewById(R.id.preview_ptz).performClick();
		assertTrue(stream.ptz);

		// 3D: a tap at three quarters of the width moves there (x 50 %), no zoom; two fingers
		// spread to a box of half the size zoom in 4 times on its centre
		mMain.findViewById(R.id.preview_threedimension_open).performClick();
		assertEquals(R.drawable.tb_button_ptz_default2x, background(R.id.preview_ptz));
		assertEquals(R.drawable.threedimension_open, background(R.id.preview_threedimension_open));
		// Tap point at three quarters of the width and half the height.
		touch(window, 0, MotionEvent.ACTION_DOWN, w * 3 / 4, h / 2);
		touch(window, 50, MotionEvent.ACTION_UP, w * 3 / 4, h / 2);
		assertArrayEquals(new int[] { 50, 0, 0 }, stream.last3D);
		// The fingers go from a 40 x 40 box around the centre to a box of half the width and half
		// the height.
		pinch(window, w / 2 - 20, h / 2 - 20, w / 2 + 20, h / 2 + 20, w / 4, h / 4, w * 3 / 4, h * 3 / 4);
		assertArrayEquals(new int[] { 0, 0, 4 }, stream.last3D);
		// pinched together to a 40 x 40 box: zoom out by the area ratio
		pinch(window, w / 4, h / 4, w * 3 / 4, h * 3 / 4, w / 2 - 20, h / 2 - 20, w / 2 + 20, h / 2 + 20);
		// The expected value is the window's whole area over 1600, negated. For example, a 400 x
		// 300 window gives 120000 / 1600 = 75, so -75.
		assertArrayEquals(new int[] { 0, 0, -(w * h / (40 * 40)) }, stream.last3D);

		// digital zoom (3D off): two fingers spread twice as far show the middle quarter; one finger drags it
		mMain.findViewById(R.id.preview_threedimension_open).performClick();
		// Turning 3D off is asynchronous; digital zoom applies only once it is off.
		waitFor(() -> !window.isOpenPTZ3D());
		// The fingers spread from 100 px apart to 200 px apart on the horizontal centre line, a 2x
		// zoom. The shown region is h/4, w/4, 3w/4, 3h/4 in the order the player records it.
		pinch(window, w / 2 - 50, h / 2, w / 2 + 50, h / 2, w / 2 - 100, h / 2, w / 2 + 100, h / 2);
		assertArrayEquals(new int[] { (int) (h / 4f), w / 4, w * 3 / 4, (int) (h * 3 / 4f) }, stream.lastZoom);
		// A 40 px drag to the left moves the region 20 px right, half the drag at 2x zoom.
		touch(window, 0, MotionEvent.ACTION_DOWN, 100, 100);
		touch(window, 50, MotionEvent.ACTION_MOVE, 60, 100);
		touch(window, 100, MotionEvent.ACTION_UP, 60, 100);
		assertArrayEquals(new int[] { (int) (h / 4f), w / 4 + 20, w * 3 / 4 + 20, (int) (h * 3 / 4f) }, stream.lastZoom);
	}

	@Test
	public void playingWindowsCollectIntoAFavouriteGroupThatPlaysFromTheList() throws Exception
	{
		choose("1", "2", "IPC");
		mMain.findViewById(R.id.preview_fourscreen).performClick();
		settle();
		// The screen's current fragment is the live preview after a choice.
		LivePreviewFragment live = (LivePreviewFragment) TestSupport.content(mMain);
		// The favourites popup is a private field of the fragment, so it is read by reflection.
		PopupWindow popup = ReflectionHelpers.getField(live, "mPopupWindow");
		CollectGroup groups = (CollectGroup) popup.getContentView().findViewById(R.id.popwindow_collectgroup);

		// a new favourite with the selected window (channel 1)
		mMain.findViewById(R.id.preview_collect).performClick();
		assertTrue(popup.isShowing());
		// The popup's item starts a new favourite and asks for its name in a dialog.
		popup.getContentView().findViewById(R.id.popwindow_item).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Fav");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the group be saved before its toast and its row are checked.
		TestSupport.idle();
		assertEquals("Added", ShadowToast.getTextOfLatestToast());
		assertEquals(1, groups.getChildCount());

		// the other windows, each selected by a tap, go into it; a second time is refused
		for (int i = 1; i <= 2; i++)
		{
			// A single tap selects the window: channel 2, then the camera.
			taps(mWindows.get(i), 1);
			mMain.findViewById(R.id.preview_collect).performClick();
			groups.getChildAt(0).performClick();
			assertEquals("Added", ShadowToast.getTextOfLatestToast());
		}
		// The camera is still selected and already in the group, so adding it again is refused.
		groups.getChildAt(0).performClick();
		assertEquals("The device already exists", ShadowToast.getTextOfLatestToast());
		DeviceGroupInfo fav = DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList().get(0);
		assertEquals("Fav", fav.getName());
		assertEquals(3, fav.getDeviceInfoList().size());

		// the favourite chosen in the groups list plays
		choose("group");
		assertEquals(3, mWindows.size());
		assertEquals("Cam", text(mWindows.get(2), R.id.videowindow_text));
		// The group's first entry is recorder channel 1, played under the recorder's address.
		assertEquals(NVR, stream(mWindows.get(0)).key);
		assertEquals(1, stream(mWindows.get(0)).device.getCameraID());
	}

	@Test
	public void doubleTapShowsOneWindowAloneAndAgainReturnsToTheSplit() throws Exception
	{
		choose("1", "2", "3", "4", "IPC");
		mMain.findViewById(R.id.preview_fourscreen).performClick();
		settle();
		TextView pages = (TextView) mMain.findViewById(R.id.preview_viewgroup_text);
		// Page one of the four split: channels 1 to 3 play, channel 4 is offline, and the camera
		// on page two is stopped.
		assertEquals(Arrays.asList(true, true, true, false, false), playing());

		// A double tap on the third window switches to one window per page and scrolls to that
		// window's page, two window widths in.
		taps(mWindows.get(2), 2);
		assertEquals(5, mWindows.size());
		assertEquals(2 * mWindows.get(0).getWidth(), mMain.findViewById(R.id.preview_ScrollLayout).getScrollX());
		assertEquals("3/5", pages.getText().toString());
		assertEquals(Arrays.asList(false, false, true, false, false), playing());
		assertEquals(R.drawable.tb_button_1screen_selected2x, background(R.id.preview_onescreen));

		// A second double tap restores the four split on the page holding that window.
		taps(mWindows.get(2), 2);
		assertEquals(8, mWindows.size());
		assertEquals("1/2", pages.getText().toString());
		assertEquals(Arrays.asList(true, true, true, false, false), playing());
		assertEquals(R.drawable.tb_button_4screen_selected2x, background(R.id.preview_fourscreen));

		// a window without a device does not change the screen
		taps(mWindows.get(6), 2);
		assertEquals(8, mWindows.size());
	}

	/**
	 * Opens the device picker with the Live screen's button, ticks "IPC", the NVR channels named
	 * ("1".."4") or the first "group", starts the preview and hands its result to MainActivity.
	 * Waits for the first window to settle.
	 */
	private void choose(String... p_choice) throws Exception
	{
		List<String> choice = Arrays.asList(p_choice);
		// The Live screen's device-list button starts the picker; the started intent is caught and
		// the picker is built from it.
		mMain.findViewById(R.id.preview_devicelist).performClick();
		Intent picker = shadowOf(mMain).getNextStartedActivity();
		assertEquals(DevicePreviewActivity.class.getName(), picker.getComponent().getClassName());
		// The main activity is paused and stopped, as when the picker covers it.
		mMainController.pause().stop();
		ActivityController<DevicePreviewActivity> controller = Robolectric.buildActivity(DevicePreviewActivity.class, picker).setup();
		DevicePreviewActivity chooser = controller.get();
		if (choice.contains("group"))
		{
			chooser.findViewById(R.id.activity_device_preview_TextView_title_group).performClick();
			ListView list = (ListView) chooser.findViewById(R.id.activity_device_preview_group_list);
			// The groups load asynchronously; the test waits for the single saved group.
			waitFor(() -> list.getAdapter().getCount() == 1);
			// The row is built from the adapter directly, so the test can click in it without
			// laying out the list.
			View group = list.getAdapter().getView(0, null, list);
			// unfolded once, the box is clickable and gets both halves of a tap
			group.findViewById(R.id.base_item_ImageView_expansion).performClick();
			tap(group.findViewById(R.id.base_item_ImageView_chose_check));
			group.findViewById(R.id.base_item_ImageView_chose_check).dispatchTouchEvent(
					event(SystemClock.uptimeMillis(), 50, MotionEvent.ACTION_UP, 1, 1));
		}
		else
		{
			ListView list = (ListView) chooser.findViewById(R.id.activity_device_preview_default_list);
			DeviceListAdapter adapter = (DeviceListAdapter) list.getAdapter();
			// Waits until both seeded devices have loaded.
			waitFor(() -> adapter.getDeviceCount() == 2);
			for (View row : adapter.getViewList())
			{
				if (row instanceof IPCDeviceRow && choice.contains("IPC"))
				{
					tap(row.findViewById(R.id.devicelist_ipc_device_ImageView_chose_check));
				}
				// Recorder channels 1 to 4 are looked up by their name as text.
				for (int i = 1; row instanceof NVRDeviceRow && i <= 4; i++)
				{
					if (choice.contains("" + i))
					{
						tap(((NVRDeviceRow) row).getNVRChannelRow("" + i).findViewById(R.id.devicelist_nvr_item_ImageView_chose_check));
					}
				}
			}
		}
		TestSupport.idle();
		// The bottom add button sets the picker's result and finishes it.
		chooser.findViewById(R.id.activity_device_preview_LinearLayout_bottoom_add).performClick();
		assertTrue(chooser.isFinishing());
		// Replays the return to the main screen in order: picker paused, main restarted, result
		// delivered, main resumed, then the picker stopped and destroyed.
		controller.pause();
		mMainController.restart();
		shadowOf(mMain).receiveResult(picker, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		mMainController.resume();
		controller.stop().destroy();
		TestSupport.idle();
		// Read again after each choice, from the fragment's private window list.
		mWindows = ReflectionHelpers.getField(TestSupport.content(mMain), "mPlayerWindowsList");
		// Every later check assumes the first window has opened its stream.
		waitFor(() -> mWindows.get(0).getVideoStatus() == VideoPlayWindow.STATUS_OPENED);
	}

	static void addDevice(DeviceInfo p_device, String p_nick, String p_ip, int p_port)
	{
		// Base connection info with address, port and login for the device.
		PribetraDeviceBaseInfo base = new PribetraDeviceBaseInfo();
		base.setDeviceIP(p_ip);
		base.setDevicePort(p_port);
		base.setUserID("admin");
		base.setPassword("admin");
		// The base-info setter is reached through reflection.
		ReflectionHelpers.callInstanceMethod(p_device, "setPribetraDeviceBaseInfo",
				ReflectionHelpers.ClassParameter.from(PribetraDeviceBaseInfo.class, base));
		p_device.setNick(p_nick);
		p_device.setNetType(1);
		// The manager's add must return 0 for the device to count as added.
		assertEquals(0, DeviceAndPreviewManager.getInstance().addDevice(p_device));
	}

	/** Lets the windows' play and stop tasks finish. */
	private void settle() throws Exception
	{
		// Finished when no window is opening or stopping; waitFor bounds the wait.
		waitFor(() -> {
			for (VideoPlayWindow window : mWindows)
			{
				int status = window.getVideoStatus();
				if (status == VideoPlayWindow.STATUS_OPENING || status == VideoPlayWindow.STATUS_STOPING)
				{
					return false;
				}
			}
			return true;
		});
	}

	private List<Boolean> playing()
	{
		List<Boolean> list = new ArrayList<Boolean>();
		for (VideoPlayWindow window : mWindows)
		{
			// Windows without an initialised player are skipped. This gives one entry per window
			// holding a device; for example, eight windows in the four split yield five entries.
			ShadowRealtimePlayer.Stream stream = window.isInitVideo() ? stream(window) : null;
			if (stream != null)
			{
				// True only if the player stream plays and the window reports its video as opened.
				list.add(stream.playing && window.getVideoStatus() == VideoPlayWindow.STATUS_OPENED);
			}
		}
		return list;
	}

	private int background(int p_id)
	{
		// The resource ID the background drawable was created from, for comparing with R.drawable
		// constants.
		return shadowOf(mMain.findViewById(p_id).getBackground()).getCreatedFromResId();
	}

	private static String text(View p_parent, int p_id)
	{
		return ((TextView) p_parent.findViewById(p_id)).getText().toString();
	}

	static ShadowRealtimePlayer.Stream stream(VideoPlayWindow p_window)
	{
		// The window's private player is read by reflection, and its Robolectric shadow holds the
		// recorded stream state.
		Object player = ReflectionHelpers.getField(p_window, "mRealtimePlayer");
		return ((ShadowRealtimePlayer) Shadow.extract(player)).stream();
	}

	/** A check box of the picker takes the finger's down (and passes it on: no up follows). */
	private static void tap(View p_box)
	{
		p_box.dispatchTouchEvent(event(SystemClock.uptimeMillis(), 0, MotionEvent.ACTION_DOWN, 1, 1));
	}

	/** One or two taps on a window, then past the double-tap time. */
	private void taps(View p_window, int p_count) throws Exception
	{
		for (int i = 0; i < p_count; i++)
		{
			// Taps 100 ms apart, each 50 ms long, so two of them form a double tap.
			touch(p_window, 100 * i, MotionEvent.ACTION_DOWN, 50, 50);
			touch(p_window, 100 * i + 50, MotionEvent.ACTION_UP, 50, 50);
		}
		// Advancing the looper one second passes the double-tap timeout, so a lone tap is
		// delivered as a single tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		settle();
	}

	/** A quick short flick to the left over a window (80 px in 40 ms). */
	static void swipe(View p_window)
	{
		// Four 20 px steps every 10 ms make 80 px in 40 ms, about 2000 px/s.
		touch(p_window, 0, MotionEvent.ACTION_DOWN, 200, 50);
		for (int i = 1; i <= 4; i++)
		{
			touch(p_window, 10 * i, MotionEvent.ACTION_MOVE, 200 - 20 * i, 50);
		}
		touch(p_window, 40, MotionEvent.ACTION_UP, 120, 50);
		// the pages scroll to their place, frame by frame
		View pages = (View) p_window.getParent().getParent();
		// Fifty 16 ms frames give the scroll 800 ms of looper time to reach its page.
		for (int i = 0; i < 50; i++)
		{
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			pages.computeScroll();
		}
	}

	/** Two fingers put down at the first two points and lifted at the last two. */
	static void pinch(View p_view, float... p_xy)
	{
		// Puts pointer index 1 into the action bits, so the second finger goes down and up.
		int pointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(p_view, 0, MotionEvent.ACTION_DOWN, p_xy[0], p_xy[1]);
		touch(p_view, 10, MotionEvent.ACTION_POINTER_DOWN | pointer, p_xy[0], p_xy[1], p_xy[2], p_xy[3]);
		touch(p_view, 20, MotionEvent.ACTION_MOVE, p_xy[4], p_xy[5], p_xy[6], p_xy[7]);
		touch(p_view, 30, MotionEvent.ACTION_POINTER_UP | pointer, p_xy[4], p_xy[5], p_xy[6], p_xy[7]);
		// The first finger lifts last, at its end point.
		touch(p_view, 40, MotionEvent.ACTION_UP, p_xy[4], p_xy[5]);
	}

	/**
	 * Set on each ACTION_DOWN and reused by the rest of that gesture. The event time is measured
	 * from here, and the view's corner is taken from here.
	 */
	private static long s_downTime;
	private static int[] s_origin = new int[2];

	/**
	 * A touch on the screen (pointers at x, y, ... from the view's corner at the gesture's start),
	 * p_time ms into the gesture, dispatched from the top of the view tree as the screen does.
	 */
	static void touch(View p_view, long p_time, int p_action, float... p_xy)
	{
		if (p_action == MotionEvent.ACTION_DOWN)
		{
			s_downTime = SystemClock.uptimeMillis();
			p_view.getLocationInWindow(s_origin);
		}
		// Copied so the caller's array keeps its values.
		float[] xy = p_xy.clone();
		for (int i = 0; i < xy.length; i++)
		{
			// Even indices are x and odd are y; each gets the view's corner added. For example, a
			// corner at (0, 120) turns (50, 50) into (50, 170).
			xy[i] += s_origin[i % 2];
		}
		// Dispatching from the root view sends the event through the parents, as the screen does,
		// so enclosing layouts can intercept it.
		p_view.getRootView().dispatchTouchEvent(event(s_downTime, p_time, p_action, xy));
		TestSupport.idle();
	}

	/** A touch event p_time ms after p_downTime, pointers 0, 1, ... at x, y, ... */
	public static MotionEvent event(long p_downTime, long p_time, int p_action, float... p_xy)
	{
		// Two values per pointer; an odd trailing value is dropped.
		int count = p_xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = p_xy[2 * i];
			coords[i].y = p_xy[2 * i + 1];
		}
		// Event time is the down time plus p_time. Meta state, buttons, device, edge flags, source
		// and flags are 0, and precision is 1.
		return MotionEvent.obtain(p_downTime, p_downTime + p_time, p_action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Waits (bounded) for the app's worker threads, letting the main looper run their messages. */
	public static void waitFor(Callable<Boolean> p_condition) throws Exception
	{
		TestSupport.idle();
		// Up to 500 tries 10 ms apart, about five seconds, with the main looper idled between
		// tries.
		for (int i = 0; i < 500 && !p_condition.call(); i++)
		{
			Thread.sleep(10);
			TestSupport.idle();
		}
		TestSupport.idle();
		// A final check after the last idle, failing with "timed out" if the condition still does
		// not hold.
		assertTrue("timed out", p_condition.call());
	}
}
