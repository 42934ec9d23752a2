/*
 * Holds one help entry parsed from XML: a key that names the topic in every language, a display
 * text, and a file path relative to the app assets. It is Serializable so a list row can hand it
 * to the detail screen as an Intent extra.
 */
package pribetra.nvms.help;

import java.io.Serializable;

/**
 * 系统的本地帮助的文件说明
 * 里面包含文件描述，最重要的的描述文件作为键值
 *
 */
public class HelpDescriptionItem implements Serializable{

    /**
     * Extra name under which an item travels in an Intent; the row that sends it and the activity
     * that reads it both use this constant.
     */
    public static final String INTENT_KEY_SUNELLDEVICEINFO = "HelpDescriptionItem";
	
    /**
     * 文件名描述，也是文件标志的键值
     */
    private String m_strDescripeKey;
    
    /**
     * 文件内容描述，可以显示
     */
    private String m_strDescripeValue;
    
    /**
     * 文件路径
     */
    private String m_strDescripeFilePath;

    
    public  String getKey()
    {
    	return m_strDescripeKey;
    }
	
    public void setKey( String p_strDescripeKey )
    {
    	m_strDescripeKey = p_strDescripeKey;
    }

	public  String getValue()
	{
		return m_strDescripeValue;
	}

	public void setValue( String p_strDescripeValue )
	{
		m_strDescripeValue = p_strDescripeValue;
	}

	public  String getDescripeFilePath()
	{
		return m_strDescripeFilePath;
	}

	public void setDescripeFilePath( String p_strDescripeFilePath )
	{
		m_strDescripeFilePath = p_strDescripeFilePath;
	}
}
