/*
 * Holds one language entry as five string properties with plain getters and setters.
 * ParseLanguageList fills every property from one XML element, and Serializable lets an item
 * travel wherever Java serialization is used.
 */
package pribetra.inview.languageconfigure;

import java.io.Serializable;

public class LanguageItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String m_strSystemCode;
	
	private String m_strLanguagerNick;
	
	private String m_strLanguageCode;
	
	/**
	 * Stored as a String; ParseLanguageList fills it from the element's "type" attribute.
	 */
	private String m_nLanguageId;
	
	private String m_strLanguageName;

	public LanguageItem()
	{
	}
	
	/**
	 * Sets only the id and name; the system code, nick and language code stay null until their
	 * setters are called.
	 */
	public LanguageItem(String p_strId, String p_strName)
	{
		this.m_nLanguageId = p_strId;
		this.m_strLanguageName = p_strName;
	}
	
	public String getSystemCode()
	{
		return m_strSystemCode;
	}

	public void setSystemCode(String p_strSystemCode)
	{
		this.m_strSystemCode = p_strSystemCode;
	}

	public String getLanguagerNick()
	{
		return m_strLanguagerNick;
	}

	public void setLanguagerNick(String p_strLanguagerNick)
	{
		this.m_strLanguagerNick = p_strLanguagerNick;
	}

	public String getLanguageId()
	{
		return m_nLanguageId;
	}

	public void setLanguageId(String m_nLanguageId)
	{
		this.m_nLanguageId = m_nLanguageId;
	}

	public String getLanguageName()
	{
		return m_strLanguageName;
	}

	public void setLanguageName(String m_strLanguageName)
	{
		this.m_strLanguageName = m_strLanguageName;
	}

	public void setLanguageCode(String m_strLanguageCode)
	{
		this.m_strLanguageCode = m_strLanguageCode;
	}

	public String getLanguageCode()
	{
		return m_strLanguageCode;
	}
}
