/*
 * Keeps every parsed language document and looks up a help key in one of them, mapping the device
 * language and country to one of the document ids "en", "zh" or "tw".
 */
package pribetra.nvms.help;

import java.util.ArrayList;

/**
 * android应用程序中文件配置的描述管理
 *
 */
public class HelpDocumentManager {
	
	public ArrayList<HelpDocument> getHelpDocumentList()
	{
		return m_HelpDocumentList;
	}
	
	public void setHelpDocumentList(ArrayList<HelpDocument> p_HelpDocumentList)
	{
		this.m_HelpDocumentList = p_HelpDocumentList;
	}

	/**
	 * Returns the first document whose id equals the argument, or null when none matches.
	 */
	public HelpDocument getHelpDocument(String p_LanguagerId)
	{
		HelpDocument   objHelpDocument = null;
		for(HelpDocument objtempHelpDocument: m_HelpDocumentList)
		{
		      if ( objtempHelpDocument.getLanguaerId().equals(p_LanguagerId))
		      {
		    	  objHelpDocument = objtempHelpDocument;
		    	  break;
		      }
		}
		
		return objHelpDocument;
	}
	
	public HelpDescriptionItem getHelpDescriptionItem(String p_LanguagerId,String p_key,String p_CountryId)
	{
		String strHelpLangure = "en";
		String strLangeueId=p_LanguagerId;
		// Any language other than zh or en is treated as en, so "fr" with country "FR" searches
		// the "en" document.
		if (!"zh".equals(strLangeueId)&&!"en".equals(strLangeueId))
		{
			strLangeueId="en";
		}
		
		// Chinese with country TW picks "tw" and with CN picks "zh"; Chinese with any other
		// country, such as "HK", keeps the default "en". The country is only compared when the
		// language is zh.
		if ( strLangeueId.equals("zh") && p_CountryId.equals("TW"))
		{
			strHelpLangure = "tw";
		}
		else if( strLangeueId.equals("zh") && p_CountryId.equals("CN"))
		{
			strHelpLangure = "zh";
		}
		
		// Walks the documents whose id matches in list order and returns the first item whose key
		// equals p_key; null when no item matches.
		for( HelpDocument objHelpDocument:m_HelpDocumentList)
		{
			  if ( !objHelpDocument.getLanguaerId().equals( strHelpLangure))
				  continue;
			  ArrayList<HelpDescriptionItem> objHelpDescriptionItemList = objHelpDocument.getHelpDescriptionItemList();
			  for( HelpDescriptionItem objtempHelpDescriptionItem:objHelpDescriptionItemList)
			  {
				  if ( objtempHelpDescriptionItem.getKey().equals( p_key))
				  {
					  return objtempHelpDescriptionItem;
				  } 
			  }
			  
		}
		return null;
	}

	/**
	 * Starts empty, so a lookup before setHelpDocumentList returns null.
	 */
	private ArrayList<HelpDocument> m_HelpDocumentList = new ArrayList<HelpDocument>();
}
