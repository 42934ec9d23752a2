/*
 * Drives the photo and video screens end to end on the Robolectric main looper: capture writes
 * real snapshot or recording files into the capture folder through a RealtimePlayer and then dates
 * them by last-modified time, and the tests open the menu screen and wait for the background scan
 * to fill the list. waitFor polls a condition while idling the looper, because the scan runs on
 * other threads and hands its results to the UI by posting. Helpers read what is shown: rows turns
 * each date row into its label plus file names, taken from the grid adapter's private bucket list,
 * and swipe, pinch and tapCell send touch input. Other tests cover the photo viewer, the video
 * player, select-and-delete, the PhotoVideoManager buckets and leaving the screen while a scan is
 * still running.
 */
package pribetra.inview.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyletra.GANZ.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pribetra.TestSupport;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.ShowPhotoActivity;
import pribetra.inview.activity.VideoPlayActivity;
import pribetra.inview.common.DatePhotoBucket;
import pribetra.inview.common.PhotoBucket;
import pribetra.inview.common.PhotoVideoManager;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.RealtimePlayer;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;
import pribetra.stubs.MediaStoreProvider;

/**
 * Photos and videos: the capture folder listed by date, a photo opened and swiped, a video played,
 * several chosen and deleted. The files are made as the live screen makes them: a snapshot or a
 * recording of the SDK stand-in's camera into the capture folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoVideoTest
{
	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Taken once per test; capture times are counted back from it, so a file at m_now falls in the
	 * "Today" row.
	 */
	private final long m_now = System.currentTimeMillis();
	private MediaStoreProvider m_mediaStore;

	@Before
	public void setUp()
	{
		TestSupport.resetApp();
		// The bucket test scans a file into this provider, and the manager test deletes from its
		// image table.
		m_mediaStore = MediaStoreProvider.install();
	}

	/** A snapshot (.jpg) or a recording (.mp4, with its cover) of a camera, taken at a time. */
	private static File capture(String p_name, long p_time)
	{
		// The player needs only an address and a port on the camera to start playing.
		IPCDeviceInfo device = new IPCDeviceInfo();
		PribetraDeviceBaseInfo base = new PribetraDeviceBaseInfo();
		base.setDeviceIP("192.0.2.10");
		base.setDevicePort(30001);
		device.setPribetraDeviceBaseInfo(base);
		RealtimePlayer player = ReflectionHelpers.callConstructor(RealtimePlayer.class);
		player.registerPlayInfor(new LiveVideoSurface(RuntimeEnvironment.getApplication()), device);
		// play must return 0 before a recording or snapshot can be taken.
		assertEquals(0, player.play());
		File file = new File(Environment.getExternalStorageDirectory(), "capture/" + p_name);
		file.getParentFile().mkdirs();
		// The file extension alone decides between a recording and a snapshot.
		if (p_name.endsWith(".mp4"))
		{
			assertEquals(0, player.startRecord(file.getPath()));
			player.stopRecord();
		}
		else
		{
			assertEquals(0, player.screenShot(file.getPath()));
		}
		player.release();
		// Set after the file is written, because writing sets the time to now; the list groups and
		// orders files by this time.
		file.setLastModified(p_time);
		return file;
	}

	/** Waits (bounded) for what background threads do, letting the main looper run meanwhile. */
	private static void waitFor(BooleanSupplier p_done) throws InterruptedException
	{
		// At most 1000 rounds of a 5 ms sleep plus 10 ms of looper time, so a condition that never
		// holds fails after at least five seconds.
		for (int i = 0; i < 1000 && !p_done.getAsBoolean(); i++)
		{
			Thread.sleep(5);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		assertTrue(p_done.getAsBoolean());
		// A last stretch of looper time lets UI work posted just after the condition turned true
		// run before the test checks views.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Opens Photos and videos from the menu and waits for the list of the capture folder. */
	private static ListView openPhotos(MainActivity p_activity) throws InterruptedException
	{
		TestSupport.tapMenu(p_activity, R.id.menu_photovidemanage);
		final ListView list = (ListView) p_activity.findViewById(R.id.griditem_list);
		// The adapter is set only once the scan finishes, so its presence is what tells the list
		// is ready.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static GridView grid(ListView p_list, int p_row)
	{
		// p_row is a child index among the views on screen, not an adapter position.
		return (GridView) p_list.getChildAt(p_row).findViewById(R.id.pic_grid);
	}

	/** The rows shown: date label, then the file names of the cells. */
	private static List<String> rows(ListView p_list)
	{
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < p_list.getChildCount(); i++)
		{
			StringBuilder row = new StringBuilder(((TextView) p_list.getChildAt(i).findViewById(R.id.date_md_text)).getText());
			GridView grid = grid(p_list, i);
			for (int j = 0; j < grid.getCount(); j++)
			{
				// The cell's file name comes from the grid adapter's private mBuckets list, read
				// by reflection at index j.
				row.append(' ').append(((PhotoBucket) ReflectionHelpers.<List<PhotoBucket>>getField(grid.getAdapter(), "mBuckets").get(j)).getPhotoName());
			}
			rows.add(row.toString());
		}
		return rows;
	}

	private static void tapCell(ListView p_list, int p_row, int p_cell)
	{
		GridView grid = grid(p_list, p_row);
		// The position and the id are both the cell index.
		grid.performItemClick(grid.getChildAt(p_cell), p_cell, p_cell);
		ShadowLooper.idleMainLooper();
	}

	private static String day(long p_time)
	{
		// Dates other than today are labelled day/month, so this builds the expected label in the
		// default time zone.
		return new SimpleDateFormat("dd/MM").format(p_time);
	}

	private static void swipe(View p_view, float p_fromX, float p_toX)
	{
		long t = SystemClock.uptimeMillis();
		// A press and release 50 ms apart at the same height; from 300 to 50 is a leftward swipe,
		// 50 to 300 a rightward one.
		p_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p_fromX, 200, 0));
		p_view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p_toX, 200, 0));
	}

	/** Two fingers put down p_from apart and moved to p_to apart, then lifted. */
	private static void pinch(View p_view, float p_from, float p_to)
	{
		// Puts pointer index 1 into the action bits, so the pointer down and up belong to the
		// second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The fingers sit on either side of x = 150: pinch(view, 6, 200) starts them at 147 and
		// 153 and ends them at 50 and 250.
		p_view.dispatchTouchEvent(LivePreviewTest.event(0, 0, MotionEvent.ACTION_DOWN, 150 - p_from / 2, 200));
		p_view.dispatchTouchEvent(LivePreviewTest.event(0, 10, MotionEvent.ACTION_POINTER_DOWN | second, 150 - p_from / 2, 200, 150 + p_from / 2, 200));
		p_view.dispatchTouchEvent(LivePreviewTest.event(0, 20, MotionEvent.ACTION_MOVE, 150 - p_to / 2, 200, 150 + p_to / 2, 200));
		p_view.dispatchTouchEvent(LivePreviewTest.event(0, 30, MotionEvent.ACTION_POINTER_UP | second, 150 - p_to / 2, 200, 150 + p_to / 2, 200));
		p_view.dispatchTouchEvent(LivePreviewTest.event(0, 40, MotionEvent.ACTION_UP, 150 - p_to / 2, 200));
	}

	private static TextView findText(View p_view, String p_text)
	{
		// Depth-first search that returns the first TextView whose whole text matches, or null.
		if (p_view instanceof TextView && p_text.equals(((TextView) p_view).getText().toString()))
		{
			return (TextView) p_view;
		}
		for (int i = 0; p_view instanceof ViewGroup && i < ((ViewGroup) p_view).getChildCount(); i++)
		{
			TextView found = findText(((ViewGroup) p_view).getChildAt(i), p_text);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static String text(Activity p_activity, int p_id)
	{
		return ((TextView) p_activity.findViewById(p_id)).getText().toString();
	}

	@Test
	public void listsTheCaptureFolderByDateUnderThePhotoAndVideoTabs() throws Exception
	{
		capture("Cam1a.jpg", m_now);
		capture("Cam1b.jpg", m_now - DAY);
		// The video is one second older than Cam1b, so it is listed after it in the same day's
		// row.
		capture("Cam1c.mp4", m_now - DAY - 1000);
		MainActivity activity = TestSupport.startMain();
		ListView list = openPhotos(activity);

		// Once the list is filled, the latest dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.photovideo_empty_view).getVisibility());
		assertEquals(List.of("Today Cam1a.jpg", day(m_now - DAY) + " Cam1b.jpg Cam1c.mp4"), rows(list));
		// Row 1, cell 1 is Cam1c, the only video.
		View video = grid(list, 1).getChildAt(1);
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_grid).getVisibility());
		// the cover the recording left in VideoCover/Cam1c.jpg: a 16:9 camera frame
		Bitmap cover = ((BitmapDrawable) ((ImageView) video.findViewById(R.id.photo_grid)).getDrawable()).getBitmap();
		// Checks 16:9 by cross-multiplying instead of dividing: 1920 × 1080 gives 16 × 1080 = 9 ×
		// 1920 = 17280.
		assertEquals(16 * cover.getHeight(), 9 * cover.getWidth());

		// The photo tab drops the video and the video tab keeps only yesterday's row; each needs
		// looper time to redraw.
		activity.findViewById(R.id.photo_button).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(List.of("Today Cam1a.jpg", day(m_now - DAY) + " Cam1b.jpg"), rows(list));
		activity.findViewById(R.id.video_button).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(List.of(day(m_now - DAY) + " Cam1c.mp4"), rows(list));
	}

	@Test
	public void theListComesBackWhenTheSystemRecreatesTheScreen() throws Exception
	{
		capture("Cam1a.jpg", m_now);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		openPhotos(controller.get());

		// Recreation builds a new activity and views, so the list is found again and its adapter
		// has to be waited for again.
		MainActivity activity = controller.recreate().get();
		final ListView list = (ListView) activity.findViewById(R.id.griditem_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("Today Cam1a.jpg"), rows(list));
	}

	@Test
	public void opensAPhotoSwipesToTheNextAndPreviousAndGoesBack() throws Exception
	{
		capture("Cam1a.jpg", m_now);
		capture("Cam1b.jpg", m_now - DAY);
		capture("Cam1c.mp4", m_now - DAY - 1000);
		MainActivity activity = TestSupport.startMain();
		ListView list = openPhotos(activity);

		tapCell(list, 0, 0);
		// The tap records an intent rather than starting the screen, so the test builds
		// ShowPhotoActivity from that intent itself.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowPhotoActivity.class.getName(), intent.getComponent().getClassName());
		ShowPhotoActivity photo = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
		ImageView view = (ImageView) photo.findViewById(R.id.show_photo);
		assertEquals("Cam1a.jpg", text(photo, R.id.photo_file_name));
		assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());

		// A leftward swipe goes to the next, older photo, Cam1b; a rightward one comes back to
		// Cam1a.
		swipe(view, 300, 50);
		assertEquals("Cam1b.jpg", text(photo, R.id.photo_file_name));
		swipe(view, 50, 300);
		assertEquals("Cam1a.jpg", text(photo, R.id.photo_file_name));

		// a pinch begun with the fingers together zooms in; after a second, slightly closing
		// pinch it is still zoomed, so one finger pans instead of turning to the next photo
		pinch(view, 6, 200);
		pinch(view, 200, 180);
		// The same leftward swipe now leaves Cam1a showing, because the zoom from the pinches is
		// still in effect.
		swipe(view, 300, 50);
		assertEquals("Cam1a.jpg", text(photo, R.id.photo_file_name));

		photo.findViewById(R.id.show_photo_back).performClick();
		assertTrue(photo.isFinishing());
	}

	@Test
	public void playsAVideoWithPauseSeekBarTimesAndFullScreen() throws Exception
	{
		File file = capture("Cam1c.mp4", m_now);
		// 83000 ms is 1 min 23 s, which gives the end label "00:01:23" and a bar maximum of 83000.
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
		MainActivity activity = TestSupport.startMain();
		ListView list = openPhotos(activity);

		tapCell(list, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.video_play_window);
		final SeekBar bar = (SeekBar) player.findViewById(R.id.play_sb_time);
		assertEquals("Cam1c.mp4", text(player, R.id.video_file_name));
		assertEquals(file.getPath(), shadowOf(video).getVideoPath());
		assertEquals("00:01:23", text(player, R.id.play_end_timevalue));
		assertEquals(83000, bar.getMax());

		View play = player.findViewById(R.id.play_botton);
		play.performClick();
		assertTrue(video.isPlaying());
		// The order matters: start tracking, move the bar, stop tracking; the video seeks to 30000
		// ms when tracking stops.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(30000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// The start label is refreshed from another thread, so the test waits for "00:00:30" to
		// appear.
		waitFor(() -> "00:00:30".equals(text(player, R.id.play_start_timevalue)));
		assertEquals(30000, video.getCurrentPosition());
		play.performClick();
		assertFalse(video.isPlaying());

		// Full screen hides both bars and turns the screen to landscape; the first back only
		// undoes this, and the second back finishes.
		player.findViewById(R.id.video_play_fullscreen).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.video_play_top).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.video_play_bottom).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		player.onBackPressed();
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_play_top).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertFalse(player.isFinishing());
		player.onBackPressed();
		assertTrue(player.isFinishing());
	}

	@Test
	public void choosesSeveralAndDeletesThemAfterTheConfirmSheet() throws Exception
	{
		File a = capture("Cam1a.jpg", m_now);
		File b = capture("Cam1b.jpg", m_now - DAY);
		File c = capture("Cam1c.mp4", m_now - DAY - 1000);
		MainActivity activity = TestSupport.startMain();
		final ListView list = openPhotos(activity);
		// The photo tab shows only the two photos, so Cam1c cannot be chosen below.
		activity.findViewById(R.id.photo_button).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		activity.findViewById(R.id.choose_button).performClick();
		// The adapter's private mSelectStatus turns true only after a short delay, so the test
		// waits for it.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(list.getAdapter(), "mSelectStatus"));
		tapCell(list, 0, 0);
		tapCell(list, 1, 0);
		// In select mode a tap marks a cell instead of opening the viewer, so no screen was
		// started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// In select mode the video tab button shows the delete count, here two.
		assertEquals("Delete(2)", text(activity, R.id.video_button));
		assertEquals(View.VISIBLE, grid(list, 1).getChildAt(0).findViewById(R.id.selected_grid).getVisibility());

		activity.findViewById(R.id.delete_text).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// The confirm sheet's Delete label has no known id, so it is found by its text in the
		// dialog's view tree.
		findText(sheet.getWindow().getDecorView(), "Delete").performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		assertFalse(a.exists());
		assertFalse(b.exists());
		// The unchosen video survives, and after the delete the count is 0 and the photo tab is
		// empty.
		assertTrue(c.exists());
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("Delete(0)", text(activity, R.id.video_button));
		assertEquals(0, list.getChildCount());
		// Leaving select mode and opening the all tab shows only the video left.
		activity.findViewById(R.id.choose_button).performClick();
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(list.getAdapter(), "mSelectStatus"));
		activity.findViewById(R.id.all_button).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(List.of(day(m_now - DAY) + " Cam1c.mp4"), rows(list));
	}

	private static long at(int p_year, int p_month, int p_day, int p_hour)
	{
		// clear zeroes the minutes, seconds and milliseconds; the month is given from 1 and
		// Calendar counts from 0, so at(2024, 1, 31, 9) is 31 January 2024 at 09:00 local time.
		Calendar time = Calendar.getInstance();
		time.clear();
		time.set(p_year, p_month - 1, p_day, p_hour, 0);
		return time.getTimeInMillis();
	}

	private static String names(List<DatePhotoBucket> p_days)
	{
		StringBuilder names = new StringBuilder();
		for (DatePhotoBucket day : p_days)
		{
			// A day's date is held as milliseconds in a string and is printed here as
			// year-month-day.
			names.append(new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(day.getDate())));
			for (PhotoBucket item : day.getPhotoBucketList())
			{
				names.append(' ').append(item.getPhotoName());
			}
			names.append(';');
		}
		return names.toString();
	}

	@Test
	public void bucketsByDayNewestFirstPhotosBeforeVideosOnlyFromTheCaptureFolder() throws Exception
	{
		File p1 = capture("p1.jpg", at(2024, 1, 31, 9));
		capture("p2.jpg", at(2024, 1, 31, 18));
		capture("p3.jpg", at(2024, 2, 1, 8));
		capture("v1.mp4", at(2024, 1, 31, 12));
		capture("v2.mp4", at(2023, 12, 31, 23));
		File other = new File(Environment.getExternalStorageDirectory(), "DCIM/x.jpg");
		other.getParentFile().mkdirs();
		// Taken like the others, then moved into DCIM and scanned into the media store; it must
		// not appear, since only the capture folder is listed.
		capture("x.jpg", at(2024, 2, 1, 8)).renameTo(other);
		m_mediaStore.scan(other);

		final PhotoVideoManager manager = new PhotoVideoManager(RuntimeEnvironment.getApplication());
		waitFor(() -> manager.isInit());
		// Days run newest first across a month and a year boundary; within 31 January, photos come
		// newest first (p2 at 18:00 before p1 at 09:00) and then the video.
		assertEquals("2024-02-01 p3.jpg;2024-01-31 p2.jpg p1.jpg v1.mp4;2023-12-31 v2.mp4;",
				names(manager.getAllBucketList()));
		assertEquals("2024-02-01 p3.jpg;2024-01-31 p2.jpg p1.jpg;", names(manager.getPhotoBucketList()));
		assertEquals("2024-01-31 v1.mp4;2023-12-31 v2.mp4;", names(manager.getVideoBucketList()));
		// The day's date equals the time of p2, its newest item.
		assertEquals(String.valueOf(at(2024, 1, 31, 18)), manager.getAllBucketList().get(1).getDate());

		// After this delete and two calls to updateData, the test expects p1's file to be gone,
		// its entry dropped, and two photos and two videos counted.
		RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"_data = ?", new String[] { p1.getPath() });
		manager.updateData();
		manager.updateData();
		assertFalse(p1.exists());
		assertEquals("2024-02-01 p3.jpg;2024-01-31 p2.jpg v1.mp4;2023-12-31 v2.mp4;", names(manager.getAllBucketList()));
		assertEquals(2, manager.getPhotoCount());
		assertEquals(2, manager.getVideoCount());
	}

	@Test
	public void anEmptyFolderShowsTheEmptyViewAndLeavingBeforeTheScanEndsIsSafe() throws Exception
	{
		MainActivity activity = TestSupport.startMain();
		ListView list = openPhotos(activity);
		// With nothing captured, the list is empty and the empty view shows.
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.photovideo_empty_view).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Background thread failures are collected instead of printed; the old handler is put back
		// in finally so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try
		{
			// Leaves, comes back and leaves again at once, so the second scan ends after its
			// screen is gone.
			TestSupport.tapMenu(activity, R.id.menu_live);
			TestSupport.tapMenu(activity, R.id.menu_photovidemanage);
			final ListView left = (ListView) activity.findViewById(R.id.griditem_list);
			TestSupport.tapMenu(activity, R.id.menu_live);
			// Waiting on the abandoned list lets that scan finish; no crash may be collected and
			// no dialog may stay open.
			waitFor(() -> left.getAdapter() != null);
			assertEquals(List.of(), crashes);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void selectAllCountsEverythingDeletesAllAndBackLeavesSelectMode() throws Exception
	{
		File a = capture("Cam1a.jpg", m_now);
		File b = capture("Cam1b.jpg", m_now - DAY);
		File c = capture("Cam1c.mp4", m_now - DAY - 1000);
		MainActivity activity = TestSupport.startMain();
		final ListView list = openPhotos(activity);
		TextView choose = (TextView) activity.findViewById(R.id.choose_button);
		TextView home = (TextView) activity.findViewById(R.id.home_button);

		choose.performClick();
		waitFor(() -> ReflectionHelpers.<Boolean>getField(list.getAdapter(), "mSelectStatus"));
		// The home button selects everything: Delete(3), and its text becomes "Deselect all"; a
		// second tap brings the count back to 0.
		home.performClick();
		assertEquals("Delete(3)", text(activity, R.id.video_button));
		assertEquals("Deselect all", home.getText().toString());
		home.performClick();
		assertEquals("Delete(0)", text(activity, R.id.video_button));
		// With nothing chosen, delete opens no sheet, so the latest dialog is still the same one.
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.delete_text).performClick();
		assertEquals(before, ShadowDialog.getLatestDialog());

		// Back in select mode is consumed and leaves select mode, bringing back the Select label
		// and the all button.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Select", choose.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.all_button).getVisibility());

		choose.performClick();
		waitFor(() -> ReflectionHelpers.<Boolean>getField(list.getAdapter(), "mSelectStatus"));
		home.performClick();
		activity.findViewById(R.id.delete_text).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete").performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Deleting everything also leaves select mode and shows the empty view.
		assertFalse(a.exists() || b.exists() || c.exists());
		assertEquals("Select", choose.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.photovideo_empty_view).getVisibility());
	}

	@Test
	public void aSwipeStepsOverVideosAcrossDaysAndStopsAtTheEnds() throws Exception
	{
		capture("p1.jpg", m_now);
		// Today's row lists p1, p2 and then v1, since photos come before videos; yesterday's row
		// holds only p3, which is row 1, cell 0.
		capture("v1.mp4", m_now - 1000);
		capture("p2.jpg", m_now - 2000);
		capture("p3.jpg", m_now - DAY);
		MainActivity activity = TestSupport.startMain();
		ListView list = openPhotos(activity);
		tapCell(list, 1, 0);
		ShowPhotoActivity photo = Robolectric.buildActivity(ShowPhotoActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		View view = photo.findViewById(R.id.show_photo);
		assertEquals("p3.jpg", text(photo, R.id.photo_file_name));

		// A rightward swipe moves to newer photos: from p3 it skips v1 and shows p2, then p1, and
		// stays at p1 at the end.
		String[] right = { "p2.jpg", "p1.jpg", "p1.jpg" };
		for (String name : right)
		{
			swipe(view, 50, 300);
			assertEquals(name, text(photo, R.id.photo_file_name));
		}
		// Leftward goes back through p2 to p3 and stays at p3, the oldest.
		String[] left = { "p2.jpg", "p3.jpg", "p3.jpg" };
		for (String name : left)
		{
			swipe(view, 300, 50);
			assertEquals(name, text(photo, R.id.photo_file_name));
		}
	}

	@Test
	public void theEndOfAVideoPinsTheBarAndAnUnknownLengthShowsZero() throws Exception
	{
		File known = capture("Cam1c.mp4", m_now);
		// 61000 ms is 1 min 1 s; Cam1d gets no duration at all.
		ShadowMediaMetadataRetriever.addMetadata(known.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
		capture("Cam1d.mp4", m_now - 1000);
		MainActivity activity = TestSupport.startMain();
		ListView list = openPhotos(activity);
		tapCell(list, 0, 0);
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.video_play_window);
		player.findViewById(R.id.play_botton).performClick();
		// The duration is set on the view's shadow before the completion listener fires, so the
		// bar can be pinned at 61000 and the start label reads "00:01:01".
		shadowOf(video).setDuration(61000);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		ShadowLooper.idleMainLooper();
		assertEquals(61000, ((SeekBar) player.findViewById(R.id.play_sb_time)).getProgress());
		assertEquals("00:01:01", text(player, R.id.play_start_timevalue));

		// Cell 1 is Cam1d, one second older; with no known length, its end label reads zero and
		// the bar maximum is 0.
		tapCell(list, 0, 1);
		player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		assertEquals("Cam1d.mp4", text(player, R.id.video_file_name));
		assertEquals("00:00:00", text(player, R.id.play_end_timevalue));
		assertEquals(0, ((SeekBar) player.findViewById(R.id.play_sb_time)).getMax());
	}
}
