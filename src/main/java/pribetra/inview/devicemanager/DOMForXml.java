/*
 * Converts between a Tag tree and XML text using the standard DOM and Transformer APIs. To write,
 * createNodeTree turns a Tag and its children into elements of the shared docs document, and
 * createStringFromXmlDoc then serializes that whole document, so the two must be called in that
 * order on the same instance. To read, getStringStream turns text into UTF-8 bytes,
 * getRootNodeFromXmlDoc parses them and returns the root element, and createTagTree copies
 * elements and attributes back into Tags. Most failures are swallowed and come back as null or
 * empty results.
 */
package pribetra.inview.devicemanager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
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

    /**
     * Document that createNodeTree builds into; it is created on the first call and kept for the
     * instance's life, so one instance builds one tree.
     */
    Document docs=null;
     
    /**
     * Returns null if the factory cannot create a builder.
     */
    private DocumentBuilder getDocumentBuilder(){
         
        DocumentBuilder builder=null;     
        try{
            DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体；解析器不支持时忽略
            try{
                // Turns off loading of external general and parameter entities. If the first
                // setFeature throws, the second is skipped; either way the error is ignored and a
                // builder is still created.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }catch(Exception e){
            }
            builder=factory.newDocumentBuilder();
        }catch(Exception e){
        }         
        return builder;
    }
     
    
    //构建Document对象
    public Document getDocument(){
        // Gives a new empty document on each call.
        DocumentBuilder builder=getDocumentBuilder();
        Document document=builder.newDocument();
        return document;
    }
     
    
    //构建树型xml文本
    public Element createNodeTree(Tag root){
         
        Element rootNode=null;
        // Only the first call makes the document and attaches its element as the document root.
        // Recursive calls for children reach the else branch, and the caller's appendChild
        // attaches their elements. Example: root a with child b creates docs, appends a, then
        // builds b and appends it to a.
        if(docs==null){
            docs=getDocument();
            rootNode=docs.createElement(root.getTagName());
            docs.appendChild(rootNode);
        }else{
            rootNode=docs.createElement(root.getTagName());
        }
         
         
        // Attributes are copied in HashMap iteration order, so their order in the output is not
        // fixed.
        HashMap<String,String> attributes=root.getAttributes();
        Set<Map.Entry<String, String>> attributeSet=attributes.entrySet();
        for(Iterator<Map.Entry<String, String>> it=attributeSet.iterator();it.hasNext();){
            Map.Entry<String, String> attribute=it.next();
            String attribute_name=attribute.getKey();
            String attribute_value=attribute.getValue();
            rootNode.setAttribute(attribute_name, attribute_value);
        }
         
        List<Tag> childist=root.getChildList();
         
        if(childist.size()>0){
            for(int i=0;i<childist.size();i++){
                Tag tag=childist.get(i);
                Element childNode=createNodeTree(tag);
                rootNode.appendChild(childNode);           
            }
        }
        return rootNode;
         
    }
     
    public String createStringFromXmlDoc(Element root){
         
        // Serializes this.docs rather than the element passed in, so the text reflects whatever
        // createNodeTree built.
        String result=null;        
        try{
                result="";
                ByteArrayOutputStream outStream=getOutStream(this.docs);
                ByteArrayInputStream in=new ByteArrayInputStream(outStream.toByteArray());
                InputStreamReader is=new InputStreamReader(in, "utf-8");
                BufferedReader br=new BufferedReader(is);
                // readLine drops line breaks, so lines are joined with no separator. If
                // serialization wrote nothing the result is the empty string; any read error gives
                // null.
                while(br.ready()){
                    result+=br.readLine();
                }
             
             
        }catch(Exception e){
            result=null;
            return result;
        }
         
        return result;
         
    }
     
    private ByteArrayOutputStream getOutStream(Document docs){
         
        // On a transform failure the trace is printed and the stream is returned with whatever was
        // written, possibly nothing.
        ByteArrayOutputStream outStreanm=new ByteArrayOutputStream();
        try{
            TransformerFactory tf=TransformerFactory.newInstance();
            Transformer tfer=tf.newTransformer();
            DOMSource dsource=new DOMSource(docs);
            StreamResult sr=new StreamResult(outStreanm);
            tfer.transform(dsource,sr);
        }catch(Exception e){
            e.printStackTrace();
        }
         
        return outStreanm;
    }
     
      
    public Document getDocument(InputStream is){
         
        // Returns null if the builder cannot parse the stream, after printing the trace.
        Document document=null;
        try{             
            DocumentBuilder builder=getDocumentBuilder();
            document=builder.parse(is);
              
        }catch(Exception e){
            e.printStackTrace();
        }
         
        return document;
    }
     
    public InputStream getStringStream(String sInputString){  
        ByteArrayInputStream inputStringStream = null;  
        // Null, empty or blank input yields null rather than an empty stream.
        if (sInputString != null && !sInputString.trim().equals("")){  
            try{  
                inputStringStream = new ByteArrayInputStream(sInputString.getBytes("utf-8"));  
            }catch(Exception e){  
            }  
        }  
        return inputStringStream;  
    }  
    
    public Element getRootNodeFromXmlDoc(InputStream is){
         
        Document document=getDocument(is);
        // Returns the document's top element, the starting node for createTagTree.
        Element rootNode=document.getDocumentElement();
         
        return rootNode;
         
    }
     
     
    public Tag createTagTree(Node rootnode){
         
        // The node name becomes the tag name and every attribute is copied as a string pair, and
        // only element children recurse. Example: <a x="1"><b/>hi</a> gives tag a with attribute
        // x=1 and one child tag b.
        String tagName=rootnode.getNodeName();
         
        Tag tag=new Tag(tagName);
        NamedNodeMap namedNodeMap=rootnode.getAttributes();
         
        for(int i=0;i<namedNodeMap.getLength();i++){
            Node nodeAttribute=namedNodeMap.item(i);
            String attribute_name=nodeAttribute.getNodeName();
            String attribute_value=nodeAttribute.getNodeValue();
            tag.setAttribute(attribute_name, attribute_value);
        }
         
        NodeList childNodeList=rootnode.getChildNodes();
        for(int i=0;i<childNodeList.getLength();i++){
            Node childnode=childNodeList.item(i);
            // Only element children become child tags; text, comment, CDATA and other
            // non-element nodes are skipped.
            if(childnode.getNodeType()==Node.ELEMENT_NODE){
                Tag childTag=createTagTree(childnode);
                tag.addChildTag(childTag);
            }
        }
         
        return tag;
    }

}
