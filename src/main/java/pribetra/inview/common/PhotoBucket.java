/*
 * Serializable record for one album entry: a path, an id, a display name, a video flag and a
 * selection flag, each with plain get and set accessors. The string fields default to null and
 * both flags to false until set.
 */
package pribetra.inview.common;

import java.io.Serializable;

/**
 * Description:相册序列化，供传递数据用
 */
public class PhotoBucket implements Serializable
{
	
	/**
	 * Serialized streams carry this id, so changing it makes previously serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -7060210544600465482L;
	/**
	 * 图片路径
	 */
	private String mPhotoPath = null;
	
	/**
	 * 图片ID
	 */
	private String mPhotoId = null;

	/**
	 * 图片名字
	 */
	private String mPhotoName = null;
	
	/**
	 * 是否是视频
	 */
	private boolean mIsVideo = false;
	
	/**
	 * 是否是选中的；
	 */
	private boolean mIsSelect = false;
	
	public String getPhotoPath()
	{
		return mPhotoPath;
	}
	public void setPhotoPath(String mPhotoPath)
	{
		this.mPhotoPath = mPhotoPath;
	}
	public String getPhotoId()
	{
		return mPhotoId;
	}
	public void setPhotoId(String mPhotoId)
	{
		this.mPhotoId = mPhotoId;
	}
	public String getPhotoName()
	{
		return mPhotoName;
	}
	public void setPhotoName(String mPhotoName)
	{
		this.mPhotoName = mPhotoName;
	}
	public boolean isSelect()
	{
		return mIsSelect;
	}
	public void setSelect(boolean mIsSelect)
	{
		this.mIsSelect = mIsSelect;
	}
	public boolean isVideo()
	{
		return mIsVideo;
	}
	public void setIsVideo(boolean mIsVideo)
	{
		this.mIsVideo = mIsVideo;
	}
	
}
