package pribetra.inview.languageconfigure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyletra.GANZ.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParseLanguageListTest
{
	private static InputStream xml(String p_strXml) throws Exception
	{
		// The bytes are UTF-8, the encoding the parser reads from the raw resource.
		return new ByteArrayInputStream(p_strXml.getBytes("UTF-8"));
	}

	/**
	 * The app's list gives one item per Language element with all five attributes; Language
	 * elements count at any depth; the list is cleared or appended to as asked; a wrong root
	 * gives false after clearing, a missing stream false with the list untouched.
	 */
	@Test
	public void readsLanguagesFromTheListFormat() throws Exception
	{
		ArrayList<LanguageItem> list = new ArrayList<LanguageItem>();
		assertTrue(ParseLanguageList.read(RuntimeEnvironment.getApplication().getResources()
				.openRawResource(R.raw.languagelist), list, true));
		// The raw resource holds 20 Language elements.
		assertEquals(20, list.size());
		LanguageItem item = list.get(2);
		assertEquals("14", item.getLanguageId());
		assertEquals("\u7e41\u9ad4\u4e2d\u6587", item.getLanguageName());
		assertEquals("TW", item.getLanguagerNick());
		assertEquals("zh", item.getSystemCode());
		assertEquals("TW", item.getLanguageCode());

		// This Language sits inside a Group and is still read. Passing false appends it, so the
		// list grows from 20 to 21.
		assertTrue(ParseLanguageList.read(xml("<LanguageList><Group><Language type=\"5\" name=\"X\" nick=\"XX\""
				+ " systemCode=\"xx\" languageCode=\"XY\"/></Group></LanguageList>"), list, false));
		assertEquals(21, list.size());
		assertEquals("X", list.get(20).getLanguageName());

		// With a null stream the call returns false before clearing, so the 21 items stay.
		assertFalse(ParseLanguageList.read((InputStream) null, list, true));
		assertEquals(21, list.size());
		// A wrong root gives false, but only after the list was cleared, so it ends empty.
		assertFalse(ParseLanguageList.read(xml("<Languages><Language/></Languages>"), list, true));
		assertEquals(0, list.size());
	}
}
