/*
 * Wraps a native preview-management handle. The constructor obtains an integer handle from native
 * code, and each public method passes that handle with its arguments to the matching JNI method
 * and returns its result unchanged.
 */
package pribetra.inview.devicemanager;

/**
 *
 *	应用:PreviewManager
 *	功能描述：
 *	此类为预览管理类
 */
public class PreviewManager {

	/**
	 * Zero until the constructor stores the handle from getNewHandler.
	 */
	private int			m_jniHandlerID	= 0;

	/**
	 * The constructor is package-private, so instances are created only inside
	 * pribetra.inview.devicemanager.
	 */
	PreviewManager() {
		m_jniHandlerID = getNewHandler();
	}

	/**
	 * Bodies are supplied through JNI; the library providing them must be loaded before any call,
	 * or an UnsatisfiedLinkError is thrown.
	 */
	private native int getNewHandler();
	private native void setFileURL(int p_jniHandlerID, String p_strFileURL);
	private native int addDevice( int p_jniHandlerID, String p_strPreivewID, String p_strCMRIDs );
	private native int deleteDevice( int p_jniHandlerID, String p_strPreivewID, String p_strCMRIDs );
	private native String get( int p_jniHandlerID, int p_nFindType, String p_strFindValue );
	private native String add( int p_jniHandlerID, String pararmss );
	private native int modify( int p_jniHandlerID, String p_strpararmss );
	private native int deletePreview( int p_jniHandlerID, String p_strPreviewID );

	public void setFileURL(String p_strFileURL) {
		setFileURL(m_jniHandlerID, p_strFileURL);
	}

	public String get(int p_nFineType, String p_strFindValue) {
		return get(m_jniHandlerID, p_nFineType, p_strFindValue);
	}

	public int deletePreview(String p_previewID) {
		return deletePreview(m_jniHandlerID,p_previewID);
	}

	public String add(String p_params) {
		return add(m_jniHandlerID,p_params);
	}

	public int modify(String p_params) {
		return modify(m_jniHandlerID,p_params);
	}

	/**
	 * p_channelID is passed as the native p_strCMRIDs argument.
	 */
	public int addDevice(String p_previewID,String p_channelID) {
		return addDevice(m_jniHandlerID,p_previewID,p_channelID);
	}

	public int deleteDevice(String p_previewID,String p_channelID) {
		return deleteDevice(m_jniHandlerID,p_previewID,p_channelID);
	}
}
