/*
 * Turns a help XML string into HelpDocument objects through the DOM helper: the string becomes a
 * stream, then a root element, then a Tag tree. Each child of the root becomes one language
 * document named by its id attribute. Each child of that becomes one item read from its Key, Value
 * and Content attributes. Deeper nesting is not read.
 */
package pribetra.nvms.help;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import pribetra.inview.devicemanager.DOMForXml;
import pribetra.inview.devicemanager.Tag;

public class HelpDocumentParser {
     
	/**
	 * Attribute names read from each item element. Content holds the asset path that the detail
	 * screen loads, and Value holds the text shown in lists and titles.
	 */
	final static String ATTRIBUTE_key = "Key";
    final static String ATTRIBUTE_Value = "Value";
    final static String ATTRIBUTE_Content = "Content";
	final static String ATTRIBUTE_id = "id";
	/**
	 * 解析XML字符串为帮助文档列表
	 * @param p_strXml
	 * @return
	 */
	public static ArrayList<HelpDocument>  convertStringToHelpDocumentList(String p_strXml)
	{
		
		DOMForXml objDOMForXml = new  DOMForXml();
		InputStream  is = objDOMForXml.getStringStream(p_strXml);
        Element node = objDOMForXml.getRootNodeFromXmlDoc(is);
        Tag  root_tag = objDOMForXml.createTagTree(node);
        List<Tag>  fatherList = root_tag.getChildList();
        ArrayList<HelpDocument> objHelpDocumentList = new ArrayList<HelpDocument>();
        // Tag names are not checked: every direct child of the root is taken as a language
        // document, whatever it is called.
        for ( Tag tagHelpDocument:fatherList)
        {
        	HelpDocument  objHelpDocument = new  HelpDocument();
        	objHelpDocument.setLanguaerId(tagHelpDocument.getAttribute(ATTRIBUTE_id));
        	List<Tag>  HelpItemTagList = tagHelpDocument.getChildList();
        	ArrayList<HelpDescriptionItem> objHelpDescriptionItemList = new ArrayList<HelpDescriptionItem>();
        	for( Tag HelpItem:HelpItemTagList)
        	{
        		HelpDescriptionItem objHelpDescriptionItem = new HelpDescriptionItem();
        		// Content goes to the file path, not to the shown value.
        		objHelpDescriptionItem.setDescripeFilePath(HelpItem.getAttribute(ATTRIBUTE_Content));
        		objHelpDescriptionItem.setKey(HelpItem.getAttribute(ATTRIBUTE_key));
        		objHelpDescriptionItem.setValue(HelpItem.getAttribute(ATTRIBUTE_Value));
        		objHelpDescriptionItemList.add(objHelpDescriptionItem);
        	}
        	objHelpDocument.setHelpDescriptionItemList(objHelpDescriptionItemList);
        	// Documents keep the order of the XML, which decides which one wins when two share an
        	// id.
        	objHelpDocumentList.add(objHelpDocument);
        }
       
        return  objHelpDocumentList;
	}
	
	
	
}
