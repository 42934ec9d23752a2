/*
 * Drives MainActivity's settings screen under Robolectric and checks what each action leaves
 * behind. pick opens SelectLanguageActivity from the intent MainActivity started, may click a row,
 * confirms, and returns the intent the picker starts in turn. label reads the text the settings
 * fragment shows, and stored reads the saved name from the default shared preferences. A second
 * app start is imitated by changing the qualifiers and the JVM default locale and then calling the
 * application's onCreate again. The preferences and Locale.getDefault() carry over between the
 * steps of one test, so the order of the steps matters.
 */
package pribetra.inview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pribetra.TestSupport;
import pribetra.inview.common.InViewApplication;
import pribetra.inview.fragment.SettingFragment;
import pribetra.inview.languageconfigure.LanguageItem;
import pribetra.inview.languageconfigure.ParseLanguageList;

/**
 * Settings: the language picker (saved, MainActivity restarted in it, kept by the next start) and
 * About with its privacy policy screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * Every test begins from TestSupport.resetApp, and the first test expects the label "English"
	 * on that fresh start.
	 */
	@Before
	public void setUp()
	{
		TestSupport.resetApp();
	}

	/** Opens the picker from the Settings label and confirms the row at p_row (-1: no pick). */
	private static Intent pick(MainActivity p_main, int p_row)
	{
		// The label is only found after the Settings menu item is tapped, because content(p_main)
		// must then be the settings fragment; the picker is built from the very intent
		// MainActivity started.
		TestSupport.content(p_main).getView().findViewById(R.id.setting_language_show).performClick();
		SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class,
				shadowOf(p_main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) select.findViewById(R.id.activity_selectlanguage_list);
		// A p_row of -1 skips the click, so confirming keeps whatever row the picker marked from
		// the name it was handed.
		if (p_row >= 0)
		{
			// performItemClick needs a row view; getView with a null convertView builds one, and
			// the row index serves as both position and id.
			list.performItemClick(list.getAdapter().getView(p_row, null, list), p_row, p_row);
		}
		select.findViewById(R.id.activity_selectlanguage_confirm).performClick();
		// Confirming must finish the picker, and the intent returned is the one the picker starts
		// itself, not a result it hands back.
		assertTrue(select.isFinishing());
		return shadowOf(select).getNextStartedActivity();
	}

	private static String label(MainActivity p_main)
	{
		return ((TextView) TestSupport.content(p_main).getView().findViewById(R.id.setting_language_show)).getText().toString();
	}

	/**
	 * Returns null when no name is stored under INVIEWLANGUAGE.
	 */
	private static String stored()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(InViewApplication.INVIEWLANGUAGE, null);
	}

	@Test
	public void choosingALanguageSavesItRestartsMainInItAndTheNextStartKeepsIt()
	{
		MainActivity main = TestSupport.startMain();
		TestSupport.tapMenu(main, R.id.menu_setting);
		assertEquals("English", label(main));

		// Row 1 is tied to Locale.SIMPLIFIED_CHINESE by the checks on the stored name and on
		// main2's configuration below.
		Intent restart = pick(main, 1);
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// Comparing getFlags with assertEquals requires FLAG_ACTIVITY_CLEAR_TOP to be the only
		// flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
		assertEquals("\u7b80\u4f53\u4e2d\u6587", stored());
		// main2 is built from the restart intent, so its configuration shows the locale the app
		// switched to.
		MainActivity main2 = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals(Locale.SIMPLIFIED_CHINESE, main2.getResources().getConfiguration().locale);
		TestSupport.tapMenu(main2, R.id.menu_setting);
		assertEquals("\u7b80\u4f53\u4e2d\u6587", label(main2));

		// The next start of the app: a new process begins in the system locale.
		RuntimeEnvironment.setQualifiers("en-rUS");
		// With both the qualifiers and the JVM default set back to US, the Chinese locale after
		// onCreate can only come from the stored name.
		Locale.setDefault(Locale.US);
		InViewApplication.getInstance().onCreate();
		assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
		assertEquals(Locale.SIMPLIFIED_CHINESE, InViewApplication.getInstance().getResources().getConfiguration().locale);
	}

	/**
	 * Settings shows the language in use by its list name: that name is handed to the picker to
	 * mark its row and is stored again when the picker is confirmed without a new pick, and the
	 * next start must find it in the list.
	 */
	@Test
	public void everyListedLanguageComesBackUnderItsListName()
	{
		// The picker's rows must follow the order of this raw list, since row i is expected to
		// come back as name i.
		ArrayList<LanguageItem> languages = new ArrayList<LanguageItem>();
		ParseLanguageList.read(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.languagelist), languages, true);
		// The controller is kept so that the same MainActivity can be paused and resumed after
		// each pick.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TestSupport.tapMenu(main, R.id.menu_setting);
		for (int i = 0; i < languages.size(); i++)
		{
			String name = languages.get(i).getLanguageName();
			pick(main, i);
			// The restart intent is ignored, so the label is only updated if the settings screen
			// refreshes it across this pause and resume.
			controller.pause().resume();
			assertEquals(name, label(main));
		}
		// After the loop the marked row is the list's last one; confirming with no pick stores it
		// again, so "Norsk" is expected to be that last name.
		pick(main, -1);
		assertEquals("Norsk", stored());
		InViewApplication.getInstance().onCreate();
		assertEquals(new Locale("no", "NO"), Locale.getDefault());
	}

	@Test
	public void aboutShowsTheManifestVersionAndOpensThePrivacyPolicy()
	{
		MainActivity main = TestSupport.startMain();
		TestSupport.tapMenu(main, R.id.menu_setting).getView().findViewById(R.id.setting_about_group).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// "1.0" is the version name Robolectric reads from the manifest.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_product_version)).getText().toString());

		about.findViewById(R.id.about_privacy_policy).performClick();
		PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) policy.findViewById(R.id.privacy_policy_text)).getText().length() > 0);
		// Each back button finishes only its own screen: the policy screen first, then About.
		policy.findViewById(R.id.privacy_policy_back).performClick();
		assertTrue(policy.isFinishing());
		about.findViewById(R.id.about_back).performClick();
		assertTrue(about.isFinishing());
	}
}
