package pribetra;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;

import com.cyletra.GANZ.R;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.stubs.SdkDevices;

/**
 * What the tests share: a clean start of the app, the menu, and the content screen shown.
 */
public class TestSupport
{
	/**
	 * The device manager is a static singleton that outlives one test's application; each test
	 * starts from its own empty store files, so its lists start empty too.
	 */
	public static void resetApp()
	{
		SdkDevices.reset();
		DeviceAndPreviewManager.getInstance().getDeviceInfoList().clear();
		DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList().clear();
	}

	public static MainActivity startMain()
	{
		// Runs create, start, resume and visible, so the views are laid out when this returns.
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** Taps a menu entry (R.id.menu_*) and lets the screen change. */
	public static Fragment tapMenu(MainActivity p_activity, int p_entryId)
	{
		p_activity.findViewById(p_entryId).performClick();
		// The click's fragment commit is only queued. Idling runs it before the content is read.
		idle();
		return content(p_activity);
	}

	public static Fragment content(MainActivity p_activity)
	{
		return p_activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	public static void idle()
	{
		ShadowLooper.idleMainLooper();
	}

	/** Lets the drawer's slide run to its end, as the frames of a screen would. */
	public static void settle(DrawerLayout p_drawer)
	{
		// 100 steps of 16 ms, about 1.6 s of frames. computeScroll moves the drawer on at each
		// step, as drawing would.
		for (int i = 0; i < 100; i++)
		{
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			p_drawer.computeScroll();
		}
	}
}
