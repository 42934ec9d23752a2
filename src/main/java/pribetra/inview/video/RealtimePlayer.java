/*
 * Wraps a native video player whose instance is addressed by an integer handle obtained at
 * construction and passed to every native call. registerPlayInfor turns an IPC device or an NVR
 * channel into connection details and binds them to the view's surface, and play then starts the
 * stream and turns on digital region zoom. Touches reach handleEvent, which forwards them to one
 * of three controllers depending on the active gesture mode: digital region zoom by default, PTZ
 * after openPTZ, or 3D positioning after openPTZ3D. The matching close methods return to digital
 * zoom, and release frees the native instance.
 */
package pribetra.inview.video;

import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.devicemanager.NVRDeviceInfo;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;
import pribetra.nvms.livevideo.DigitalRegionZoomControler;
import pribetra.nvms.livevideo.RemotePTZControler;
import pribetra.nvms.livevideo.ThreeDimensionalPositionController;

public class RealtimePlayer
{
	/**
	 * Native handle for this player; 0 marks it as released, and release only frees a nonzero
	 * handle.
	 */
	private int m_jniHandlerID = 0;
	private LiveVideoSurface m_LiveVideoSurface;
	private PribetraDeviceInfo m_PribetraDeviceInfo;
	/**
	 * Replaced by a new controller on every successful openPTZ, so this first instance is never
	 * registered with a surface.
	 */
	private RemotePTZControler m_remotePTZControler = new RemotePTZControler(this);
	private DigitalRegionZoomControler m_DigitalRegionZoomControler = new DigitalRegionZoomControler(this);
	private ThreeDimensionalPositionController m_ThreeDimensionalPositionController = new ThreeDimensionalPositionController(this);
	/**
	 * Playback states for m_status; the gesture constants below reuse the values 1 and 2 but apply
	 * only to m_GestureStatus.
	 */
	private final int STATUS_PALYING = 1;
	private final int STATUS_STOP = 2;
	private final int STATUS_GESTURE_DIGITALREGION = 1;
	private final int STATUS_GESTURE_PTZ = 2;
	private final int STATUS_GESTURE_PTZ3D = 3;
	/**
	 * Becomes STATUS_PALYING only after native play returns 0; while it is STATUS_STOP,
	 * handleEvent forwards nothing.
	 */
	private int m_status = STATUS_STOP;
	/**
	 * Chooses which controller handleEvent forwards touches to.
	 */
	private int m_GestureStatus = STATUS_GESTURE_DIGITALREGION;

	/**
	 * Allocates the native instance at once, so every player holds a native handle until release
	 * is called.
	 */
	RealtimePlayer()
	{
		m_jniHandlerID = getNewHandler();
	}

	/**
	 * An NVR itself is rejected with -1 before anything is stored; an IPC device or a channel is
	 * registered, and the native result is returned.
	 */
	public int registerPlayInfor(LiveVideoSurface p_LiveVideoSurface, DeviceInfo p_DeviceInfo)
	{
		int nRet = -1;
		PribetraDeviceInfo objPribetraDeviceInfo = new PribetraDeviceInfo();

		if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR)
		{
			return nRet;
		}

		PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = null;
		// type 1: standalone IPC device
		if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC)
		{
			IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo) p_DeviceInfo;

			objPribetraDeviceBaseInfo = objIPCDeviceInfo.getPribetraDeviceBaseInfo();
			objPribetraDeviceInfo.setDeviceID(objIPCDeviceInfo.getDeviceId());
			Log.i("IPC", "registerPlayinfor DeviceId : " + objIPCDeviceInfo.getDeviceId());
			objPribetraDeviceInfo.setDeviceType(1);
			objPribetraDeviceInfo.setUserName(objPribetraDeviceBaseInfo.getUserID());
			objPribetraDeviceInfo.setUserPassword(objPribetraDeviceBaseInfo.getPassword());
			objPribetraDeviceInfo.setDeviceIp(objPribetraDeviceBaseInfo.getDeviceIP());

			// For net type 2 the mapped port replaces the device's own port.
			if (objIPCDeviceInfo.getNetType() == 2)
			{
				objPribetraDeviceInfo.setDevicePort(objIPCDeviceInfo.getMapPort());
			}
			else
			{
				objPribetraDeviceInfo.setDevicePort(objPribetraDeviceBaseInfo.getDevicePort());
			}
		}

		// type 3: channel of an NVR, connected through its parent NVR
		if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL)
		{
			ChannelInfo objChannelInfo = (ChannelInfo) p_DeviceInfo;
			// A channel carries no credentials of its own; user, password, address and port all
			// come from the parent NVR.
			NVRDeviceInfo objNVRDeviceInfo = objChannelInfo.getParentNVRDeviceInfo();
			objPribetraDeviceBaseInfo = objNVRDeviceInfo.getPribetraDeviceBaseInfo();
			objPribetraDeviceInfo.setDeviceID(objNVRDeviceInfo.getDeviceId());
			Log.i("NVR", "registerPlayinfor DeviceId : " + objNVRDeviceInfo.getDeviceId());
			objPribetraDeviceInfo.setDeviceType(2);
			objPribetraDeviceInfo.setUserName(objPribetraDeviceBaseInfo.getUserID());
			objPribetraDeviceInfo.setUserPassword(objPribetraDeviceBaseInfo.getPassword());
			objPribetraDeviceInfo.setDeviceIp(objPribetraDeviceBaseInfo.getDeviceIP());
			// The channel id string is parsed as the camera number, so a non-numeric id throws
			// NumberFormatException here.
			objPribetraDeviceInfo.setCameraID(Integer.valueOf(objChannelInfo.getDeviceId()));

			if (objNVRDeviceInfo.getNetType() == 2)
			{
				objPribetraDeviceInfo.setDevicePort(objNVRDeviceInfo.getMapPort());
			}
			else
			{
				objPribetraDeviceInfo.setDevicePort(objPribetraDeviceBaseInfo.getDevicePort());
			}
		}

		// The surface and device info are kept so the PTZ and zoom controllers can later be bound
		// to the same view and device.
		m_LiveVideoSurface = p_LiveVideoSurface;
		m_PribetraDeviceInfo = objPribetraDeviceInfo;
		nRet = registerPlayInfor(m_jniHandlerID, p_LiveVideoSurface.sfh.getSurface(), objPribetraDeviceInfo);
		return nRet;
	}

	/**
	 * Digital zoom is opened and the status set to playing only when native play returns 0; any
	 * other code is returned with the state left stopped.
	 */
	public int play()
	{
		Log.i("1111", "play  begin");
		int nRet = -1;
		nRet = play(m_jniHandlerID);

		if (nRet == 0)
		{
			openDigitalRegionZoom();

			Log.i("1111", "play  ");
			m_status = STATUS_PALYING;
		}

		return nRet;
	}

	/**
	 * The zoom controller is closed before the native stop, and the stopped status makes
	 * handleEvent ignore later touches.
	 */
	public void stop()
	{
		Log.i("1111", "stop");
		closeDigitalRegionZoom();
		stop(m_jniHandlerID);
		m_status = STATUS_STOP;
	}

	public int screenShot(String p_strFileName)
	{
		int nRet = -1;
		nRet = screenShot(m_jniHandlerID, p_strFileName);
		return nRet;
	}

	public int startRecord(String p_strFileName)
	{
		int nRet = -1;
		nRet = startRecord(m_jniHandlerID, p_strFileName);
		return nRet;
	}

	public void stopRecord()
	{
		stopRecord(m_jniHandlerID);
	}

	public int setQuality(int p_nVideoQuality)
	{
		int nRet = -1;
		nRet = setQuality(m_jniHandlerID, p_nVideoQuality);
		return nRet;
	}

	public int setPlayWindowHanderStatus(int p_nPlayWindowHanderStatus)
	{
		int nRet = -1;
		nRet = setPlayWindowHanderStatus(m_jniHandlerID, p_nPlayWindowHanderStatus);
		return nRet;
	}

	/**
	 * On a 0 result, digital zoom is closed and a fresh PTZ controller in mode 1 is bound to the
	 * saved surface and device info, then gestures switch to it.
	 */
	public int openPTZ()
	{
		int nRet = -1;
		nRet = openPTZ(m_jniHandlerID);
		if (nRet == 0)
		{
			closeDigitalRegionZoom();
			m_remotePTZControler = new RemotePTZControler(this);
			m_remotePTZControler.registerSurfaceView(m_LiveVideoSurface);
			m_remotePTZControler.setPribetraDeviceInfo(m_PribetraDeviceInfo);
			m_remotePTZControler.setMode(1);
			m_GestureStatus = STATUS_GESTURE_PTZ;
		}

		return nRet;
	}

	public int movePTZ(int p_speedX, int p_speedY)
	{
		int nRet = -1;
		nRet = movePTZ(m_jniHandlerID, p_speedX, p_speedY);
		return nRet;
	}

	public int stopPTZ()
	{
		int nRet = -1;
		nRet = stopPTZ(m_jniHandlerID);
		return nRet;
	}

	public int autoFocusPTZ()
	{
		return 0;
	}

	public int zoomIn()
	{
		return 0;
	}

	public int zoomOut()
	{
		return 0;
	}

	/**
	 * Reverses openPTZ: the native PTZ session ends and digital zoom becomes the gesture mode
	 * again.
	 */
	public void closePTZ()
	{
		closePTZ(m_jniHandlerID);
		openDigitalRegionZoom();
		m_GestureStatus = STATUS_GESTURE_DIGITALREGION;
	}

	public int startAudio()
	{
		Log.i("1111", "startAudio");
		return startAudio(m_jniHandlerID);
	}

	public int stopAudio()
	{
		return stopAudio(m_jniHandlerID);
	}

	public void openDigitalRegionZoom()
	{
		m_DigitalRegionZoomControler.registerSurfaceView(m_LiveVideoSurface);
		m_DigitalRegionZoomControler.open();
	}

	public int digitalRegionZoom(int p_nTop, int p_nLeft, int p_nRight, int p_nBottom)
	{
		int nRet = -1;
		nRet = digitalRegionZoom(m_jniHandlerID, p_nTop, p_nLeft, p_nRight, p_nBottom);
		return nRet;
	}

	public void closeDigitalRegionZoom()
	{
		m_DigitalRegionZoomControler.close();
	}

	/**
	 * Calls the same native openPTZ as openPTZ, but on success routes gestures to the 3D
	 * positioning controller.
	 */
	public int openPTZ3D()
	{
		int nRet = -1;
		nRet = openPTZ(m_jniHandlerID);
		if (nRet == 0)
		{
			m_ThreeDimensionalPositionController.registerSurfaceView(m_LiveVideoSurface);
			closeDigitalRegionZoom();
			m_ThreeDimensionalPositionController.open();
			m_GestureStatus = STATUS_GESTURE_PTZ3D;
		}
		return nRet;
	}

	/**
	 * The 3D controller is closed before the native PTZ session, the reverse of the order used in
	 * openPTZ3D.
	 */
	public void closePTZ3D()
	{
		m_ThreeDimensionalPositionController.close();
		closePTZ(m_jniHandlerID);
		openDigitalRegionZoom();
		m_GestureStatus = STATUS_GESTURE_DIGITALREGION;
	}

	public int threeDimensionalPositioning(int p_nX, int p_nY, int p_nZoomRate)
	{
		System.out.println("threeDimensionalPositioning is here!");
		int nRet = -1;
		nRet = threeDimensionalPositioning(m_jniHandlerID, p_nX, p_nY,
				p_nZoomRate);
		return nRet;
	}

	public int getResolutionWidth()
	{
		return getResolutionWidth(m_jniHandlerID);
	}

	public int getResolutionHeight()
	{
		return getResolutionHeight(m_jniHandlerID);
	}

	/**
	 * Zeroing the handle makes a second call a no-op instead of freeing the same native instance
	 * twice.
	 */
	public void release()
	{
		if (m_jniHandlerID != 0)
		{
			release(m_jniHandlerID);
			m_jniHandlerID = 0;
		}
	}

	/**
	 * Reads the native engine's status, which is tracked apart from the m_status field.
	 */
	public int getStatus()
	{
		return getStatus(m_jniHandlerID);
	}

	/**
	 * Returns whether the touch was consumed. In digital region mode the event is always forwarded
	 * but counts as handled only while the view is zoomed, so at the original scale the caller
	 * still gets it; PTZ and 3D modes always consume it. Example: playing in PTZ mode gives true
	 * after forwarding, and a stopped player gives false without forwarding.
	 */
	public boolean handleEvent(MotionEvent event)
	{
		boolean bGetHandled = false;
		if (m_status != STATUS_STOP)
		{
			if (m_GestureStatus == STATUS_GESTURE_DIGITALREGION)
			{
				m_DigitalRegionZoomControler.handleEvent(event);
				if (!m_DigitalRegionZoomControler.isOriginal())
				{
					bGetHandled = true;
				}
			}
			else if (m_GestureStatus == STATUS_GESTURE_PTZ)
			{
				m_remotePTZControler.handleEvent(event);
				bGetHandled = true;
			}
			else if (m_GestureStatus == STATUS_GESTURE_PTZ3D)
			{
				m_ThreeDimensionalPositionController.handleEvent(event);
				bGetHandled = true;
			}
		}
		return bGetHandled;
	}

	/**
	 * Each native method below takes the handle from getNewHandler as its first argument.
	 */
	private native int getNewHandler();

	private native int registerPlayInfor(int nHandlerID, Surface surface,
			PribetraDeviceInfo p_DeviceInfor);

	private native int play(int nHandlerID);

	private native void stop(int nHandlerID);

	private native int screenShot(int nHandlerID, String p_strFileName);

	private native int startRecord(int nHandlerID, String p_strFileName);

	private native void stopRecord(int nHandlerID);

	private native int setQuality(int nHandlerID, int p_nVideoQuality);

	private native int setPlayWindowHanderStatus(int nHandlerID,
			int p_nPlayWindowHanderStatus);

	private native int startAudio(int nHandlerID);

	private native int stopAudio(int nHandlerID);

	private native int openPTZ(int nHandlerID);

	private native int movePTZ(int nHandlerID, int p_speedX, int p_speedY);

	private native int stopPTZ(int nHandlerID);

	private native int digitalRegionZoom(int nHandlerID, int p_nTop,
			int p_nLeft, int p_nRight, int p_nBottom);

	private native void closePTZ(int nHandlerID);

	private native int threeDimensionalPositioning(int nHandlerID, int p_nX,
			int p_nY, int p_nZoomRate);

	private native int getStatus(int nHandlerID);

	private native int getResolutionWidth(int nHandlerID);

	private native int getResolutionHeight(int nHandlerID);

	private native void release(int nHandlerID);
}
