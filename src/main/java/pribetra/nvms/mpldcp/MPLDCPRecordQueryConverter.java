/*
 * Converts between MPLDCP record-query XML and an MPLDCPRecordQuery object, working through the
 * package's DOMForXml parser and Tag tree rather than raw DOM nodes. Reading takes ProtocolType
 * from the root tag and OperateType and ReturnValue from the root's first child. It then walks
 * that child's RecordQueryResultList down through each RecordQueryResult, RecordTimeSegmentList
 * and RecordTimeSegment to their begin and end time structs. Writing builds a root tag with
 * ProtocolType and one MPLDCPRecordQuery child with OperateType and ReturnValue, plus optional
 * DeviceInfoEx and RecordQueryCondition children. The reader never looks at the elements the
 * writer adds, so reading the writer's output back recovers only the three header values.
 */
package pribetra.nvms.mpldcp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;

/**
 * xml描述的是对录像段的查询请求、查询结果响应。
 */
public class MPLDCPRecordQueryConverter implements IMPLDCPConverter {
    /**
     * Name of the root element written by convert(MPLDCProtocol). convert(String) never checks the
     * root's name; it only reads ProtocolType from whatever root it is given.
     */
    final static String NODE_MPLDCPROTOCOL = "MPLDCProtocol";

    /**
     * Name of the single child written under the root. When reading, the root's first child is
     * taken as the query element whatever its name is.
     */
    final static String NODE_MPLDCPRecordQuery = "MPLDCPRecordQuery";

    /**
     * Written only when the query object holds device info; the reader ignores this element.
     */
    final static String NODE_DEVICEINFOEX = "DeviceInfoEx";

    /**
     * The only child of the query element that convert(String) acts on; children with any other
     * name are skipped.
     */
    final static String NODE_QUERY_RESULT_LIST = "RecordQueryResultList";

    final static String NODE_QUERY_RESULT = "RecordQueryResult";

    /**
     * Inside one RecordQueryResult only children with this name are read. If several appear, each
     * one replaces the time segment list set by the one before, so the last one wins.
     */
    final static String NODE_TIME_SEGMENT_LIST = "RecordTimeSegmentList";

    final static String NODE_TIME_SEGMENT = "RecordTimeSegment";

    /**
     * Response-side names for a segment's time structs. The request side uses
     * StructRecordBeginTime and StructRecordEndTime below, with the same attribute layout.
     */
    final static String NODE_TIME_SEGMENT_BEGIN_TIME_STRUCT = "BeginTimeStruct";

    final static String NODE_TIME_SEGMENT_END_TIME_STRUCT = "EndTimeStruct";

    /**
     * Element written under the query element to hold the search criteria; it appears only when
     * the query object carries a condition.
     */
    final static String NODE_RECORD_CONTION = "RecordQueryCondition";

    final static String NODE_RECORD_BEGIN_TIME_STRUCT = "StructRecordBeginTime";

    final static String NODE_RECORD_END_TIME_STRUCT = "StructRecordEndTime";

    /**
     * Read from and written to the root tag, not the query element.
     */
    final static String ATTRIBUTE_PROTOCELTYPE = "ProtocolType";

    final static String ATTRIBUTE_OPERATETYPE = "OperateType";

    /**
     * ReturnValue is read with Integer.parseInt, so it must be plain decimal text such as "0" or
     * "-1"; "0.0" or " 0" throws NumberFormatException.
     */
    final static String ATTRIBUTE_RESULT = "ReturnValue";

    /**
     * Condition attributes end in "Id"/"Ip", while the result attributes below end in "ID"/"IP".
     * XML attribute names are case-sensitive, so the two sets cannot share constants.
     */
    final static String ATTRIBUTE_RECORD_CONTION_DEVICEID = "DeviceId";

    final static String ATTRIBUTE_RECORD_CONTION_DEVICEIP = "DeviceIp";

    final static String ATTRIBUTE_RECORD_CONTION_CAMERAID = "CameraId";

    final static String ATTRIBUTE_RECORD_CONTION_BEGIN_TIME = "BeginTime";

    final static String ATTRIBUTE_RECORD_CONTION_END_TIME = "EndTime";

    /**
     * Written with String.valueOf on a boolean, which gives either "true" or "false".
     */
    final static String ATTRIBUTE_RECORD_CONTION_LOCK_FILE = "LockFile";

    final static String ATTRIBUTE_RECORD_CONTION_ALARM_FLAG = "AlarmFlag";

    /**
     * SegmentInterval and TimePrecision are written with String.valueOf on the condition's getter
     * values; the reader never parses them back.
     */
    final static String ATTRIBUTE_RECORD_CONTION_SEGMENT_INTERVAL = "SegmentInterval";

    final static String ATTRIBUTE_RECORD_CONTION_TIME_PRECISION = "TimePrecision";

    /**
     * Time-struct attribute names used in both directions. The reader applies them to
     * BeginTimeStruct and EndTimeStruct, and the writer to StructRecordBeginTime and
     * StructRecordEndTime. Each one is parsed with Integer.parseInt when read.
     */
    final static String ATTRIBUTE_TIME_ZONE = "TimeZone";

    final static String ATTRIBUTE_DAYLIGHT_SAVING_TIME = "DaylightSavingTime";

    final static String ATTRIBUTE_YEAR = "Year";

    final static String ATTRIBUTE_MONTH = "Month";

    final static String ATTRIBUTE_DAY = "Day";

    final static String ATTRIBUTE_HOUR = "Hour";

    final static String ATTRIBUTE_MINUTE = "Minute";

    final static String ATTRIBUTE_SECOND = "Second";

    final static String ATTRIBUTE_MILLISECONDS = "Milliseconds";

    final static String ATTRIBUTE_DAY_OF_WEEK = "DayOfWeek";

    /**
     * DeviceInfoEx attributes are written as the device info getters return them; only Port goes
     * through String.valueOf.
     */
    final static String ATTRIBUTE_DEVICEINFOEX_USER = "User";

    final static String ATTRIBUTE_DEVICEINFOEX_PASSWORD = "Password";

    final static String ATTRIBUTE_DEVICEINFOEX_IP = "IP";

    final static String ATTRIBUTE_DEVICEINFOEX_PORT = "Port";

    /**
     * Same text as ATTRIBUTE_QUERY_RESULT_DEVICEID, but set on a different element.
     */
    final static String ATTRIBUTE_DEVICEINFOEX_DEVICEID = "DeviceID";

    final static String ATTRIBUTE_QUERY_RESULT_DEVICEID = "DeviceID";

    final static String ATTRIBUTE_QUERY_RESULT_DEVICEIP = "DeviceIP";

    final static String ATTRIBUTE_QUERY_RESULT_CAMERAID = "CameraID";

    /**
     * Segment begin time, end time and data length are parsed with Long.parseLong, so values above
     * 2147483647 are accepted where Integer.parseInt would throw.
     */
    final static String ATTRIBUTE_TIME_SEGMENT_BEGINTIME = "RecordBeginTime";

    final static String ATTRIBUTE_TIME_SEGMENT_ENDTIME = "RecordEndTime";

    /**
     * Lock and alarm flags go through Boolean.parseBoolean: "true" in any letter case gives true,
     * while "1", "yes" or null gives false without throwing.
     */
    final static String ATTRIBUTE_TIME_SEGMENT_LOCKFLAG = "RecordLock";

    final static String ATTRIBUTE_TIME_SEGMENT_ALARM_FLAG = "RecordAlarm";

    final static String ATTRIBUTE_TIME_SEGMENT_DATA_LEN = "RecordDataLen";

    /**
     * Parses an XML response into a new MPLDCPRecordQuery in four steps: string to stream, stream
     * to DOM root element, root element to Tag tree, then header values and the result list are
     * copied across. A NumberFormatException from any parsed attribute leaves this method, so a
     * partly filled object is never returned.
     */
    @Override
    public MPLDCProtocol convert(String p_strXmlString) {
        DOMForXml dOMForXml = new DOMForXml();
        InputStream is = dOMForXml.getStringStream(p_strXmlString);
        Element rootNode = dOMForXml.getRootNodeFromXmlDoc(is);
        // create Tag tree
        Tag root_tag = dOMForXml.createTagTree(rootNode);

        // set MPLDCProtocol base attribute
        Tag config_tag = root_tag.getFirstChild();
        // Created before any attribute is read so that both helper methods fill the same instance;
        // it is returned as the MPLDCProtocol base type.
        MPLDCPRecordQuery objMPLDCPRecordQuery = new MPLDCPRecordQuery();
        // Header comes first. ProtocolType is read from root_tag and OperateType and ReturnValue
        // from config_tag, so config_tag must be the first child and not the root itself.
        setMPLDCPRecordQueryAttribute(objMPLDCPRecordQuery, root_tag, config_tag);
        // get children
        List<Tag> fatherList = config_tag.getChildList();
        // Only the direct children of the query element are passed on; setChildAttribute looks for
        // result lists among them.
        setChildAttribute(fatherList, objMPLDCPRecordQuery);
        return objMPLDCPRecordQuery;
    }

    /**
     * Copies the three header integers. Each attribute text is parsed with Integer.parseInt, so
     * ProtocolType="2" becomes 2, while "2.0" or an empty value throws NumberFormatException.
     */
    private void setMPLDCPRecordQueryAttribute(MPLDCPRecordQuery p_objMPLDCPRecordQuery, Tag root_tag, Tag config_tag) {
        p_objMPLDCPRecordQuery.setProtocolType(Integer.parseInt(root_tag.getAttribute(ATTRIBUTE_PROTOCELTYPE)));
        p_objMPLDCPRecordQuery.setOperateType(Integer.parseInt(config_tag.getAttribute(ATTRIBUTE_OPERATETYPE)));
        p_objMPLDCPRecordQuery.setReturnValue(Integer.parseInt(config_tag.getAttribute(ATTRIBUTE_RESULT)));
    }

    /**
     * Walks four nested levels (result list, result, time segment list, segment) and then each
     * segment's begin and end time structs, creating one model object for each matching tag. At
     * every level null entries and tags with other names are skipped, so unknown elements do not
     * stop parsing. If the query element has two RecordQueryResultList children, the second
     * setRecordQueryResultList call replaces the first and only the last list stays.
     */
    private void setChildAttribute(List<Tag> fatherList, MPLDCPRecordQuery p_objMPLDCPRecordQuery) {
        for (int i = 0; i < fatherList.size(); i++) {
            Tag fatherTag = fatherList.get(i);
            if (null == fatherTag) {
                continue;
            }
            // A fresh list is built for each RecordQueryResultList tag and set only after all its
            // results are read. When no such tag exists the setter is never called, and the query
            // keeps whatever result list its constructor gave it.
            if (NODE_QUERY_RESULT_LIST.equals(fatherTag.getTagName())) {
                ArrayList<RecordQueryResult> objRecordQueryResultList = new ArrayList<RecordQueryResult>();
                List<Tag> tagRecordQueryResultList = fatherTag.getChildList();
                for (int j = 0; j < tagRecordQueryResultList.size(); j++) {
                    Tag tagRecordQueryResult = tagRecordQueryResultList.get(j);
                    if (null == tagRecordQueryResult) {
                        continue;
                    }
                    // DeviceID and DeviceIP are copied as raw strings, but CameraID is parsed as
                    // an int. CameraID="3" gives 3, while an empty or non-numeric CameraID throws
                    // NumberFormatException and stops the whole conversion.
                    if (NODE_QUERY_RESULT.equals(tagRecordQueryResult.getTagName())) {
                        // to init the record query result
                        RecordQueryResult objRecordQueryResult = new RecordQueryResult();
                        // set RecordQueryResult attribute
                        // DeviceID attribute def
                        objRecordQueryResult.setDeviceID(tagRecordQueryResult.getAttribute(ATTRIBUTE_QUERY_RESULT_DEVICEID));
                        // DeviceIP attribute def
                        objRecordQueryResult.setDeviceIP(tagRecordQueryResult.getAttribute(ATTRIBUTE_QUERY_RESULT_DEVICEIP));
                        // CameraID attribute def
                        objRecordQueryResult.setCameraID(Integer.parseInt(tagRecordQueryResult.getAttribute(ATTRIBUTE_QUERY_RESULT_CAMERAID)));
                        // get record query result child list
                        List<Tag> tagRecordQueryResultChildList = tagRecordQueryResult.getChildList();
                        // Only RecordTimeSegmentList children are handled. A result without one is
                        // still added, with its time segment list left unset.
                        for (int k = 0; k < tagRecordQueryResultChildList.size(); k++) {
                            Tag tagRecordQueryResultChild = tagRecordQueryResultChildList.get(k);
                            if (null == tagRecordQueryResultChild) {
                                continue;
                            }
                            if (NODE_TIME_SEGMENT_LIST.equals(tagRecordQueryResultChild.getTagName())) {
                                // to init the record time segment list
                                ArrayList<RecordTimeSegment> objRecordTimeSegmentList = new ArrayList<RecordTimeSegment>();
                                List<Tag> tagRecordTimeSegmentList = tagRecordQueryResultChild.getChildList();
                                for (int m = 0; m < tagRecordTimeSegmentList.size(); m++) {
                                    Tag tagRecordTimeSegment = tagRecordTimeSegmentList.get(m);
                                    if (null == tagRecordTimeSegment) {
                                        continue;
                                    }
                                    // Each RecordTimeSegment tag yields one RecordTimeSegment
                                    // object. Its numeric and flag fields come from attributes,
                                    // and its begin and end TimeStruct fields come from child
                                    // tags.
                                    if (NODE_TIME_SEGMENT.equals(tagRecordTimeSegment.getTagName())) {
                                        // to init the record time segment
                                        RecordTimeSegment objRecordTimeSegment = new RecordTimeSegment();
                                        // set RecordTimeSegment attribute
                                        // BeginTime attribute def
                                        String strValue = tagRecordTimeSegment
                                                .getAttribute(ATTRIBUTE_TIME_SEGMENT_BEGINTIME);
                                        // BeginTime and EndTime must be decimal long text: "1000"
                                        // parses to 1000L, while "1e3" or "" throws
                                        // NumberFormatException.
                                        objRecordTimeSegment.setBeginTime(Long
                                                .parseLong(strValue));
                                        // EndTime attribute def
                                        strValue = tagRecordTimeSegment
                                                .getAttribute(ATTRIBUTE_TIME_SEGMENT_ENDTIME);
                                        objRecordTimeSegment.setEndTime(Long
                                                .parseLong(strValue));
                                        // IsLockFile attribute def
                                        strValue = tagRecordTimeSegment
                                                .getAttribute(ATTRIBUTE_TIME_SEGMENT_LOCKFLAG);
                                        // For example, RecordLock="TRUE" sets the lock flag to
                                        // true, and RecordLock="1" sets it to false.
                                        objRecordTimeSegment.setLock(Boolean
                                                .parseBoolean(strValue));
                                        // IsAlarmRecord attribute def
                                        strValue = tagRecordTimeSegment
                                                .getAttribute(ATTRIBUTE_TIME_SEGMENT_ALARM_FLAG);
                                        objRecordTimeSegment
                                                .setAlarmRecordFlag(Boolean
                                                        .parseBoolean(strValue));
                                        // Length attribute def
                                        strValue = tagRecordTimeSegment
                                                .getAttribute(ATTRIBUTE_TIME_SEGMENT_DATA_LEN);
                                        // RecordDataLen is parsed the same way as the times, so
                                        // "4096" becomes 4096L.
                                        objRecordTimeSegment
                                                .setRecordDataLength(Long
                                                        .parseLong(strValue));
                                        // Time structs are optional. A segment with neither child
                                        // keeps its begin and end TimeStruct unset, and a repeated
                                        // BeginTimeStruct replaces the earlier one.
                                        List<Tag> tagRecordTimeSegmentChildList = tagRecordTimeSegment
                                                .getChildList();
                                        for (int n = 0; n < tagRecordTimeSegmentChildList
                                                .size(); n++) {
                                            Tag tagTimeStruct = tagRecordTimeSegmentChildList
                                                    .get(n);
                                            if (null == tagTimeStruct) {
                                                continue;
                                            }
                                            String tagName = tagTimeStruct
                                                    .getTagName();
                                            // Both branches parse the same ten integer attributes
                                            // into a new TimeStruct and differ only in the setter
                                            // that receives it, so any change to the struct's
                                            // attributes must be made in both. For example,
                                            // Hour="9" Minute="05" gives hour 9 and minute 5,
                                            // because parseInt accepts leading zeros.
                                            if (NODE_TIME_SEGMENT_BEGIN_TIME_STRUCT.equals(tagName)) {
                                                // to init the begin time
                                                // struct
                                                TimeStruct objTimeStruct = new TimeStruct();
                                                // TimeZone attribute def
                                                objTimeStruct
                                                        .setTimeZone(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_TIME_ZONE)));
                                                // DaylightSavingTime
                                                // attribute def
                                                objTimeStruct
                                                        .setDaylightSavingTime(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_DAYLIGHT_SAVING_TIME)));
                                                // Year attribute def
                                                objTimeStruct
                                                        .setYear(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_YEAR)));
                                                // Month attribute def
                                                objTimeStruct
                                                        .setMonth(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_MONTH)));
                                                // Day attribute def
                                                objTimeStruct
                                                        .setDay(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_DAY)));
                                                // DayOfWeek attribute def
                                                objTimeStruct
                                                        .setDayOfWeek(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_DAY_OF_WEEK)));
                                                // Hour attribute def
                                                objTimeStruct
                                                        .setHour(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_HOUR)));
                                                // Minute attribute def
                                                objTimeStruct
                                                        .setMinute(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_MINUTE)));
                                                // Second attribute def
                                                objTimeStruct
                                                        .setSecond(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_SECOND)));
                                                // Milliseconds attribute def
                                                objTimeStruct
                                                        .setMilliseconds(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_MILLISECONDS)));
                                                // set the beginTime
                                                objRecordTimeSegment
                                                        .setRecordBeginTime(objTimeStruct);
                                            } else if (NODE_TIME_SEGMENT_END_TIME_STRUCT.equals(tagName)) {
                                                // to init the end time struct
                                                TimeStruct objTimeStruct = new TimeStruct();
                                                // TimeZone attribute def
                                                objTimeStruct
                                                        .setTimeZone(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_TIME_ZONE)));
                                                // DaylightSavingTime
                                                // attribute def
                                                objTimeStruct
                                                        .setDaylightSavingTime(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_DAYLIGHT_SAVING_TIME)));
                                                // Year attribute def
                                                objTimeStruct
                                                        .setYear(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_YEAR)));
                                                // Month attribute def
                                                objTimeStruct
                                                        .setMonth(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_MONTH)));
                                                // Day attribute def
                                                objTimeStruct
                                                        .setDay(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_DAY)));
                                                // DayOfWeek attribute def
                                                objTimeStruct
                                                        .setDayOfWeek(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_DAY_OF_WEEK)));
                                                // Hour attribute def
                                                objTimeStruct
                                                        .setHour(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_HOUR)));
                                                // Minute attribute def
                                                objTimeStruct
                                                        .setMinute(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_MINUTE)));
                                                // Second attribute def
                                                objTimeStruct
                                                        .setSecond(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_SECOND)));
                                                // Milliseconds attribute def
                                                objTimeStruct
                                                        .setMilliseconds(Integer
                                                                .parseInt(tagTimeStruct
                                                                        .getAttribute(ATTRIBUTE_MILLISECONDS)));
                                                // set the endTime
                                                objRecordTimeSegment
                                                        .setRecordEndTime(objTimeStruct);
                                            }
                                        }
                                        // set recordTimeSegment
                                        objRecordTimeSegmentList
                                                .add(objRecordTimeSegment);
                                    }
                                }
                                // set recordTimeSegmentList
                                objRecordQueryResult
                                        .setTimeSegmentList(objRecordTimeSegmentList);
                            }
                        } //end for each RecordQueryResultChild

                        // Added even when it had no segment list, so the list holds one entry per
                        // RecordQueryResult tag, in document order.
                        objRecordQueryResultList.add(objRecordQueryResult);
                    }
                }
                // Set once per RecordQueryResultList tag, after all its results are collected.
                p_objMPLDCPRecordQuery
                        .setRecordQueryResultList(objRecordQueryResultList);
            }
        }
    }

    /**
     * Serialises a record query request. It builds a root Tag, sets the header attribute, adds the
     * query element with its children, and renders the tree with getXmlBody. Because of the cast,
     * any MPLDCProtocol that is not an MPLDCPRecordQuery fails with ClassCastException before any
     * tag is built.
     */
    @Override
    public String convert(MPLDCProtocol p_objMPLDCProtocol) {
        MPLDCPRecordQuery objMPLDCPRecordQuery = (MPLDCPRecordQuery) p_objMPLDCProtocol;
        Tag rootNode = new Tag(NODE_MPLDCPROTOCOL);
        // fill MPLDCProtocol head info
        fillProtocolHeadInfo(objMPLDCPRecordQuery, rootNode);
        // fill MPLDCPRecordQuery
        fillMPLDCPRecordQuery(objMPLDCPRecordQuery, rootNode);

        // Rendering happens only after every child has been attached, so the returned text
        // includes the whole tree.
        String xmlString = rootNode.getXmlBody();
        return xmlString;
    }

    /**
     * Only ProtocolType goes on the root; OperateType and ReturnValue go on the query element in
     * fillMPLDCPRecordQueryHeadInfo.
     */
    private void fillProtocolHeadInfo(MPLDCPRecordQuery p_objMPLDCPRecordQuery, Tag rootNode) {
        // ProtocolType attribute def
        rootNode.setAttribute(ATTRIBUTE_PROTOCELTYPE, String
                .valueOf(p_objMPLDCPRecordQuery.getProtocolType()));
    }

    /**
     * Builds the query element completely (header attributes, then DeviceInfoEx, then
     * RecordQueryCondition) and attaches it to the root last.
     */
    private void fillMPLDCPRecordQuery(MPLDCPRecordQuery p_objMPLDCPRecordQuery, Tag rootNode) {
        Tag tagNode = new Tag(NODE_MPLDCPRecordQuery);
        // fill MPLDCPRecordQuery header
        fillMPLDCPRecordQueryHeadInfo(p_objMPLDCPRecordQuery, tagNode);
        // fill DeviceInfoEx
        fillDeviceInfo(p_objMPLDCPRecordQuery, tagNode);
        // fill RecordQueryCondition
        fillRecordQueryCondition(p_objMPLDCPRecordQuery, tagNode);
        rootNode.addChildTag(tagNode);
    }

    /**
     * Writes the two header integers with String.valueOf, so OperateType 1 and ReturnValue -1
     * become "1" and "-1", which the reader's Integer.parseInt turns back into the same values.
     */
    private void fillMPLDCPRecordQueryHeadInfo(MPLDCPRecordQuery p_objMPLDCPRecordQuery,
            Tag p_objTag) {
        p_objTag.setAttribute(ATTRIBUTE_OPERATETYPE, String
                .valueOf(p_objMPLDCPRecordQuery.getOperateType()));
        p_objTag.setAttribute(ATTRIBUTE_RESULT, String
                .valueOf(p_objMPLDCPRecordQuery.getReturnValue()));
    }

    /**
     * Adds DeviceInfoEx only when device info is present; null means the element is left out
     * rather than written empty.
     */
    private void fillDeviceInfo(MPLDCPRecordQuery p_objMPLDCPRecordQuery, Tag p_objTag) {
        PribetraDeviceInfo deviceInfoEx = p_objMPLDCPRecordQuery
                .getDeviceinfo();
        if (null != deviceInfoEx) {
            Tag deviceInfoEx_tag = new Tag(NODE_DEVICEINFOEX);
            // set attributes of device info
            // User attribute def
            deviceInfoEx_tag.setAttribute(ATTRIBUTE_DEVICEINFOEX_USER,
                    deviceInfoEx.getUserName());
            // Password attribute def
            deviceInfoEx_tag.setAttribute(ATTRIBUTE_DEVICEINFOEX_PASSWORD,
                    deviceInfoEx.getUserPassword());
            // IP attribute def
            deviceInfoEx_tag.setAttribute(ATTRIBUTE_DEVICEINFOEX_IP,
                    deviceInfoEx.getDeviceIp());
            // Port attribute def
            deviceInfoEx_tag.setAttribute(ATTRIBUTE_DEVICEINFOEX_PORT, String
                    .valueOf(deviceInfoEx.getDevicePort()));
            // DeviceID attribute def
            deviceInfoEx_tag.setAttribute(ATTRIBUTE_DEVICEINFOEX_DEVICEID,
                    deviceInfoEx.getDeviceID());
            // Added before the condition element, because fillMPLDCPRecordQuery calls this method
            // first.
            p_objTag.addChildTag(deviceInfoEx_tag);
        }
    }

    /**
     * Adds RecordQueryCondition only when the query has a condition. The begin and end times are
     * written twice: always as the plain BeginTime and EndTime attributes, and also as
     * StructRecordBeginTime and StructRecordEndTime child structs when those structs are not null.
     */
    private void fillRecordQueryCondition(MPLDCPRecordQuery p_objMPLDCPRecordQuery, Tag p_objTag) {
        RecordQueryCondition objRecordQueryCondition = p_objMPLDCPRecordQuery
                .getRecordQueryCondition();
        if (null != objRecordQueryCondition) {
            Tag tagRecordQueryCondition = new Tag(NODE_RECORD_CONTION);
            // set attributes of record query condition
            // DeviceId attribute def
            tagRecordQueryCondition.setAttribute(
                    ATTRIBUTE_RECORD_CONTION_DEVICEID, objRecordQueryCondition
                            .getDeviceId());
            // DeviceIp attribute def
            tagRecordQueryCondition.setAttribute(
                    ATTRIBUTE_RECORD_CONTION_DEVICEIP, objRecordQueryCondition
                            .getDeviceIp());
            // CameraId attribute def
            tagRecordQueryCondition.setAttribute(
                    ATTRIBUTE_RECORD_CONTION_CAMERAID, String
                            .valueOf(objRecordQueryCondition.getCameraId()));
            // BeginTime attribute def
            tagRecordQueryCondition.setAttribute(
                    ATTRIBUTE_RECORD_CONTION_BEGIN_TIME, String
                            .valueOf(objRecordQueryCondition
                                    .getRecordBeginTime()));
            // EndTime attribute def
            tagRecordQueryCondition.setAttribute(
                    ATTRIBUTE_RECORD_CONTION_END_TIME, String
                            .valueOf(objRecordQueryCondition
                                    .getRecordEndTime()));
            // LockFile attribute def
            tagRecordQueryCondition.setAttribute(
                    ATTRIBUTE_RECORD_CONTION_LOCK_FILE, String
                            .valueOf(objRecordQueryCondition
                                    .isLockFile()));
            // AlarmFlag attribute def
            tagRecordQueryCondition.setAttribute(
                    ATTRIBUTE_RECORD_CONTION_ALARM_FLAG, String
                            .valueOf(objRecordQueryCondition.isAlarm()));
            // SegmentInterval attribute def
            tagRecordQueryCondition
                    .setAttribute(
                            ATTRIBUTE_RECORD_CONTION_SEGMENT_INTERVAL,
                            String
                                    .valueOf(objRecordQueryCondition
                                            .getQuerySegmentInterval()));
            // TimePrecision attribute def
            tagRecordQueryCondition.setAttribute(
                    ATTRIBUTE_RECORD_CONTION_TIME_PRECISION, String
                            .valueOf(objRecordQueryCondition
                                    .getQueryTimePrecision()));
            // StructRecordBeginTime children of RecordQueryCondition
            TimeStruct objBeginTimeStruct = objRecordQueryCondition
                    .getObjRecordBeginTime();
            // A null begin struct only leaves out this child; the BeginTime attribute above is
            // written either way.
            if (null != objBeginTimeStruct) {
                Tag tagBeginTimeStruct = new Tag(NODE_RECORD_BEGIN_TIME_STRUCT);
                // TimeZone attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_TIME_ZONE, String
                        .valueOf(objBeginTimeStruct.getTimeZone()));
                // DaylightSavingTime attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_DAYLIGHT_SAVING_TIME,
                        String.valueOf(objBeginTimeStruct
                                .getDaylightSavingTime()));
                // Year attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_YEAR, String
                        .valueOf(objBeginTimeStruct.getYear()));
                // Month attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_MONTH, String
                        .valueOf(objBeginTimeStruct.getMonth()));
                // Day attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_DAY, String
                        .valueOf(objBeginTimeStruct.getDay()));
                // DayOfWeek attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_DAY_OF_WEEK, String
                        .valueOf(objBeginTimeStruct.getDayOfWeek()));
                // Hour attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_HOUR, String
                        .valueOf(objBeginTimeStruct.getHour()));
                // Minute attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_MINUTE, String
                        .valueOf(objBeginTimeStruct.getMinute()));
                // Second attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_SECOND, String
                        .valueOf(objBeginTimeStruct.getSecond()));
                // Milliseconds attribute def
                tagBeginTimeStruct.setAttribute(ATTRIBUTE_MILLISECONDS, String
                        .valueOf(objBeginTimeStruct.getMilliseconds()));
                // Carries the same ten attribute names that the reader parses from
                // BeginTimeStruct, each written with String.valueOf, so hour 9 is written as "9".
                tagRecordQueryCondition.addChildTag(tagBeginTimeStruct);
            }
            // StructRecordEndTime children of RecordQueryCondition
            TimeStruct objEndTimeStruct = objRecordQueryCondition.getObjRecordEndTime();
            // Mirrors the begin-struct block using the end struct's getters; a null end struct is
            // skipped independently of the begin struct.
            if (null != objEndTimeStruct) {
                Tag tagEndTimeStruct = new Tag(NODE_RECORD_END_TIME_STRUCT);
                // TimeZone attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_TIME_ZONE, String
                        .valueOf(objEndTimeStruct.getTimeZone()));
                // DaylightSavingTime attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_DAYLIGHT_SAVING_TIME,
                        String.valueOf(objEndTimeStruct
                                .getDaylightSavingTime()));
                // Year attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_YEAR, String
                        .valueOf(objEndTimeStruct.getYear()));
                // Month attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_MONTH, String
                        .valueOf(objEndTimeStruct.getMonth()));
                // Day attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_DAY, String
                        .valueOf(objEndTimeStruct.getDay()));
                // DayOfWeek attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_DAY_OF_WEEK, String
                        .valueOf(objEndTimeStruct.getDayOfWeek()));
                // Hour attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_HOUR, String
                        .valueOf(objEndTimeStruct.getHour()));
                // Minute attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_MINUTE, String
                        .valueOf(objEndTimeStruct.getMinute()));
                // Second attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_SECOND, String
                        .valueOf(objEndTimeStruct.getSecond()));
                // Milliseconds attribute def
                tagEndTimeStruct.setAttribute(ATTRIBUTE_MILLISECONDS, String
                        .valueOf(objEndTimeStruct.getMilliseconds()));
                tagRecordQueryCondition.addChildTag(tagEndTimeStruct);
            }
            // Attached after both optional time structs, so the condition reaches the query
            // element complete.
            p_objTag.addChildTag(tagRecordQueryCondition);
        }
    }
}
