/*
 * Robolectric tests of the main screen. One checks the state at startup and renders the screen
 * with the menu open. The other taps each menu entry in turn, checks which content fragment is
 * shown, then toggles the drawer with the Live entry.
 */
package pribetra.inview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.cyletra.GANZ.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import pribetra.TestSupport;
import pribetra.inview.common.InViewApplication;
import pribetra.inview.fragment.DeviceManagerPreviewFragment;
import pribetra.inview.fragment.HelpFragment;
import pribetra.inview.fragment.LivePreviewFragment;
import pribetra.inview.fragment.PhotoVideoMgrPreviewFragment;
import pribetra.inview.fragment.RecordPlaybackPreviewFragment;
import pribetra.inview.fragment.SettingFragment;

/**
 * Starts the app as a person would: InViewApplication, then MainActivity with the side menu and
 * Live. Writes a picture of the screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest
{
	@Test
	public void startsWithMenuAndLiveAndWritesScreenPicture() throws Exception
	{
		// Fails early unless the default language is English and the application has loaded at
		// least one help document.
		assertEquals(Locale.ENGLISH.getLanguage(), Locale.getDefault().getLanguage());
		assertTrue(InViewApplication.getInstance().getHelpDocumentManager().getHelpDocumentList().size() > 0);

		MainActivity activity = TestSupport.startMain();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer);
		// Passing false opens the drawer without animation, so one idle of the main looper is
		// enough before drawing.
		drawer.openDrawer(activity.findViewById(R.id.main_menu), false);
		ShadowLooper.idleMainLooper();
		assertTrue(TestSupport.content(activity) instanceof LivePreviewFragment);

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; try-with-resources closes the stream even
		// if compress throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png")))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void eachMenuEntryShowsItsScreenAndASecondTapTogglesTheMenu()
	{
		MainActivity activity = TestSupport.startMain();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer);
		View menu = activity.findViewById(R.id.main_menu);

		int[] entries = { R.id.menu_record, R.id.menu_devicemanage, R.id.menu_photovidemanage,
				R.id.menu_setting, R.id.menu_help, R.id.menu_live };
		Class<?>[] screens = { RecordPlaybackPreviewFragment.class, DeviceManagerPreviewFragment.class,
				PhotoVideoMgrPreviewFragment.class, SettingFragment.class, HelpFragment.class,
				LivePreviewFragment.class };
		// entries and screens pair by index; Live comes last, so the loop ends on the screen the
		// app started with.
		for (int i = 0; i < entries.length; i++)
		{
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(TestSupport.tapMenu(activity, entries[i])));
		}

		assertFalse(drawer.isDrawerOpen(menu));
		// Tapping Live while Live is shown opens the drawer instead of switching; settle runs the
		// slide to its end before the check.
		activity.findViewById(R.id.menu_live).performClick();
		TestSupport.settle(drawer);
		assertTrue(drawer.isDrawerOpen(menu));
		activity.findViewById(R.id.menu_live).performClick();
		TestSupport.settle(drawer);
		assertFalse(drawer.isDrawerOpen(menu));
	}
}
