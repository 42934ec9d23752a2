package pribetra.inview.common;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pribetra.TestSupport;

/**
 * The language an app start takes (initLanguage): the stored name, else the system locale on
 * first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class InViewApplicationTest
{
	@Before
	public void setUp()
	{
		// initLanguage runs with whatever the store holds, so each test starts from a reset app.
		TestSupport.resetApp();
	}

	private static SharedPreferences preferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Starts the app again in the system locale p_system with p_stored saved (null: none). */
	private static Locale start(String p_system, String p_stored)
	{
		RuntimeEnvironment.setQualifiers(p_system);
		// Clears every preference on each call, so a case never sees the name stored by the case
		// before.
		preferences().edit().clear().commit();
		if (p_stored != null)
		{
			preferences().edit().putString(InViewApplication.INVIEWLANGUAGE, p_stored).commit();
		}
		InViewApplication.getInstance().onCreate();
		// The JVM default locale and the app configuration must agree after a start.
		assertEquals(Locale.getDefault(), InViewApplication.getInstance().getResources().getConfiguration().locale);
		return Locale.getDefault();
	}

	@Test
	public void aStoredNameWinsOverTheSystemLocale()
	{
		assertEquals(Locale.TRADITIONAL_CHINESE, start("fr-rFR", "\u7e41\u9ad4\u4e2d\u6587"));
		assertEquals(Locale.SIMPLIFIED_CHINESE, start("fr-rFR", "\u7b80\u4f53\u4e2d\u6587"));
		assertEquals(new Locale("es", "ES"), start("fr-rFR", "Espa\u00f1ol"));
		assertEquals(new Locale("pt", "BR"), start("fr-rFR", "Portugu\u00eas"));
		assertEquals(new Locale("ko", "KR"), start("fr-rFR", "\ud55c\uad6d\uc5b4"));
		assertEquals(Locale.ENGLISH, start("fr-rFR", "English"));
		// A stored name that is in the list is kept as it is.
		assertEquals("English", preferences().getString(InViewApplication.INVIEWLANGUAGE, null));
		// a stored name no longer in the list falls back to English
		assertEquals(Locale.ENGLISH, start("fr-rFR", "Klingon"));
	}

	/** First launch: en, es, CN and TW keep the system locale and store its name; others English. */
	@Test
	public void theFirstLaunchFollowsASupportedSystemLocaleElseEnglish()
	{
		String[][] cases = {
				{ "zh-rCN", "\u7b80\u4f53\u4e2d\u6587", "zh_CN" },
				{ "zh-rTW", "\u7e41\u9ad4\u4e2d\u6587", "zh_TW" },
				{ "es-rMX", "Espa\u00f1ol", "es_MX" },
				{ "en-rGB", "English", "en_GB" },
				{ "fr-rFR", "English", "en" },
				{ "zh-rHK", "English", "en" } };
		for (String[] c : cases)
		{
			// The system qualifier is passed as the message, so a failure names its case.
			assertEquals(c[0], c[2], start(c[0], null).toString());
			assertEquals(c[0], c[1], preferences().getString(InViewApplication.INVIEWLANGUAGE, null));
		}
	}
}
