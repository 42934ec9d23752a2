/*
 * Routes conversion in both directions to the converter that MPLDCPConverterFactory picks for a
 * protocol type.
 */
package pribetra.nvms.mpldcp;

import java.io.InputStream;

import org.w3c.dom.Element;

public class MPLDCPConverter 
{
	public static String convert(MPLDCProtocol afferentUI)
	{
		if (null == afferentUI)
		{
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\ufffdmPLDCProtocol\u03aa\ufffd\ufffd");
		}
		int protocelType = afferentUI.getProtocolType();
		IMPLDCPConverter parser = MPLDCPConverterFactory.create(protocelType);
		return parser.convert(afferentUI);
		
	}
	
	
	public static MPLDCProtocol convert(String xmlString)
	{
		// The XML declaration is prepended, and this full string, not only the caller's, goes both
		// to the parser and to the chosen converter.
		String s = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"+xmlString;
		DOMForXml dOMForXml = new DOMForXml();
		InputStream is = dOMForXml.getStringStream(s);
		Element rootNode = dOMForXml.getRootNodeFromXmlDoc(is);
		Tag tag = dOMForXml.createTagTree(rootNode);
	
		// The root element's ProtocolType attribute must be an integer the factory knows;
		// otherwise parseInt or the factory throws.
		int protocelType = Integer.parseInt(tag.getAttribute("ProtocolType"));
		IMPLDCPConverter parser = MPLDCPConverterFactory.create(protocelType);
		return parser.convert(s);
	}
	

}
