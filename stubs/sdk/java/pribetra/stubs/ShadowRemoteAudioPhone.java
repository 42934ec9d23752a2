/*
 * Stand-in for the native methods of pribetra.nvms.livevideo.RemoteAudioPhone in
 * libPribetraSDK: a talk session per handle to a device of the device stand-in (SdkDevices),
 * which takes the sound written to it. open: 0, or -213 when the device (or channel) does not
 * answer, -1 for an unknown handle; write: 0 while the session is open, else -1.
 */
package pribetra.stubs;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.nvms.livevideo.RemoteAudioPhone;

@Implements(RemoteAudioPhone.class)
@DoNotInstrument
public class ShadowRemoteAudioPhone {
	/** State of one talk session, readable by tests. */
	public static class Session {
		public PribetraDeviceInfo device;
		public String key;
		public int camera;
		public int deviceType;
		public boolean open;
		public long bytesWritten;
	}

	private static final Map<Integer, Session> s_sessions = new HashMap<Integer, Session>();
	/** The session opened last. */
	public static Session last;

	public static synchronized Session session(int p_handle) {
		return s_sessions.get(p_handle);
	}

	@Implementation
	protected int getNewHandler() {
		int handle = SdkStore.newHandle();
		synchronized (ShadowRemoteAudioPhone.class) {
			s_sessions.put(handle, new Session());
		}
		return handle;
	}

	@Implementation
	protected int open(int handlerID, PribetraDeviceInfo pribetraDeviceInfo, int cameraID, int deviceType) {
		Session session = session(handlerID);
		if (session == null) {
			return -1;
		}
		session.device = pribetraDeviceInfo;
		session.camera = cameraID;
		session.deviceType = deviceType;
		session.key = SdkDevices.reach(pribetraDeviceInfo);
		session.open = session.key != null;
		last = session;
		return session.open ? 0 : SdkDevices.ERR_UNREACHABLE;
	}

	@Implementation
	protected int write(int handlerID, byte[] data) {
		Session session = session(handlerID);
		if (session == null || !session.open) {
			return -1;
		}
		session.bytesWritten += data.length;
		return 0;
	}

	@Implementation
	protected void close(int handlerID) {
		synchronized (ShadowRemoteAudioPhone.class) {
			Session session = s_sessions.remove(handlerID);
			if (session != null) {
				session.open = false;
			}
		}
	}
}
