/*
 * Wraps a native device store: the constructor asks native code for a handle, and each public
 * method forwards its arguments together with that handle to the matching native method, returning
 * the string or int result unchanged.
 */
package pribetra.inview.devicemanager;

public class DeviceManager
{
	/**
	 * Handle from getNewHandler that identifies this instance's native state in every call.
	 */
	private  int m_jniHandlerID = 0;
	
	DeviceManager()
	{
		
		// Must run before any other call, since every method passes this handle.
		m_jniHandlerID = getNewHandler();
	}
	
	public void setFileURL(String p_strFileURL)
	{
		setFileURL(m_jniHandlerID,p_strFileURL);
	}
	
	public String get(int nFineType,String strFindValue)
	{
		String strRet = get(m_jniHandlerID,nFineType,strFindValue); 
		return strRet;
		
	}
	public int deleteDevice(String strID)
	{
		return deleteDevice(m_jniHandlerID,strID);
	}
	
	public String add(String strParamss)
	{

		String strRet = add(m_jniHandlerID,strParamss);
		return strRet;
	}
	
	
	public int modify(String strParams)
	{
		int nResult = modify(m_jniHandlerID,strParams);
		return nResult;
}

	public int update(String strID)
	{
		int nRet = update(m_jniHandlerID,strID);
		return nRet;
	}
	
	public String deviceStatus(String strID)
	{
		String strRet = deviceStatus(m_jniHandlerID,strID);
		return strRet;
	}

private native int getNewHandler();

private native void setFileURL(int handler,String id);

private native String get(int handler,int fineType,String id);

private native int deleteDevice(int handler,String id);

private native String add(int handler,String params);

private native int modify(int handler,String params);

private native int update(int handler,String ids);

private native String deviceStatus(int handler,String ids);	
		
}
