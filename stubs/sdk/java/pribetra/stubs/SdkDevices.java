/*
 * Stand-in for what libPribetraSDK reaches outside the phone: the cameras and recorders (read
 * from the settings file stubs/sdk/devices.properties, never contacted), the local ports it maps
 * for devices reached by code, the decoder (at most decoderLimit streams at once) and the
 * pictures it decodes (a generated frame, written as a real JPEG).
 */
package pribetra.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.robolectric.annotation.internal.DoNotInstrument;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;

@DoNotInstrument
public class SdkDevices {
	/** Local address through which devices added by code are reached. */
	public static final String LOCAL_ADDRESS = "127.0.0.1";
	/** Error code of a device that does not answer (also the player status of a lost link). */
	public static final int ERR_UNREACHABLE = -213;
	/** Error code of a decoder that has no stream left. */
	public static final int ERR_DECODE_LIMITED = -100;
	public static final int STATUS_ONLINE = 0x1002;
	public static final int STATUS_OFFLINE = 0;

	/** Streams the decoder can play at once (live and playback together). */
	public static int decoderLimit = 16;

	private static Properties s_settings;
	private static final Map<String, Integer> s_mapPorts = new HashMap<String, Integer>();

	/** One recording of a camera; times are local milliseconds. */
	public static class Record {
		public long begin;
		public long end;
		public boolean alarm;
		public boolean lock;
	}

	/**
	 * The device settings, read once from the file named by the system property
	 * pribetra.sdk.devices, else stubs/sdk/devices.properties. A test may change them.
	 */
	public static synchronized Properties settings() {
		if (s_settings == null) {
			load(new File(System.getProperty("pribetra.sdk.devices", "stubs/sdk/devices.properties")));
		}
		return s_settings;
	}

	public static synchronized void load(File p_file) {
		s_settings = new Properties();
		try {
			InputStream in = new FileInputStream(p_file);
			try {
				s_settings.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.err.println("SdkDevices: no device settings at " + p_file.getAbsolutePath());
		}
	}

	/** Back to the settings file and a free decoder; forgets the players' state and calls. */
	public static void reset() {
		synchronized (SdkDevices.class) {
			s_settings = null;
			decoderLimit = 16;
		}
		ShadowRealtimePlayer.reset();
		ShadowRecordPlayer.reset();
		synchronized (ShadowJNITransfer.commands) {
			ShadowJNITransfer.commands.clear();
		}
	}

	static String get(String p_key, String p_name) {
		String value = settings().getProperty(p_key + "." + p_name);
		return value == null ? null : value.trim();
	}

	/**
	 * The key of the device at this address and port, or null when nothing answers there. A code
	 * device answers on the local port mapped for its code.
	 */
	public static synchronized String find(String p_ip, int p_port) {
		if (LOCAL_ADDRESS.equals(p_ip)) {
			for (Map.Entry<String, Integer> entry : s_mapPorts.entrySet()) {
				if (entry.getValue() == p_port) {
					return entry.getKey();
				}
			}
			return null;
		}
		return findByKey(p_ip, p_port);
	}

	/**
	 * The key if a device is set up under it (and answers on this port; -1: a code device, which
	 * answers on its mapped port), else null.
	 */
	public static String findByKey(String p_key, int p_port) {
		if (p_key == null || get(p_key, "status") == null) {
			return null;
		}
		String port = get(p_key, "port");
		if (p_port != -1 && port != null && Integer.parseInt(port) != p_port) {
			return null;
		}
		return p_key;
	}

	public static boolean isOnline(String p_key) {
		return p_key != null && "online".equalsIgnoreCase(get(p_key, "status"));
	}

	/** The local port mapped for a device reached by code (given once per code). */
	public static synchronized int mapPort(String p_code) {
		Integer port = s_mapPorts.get(p_code);
		if (port == null) {
			port = 40001 + s_mapPorts.size();
			s_mapPorts.put(p_code, port);
		}
		return port;
	}

	public static int channelCount(String p_key) {
		String channels = get(p_key, "channels");
		return channels == null ? 0 : Integer.parseInt(channels);
	}

	public static boolean isChannelOnline(String p_key, int p_channel) {
		if (!isOnline(p_key) || p_channel < 1 || p_channel > channelCount(p_key)) {
			return false;
		}
		String offline = get(p_key, "offlinechannels");
		if (offline != null) {
			for (String channel : offline.split(",")) {
				if (channel.trim().equals(String.valueOf(p_channel))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The device of a stream, if it answers: the key, else null. A recorder (device type 2)
	 * answers for an online channel only.
	 */
	public static String reach(PribetraDeviceInfo p_info) {
		if (p_info == null) {
			return null;
		}
		String key = find(p_info.getDeviceIp(), p_info.getDevicePort());
		if (!isOnline(key)) {
			return null;
		}
		if (p_info.getDeviceType() == 2 && !isChannelOnline(key, p_info.getCameraID())) {
			return null;
		}
		return key;
	}

	/** Main stream size {width, height}; quality 2 (fluency) is the sub stream of half the size. */
	public static int[] resolution(String p_key, int p_quality) {
		String value = p_key == null ? null : get(p_key, "resolution");
		String[] size = (value == null ? "1280x720" : value).split("x");
		int div = p_quality == 2 ? 2 : 1;
		return new int[] { Integer.parseInt(size[0].trim()) / div, Integer.parseInt(size[1].trim()) / div };
	}

	/** The recordings of one camera, sorted by begin. */
	public static List<Record> records(String p_key, int p_camera) {
		List<Record> list = new ArrayList<Record>();
		String value = p_key == null ? null : get(p_key, "records." + p_camera);
		if (value == null || value.equals("")) {
			return list;
		}
		for (String item : value.split(",")) {
			String[] parts = item.trim().split("/");
			Record record = new Record();
			record.begin = parseTime(parts[0]);
			record.end = parseTime(parts[1]);
			for (int i = 2; i < parts.length; i++) {
				record.alarm |= parts[i].trim().equals("alarm");
				record.lock |= parts[i].trim().equals("lock");
			}
			list.add(record);
		}
		Collections.sort(list, (a, b) -> Long.compare(a.begin, b.begin));
		return list;
	}

	/** "yyyy-MM-dd HH:mm:ss", where the date may be "today" or "today-N". */
	static long parseTime(String p_text) {
		String text = p_text.trim();
		if (text.startsWith("today")) {
			int space = text.indexOf(' ');
			String days = text.substring(5, space).trim();
			Calendar day = Calendar.getInstance();
			if (days.length() > 0) {
				day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days));
			}
			text = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + text.substring(space);
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad record time in device settings: " + p_text);
		}
	}

	public static long toMillis(TimeStruct p_time) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(p_time.getYear(), p_time.getMonth() - 1, p_time.getDay(), p_time.getHour(),
				p_time.getMinute(), p_time.getSecond());
		return calendar.getTimeInMillis() + p_time.getMilliseconds();
	}

	public static TimeStruct toTimeStruct(long p_millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(p_millis);
		TimeStruct time = new TimeStruct();
		time.setTimeZone(calendar.get(Calendar.ZONE_OFFSET) / 60000);
		time.setDaylightSavingTime(calendar.get(Calendar.DST_OFFSET) != 0 ? 1 : 0);
		time.setYear(calendar.get(Calendar.YEAR));
		time.setMonth(calendar.get(Calendar.MONTH) + 1);
		time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		time.setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1);
		time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		time.setMinute(calendar.get(Calendar.MINUTE));
		time.setSecond(calendar.get(Calendar.SECOND));
		time.setMilliseconds(calendar.get(Calendar.MILLISECOND));
		return time;
	}

	/** Streams the decoder plays now. */
	public static int decodersInUse() {
		return ShadowRealtimePlayer.countPlaying() + ShadowRecordPlayer.countPlaying();
	}

	/**
	 * Writes one decoded picture of the stream as a JPEG: a plain colour of the device and camera
	 * with a bar that moves with the given time.
	 */
	public static void writeFrame(OutputStream p_out, String p_key, int p_camera, int[] p_size,
			long p_time) throws IOException {
		Bitmap frame = Bitmap.createBitmap(p_size[0], p_size[1], Bitmap.Config.ARGB_8888);
		int hash = (p_key + "/" + p_camera).hashCode();
		frame.eraseColor(Color.rgb((hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff));
		int bar = Math.max(1, p_size[0] / 60);
		int[] white = new int[bar * p_size[1]];
		java.util.Arrays.fill(white, Color.WHITE);
		frame.setPixels(white, 0, bar, (int) ((p_time / 1000) % 60) * p_size[0] / 60, 0, bar, p_size[1]);
		if (!frame.compress(Bitmap.CompressFormat.JPEG, 80, p_out)) {
			throw new IOException("JPEG not written");
		}
		frame.recycle();
	}

	/** Writes a frame to a file (appending to it if asked); false if that fails. */
	public static boolean writeFrame(String p_path, boolean p_append, String p_key, int p_camera,
			int[] p_size, long p_time) {
		try {
			OutputStream out = new FileOutputStream(p_path, p_append);
			try {
				writeFrame(out, p_key, p_camera, p_size, p_time);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
