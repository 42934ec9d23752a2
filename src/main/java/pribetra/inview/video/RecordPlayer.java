/*
 * Wraps one native playback instance, identified by the integer handle from getNewHandler, to
 * replay stored recordings onto an Android surface, and offers a static query that asks a device
 * which recordings exist. A caller constructs the player, calls registerPlayInfor with a surface
 * and device, then open with a RecordInfo, then play, pause or stop, and finally release. Open
 * reads the device saved by registerPlayInfor, so that order matters. Most public instance methods
 * simply forward to a native method with the stored handle. A digital zoom controller shares the
 * player's lifecycle: it gets the surface at registration, is opened by open, is closed by stop,
 * and receives touches only while playback is marked as playing.
 */
package pribetra.inview.video;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceInfo;
import pribetra.inview.devicemanager.IPCDeviceInfo;
import pribetra.inview.devicemanager.NVRDeviceInfo;
import pribetra.nvms.baseuikit.JNITransfer;
import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;
import pribetra.nvms.livevideo.DigitalRegionZoomControlerToRecord;
import pribetra.nvms.mpldcp.MPLDCPConverter;
import pribetra.nvms.mpldcp.MPLDCPRecordQuery;
import pribetra.nvms.mpldcp.RecordQueryCondition;

public class RecordPlayer {
	/**
	 * Native handle for this player, set once in the constructor and reset to 0 by release; after
	 * release every forwarding method passes 0.
	 */
	private int m_jniHandlerID = 0;
	private DeviceInfo m_objDeviceInfo = new DeviceInfo();
	private final int STATUS_PLAYING = 1;
	private final int STATUS_PAUSE = 3;
	private final int STATUS_STOP = 2;
	/**
	 * Java-side playback state, changed only by play, pause and stop; handleEvent reads it, while
	 * getStatus asks the native side instead.
	 */
	private int m_Status = STATUS_STOP;
	private DigitalRegionZoomControlerToRecord m_DigitalRegionZoomControlerToRecord = null;
	private Handler mHandler = null;

	// native functions
	private native int getNewHandler();

	private native int registerPlayInfor(int p_nJNIHandler, Surface id,
			PribetraDeviceInfo p_Device);

	private native int open(int nJniHandlerID, RecordInfo nRecordInfo);

	private native int play(int p_nJniHandlerID);

	private native void pause(int p_nJniHandlerID);

	private native void stop(int p_nJniHandlerID);

	private native void release(int nJNIHandle);

	private native int locate(int p_nJniHandlerID, TimeStruct nTimeStruct);

	private native int openAudio(int p_nJniHandlerID);

	private native int closeAudio(int p_nJniHandlerID);

	private native int getStatus(int p_nJniHandlerID);

	private native TimeStruct getTime(int p_nJniHandlerID);

	private native int screenShot(int p_nJniHandlerID, String p_strFileName);

	private native int digitalRegionZoom(int p_nJniHandlerID, int p_nTop,
			int p_nLeft, int p_nRight, int p_nBottom);

	private native int startRecord(int p_nJniHandlerID, String p_strFileName);

	private native void stopRecord(int p_nJniHandlerID);

	private native void startCallback(int p_nJniHandlerID);

	/**
	 * Requests a fresh native handle; every later native call on this player uses it until
	 * release.
	 */
	RecordPlayer(Handler handler) {
		m_DigitalRegionZoomControlerToRecord = new DigitalRegionZoomControlerToRecord(
				this);
		mHandler = handler;
		m_jniHandlerID = getNewHandler();
	}

	/**
	 * Builds the native connection record from the device and binds the surface to it, returning
	 * the native result, or -1 for a standalone NVR. The device is stored first, even when it is
	 * rejected, so a later open sees the same type and also returns -1.
	 */
	public int registerPlayInfor(LiveVideoSurface p_LiveVideoSurface,
			DeviceInfo p_DeviceInfo) {
		m_objDeviceInfo = p_DeviceInfo;
		PribetraDeviceInfo objPribetraDeviceInfo = new PribetraDeviceInfo();
		objPribetraDeviceInfo.setDeviceID("FFFFFF");

		int nRet = -1;

		// device type 2 is not supported for playback
		if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {
			nRet = -1;
		}

		else {
			PribetraDeviceBaseInfo objPribetraDeviceBaseInfo;
			// IPC branch: device type 1, with credentials and address taken from the IPC's own
			// base info; no camera ID is set here.
			if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {
				IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo) p_DeviceInfo;
				objPribetraDeviceBaseInfo = objIPCDeviceInfo
						.getPribetraDeviceBaseInfo();

				objPribetraDeviceInfo
						.setDeviceType(1);
				objPribetraDeviceInfo
						.setUserName(objPribetraDeviceBaseInfo.getUserID());
				objPribetraDeviceInfo.setUserPassword(objPribetraDeviceBaseInfo
						.getPassword());
				objPribetraDeviceInfo
						.setDeviceIp(objPribetraDeviceBaseInfo.getDeviceIP());
				// net type 2 connects through the mapped port
				if (objIPCDeviceInfo.getNetType() == 2) {
					objPribetraDeviceInfo.setDevicePort(objIPCDeviceInfo
							.getMapPort());
				} else {
					objPribetraDeviceInfo.setDevicePort(objPribetraDeviceBaseInfo
							.getDevicePort());
				}
			}

			// Channel branch: the connection details come from the parent NVR, the device type is
			// 2, and the camera ID is the channel's device ID parsed with Integer.valueOf, so a
			// non-numeric ID throws NumberFormatException. Example: channel "2" under an NVR with
			// net type 2 gives type 2, the NVR's mapped port and camera 2.
			if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL) {

				ChannelInfo objChannelInfo = (ChannelInfo) p_DeviceInfo;
				NVRDeviceInfo objNVRDeviceInfo = objChannelInfo
						.getParentNVRDeviceInfo();
				objPribetraDeviceBaseInfo = objNVRDeviceInfo
						.getPribetraDeviceBaseInfo();
				objPribetraDeviceInfo
						.setDeviceType(2);
				objPribetraDeviceInfo
						.setUserName(objPribetraDeviceBaseInfo.getUserID());
				objPribetraDeviceInfo.setUserPassword(objPribetraDeviceBaseInfo
						.getPassword());
				objPribetraDeviceInfo
						.setDeviceIp(objPribetraDeviceBaseInfo.getDeviceIP());

				if (objNVRDeviceInfo.getNetType() == 2) {
					objPribetraDeviceInfo.setDevicePort(objNVRDeviceInfo
							.getMapPort());
				} else {
					objPribetraDeviceInfo.setDevicePort(objPribetraDeviceBaseInfo
							.getDevicePort());
				}
				objPribetraDeviceInfo.setCameraID(Integer.valueOf(objChannelInfo
						.getDeviceId()));
			}
			// The zoom controller is bound to the same surface before the native registration.
			m_DigitalRegionZoomControlerToRecord
					.registerSurfaceView(p_LiveVideoSurface);
			nRet = registerPlayInfor(m_jniHandlerID,
					p_LiveVideoSurface.sfh.getSurface(), objPribetraDeviceInfo);
		}

		return nRet;

	}

	/**
	 * Fills in the camera ID on the caller's RecordInfo, changing it in place, then opens the zoom
	 * controller and the native stream. An IPC always uses camera 1 and a channel uses its parsed
	 * device ID. A stored NVR returns -1 without touching the zoom controller.
	 */
	public int open(RecordInfo p_nRecordInfo) {
		p_nRecordInfo.setDeviceId("FFFFFF");
		int nRet = -1;
		if (m_objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {
			nRet = -1;
		}

		else {

			if (m_objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {
				p_nRecordInfo.setCameraId(1);
			}

			if (m_objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL) {

				ChannelInfo objChannelInfo = (ChannelInfo) m_objDeviceInfo;
				p_nRecordInfo.setCameraId(Integer.valueOf(objChannelInfo
						.getDeviceId()));
			}

			m_DigitalRegionZoomControlerToRecord.open();
			nRet = open(m_jniHandlerID, p_nRecordInfo);
		}
		return nRet;
	}

	/**
	 * The player is marked as playing only when the native call returns 0, so after a failed start
	 * handleEvent keeps ignoring touches.
	 */
	public int play() {
		int nRet = play(m_jniHandlerID);
		if (0 == nRet) {
			m_Status = STATUS_PLAYING;
		}
		return nRet;
	}

	/**
	 * The state becomes paused whatever the native side did, because the native pause returns
	 * nothing.
	 */
	public void pause() {
		pause(m_jniHandlerID);
		m_Status = STATUS_PAUSE;
	}

	/**
	 * The state is set to stopped before the native stop, so handleEvent stops forwarding touches
	 * at once. The zoom controller is closed last, matching its opening in open.
	 */
	public void stop() {
		m_Status = STATUS_STOP;
		stop(m_jniHandlerID);
		m_DigitalRegionZoomControlerToRecord.close();
	}

	public int locate(TimeStruct nTimeStruct) {
		return locate(m_jniHandlerID, nTimeStruct);
	}

	public int openAudio() {
		return openAudio(m_jniHandlerID);
	}

	public int closeAudio() {
		return closeAudio(m_jniHandlerID);
	}

	public int screenShot(String p_strFileName) {
		return screenShot(m_jniHandlerID, p_strFileName);
	}

	public int digitalRegionZoom(int p_nTop, int p_nLeft, int p_nRight,
			int p_nBottom) {
		return digitalRegionZoom(m_jniHandlerID, p_nTop, p_nLeft, p_nRight,
				p_nBottom);
	}

	public TimeStruct getTime() {
		return getTime(m_jniHandlerID);
	}

	/**
	 * A second call does nothing, because the handle is zeroed after the first native release.
	 */
	public void release() {
		if (m_jniHandlerID != 0) {
			release(m_jniHandlerID);
			m_jniHandlerID = 0;
		}
	}

	public int getStatus() {
		return getStatus(m_jniHandlerID);
	}

	/**
	 * Static: builds the same connection record as registerPlayInfor plus a device ID tag, sends
	 * it through JNITransfer as a serialized query, and parses the reply. It returns null for a
	 * standalone NVR, for a null or empty reply, or when an OutOfMemoryError occurs during the
	 * exchange or parsing. The caller's condition object gets its camera ID set in place.
	 */
	public static MPLDCPRecordQuery queryRecord(DeviceInfo p_DeviceInfo,
			RecordQueryCondition p_objRecordQueryCondition)
			throws OutOfMemoryError {
		PribetraDeviceInfo objPribetraDeviceInfo = new PribetraDeviceInfo();
		objPribetraDeviceInfo.setDeviceID("FFFFFF");
		
		MPLDCPRecordQuery objMPLDCPRecordQuery = null;
		
		if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR) {
			objMPLDCPRecordQuery = null;
		}

		else {
			PribetraDeviceBaseInfo objPribetraDeviceBaseInfo;
			if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC) {
				IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo) p_DeviceInfo;
				objPribetraDeviceBaseInfo = objIPCDeviceInfo
						.getPribetraDeviceBaseInfo();

				objPribetraDeviceInfo
						.setDeviceType(1);
				objPribetraDeviceInfo
						.setUserName(objPribetraDeviceBaseInfo.getUserID());
				objPribetraDeviceInfo.setUserPassword(objPribetraDeviceBaseInfo
						.getPassword());
				objPribetraDeviceInfo
						.setDeviceIp(objPribetraDeviceBaseInfo.getDeviceIP());
				if (objIPCDeviceInfo.getNetType() == 2) {
					objPribetraDeviceInfo.setDevicePort(objIPCDeviceInfo
							.getMapPort());
				} else {
					objPribetraDeviceInfo.setDevicePort(objPribetraDeviceBaseInfo
							.getDevicePort());
				}

				objPribetraDeviceInfo.setDeviceID("IPC");
				p_objRecordQueryCondition.setCameraId(1);
			}

			if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL) {

				ChannelInfo objChannelInfo = (ChannelInfo) p_DeviceInfo;
				NVRDeviceInfo objNVRDeviceInfo = objChannelInfo
						.getParentNVRDeviceInfo();
				objPribetraDeviceBaseInfo = objNVRDeviceInfo
						.getPribetraDeviceBaseInfo();

				objPribetraDeviceInfo
						.setDeviceType(2);
				objPribetraDeviceInfo
						.setUserName(objPribetraDeviceBaseInfo.getUserID());
				objPribetraDeviceInfo.setUserPassword(objPribetraDeviceBaseInfo
						.getPassword());
				objPribetraDeviceInfo
						.setDeviceIp(objPribetraDeviceBaseInfo.getDeviceIP());

				if (objNVRDeviceInfo.getNetType() == 2) {
					objPribetraDeviceInfo.setDevicePort(objNVRDeviceInfo
							.getMapPort());
				} else {
					objPribetraDeviceInfo.setDevicePort(objPribetraDeviceBaseInfo
							.getDevicePort());
				}
				objPribetraDeviceInfo.setCameraID(Integer.valueOf(objChannelInfo
						.getDeviceId()));
				objPribetraDeviceInfo.setDeviceID("NVR");
				p_objRecordQueryCondition.setCameraId(Integer
						.valueOf(objChannelInfo.getDeviceId()));
			}

			// The query envelope's protocol, return and operation values are fixed; the converter
			// serializes the envelope to a string for the native transfer.
			objMPLDCPRecordQuery = new MPLDCPRecordQuery();
			objMPLDCPRecordQuery.setProtocolType(6);
			objMPLDCPRecordQuery.setReturnValue(0);
			objMPLDCPRecordQuery.setOperateType(1);
			objMPLDCPRecordQuery.setDeviceinfo(objPribetraDeviceInfo);
			objMPLDCPRecordQuery.setRecordQueryCondition(p_objRecordQueryCondition);
			String strSend = MPLDCPConverter
					.convert(objMPLDCPRecordQuery);
			try {
				String strResult = JNITransfer.dataChange(strSend);
				if (strResult != null) {
					if (!strResult.equals("")) {
						try {
							// The reply is parsed back through the same converter and cast, and on
							// success it replaces the request object as the result.
							objMPLDCPRecordQuery = (MPLDCPRecordQuery) MPLDCPConverter
									.convert(strResult);
						} catch (OutOfMemoryError e) {
							Log.e("MPLDCPRecordQuery convert Exception",
									"convert.3321321321321...........");
							e.printStackTrace();
							objMPLDCPRecordQuery = null;
						}
					} else {
						objMPLDCPRecordQuery = null;
					}
				} else
					objMPLDCPRecordQuery = null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Log.e("OutOfMemoryError Exception",
						"queryRecord OutOfMemoryError............");
				objMPLDCPRecordQuery = null;
			}
		}
		return objMPLDCPRecordQuery;
	}

	/**
	 * Returns true when the touch leaves the view zoomed, meaning the controller is not at its
	 * original state. It is always false unless the player is playing, so paused or stopped
	 * players ignore touches.
	 */
	public boolean handleEvent(MotionEvent event) {
		boolean bResult = false;
		if (m_Status == STATUS_PLAYING) {
			m_DigitalRegionZoomControlerToRecord.handleEvent(event);

			bResult = !m_DigitalRegionZoomControlerToRecord.isOriginal();
		}
		return bResult;
	}

	public void digitalRegionReset() {
		m_DigitalRegionZoomControlerToRecord.reset();
	}

	public int startRecord(String p_strFileName) {
		return startRecord(m_jniHandlerID, p_strFileName);
	}

	public void stopRecord() {
		stopRecord(m_jniHandlerID);
	}

	/**
	 * Posts an empty message with the fixed what value -100 to the handler passed at construction.
	 */
	public void callback(int res) {
		mHandler.sendEmptyMessage(-100);
	}

	public void startCallback() {
		startCallback(m_jniHandlerID);

	}

}
