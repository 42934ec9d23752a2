/*
 * Builds a small in-memory XML element tree and renders it as text. Each Tag has a name, a map of
 * attributes and an ordered list of child tags. getXmlBody clears this tag's buffer and walks the
 * tree through tagToString, writing the opening tag with attributes, then the children, then the
 * closing tag, or a self-closing tag when there are no children.
 */
package pribetra.nvms.mpldcp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Tag {

    private String tagName;
    private HashMap<String, String> attributes = new HashMap<String, String>();
    private List<Tag> childList = new ArrayList<Tag>();

    /**
     * Output buffer reused by every getXmlBody call on this tag; during rendering, children are
     * written into the root's buffer, not their own.
     */
    StringBuffer  tagString = new StringBuffer();

    private  static final String bracketStart     = "<";
    private  static final String bracketEnd1      = ">";
    private  static final String bracketEnd2      = "/>";
    private  static final String bracketStart2    = "</";
    private  static final String equalText        ="=";
    private  static final String blankText        =" ";
    private  static final String doubleQText      ="\"";

    /**
     * Rejecting null here means getTagName never returns null, so rendering and name matching can
     * use the name directly.
     */
    public Tag(String tagName) {
        if (tagName == null) {
            throw new IllegalArgumentException("tagName is not null");
        }
        this.tagName = tagName;
    }

    /**
     * Putting an existing key replaces its value; a null value is kept and later renders as the
     * text null through String.valueOf.
     */
    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        String value = attributes.get(attribute);
        return value;
    }

    /**
     * Returns the live map, so changes made through it show up in the rendered XML.
     */
    public HashMap<String, String> getAttributes() {
        return this.attributes;
    }

    /**
     * Null is ignored, but duplicates are not: the same tag added twice is rendered twice.
     */
    public void addChildTag(Tag tag) {
        if (tag != null) childList.add(tag);
    }

    public void removeChildTag(Tag tag) {
        // Removes every child equal to tag, not just the first; index-- after each removal makes
        // up for the shift. Example: with [a, b, b], index 1 is removed, index drops to 0 and
        // steps to 1, then the second b is removed.
        for (int index = 0; index < childList.size(); index++) {
            if (childList.get(index).equals(tag))
                childList.remove(index--);
        }
    }

    public void removeChildTagByName(String name) {
        // Same removal pattern, matched by name; a null name matches nothing and does not throw,
        // since equals is called on the child's name.
        for (int index = 0; index < childList.size(); index++) {
            String tagName = childList.get(index).getTagName();
            if (tagName.equals(name))
                childList.remove(index--);
        }
    }

    public String getTagName() {
        return tagName;
    }

    public List<Tag> getChildList() {
        return childList;
    }

    /**
     * 获取第一个子标签
     */
    public Tag getFirstChild() {
        // Returns null for a tag with no children.
        return childList == null || childList.isEmpty() ? null : childList.get(0);
    }

    /**
     * Tags are equal when name, attributes and children all match; child lists compare element by
     * element, so this recurses through the whole subtree. The tagString buffer is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Tag other = (Tag) obj;
        if (attributes == null) {
            if (other.attributes != null)
                return false;
        } else if (!attributes.equals(other.attributes))
            return false;
        if (childList == null) {
            if (other.childList != null)
                return false;
        } else if (!childList.equals(other.childList))
            return false;
        if (tagName == null) {
            if (other.tagName != null)
                return false;
        } else if (!tagName.equals(other.tagName))
            return false;
        return true;
    }
    
    public String getXmlBody(){
    	// Clearing first stops an earlier result from being repeated; without it a second call
    	// would return the XML twice.
    	tagString.delete(0,tagString.length());
    	tagToString(this);
    	return tagString.toString();
    }

    
    /**
     * Appends to this tag's buffer even when root is another tag; attribute order follows HashMap
     * order and values are written with XML special characters escaped.
     */
    public void tagToString(Tag root){

    	tagString.append(bracketStart);
    	tagString.append(root.getTagName());
        Set<Map.Entry<String, String>> attributeSet = root.getAttributes().entrySet();
        for(Map.Entry<String, String>  entry: attributeSet){
        	tagString.append(blankText);
        	tagString.append(entry.getKey());
        	tagString.append(equalText);
        	tagString.append(doubleQText);     
        	// A value such as a"b is written as a&quot;b, so it cannot end the attribute early;
        	// attribute keys are written as given.
        	tagString.append(TextUtils.htmlEncode(String.valueOf(entry.getValue())));
        	tagString.append(doubleQText);
        }
        
        List<Tag> childist = root.getChildList();
        // Example: tag a with attribute k=v and no children gives <a k="v"/>; with one empty child
        // b it gives <a k="v"><b/></a>.
        if(childist.size()>0){
        	tagString.append(bracketEnd1);
            for(int i = 0; i< childist.size(); i++ ){
            	// Each child is written into this tag's buffer in list order, and the recursion
            	// goes as deep as the tree.
            	tagToString(childist.get(i));
            }
            tagString.append(bracketStart2);
            tagString.append(root.getTagName());
            tagString.append(bracketEnd1);
        }else{
        	tagString.append(bracketEnd2);
        }
        
    }
}
