/*
 * Converts between Tag trees, DOM documents and XML text. createNodeTree builds DOM elements into
 * the shared docs field, creating that document and appending the root on its first call.
 * createStringFromXmlDoc then serializes docs, so createNodeTree must have run first. In the other
 * direction, getStringStream, getRootNodeFromXmlDoc and createTagTree turn a string into bytes,
 * parse it, and copy the element tree back into Tags. Most failures come back as null rather than
 * as exceptions.
 */
package pribetra.nvms.mpldcp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMForXml {

	Document docs = null;

	/**
	 * Turns off external general and parameter entities; a parser that rejects those features is
	 * still used. Returns null if the builder cannot be created.
	 */
	private DocumentBuilder getDocumentBuilder()// 返回一个DocumentBuilder对象
	{
		DocumentBuilder builder = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 禁止解析外部实体；不支持这些特性的解析器照常使用
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
		} catch (Exception ex) {

		}
		return builder;
	}

	public Document getDocument()// 返回一个 Document对象
	{
		DocumentBuilder builder = getDocumentBuilder();
		Document document = builder.newDocument();
		return document;
	}

	public Element createNodeTree(Tag root) {
		Element rootNode;
		// docs is set only on the first call, so recursive calls for children create their
		// elements in the same document; a later top-level call on this instance neither starts a
		// new document nor attaches its element to one.
		if (docs == null)// 是根结点的情况
		{
			docs = this.getDocument();
			rootNode = docs.createElement(root.getTagName());
			docs.appendChild(rootNode);
		} else {
			rootNode = docs.createElement(root.getTagName());
		}
		HashMap<String, String> attributes = root.getAttributes();
		Set<Map.Entry<String, String>> attributeSet = attributes.entrySet();
		for (Map.Entry<String, String> entry : attributeSet) {

			String attribute_name = entry.getKey();
			String attribute_value = entry.getValue();
			rootNode.setAttribute(attribute_name, attribute_value);
		}
		List<Tag> childist = root.getChildList();

		if (childist.size() > 0) {

			for (int i = 0; i < childist.size(); i++) {
				Tag tag = childist.get(i);
				// Depth-first: each child subtree is complete before it is appended, in list
				// order.
				Element childNode = createNodeTree(tag);
				rootNode.appendChild(childNode);
			}
			return rootNode;
		} else {
			return rootNode;
		}

	}

	public String createStringFromXmlDoc(Element root) {
		String result;
		try {
			result = "";
			// Serializes the whole docs document that createNodeTree built.
			ByteArrayOutputStream outStream = this.getOutStream(docs);
			ByteArrayInputStream in = new ByteArrayInputStream(
					outStream.toByteArray());
			InputStreamReader is = new InputStreamReader(in, "utf-8");
			BufferedReader br = new BufferedReader(is);
			// Lines are joined without separators, so line breaks from the transformer are
			// dropped; any exception yields null.
			while (br.ready()) {
				result = result + br.readLine();
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	private ByteArrayOutputStream getOutStream(Document docs) {
		ByteArrayOutputStream outStreanm = new ByteArrayOutputStream();
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer tfer = tf.newTransformer();
			DOMSource dsource = new DOMSource(docs);
			StreamResult sr = new StreamResult(outStreanm);
			// On failure the stack trace is printed and whatever was written so far, possibly
			// nothing, is returned.
			tfer.transform(dsource, sr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outStreanm;
	}

	public Document getDocument(InputStream is)// 返回一个 Document对象
	{
		Document document = null;
		DocumentBuilder builder;
		try {

			builder = this.getDocumentBuilder();
			// Parse errors, including a null stream, are printed and leave document null.
			document = builder.parse(is);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return document;
	}

	public InputStream getStringStream(String sInputString) {
		ByteArrayInputStream inputStringStream = null;
		// Null or blank input gives a null stream, which getDocument turns into a null document.
		if (sInputString != null && !sInputString.trim().equals("")) {
			try {
				inputStringStream = new ByteArrayInputStream(
						sInputString.getBytes("utf-8"));
			} catch (Exception e) {

			}
		}
		return inputStringStream;
	}

	public Element getRootNodeFromXmlDoc(InputStream is) {

		Document document = this.getDocument(is);

		// Throws NullPointerException when parsing failed and the document is null.
		Element rootNode = document.getDocumentElement();
		return rootNode;
	}

	public Tag createTagTree(Node rootnode) {
		String tagName = rootnode.getNodeName();
		Tag tag = new Tag(tagName);

		NamedNodeMap namedNodeMap = rootnode.getAttributes();

		// getAttributes is null for non-element nodes, hence the null check in the loop condition.
		for (int i = 0; namedNodeMap != null && i < namedNodeMap.getLength(); i++) {
			Node nodeAttribute = namedNodeMap.item(i);
			String attribute_name = nodeAttribute.getNodeName();
			String attribute_value = nodeAttribute.getNodeValue();
			tag.setAttribute(attribute_name, attribute_value);
		}

		NodeList childNodeList = rootnode.getChildNodes();
		for (int i = 0; i < childNodeList.getLength(); i++) {
			Node childnode = childNodeList.item(i);
			// Only text nodes are skipped; comments and other node kinds still become child Tags
			// named by getNodeName, such as #comment.
			if (childnode.getNodeType() != Node.TEXT_NODE) {
				Tag childTag = createTagTree(childnode);
				tag.addChildTag(childTag);
			}
		}

		return tag;

	}

}
