/*
 * Groups the help items of one language under a language id, taken from the XML "id" attribute;
 * the manager compares this id to choose which item list to search.
 */
package pribetra.nvms.help;

import java.util.ArrayList;

/**
 * Help document 每种语言对应一种描述，有相同的KEY，对应不同的描述
 *
 */
public class HelpDocument {
	
	public String getLanguaerId()
	{
		return m_strLanguaerId;
	}
	
	public void setLanguaerId(String p_strLanguaerId)
	{
		this.m_strLanguaerId = p_strLanguaerId;
	}
	
	public ArrayList<HelpDescriptionItem> getHelpDescriptionItemList()
	{
		return m_HelpDescriptionItemList;
	}
	
	public void setHelpDescriptionItemList(ArrayList<HelpDescriptionItem> p_HelpDescriptionItemList)
	{
		this.m_HelpDescriptionItemList = p_HelpDescriptionItemList;
	}

	private String m_strLanguaerId;
	/**
	 * Replaced as a whole by the setter and null until it is set.
	 */
	private ArrayList<HelpDescriptionItem> m_HelpDescriptionItemList;
}
