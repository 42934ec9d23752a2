/*
 * Tests help through the running app. The help menu opens a screen whose list rows and item page
 * are checked, and the intent started by a tap is replayed into a built HelpItemDecripseActivity.
 * The second test asks the application's HelpDocumentManager for items by language, key and
 * country. It then loads a small inline XML into a fresh manager to check an empty document and a
 * missing one.
 */
package pribetra.nvms.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pribetra.TestSupport;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.InViewApplication;

/**
 * Help: the list from assets/HelpDocument.xml and an item's page; the document chosen for a
 * locale.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest
{
	@Before
	public void setUp()
	{
		TestSupport.resetApp();
	}

	@Test
	public void helpListsTheItemsAndAnItemOpensItsPage() throws Exception
	{
		MainActivity main = TestSupport.startMain();
		ListView list = (ListView) TestSupport.tapMenu(main, R.id.menu_help).getView().findViewById(R.id.activity_help_list);
		assertEquals(5, list.getAdapter().getCount());
		// Position 1 is the second row; a null convertView makes the adapter build a new row.
		HelpItemRow row = (HelpItemRow) list.getAdapter().getView(1, null, list);
		TextView text = (TextView) row.findViewById(R.id.base_item_TextView_channel);
		assertEquals("Playback", text.getText().toString());

		text.performClick();
		// Robolectric records the started intent instead of launching it, so the page is built
		// from the intent taken off main's shadow.
		HelpItemDecripseActivity page = Robolectric.buildActivity(HelpItemDecripseActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Playback", ((TextView) page.findViewById(R.id.activity_help_item_decripse_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.activity_help_item_decripse_show);
		// The page loads its HTML as an asset URL. The next line opens that same asset, which
		// throws and fails the test if the file is not in the assets.
		assertEquals("file:///android_asset/help/playback.html", shadowOf(web).getLastLoadedUrl());
		page.getAssets().open("help/playback.html").close();
		page.findViewById(R.id.activity_help_item_decripse_ImageView_back).performClick();
		// The back image finishes the page.
		assertEquals(true, page.isFinishing());
	}

	/**
	 * zh-TW reads the "tw" document, zh-CN the "zh" one, any other language or country the "en"
	 * one, with no fall-back to "en" for a key its chosen document lacks; the app's file is read
	 * as UTF-8.
	 */
	@Test
	public void theHelpDocumentFollowsLanguageAndCountry()
	{
		HelpDocumentManager manager = InViewApplication.getInstance().getHelpDocumentManager();
		assertEquals(3, manager.getHelpDocumentList().size());
		assertEquals("\u5373\u6642\u9810\u89bd", manager.getHelpDescriptionItem("zh", "Live", "TW").getValue());
		assertEquals("\u5b9e\u65f6\u9884\u89c8", manager.getHelpDescriptionItem("zh", "Live", "CN").getValue());
		// Chinese with HK, and a non-Chinese language even with TW, both fall to the "en"
		// document.
		assertEquals("Live preview", manager.getHelpDescriptionItem("zh", "Live", "HK").getValue());
		assertEquals("Live preview", manager.getHelpDescriptionItem("fr", "Live", "TW").getValue());
		// The en document has no "Alarm" item, so the lookup gives null rather than throwing.
		assertNull(manager.getHelpDescriptionItem("en", "Alarm", "US"));

		manager = new HelpDocumentManager();
		// The inline list holds an "en" document with one item and an empty "tw" document, and no
		// "zh" document.
		manager.setHelpDocumentList(HelpDocumentParser.convertStringToHelpDocumentList("<HelpDocumentList>"
				+ "<HelpDocument id=\"en\"><HelpItem Key=\"K\" Value=\"V\" Content=\"k.html\"/></HelpDocument>"
				+ "<HelpDocument id=\"tw\"/></HelpDocumentList>"));
		assertEquals("k.html", manager.getHelpDescriptionItem("en", "K", "US").getDescripeFilePath());
		assertEquals(0, manager.getHelpDocument("tw").getHelpDescriptionItemList().size());
		// zh with TW reads the empty "tw" document; the K in "en" is not used in its place.
		assertNull(manager.getHelpDescriptionItem("zh", "K", "TW"));
		// getHelpDocument looks up the id exactly as written, and this list has no "zh".
		assertNull(manager.getHelpDocument("zh"));
	}
}
