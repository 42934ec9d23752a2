/*
 * Tests MPLDCPConverter in both directions. A query built from device info and a condition is
 * turned into XML, parsed back into a Tag tree through DOMForXml and checked element by element.
 * Reply strings are turned into MPLDCPRecordQuery objects, including one that carries only an
 * error code. ProtocolType 6 is read as a record query, while type 5 is expected to throw
 * IllegalArgumentException.
 */
package pribetra.nvms.mpldcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;

/**
 * The record query in MPLDCP XML: the request as the app sends it, the reply as the recorder
 * answers it.
 */
public class MPLDCPRecordQueryConverterTest
{
	/**
	 * Parses in three steps: the string becomes a stream, then the root node, then a Tag tree.
	 */
	private static Tag parse(String p_xml)
	{
		DOMForXml dom = new DOMForXml();
		return dom.createTagTree(dom.getRootNodeFromXmlDoc(dom.getStringStream(p_xml)));
	}

	/**
	 * Returns the first child with that name. When none exists it fails with an AssertionError
	 * naming both tags, rather than letting a later call hit null.
	 */
	private static Tag child(Tag p_tag, String p_name)
	{
		for (Tag child : p_tag.getChildList())
		{
			if (child.getTagName().equals(p_name))
			{
				return child;
			}
		}
		throw new AssertionError("no " + p_name + " in " + p_tag.getTagName());
	}

	@Test
	public void writesTheQueryWithDeviceAndCondition()
	{
		PribetraDeviceInfo device = new PribetraDeviceInfo();
		device.setDeviceID("NVR");
		device.setDeviceIp("192.0.2.20");
		device.setDevicePort(6036);
		device.setUserName("admin");
		device.setUserPassword("123456");
		RecordQueryCondition condition = new RecordQueryCondition();
		condition.setCameraId(3);
		condition.setAlarm(true);
		condition.setQueryTimePrecision(86400);
		// Only year, month and day are set; the test checks just those three attributes of the
		// begin time.
		TimeStruct begin = new TimeStruct();
		begin.setYear(2026);
		begin.setMonth(12);
		begin.setDay(13);
		condition.setRecordBeginTime(begin);
		MPLDCPRecordQuery query = new MPLDCPRecordQuery();
		// ProtocolType goes on the root element and OperateType on the body, as the asserts below
		// read them.
		query.setProtocolType(6);
		query.setOperateType(1);
		query.setDeviceinfo(device);
		query.setRecordQueryCondition(condition);

		Tag root = parse(MPLDCPConverter.convert(query));
		assertEquals("MPLDCProtocol", root.getTagName());
		assertEquals("6", root.getAttribute("ProtocolType"));
		Tag body = child(root, "MPLDCPRecordQuery");
		assertEquals("1", body.getAttribute("OperateType"));
		// ReturnValue is written as "0" on a request that never set one.
		assertEquals("0", body.getAttribute("ReturnValue"));
		Tag info = child(body, "DeviceInfoEx");
		assertEquals("NVR", info.getAttribute("DeviceID"));
		assertEquals("192.0.2.20", info.getAttribute("IP"));
		assertEquals("6036", info.getAttribute("Port"));
		assertEquals("admin", info.getAttribute("User"));
		Tag where = child(body, "RecordQueryCondition");
		assertEquals("3", where.getAttribute("CameraId"));
		assertEquals("true", where.getAttribute("AlarmFlag"));
		// setLock was never called, so LockFile is written as "false".
		assertEquals("false", where.getAttribute("LockFile"));
		assertEquals("86400", where.getAttribute("TimePrecision"));
		Tag from = child(where, "StructRecordBeginTime");
		assertEquals("2026", from.getAttribute("Year"));
		assertEquals("12", from.getAttribute("Month"));
		assertEquals("13", from.getAttribute("Day"));
		// an end time not given is left out
		assertEquals(1, where.getChildList().size());
	}

	@Test
	public void readsTheReplyItsFailureAndRefusesOtherProtocols()
	{
		// The attributes shared by both time elements; each element adds its own hour, minute and
		// second.
		String time = " TimeZone=\"480\" DaylightSavingTime=\"0\" DayOfWeek=\"0\" Milliseconds=\"0\" Year=\"2026\" Month=\"12\" Day=\"14\"";
		String reply = "<MPLDCProtocol ProtocolType=\"6\"><MPLDCPRecordQuery OperateType=\"1\" ReturnValue=\"0\">"
				+ "<RecordQueryResultList><RecordQueryResult DeviceID=\"NVR\" DeviceIP=\"192.0.2.20\" CameraID=\"2\">"
				+ "<RecordTimeSegmentList>"
				+ "<RecordTimeSegment RecordBeginTime=\"100\" RecordEndTime=\"200\" RecordLock=\"false\" RecordAlarm=\"true\" RecordDataLen=\"4096\">"
				+ "<BeginTimeStruct" + time + " Hour=\"10\" Minute=\"0\" Second=\"0\"/>"
				+ "<EndTimeStruct" + time + " Hour=\"10\" Minute=\"20\" Second=\"5\"/></RecordTimeSegment>"
				+ "<RecordTimeSegment RecordBeginTime=\"300\" RecordEndTime=\"400\" RecordLock=\"true\" RecordAlarm=\"false\" RecordDataLen=\"1\"/>"
				+ "</RecordTimeSegmentList></RecordQueryResult></RecordQueryResultList></MPLDCPRecordQuery></MPLDCProtocol>";
		// convert(String) picks the result class from ProtocolType, hence the cast.
		MPLDCPRecordQuery answer = (MPLDCPRecordQuery) MPLDCPConverter.convert(reply);
		assertEquals(6, answer.getProtocolType());
		assertEquals(0, answer.getReturnValue());
		assertEquals(1, answer.getRecordQueryResultList().size());
		RecordQueryResult result = answer.getRecordQueryResultList().get(0);
		assertEquals("192.0.2.20", result.getDeviceIP());
		assertEquals(2, result.getCameraID());
		assertEquals(2, result.getTimeSegmentList().size());
		// The RecordBeginTime attribute (100) is read into getBeginTime, while the nested
		// BeginTimeStruct fills getRecordBeginTime.
		RecordTimeSegment alarm = result.getTimeSegmentList().get(0);
		assertTrue(alarm.isAlarmRecordFlag());
		assertFalse(alarm.isLock());
		assertEquals(100, alarm.getBeginTime());
		assertEquals(4096, alarm.getRecordDataLength());
		assertEquals(10, alarm.getRecordBeginTime().getHour());
		assertEquals(20, alarm.getRecordEndTime().getMinute());
		assertEquals(5, alarm.getRecordEndTime().getSecond());
		// The day 14 comes from the shared time attributes.
		assertEquals(14, alarm.getRecordEndTime().getDay());
		// The second segment has no nested time elements but is still read, with
		// RecordLock="true".
		assertTrue(result.getTimeSegmentList().get(1).isLock());

		// a recorder that does not answer: the code and no results
		MPLDCPRecordQuery failed = (MPLDCPRecordQuery) MPLDCPConverter.convert(
				"<MPLDCProtocol ProtocolType=\"6\"><MPLDCPRecordQuery OperateType=\"1\" ReturnValue=\"-213\"/></MPLDCProtocol>");
		// With no RecordQueryResultList element, the result list is empty rather than null.
		assertEquals(-213, failed.getReturnValue());
		assertEquals(0, failed.getRecordQueryResultList().size());

		try
		{
			MPLDCPConverter.convert("<MPLDCProtocol ProtocolType=\"5\"><Other/></MPLDCProtocol>");
			// fail throws AssertionError, which the IllegalArgumentException catch does not take,
			// so the test fails if convert returns.
			fail("protocol 5 has no converter");
		}
		catch (IllegalArgumentException e)
		{
		}
	}
}
