/*
 * Stand-in for the native methods of pribetra.inview.video.RealtimePlayer in libPribetraSDK: a
 * live stream per handle from the device stand-in (SdkDevices). Returns 0 for success; -1 when
 * the handle is unknown or the stream (or PTZ) is not open; -213 when the device or channel does
 * not answer; -100 when the decoder has no stream left. getStatus: 1 playing, 2 stopped, -213 the
 * device stopped answering. Snapshots and recordings are real JPEG files at the path given.
 */
package pribetra.stubs;

import android.os.Environment;
import android.view.Surface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.video.RealtimePlayer;

@Implements(RealtimePlayer.class)
@DoNotInstrument
public class ShadowRealtimePlayer {
	/** State of one live stream, readable by tests. */
	public static class Stream {
		public Surface surface;
		public PribetraDeviceInfo device;
		public String key;
		public boolean playing;
		/** A stream starts smooth (2), as VideoPlayWindow.mCurrentQuality assumes. */
		public int quality = 2;
		public int windowHandlerStatus;
		public boolean audio;
		public boolean ptz;
		public String recordPath;
		public int[] lastMove;
		public int[] lastZoom;
		public int[] last3D;
	}

	/** Calls with their values, in order, e.g. "movePTZ 3 -2", "setQuality 2". */
	public static final List<String> calls = new ArrayList<String>();
	private static final Map<Integer, Stream> s_streams = new HashMap<Integer, Stream>();
	/** The stream registered last. */
	public static Stream last;

	private int m_handle;

	/** This player's stream (null once released). */
	public Stream stream() {
		return stream(m_handle);
	}

	public static Stream stream(int p_handle) {
		synchronized (SdkDevices.class) {
			return s_streams.get(p_handle);
		}
	}

	static int countPlaying() {
		synchronized (SdkDevices.class) {
			int count = 0;
			for (Stream stream : s_streams.values()) {
				count += stream.playing ? 1 : 0;
			}
			return count;
		}
	}

	private static void log(String p_call) {
		synchronized (calls) {
			calls.add(p_call);
		}
	}

	/** The stream of a handle if it is playing, else null. */
	private static Stream playing(int p_handle) {
		Stream stream = stream(p_handle);
		return stream != null && stream.playing ? stream : null;
	}

	@Implementation
	protected int getNewHandler() {
		m_handle = SdkStore.newHandle();
		synchronized (SdkDevices.class) {
			s_streams.put(m_handle, new Stream());
		}
		return m_handle;
	}

	@Implementation
	protected int registerPlayInfor(int nHandlerID, Surface surface, PribetraDeviceInfo p_DeviceInfor) {
		Stream stream = stream(nHandlerID);
		if (stream == null) {
			return -1;
		}
		stream.surface = surface;
		stream.device = p_DeviceInfor;
		last = stream;
		return 0;
	}

	@Implementation
	protected int play(int nHandlerID) {
		Stream stream = stream(nHandlerID);
		if (stream == null || stream.device == null) {
			return -1;
		}
		synchronized (SdkDevices.class) {
			if (stream.playing) {
				return 0;
			}
			stream.key = SdkDevices.reach(stream.device);
			if (stream.key == null) {
				return SdkDevices.ERR_UNREACHABLE;
			}
			if (SdkDevices.decodersInUse() >= SdkDevices.decoderLimit) {
				return SdkDevices.ERR_DECODE_LIMITED;
			}
			stream.playing = true;
		}
		log("play " + stream.key + " " + stream.device.getCameraID());
		return 0;
	}

	@Implementation
	protected void stop(int nHandlerID) {
		Stream stream = stream(nHandlerID);
		if (stream == null) {
			return;
		}
		stopRecord(nHandlerID);
		stream.playing = false;
		stream.audio = false;
		stream.ptz = false;
		log("stop");
	}

	@Implementation
	protected int screenShot(int nHandlerID, String p_strFileName) {
		Stream stream = playing(nHandlerID);
		if (stream == null) {
			return -1;
		}
		log("screenShot " + p_strFileName);
		return SdkDevices.writeFrame(p_strFileName, false, stream.key, stream.device.getCameraID(),
				SdkDevices.resolution(stream.key, stream.quality), System.currentTimeMillis()) ? 0 : -1;
	}

	@Implementation
	protected int startRecord(int nHandlerID, String p_strFileName) {
		Stream stream = playing(nHandlerID);
		if (stream == null || stream.recordPath != null) {
			return -1;
		}
		if (!startRecording(p_strFileName, stream.key, stream.device.getCameraID(),
				SdkDevices.resolution(stream.key, stream.quality), System.currentTimeMillis())) {
			return -1;
		}
		stream.recordPath = p_strFileName;
		log("startRecord " + p_strFileName);
		return 0;
	}

	@Implementation
	protected void stopRecord(int nHandlerID) {
		Stream stream = stream(nHandlerID);
		if (stream == null || stream.recordPath == null) {
			return;
		}
		SdkDevices.writeFrame(stream.recordPath, true, stream.key, stream.device.getCameraID(),
				SdkDevices.resolution(stream.key, stream.quality), System.currentTimeMillis());
		log("stopRecord " + stream.recordPath);
		stream.recordPath = null;
	}

	/**
	 * A recording is the stream's frames as JPEGs, one at its start and one at its end; its cover
	 * picture goes to <external storage>/VideoCover/<file name without extension>.jpg.
	 */
	static boolean startRecording(String p_path, String p_key, int p_camera, int[] p_size, long p_time) {
		if (!SdkDevices.writeFrame(p_path, false, p_key, p_camera, p_size, p_time)) {
			return false;
		}
		File covers = new File(Environment.getExternalStorageDirectory(), "VideoCover");
		covers.mkdirs();
		String name = new File(p_path).getName();
		if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		SdkDevices.writeFrame(new File(covers, name + ".jpg").getPath(), false, p_key, p_camera, p_size, p_time);
		return true;
	}

	@Implementation
	protected int setQuality(int nHandlerID, int p_nVideoQuality) {
		log("setQuality " + p_nVideoQuality);
		Stream stream = playing(nHandlerID);
		if (stream == null) {
			return -1;
		}
		stream.quality = p_nVideoQuality;
		return 0;
	}

	@Implementation
	protected int setPlayWindowHanderStatus(int nHandlerID, int p_nPlayWindowHanderStatus) {
		log("setPlayWindowHanderStatus " + p_nPlayWindowHanderStatus);
		Stream stream = stream(nHandlerID);
		if (stream == null) {
			return -1;
		}
		stream.windowHandlerStatus = p_nPlayWindowHanderStatus;
		return 0;
	}

	@Implementation
	protected int startAudio(int nHandlerID) {
		log("startAudio");
		Stream stream = playing(nHandlerID);
		if (stream == null) {
			return -1;
		}
		stream.audio = true;
		return 0;
	}

	@Implementation
	protected int stopAudio(int nHandlerID) {
		log("stopAudio");
		Stream stream = stream(nHandlerID);
		if (stream == null) {
			return -1;
		}
		stream.audio = false;
		return 0;
	}

	@Implementation
	protected int openPTZ(int nHandlerID) {
		log("openPTZ");
		Stream stream = playing(nHandlerID);
		if (stream == null) {
			return -1;
		}
		stream.ptz = true;
		return 0;
	}

	@Implementation
	protected int movePTZ(int nHandlerID, int p_speedX, int p_speedY) {
		log("movePTZ " + p_speedX + " " + p_speedY);
		Stream stream = playing(nHandlerID);
		if (stream == null || !stream.ptz) {
			return -1;
		}
		stream.lastMove = new int[] { p_speedX, p_speedY };
		return 0;
	}

	@Implementation
	protected int stopPTZ(int nHandlerID) {
		log("stopPTZ");
		Stream stream = playing(nHandlerID);
		if (stream == null || !stream.ptz) {
			return -1;
		}
		stream.lastMove = new int[] { 0, 0 };
		return 0;
	}

	@Implementation
	protected int digitalRegionZoom(int nHandlerID, int p_nTop, int p_nLeft, int p_nRight, int p_nBottom) {
		log("digitalRegionZoom " + p_nTop + " " + p_nLeft + " " + p_nRight + " " + p_nBottom);
		Stream stream = playing(nHandlerID);
		if (stream == null) {
			return -1;
		}
		stream.lastZoom = new int[] { p_nTop, p_nLeft, p_nRight, p_nBottom };
		return 0;
	}

	@Implementation
	protected void closePTZ(int nHandlerID) {
		log("closePTZ");
		Stream stream = stream(nHandlerID);
		if (stream != null) {
			stream.ptz = false;
		}
	}

	@Implementation
	protected int threeDimensionalPositioning(int nHandlerID, int p_nX, int p_nY, int p_nZoomRate) {
		log("threeDimensionalPositioning " + p_nX + " " + p_nY + " " + p_nZoomRate);
		Stream stream = playing(nHandlerID);
		if (stream == null || !stream.ptz) {
			return -1;
		}
		stream.last3D = new int[] { p_nX, p_nY, p_nZoomRate };
		return 0;
	}

	@Implementation
	protected int getStatus(int nHandlerID) {
		Stream stream = stream(nHandlerID);
		if (stream == null) {
			return -1;
		}
		if (!stream.playing) {
			return 2;
		}
		return SdkDevices.reach(stream.device) == null ? SdkDevices.ERR_UNREACHABLE : 1;
	}

	@Implementation
	protected void release(int nHandlerID) {
		stop(nHandlerID);
		synchronized (SdkDevices.class) {
			s_streams.remove(nHandlerID);
		}
	}

	/** Forgets all streams and calls (for a test's start). */
	public static void reset() {
		synchronized (SdkDevices.class) {
			s_streams.clear();
			last = null;
			synchronized (calls) {
				calls.clear();
			}
		}
	}
}
