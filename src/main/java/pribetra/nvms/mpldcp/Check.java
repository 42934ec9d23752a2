/*
 * Checks that a tag name holds only word characters, digits, underscores or '|'; an empty name
 * also passes.
 */
package pribetra.nvms.mpldcp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Check {

	public static boolean checkTagName (String tagName)
	{
		String filter = "^[\\d|\\w|_]*$";
		Pattern pattern = Pattern.compile(filter);
		Matcher matcher = pattern.matcher(tagName);
		return matcher.find();
	}
}
