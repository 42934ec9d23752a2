/*
 * Builds a tree of XML elements, each with a name, string attributes and ordered child elements,
 * and turns it into markup. getXmlBody clears the root's buffer and calls tagToString, which
 * recurses through the children and appends everything into that one buffer. For example, a tag
 * "a" with attribute x="1" and one child "b" renders as <a x="1"><b/></a>. Elements carry no text
 * content, only attributes and children.
 */
package pribetra.inview.devicemanager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

 /**
  * A minimal XML element builder. Attribute order in the output follows HashMap iteration, and
  * values are written with XML special characters escaped.
  */
 public class Tag {
	  
	  private static final String equalText = "=";
	  private static final String blankText = " ";
	  private static final String doubleQText = "\"";
	  private static final String bracketStart = "<";
	  private static final String bracketStart2 = "</";
	  private static final String bracketEnd1 = ">";
	  private static final String bracketEnd2 = "/>";
	  
	  private HashMap<String,String> attributes = new HashMap<String,String>(); 
	  private List<Tag> childList = new ArrayList<Tag>();
	  /**
	   * Output buffer for getXmlBody; calling tagToString directly without clearing it appends to
	   * whatever an earlier call left behind.
	   */
	  StringBuffer tagString = new StringBuffer();
	  private String tagName;
	  
	  /**
	   * A null name is rejected here, so every tag in a tree has a non-null name.
	   */
	  public Tag(String tagName){
	    if(tagName == null){
	      throw new IllegalArgumentException("tagName is not null");
	    }
	    this.tagName = tagName;
	  }
	  
	  public void setAttribute(String attribute, String value){
	    attributes.put(attribute,value);
	  }
	  
	  public String getAttribute(String attribute){
	    String value = attributes.get(attribute);
	    return value;
	  }
	  
	  /**
	   * Returns the live map, so changes made through it show up in later output.
	   */
	  public HashMap<String,String> getAttributes(){
		return attributes;
	  }
	  
	  public void addChildTag(Tag tag){
	    if(tag != null){
	      childList.add(tag);
	    }
	  }
	  
	  /**
	   * Removes every child equal to the given tag under the deep equals below, not only the
	   * identical object; decrementing i after a removal rechecks the element that shifted into
	   * that index.
	   */
	  public void removeChildTag(Tag tag){
	     for (int i = 0; i < childList.size(); i++) {
	          if (childList.get(i).equals(tag)){
	          childList.remove(i);
	          i--;
	          }
	      }
	  }
	  
	  /**
	   * Removes all children whose name matches exactly; a null name matches none.
	   */
	  public void removeChildTagByName(String name){
	     for (int i = 0; i < childList.size(); i++) {
	    	 String tagName = childList.get(i).getTagName();
	          // Throws NullPointerException only if a child's name is null, which the constructor
	          // prevents.
	          if (tagName.equals(name)){
	          childList.remove(i);
	          i--;
	          }
	      }
	  }
	  
	  public String getTagName(){
	    return tagName;
	  }
	  
	  public List<Tag> getChildList(){
	    return childList;
	  }
	  
	  /**
	   * Returns null when there are no children.
	   */
	  public Tag getFirstChild(){
	    return (childList == null || childList.isEmpty()) ? null : childList.get(0);
	  }

	  /**
	   * Two tags are equal when their names, attribute maps and child lists match, with children
	   * compared recursively and in order.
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
		tagString.delete(0, tagString.length());
		tagToString(this);
		return 	 tagString.toString();
	  }
	  
	  /**
	   * An element with no children is written in self-closing form; otherwise its children follow
	   * in list order between an opening and a closing tag. A null attribute value is written as
	   * the text null through String.valueOf.
	   */
	  public void tagToString(Tag root){
		   tagString.append(bracketStart);
		   tagString.append(root.getTagName());
		   Set<Map.Entry<String, String>> attributeSet = root.getAttributes().entrySet();
		   for (Map.Entry<String, String> entry : attributeSet) {
			   tagString.append(blankText);
			   tagString.append(entry.getKey());
			   tagString.append(equalText);
			   tagString.append(doubleQText);
			   tagString.append(TextUtils.htmlEncode(String.valueOf(entry.getValue())));
			   tagString.append(doubleQText);
		   }
		   List<Tag> childist = root.getChildList();
		   if(childist.size()>0){
			   tagString.append(bracketEnd1);
			   for(int i=0;i<childist.size();i++){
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
