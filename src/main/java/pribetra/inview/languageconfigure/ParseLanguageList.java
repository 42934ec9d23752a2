/*
 * Reads a LanguageList XML document with the DOM parser and turns each Language element into a
 * LanguageItem, copying its type, name, nick, systemCode and languageCode attributes. The two
 * overloads differ in source and scope. One opens a classpath resource by name and walks only the
 * root's direct children. The other reads a caller-supplied stream and collects Language elements
 * at any depth below the root. Both append to the caller's list, optionally clearing it first, and
 * return false when the source or the root element is unusable.
 */
package pribetra.inview.languageconfigure;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseLanguageList 
{
	/**
	 * Required tag of the document's root element; any other root makes read return false.
	 */
	private static final String CONST_NODE_LANGUAGELIST = "LanguageList";
	
	private static final String CONST_NODE_LANGUAGEITEM = "Language";

	/**
	 * Attribute copied into the item's language id.
	 */
	private static final String CONST_NODE_ITEM_ATTR_ID = "type";
	
	private static final String CONST_NODE_ITEM_ATTR_NAME = "name";
	
	private static final String CONST_NODE_ITEM_ATTR_NICK = "nick";
	
	private static final String CONST_NODE_ITEM_ATTR_SYSTEMCODE = "systemCode";
	
	private static final String CONST_NODE_ITEM_ATTR_LANGUAGECODE = "languageCode";
	
	/** 
	 * 读取语言列表文件
	 * 
	 * @param p_strFileName 指定文件名称 
	 * @param p_objItemList 当前列表 
	 * @param p_isClearList true:清除当前列表，并将文件读取的内容放到参数 p_objItemList中；false:不清除当前列表，将文件读取的内容放到参数 p_objItemList的末尾
	 * @return true:读取成功；false:读取失败
	 */
	public static boolean read(String p_strFileName
			, ArrayList<LanguageItem> p_objItemList
			, boolean p_isClearList) 
	{
		// Clearing happens before the resource is opened, so a missing resource or a wrong root
		// still leaves the list empty when clearing was requested.
		if (p_isClearList)
		{
			p_objItemList.clear();
		}
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();     
		try 
		{
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// The name is resolved against the classpath through this class's loader, so it is a
			// resource path, not a filesystem path; null means no such resource was found.
			InputStream in = ParseLanguageList.class.getClassLoader()
								.getResourceAsStream(p_strFileName);
			if (in == null)
			{
				return false;
			}
			
			Document doc = builder.parse(in);
			Element root = doc.getDocumentElement();
			    
			if (root == null)
			{
				return false;
			}
			
			if (!root.getTagName().equals(CONST_NODE_LANGUAGELIST))
			{
				return false;
			}
			
			// getChildNodes also returns whitespace text and comments between elements, which the
			// name check below skips; Language elements nested deeper are not reached.
			NodeList collegeNodes = root.getChildNodes();
			if (collegeNodes == null)
			{
				return false;
			}
			
			Node objLanguageNode;
			String strLanguageId;
			String strlanguageName;
			String strlanguageNick;
			String strSystemCode;
			String strLanguageCode;
			LanguageItem objItem;
			for(int i=0; i<collegeNodes.getLength(); i++) 
			{
				objLanguageNode = collegeNodes.item(i);
				if (objLanguageNode == null)
				{
					continue;
				}
				
				// Example: for <LanguageList><Language type="a" name="b" nick="c" systemCode="d"
				// languageCode="e"/></LanguageList> the loop keeps one element and appends one
				// item with id a, name b, nick c, system code d and language code e.
				if (!objLanguageNode.getNodeName()
						.equals(CONST_NODE_LANGUAGEITEM))
				{
					continue;
				}
				
				// 根据属性名（ID）得到属性
				strLanguageId = objLanguageNode.getAttributes()
						.getNamedItem(CONST_NODE_ITEM_ATTR_ID).getNodeValue();
				// 根据属性名（Name）得到属性
				strlanguageName = objLanguageNode.getAttributes()
						.getNamedItem(CONST_NODE_ITEM_ATTR_NAME).getNodeValue();
				// 根据属性名（nick）得到属性
				strlanguageNick = objLanguageNode.getAttributes()
						.getNamedItem(CONST_NODE_ITEM_ATTR_NICK).getNodeValue();
				// 根据属性名（systemCode）得到属性
				strSystemCode = objLanguageNode.getAttributes()
											.getNamedItem(CONST_NODE_ITEM_ATTR_SYSTEMCODE).getNodeValue();
				
				strLanguageCode = objLanguageNode.getAttributes()
											.getNamedItem(CONST_NODE_ITEM_ATTR_LANGUAGECODE).getNodeValue();
				objItem = new LanguageItem();
				objItem.setLanguageId(strLanguageId);
				objItem.setLanguageName(strlanguageName);
				objItem.setLanguagerNick(strlanguageNick);
				objItem.setSystemCode(strSystemCode);
				objItem.setLanguageCode(strLanguageCode);
				p_objItemList.add(objItem);
			}
		} 
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
			
		return true;
	}
	
	/** 
	 * 从输入流读取语言列表
	 * 
	 * @param p_in 输入流 
	 * @param p_objItemList 当前列表 
	 * @param p_isClearList true:清除当前列表，并将读取的内容放到参数 p_objItemList中；false:不清除当前列表，将读取的内容放到参数 p_objItemList的末尾
	 * @return true:读取成功；false:读取失败
	 */
	public static boolean read(InputStream p_in
			, ArrayList<LanguageItem> p_objItemList
			, boolean p_isClearList) 
	{
		// A null stream returns before the list is touched, so the clear flag has no effect in
		// that case.
		if (p_in == null)
		{
			return false;
		}
		
		if (p_isClearList)
		{
			p_objItemList.clear();
		}
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();     
		try 
		{
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document doc = builder.parse(p_in);
			Element root = doc.getDocumentElement();

			if (root == null)
			{
				return false;
			}
			
			if (!root.getTagName().equals(CONST_NODE_LANGUAGELIST))
			{
				return false;
			}
			
			// Unlike the resource overload, this matches Language elements at any depth under the
			// root in document order, so the loop needs no name check.
			NodeList collegeNodes = root.getElementsByTagName(CONST_NODE_LANGUAGEITEM);
			if (collegeNodes == null)
			{
				return false;
			}
			
			Node objLanguageNode;
			String strLanguageId;
			String strlanguageName;
			String strlanguageNick;
			String strSystemCode;
			String strLanguageCode;
			LanguageItem objItem;
			for(int i=0; i<collegeNodes.getLength(); i++) 
			{
				objLanguageNode = collegeNodes.item(i);
				if (objLanguageNode == null)
				{
					continue;
				}
				
				// 根据属性名（ID）得到属性
				strLanguageId = objLanguageNode.getAttributes()
						.getNamedItem(CONST_NODE_ITEM_ATTR_ID).getNodeValue();
				// 根据属性名（Name）得到属性
				strlanguageName = objLanguageNode.getAttributes()
						.getNamedItem(CONST_NODE_ITEM_ATTR_NAME).getNodeValue();
				// 根据属性名（nick）得到属性
				strlanguageNick = objLanguageNode.getAttributes()
						.getNamedItem(CONST_NODE_ITEM_ATTR_NICK).getNodeValue();
				// 根据属性名（systemCode）得到属性
				strSystemCode = objLanguageNode.getAttributes()
											.getNamedItem(CONST_NODE_ITEM_ATTR_SYSTEMCODE).getNodeValue();
				
				strLanguageCode = objLanguageNode.getAttributes()
											.getNamedItem(CONST_NODE_ITEM_ATTR_LANGUAGECODE).getNodeValue();
				objItem = new LanguageItem();
				objItem.setLanguageId(strLanguageId);
				objItem.setLanguageName(strlanguageName);
				objItem.setLanguagerNick(strlanguageNick);
				objItem.setSystemCode(strSystemCode);
				objItem.setLanguageCode(strLanguageCode);
				p_objItemList.add(objItem);
			}
		} 
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
			
		return true;
	}
}
