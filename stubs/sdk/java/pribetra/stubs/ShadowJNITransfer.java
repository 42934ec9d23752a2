/*
 * Stand-in for the native method dataChange of pribetra.nvms.baseuikit.JNITransfer in
 * libPribetraSDK: answers a record query (MPLDCP protocol type 6, as MPLDCPRecordQueryConverter
 * writes it) with the recordings of the asked camera from the device stand-in (SdkDevices) that
 * overlap the asked span, in the form MPLDCPRecordQueryConverter reads. ReturnValue 0, or -213
 * when the device does not answer; "" for a command that is not such a query. The other native
 * methods of JNITransfer are not called by the app.
 */
package pribetra.stubs;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.Tag;
import pribetra.nvms.baseuikit.JNITransfer;

@Implements(JNITransfer.class)
@DoNotInstrument
public class ShadowJNITransfer {
	/** The commands received, in order. */
	public static final List<String> commands = new ArrayList<String>();

	/** Bytes a recording takes per second, for RecordDataLen. */
	static final long BYTES_PER_SECOND = 128 * 1024;

	@Implementation
	protected static String dataChange(String cmd) {
		synchronized (commands) {
			commands.add(cmd);
		}
		Tag root = SdkStore.parse(cmd);
		if (root == null || !"6".equals(root.getAttribute("ProtocolType")) || root.getFirstChild() == null) {
			return "";
		}
		Tag query = root.getFirstChild();
		Tag device = SdkStore.child(query, "DeviceInfoEx");
		Tag condition = SdkStore.child(query, "RecordQueryCondition");
		if (device == null || condition == null) {
			return "";
		}
		int camera = Integer.parseInt(condition.getAttribute("CameraId"));
		long begin = time(condition, "StructRecordBeginTime", "BeginTime", Long.MIN_VALUE);
		long end = time(condition, "StructRecordEndTime", "EndTime", Long.MAX_VALUE);
		boolean alarmOnly = Boolean.parseBoolean(condition.getAttribute("AlarmFlag"));
		boolean lockOnly = Boolean.parseBoolean(condition.getAttribute("LockFile"));

		PribetraDeviceInfo info = new PribetraDeviceInfo();
		info.setDeviceIp(device.getAttribute("IP"));
		info.setDevicePort(Integer.parseInt(device.getAttribute("Port")));
		info.setDeviceType("NVR".equals(device.getAttribute("DeviceID")) ? 2 : 1);
		info.setCameraID(camera);
		String key = SdkDevices.reach(info);

		Tag reply = new Tag("MPLDCProtocol");
		reply.setAttribute("ProtocolType", "6");
		Tag answer = new Tag("MPLDCPRecordQuery");
		answer.setAttribute("OperateType", query.getAttribute("OperateType"));
		answer.setAttribute("ReturnValue", String.valueOf(key == null ? SdkDevices.ERR_UNREACHABLE : 0));
		reply.addChildTag(answer);
		if (key != null) {
			Tag segments = new Tag("RecordTimeSegmentList");
			for (SdkDevices.Record record : SdkDevices.records(key, camera)) {
				if (record.end < begin || record.begin > end || (alarmOnly && !record.alarm) || (lockOnly && !record.lock)) {
					continue;
				}
				Tag segment = new Tag("RecordTimeSegment");
				segment.setAttribute("RecordBeginTime", String.valueOf(record.begin / 1000));
				segment.setAttribute("RecordEndTime", String.valueOf(record.end / 1000));
				segment.setAttribute("RecordLock", String.valueOf(record.lock));
				segment.setAttribute("RecordAlarm", String.valueOf(record.alarm));
				segment.setAttribute("RecordDataLen", String.valueOf((record.end - record.begin) / 1000 * BYTES_PER_SECOND));
				segment.addChildTag(timeTag("BeginTimeStruct", SdkDevices.toTimeStruct(record.begin)));
				segment.addChildTag(timeTag("EndTimeStruct", SdkDevices.toTimeStruct(record.end)));
				segments.addChildTag(segment);
			}
			Tag results = new Tag("RecordQueryResultList");
			if (segments.getChildList().size() > 0) {
				Tag result = new Tag("RecordQueryResult");
				result.setAttribute("DeviceID", device.getAttribute("DeviceID"));
				result.setAttribute("DeviceIP", device.getAttribute("IP"));
				result.setAttribute("CameraID", String.valueOf(camera));
				result.addChildTag(segments);
				results.addChildTag(result);
			}
			answer.addChildTag(results);
		}
		return reply.getXmlBody();
	}

	/** A bound of the span: the time struct if given, else the seconds attribute (0: none). */
	private static long time(Tag p_condition, String p_struct, String p_seconds, long p_none) {
		Tag struct = SdkStore.child(p_condition, p_struct);
		if (struct != null) {
			TimeStruct time = new TimeStruct();
			time.setYear(Integer.parseInt(struct.getAttribute("Year")));
			time.setMonth(Integer.parseInt(struct.getAttribute("Month")));
			time.setDay(Integer.parseInt(struct.getAttribute("Day")));
			time.setHour(Integer.parseInt(struct.getAttribute("Hour")));
			time.setMinute(Integer.parseInt(struct.getAttribute("Minute")));
			time.setSecond(Integer.parseInt(struct.getAttribute("Second")));
			time.setMilliseconds(Integer.parseInt(struct.getAttribute("Milliseconds")));
			return SdkDevices.toMillis(time);
		}
		long seconds = Long.parseLong(p_condition.getAttribute(p_seconds));
		return seconds == 0 ? p_none : seconds * 1000;
	}

	private static Tag timeTag(String p_name, TimeStruct p_time) {
		Tag tag = new Tag(p_name);
		tag.setAttribute("TimeZone", String.valueOf(p_time.getTimeZone()));
		tag.setAttribute("DaylightSavingTime", String.valueOf(p_time.getDaylightSavingTime()));
		tag.setAttribute("Year", String.valueOf(p_time.getYear()));
		tag.setAttribute("Month", String.valueOf(p_time.getMonth()));
		tag.setAttribute("Day", String.valueOf(p_time.getDay()));
		tag.setAttribute("DayOfWeek", String.valueOf(p_time.getDayOfWeek()));
		tag.setAttribute("Hour", String.valueOf(p_time.getHour()));
		tag.setAttribute("Minute", String.valueOf(p_time.getMinute()));
		tag.setAttribute("Second", String.valueOf(p_time.getSecond()));
		tag.setAttribute("Milliseconds", String.valueOf(p_time.getMilliseconds()));
		return tag;
	}
}
