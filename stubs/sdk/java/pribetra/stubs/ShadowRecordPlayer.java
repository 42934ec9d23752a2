/*
 * Stand-in for the native methods of pribetra.inview.video.RecordPlayer in libPribetraSDK:
 * playback per handle of the recordings that the device stand-in (SdkDevices) holds for a camera.
 * open takes the recordings in the RecordInfo's span; play runs the position on with the clock
 * (android.os.SystemClock), over the gaps between recordings, and stops at the end of the last;
 * locate goes to a time, or to the next recording after it. Returns 0 for success; -1 when the
 * handle is unknown, nothing is open or there is no recording; -213 when the device or channel
 * does not answer; -100 when the decoder has no stream left (after startCallback it also calls
 * RecordPlayer.callback(-100), as the library does). getStatus: -1 not open, 1 playing, 2
 * stopped, 3 paused, -213 the device stopped answering.
 */
package pribetra.stubs;

import android.os.SystemClock;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.video.RecordInfo;
import pribetra.inview.video.RecordPlayer;

@Implements(RecordPlayer.class)
@DoNotInstrument
public class ShadowRecordPlayer {
	public static final int STATUS_PLAYING = 1;
	public static final int STATUS_STOP = 2;
	public static final int STATUS_PAUSE = 3;

	/** State of one playback, readable by tests. */
	public static class Playback {
		public Surface surface;
		public PribetraDeviceInfo device;
		public RecordPlayer player;
		public boolean callback;
		public String key;
		public int camera;
		/** The recordings opened, and the span asked for (local milliseconds). */
		public List<SdkDevices.Record> records;
		public long spanBegin;
		public long spanEnd;
		public int status = STATUS_STOP;
		/** The position (local milliseconds) at the clock time 'since'. */
		public long position;
		public long since;
		public boolean audio;
		public String recordPath;
		public int[] lastZoom;
	}

	/** Calls with their values, in order, e.g. "locate 2015-07-26 01:00:00", "openAudio". */
	public static final List<String> calls = new ArrayList<String>();
	private static final Map<Integer, Playback> s_playbacks = new HashMap<Integer, Playback>();
	/** The playback registered last. */
	public static Playback last;

	@RealObject
	private RecordPlayer m_realPlayer;
	private int m_handle;

	/** This player's playback (null once released). */
	public Playback playback() {
		return playback(m_handle);
	}

	public static Playback playback(int p_handle) {
		synchronized (SdkDevices.class) {
			return s_playbacks.get(p_handle);
		}
	}

	static int countPlaying() {
		synchronized (SdkDevices.class) {
			int count = 0;
			for (Playback playback : s_playbacks.values()) {
				position(playback);
				count += playback.status == STATUS_PLAYING ? 1 : 0;
			}
			return count;
		}
	}

	private static void log(String p_call) {
		synchronized (calls) {
			calls.add(p_call);
		}
	}

	/** The playback of a handle if it has recordings open, else null. */
	private static Playback opened(int p_handle) {
		Playback playback = playback(p_handle);
		return playback != null && playback.records != null ? playback : null;
	}

	/**
	 * The position now: while playing it runs on with the clock, over gaps between recordings;
	 * past the last recording the playback stops at its end.
	 */
	private static long position(Playback p_playback) {
		synchronized (SdkDevices.class) {
			if (p_playback.status != STATUS_PLAYING) {
				return p_playback.position;
			}
			long now = SystemClock.uptimeMillis();
			long left = now - p_playback.since;
			long position = p_playback.position;
			for (SdkDevices.Record record : p_playback.records) {
				long end = Math.min(record.end, p_playback.spanEnd);
				if (end <= position) {
					continue;
				}
				position = Math.max(position, record.begin);
				if (position + left <= end) {
					position += left;
					left = 0;
					break;
				}
				left -= end - position;
				position = end;
			}
			p_playback.position = position;
			p_playback.since = now;
			if (left > 0) {
				p_playback.status = STATUS_STOP;
			}
			return position;
		}
	}

	/** The start of the recording at or after a time within the span, or -1 if none is left. */
	private static long seek(Playback p_playback, long p_time) {
		for (SdkDevices.Record record : p_playback.records) {
			if (record.end > p_time && record.end > p_playback.spanBegin && record.begin <= p_playback.spanEnd) {
				return Math.max(Math.max(record.begin, p_time), p_playback.spanBegin);
			}
		}
		return -1;
	}

	@Implementation
	protected int getNewHandler() {
		m_handle = SdkStore.newHandle();
		Playback playback = new Playback();
		playback.player = m_realPlayer;
		synchronized (SdkDevices.class) {
			s_playbacks.put(m_handle, playback);
		}
		return m_handle;
	}

	@Implementation
	protected int registerPlayInfor(int p_nJNIHandler, Surface id, PribetraDeviceInfo p_Device) {
		Playback playback = playback(p_nJNIHandler);
		if (playback == null) {
			return -1;
		}
		playback.surface = id;
		playback.device = p_Device;
		last = playback;
		return 0;
	}

	@Implementation
	protected int open(int nJniHandlerID, RecordInfo nRecordInfo) {
		Playback playback = playback(nJniHandlerID);
		if (playback == null || playback.device == null) {
			return -1;
		}
		// the channel to play comes with the RecordInfo
		PribetraDeviceInfo device = playback.device;
		int camera = nRecordInfo.getCameraId();
		if (device.getDeviceType() == 2) {
			device.setCameraID(camera);
		}
		String key = SdkDevices.reach(device);
		if (key == null) {
			return SdkDevices.ERR_UNREACHABLE;
		}
		long begin = time(nRecordInfo, "Begin");
		long end = time(nRecordInfo, "End");
		List<SdkDevices.Record> records = new ArrayList<SdkDevices.Record>();
		for (SdkDevices.Record record : SdkDevices.records(key, camera)) {
			if (record.end > begin && record.begin <= end && (!nRecordInfo.isAlarm() || record.alarm)
					&& (!nRecordInfo.isLockFile() || record.lock)) {
				records.add(record);
			}
		}
		log("open " + key + " " + camera);
		if (records.size() == 0) {
			return -1;
		}
		synchronized (SdkDevices.class) {
			stopRecord(nJniHandlerID);
			playback.key = key;
			playback.camera = camera;
			playback.records = records;
			playback.spanBegin = begin;
			playback.spanEnd = end;
			playback.status = STATUS_STOP;
			playback.position = seek(playback, begin);
			playback.audio = false;
		}
		return 0;
	}

	/** A begin or end time of a RecordInfo, in local milliseconds. */
	private static long time(RecordInfo p_info, String p_which) {
		TimeStruct time = new TimeStruct();
		time.setYear((Integer) ReflectionHelpers.getField(p_info, "m_n" + p_which + "Year"));
		time.setMonth((Integer) ReflectionHelpers.getField(p_info, "m_n" + p_which + "Month"));
		time.setDay((Integer) ReflectionHelpers.getField(p_info, "m_n" + p_which + "Day"));
		time.setHour((Integer) ReflectionHelpers.getField(p_info, "m_n" + p_which + "Hour"));
		time.setMinute((Integer) ReflectionHelpers.getField(p_info, "m_n" + p_which + "Minute"));
		time.setSecond((Integer) ReflectionHelpers.getField(p_info, "m_n" + p_which + "Second"));
		return SdkDevices.toMillis(time);
	}

	@Implementation
	protected int play(int p_nJniHandlerID) {
		Playback playback = opened(p_nJniHandlerID);
		if (playback == null) {
			return -1;
		}
		synchronized (SdkDevices.class) {
			if (playback.status == STATUS_PLAYING) {
				return 0;
			}
			if (SdkDevices.reach(playback.device) == null) {
				return SdkDevices.ERR_UNREACHABLE;
			}
			if (seek(playback, playback.position) < 0) {
				return -1;
			}
			if (SdkDevices.decodersInUse() >= SdkDevices.decoderLimit) {
				if (playback.callback) {
					playback.player.callback(SdkDevices.ERR_DECODE_LIMITED);
				}
				return SdkDevices.ERR_DECODE_LIMITED;
			}
			playback.status = STATUS_PLAYING;
			playback.since = SystemClock.uptimeMillis();
		}
		log("play");
		return 0;
	}

	@Implementation
	protected void pause(int p_nJniHandlerID) {
		Playback playback = opened(p_nJniHandlerID);
		if (playback == null) {
			return;
		}
		synchronized (SdkDevices.class) {
			position(playback);
			playback.status = STATUS_PAUSE;
		}
		log("pause");
	}

	@Implementation
	protected void stop(int p_nJniHandlerID) {
		Playback playback = opened(p_nJniHandlerID);
		if (playback == null) {
			return;
		}
		stopRecord(p_nJniHandlerID);
		synchronized (SdkDevices.class) {
			position(playback);
			playback.status = STATUS_STOP;
			playback.audio = false;
		}
		log("stop");
	}

	@Implementation
	protected void release(int nJNIHandle) {
		stop(nJNIHandle);
		synchronized (SdkDevices.class) {
			s_playbacks.remove(nJNIHandle);
		}
	}

	@Implementation
	protected int locate(int p_nJniHandlerID, TimeStruct nTimeStruct) {
		Playback playback = opened(p_nJniHandlerID);
		long time = SdkDevices.toMillis(nTimeStruct);
		log("locate " + String.format(java.util.Locale.US, "%tF %<tT", time));
		if (playback == null) {
			return -1;
		}
		synchronized (SdkDevices.class) {
			long position = seek(playback, time);
			if (position < 0) {
				return -1;
			}
			playback.position = position;
			playback.since = SystemClock.uptimeMillis();
		}
		return 0;
	}

	@Implementation
	protected int openAudio(int p_nJniHandlerID) {
		log("openAudio");
		Playback playback = opened(p_nJniHandlerID);
		if (playback == null) {
			return -1;
		}
		playback.audio = true;
		return 0;
	}

	@Implementation
	protected int closeAudio(int p_nJniHandlerID) {
		log("closeAudio");
		Playback playback = opened(p_nJniHandlerID);
		if (playback == null) {
			return -1;
		}
		playback.audio = false;
		return 0;
	}

	@Implementation
	protected int getStatus(int p_nJniHandlerID) {
		Playback playback = opened(p_nJniHandlerID);
		if (playback == null) {
			return -1;
		}
		if (playback.status == STATUS_PLAYING && SdkDevices.reach(playback.device) == null) {
			return SdkDevices.ERR_UNREACHABLE;
		}
		position(playback);
		return playback.status;
	}

	@Implementation
	protected TimeStruct getTime(int p_nJniHandlerID) {
		Playback playback = opened(p_nJniHandlerID);
		return playback == null ? new TimeStruct() : SdkDevices.toTimeStruct(position(playback));
	}

	@Implementation
	protected int screenShot(int p_nJniHandlerID, String p_strFileName) {
		log("screenShot " + p_strFileName);
		Playback playback = opened(p_nJniHandlerID);
		if (playback == null) {
			return -1;
		}
		return SdkDevices.writeFrame(p_strFileName, false, playback.key, playback.camera,
				SdkDevices.resolution(playback.key, 1), position(playback)) ? 0 : -1;
	}

	@Implementation
	protected int digitalRegionZoom(int p_nJniHandlerID, int p_nTop, int p_nLeft, int p_nRight, int p_nBottom) {
		log("digitalRegionZoom " + p_nTop + " " + p_nLeft + " " + p_nRight + " " + p_nBottom);
		Playback playback = opened(p_nJniHandlerID);
		if (playback == null) {
			return -1;
		}
		playback.lastZoom = new int[] { p_nTop, p_nLeft, p_nRight, p_nBottom };
		return 0;
	}

	@Implementation
	protected int startRecord(int p_nJniHandlerID, String p_strFileName) {
		Playback playback = opened(p_nJniHandlerID);
		if (playback == null || playback.status != STATUS_PLAYING || playback.recordPath != null) {
			return -1;
		}
		if (!ShadowRealtimePlayer.startRecording(p_strFileName, playback.key, playback.camera,
				SdkDevices.resolution(playback.key, 1), position(playback))) {
			return -1;
		}
		playback.recordPath = p_strFileName;
		log("startRecord " + p_strFileName);
		return 0;
	}

	@Implementation
	protected void stopRecord(int p_nJniHandlerID) {
		Playback playback = playback(p_nJniHandlerID);
		if (playback == null || playback.recordPath == null) {
			return;
		}
		SdkDevices.writeFrame(playback.recordPath, true, playback.key, playback.camera,
				SdkDevices.resolution(playback.key, 1), position(playback));
		log("stopRecord " + playback.recordPath);
		playback.recordPath = null;
	}

	@Implementation
	protected void startCallback(int p_nJniHandlerID) {
		Playback playback = playback(p_nJniHandlerID);
		if (playback != null) {
			playback.callback = true;
		}
	}

	/** Forgets all playbacks and calls (for a test's start). */
	public static void reset() {
		synchronized (SdkDevices.class) {
			s_playbacks.clear();
			last = null;
			synchronized (calls) {
				calls.clear();
			}
		}
	}
}
