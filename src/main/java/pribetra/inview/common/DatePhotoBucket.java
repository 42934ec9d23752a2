/*
 * Serializable holder that pairs a date string with its list of PhotoBucket entries, plus a key
 * constant under which a grouped album is passed along.
 */
package pribetra.inview.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:日期相册序列化，供传递数据用
 */
public class DatePhotoBucket implements Serializable 
{
	public static final String INTENT_KEY_SUNELLDATEPHOTOBUCKET = "DatePhotoBucket";
	
	private static final long serialVersionUID = -7060210544600465481L;
	
	/**
	 * 日期
	 */
	private String mDate = null;

	/**
	 * 图片相册列表
	 */
	private List<PhotoBucket> mPhotoBucketList = null;
	
	/**
	 * 构造函数<br>
	 */
	public DatePhotoBucket()
	{
		// The list starts empty rather than null, though setPhotoBucketList can later replace it
		// with any list, including null.
		mPhotoBucketList = new ArrayList<PhotoBucket>();
	}
	
	public String getDate()
	{
		return mDate;
	}
	public void setDate(String mDate)
	{
		this.mDate = mDate;
	}
	public List<PhotoBucket> getPhotoBucketList()
	{
		return mPhotoBucketList;
	}
	public void setPhotoBucketList(List<PhotoBucket> mPhotoBucketList)
	{
		this.mPhotoBucketList = mPhotoBucketList;
	}
	
}
