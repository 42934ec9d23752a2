/*
 * Writes device records (the IPC and NVR subtypes of DeviceInfo) as XML text through the Tag
 * builder, and reads them back through DOMForXml, either as one Device element or as a DeviceList
 * of them. Each device becomes a Device element whose id, netlinktype, devicetype and status
 * attributes carry the common fields. Connection details go in a ParamList of name/value Param
 * children, and NVRs also get a ChannelList of Channel children. The readers pick the subtype from
 * the numeric devicetype attribute, rebuild a PribetraDeviceBaseInfo from the params, and pass
 * channel lists through sortList so channels come back in ascending numeric id order. All methods
 * are static and keep no state between calls.
 */
package pribetra.inview.devicemanager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import pribetra.nvms.baseuikit.PribetraDeviceBaseInfo;

/**
 * 设备管理器中用于设备信息Xml化和从Xml还原的类
 * 
 */
public class DeviceManagerDeviceInfoConverter {
	/**
	 * These attribute and element names are shared by the writers and the readers, so changing one
	 * string changes the XML format in both directions and makes earlier saved text unreadable for
	 * that field.
	 */
	final static String ATTRIBUTE_devicetype = "devicetype";
	final static String ATTRIBUTE_name = "name";
	final static String ATTRIBUTE_id = "id";
	/**
	 * The XML attribute for the net type is spelled "netlinktype", not "nettype"; the readers look
	 * up this same constant.
	 */
	final static String ATTRIBUTE_nettype = "netlinktype";
	final static String ATTRIBUTE_status = "status";
	final static String ATTRIBUTE_value = "value";
	final static String NODE_ParamList = "ParamList";
	final static String NODE_DeviceList = "DeviceList";
	/**
	 * Despite its name, this is used only as the attribute name that holds a channel's nickname on
	 * Channel elements; a device's nickname is written as a Param named "nickname" instead.
	 */
	final static String NODE_nickName = "nickname";
	final static String NODE_Device = "Device";
	final static String NODE_Param = "Param";
	final static String NODE_ChannelList = "ChannelList";
	final static String NODE_Channel = "Channel";

	/**
	 * 将单个设备信息转换为字符串
	 * 
	 * @param obj
	 *            单个设备对象
	 * @return 该单个设备信息的Xml字符串
	 */
	public static String convertDeviceInfotoString(DeviceInfo obj) {
		// Builds a single Device element with the four common attributes, then adds type-specific
		// children chosen by getType(). A type that matches neither the IPC nor the NVR case
		// yields a Device element with attributes only and no ParamList. The result is the Tag's
		// XML body, which is the form convertStringToDeviceInfo reads back.
		Tag DeviceNode = new Tag(NODE_Device);
		// The id is stored as given, while nettype, devicetype and status go through
		// String.valueOf so the readers can restore them with Integer.parseInt.
		DeviceNode.setAttribute(ATTRIBUTE_id, obj.getDeviceId());
		DeviceNode.setAttribute(ATTRIBUTE_nettype,
				String.valueOf(obj.getNetType()));
		DeviceNode.setAttribute(ATTRIBUTE_devicetype,
				String.valueOf(obj.getType()));
		DeviceNode.setAttribute(ATTRIBUTE_status,
				String.valueOf(obj.getStatus()));
		Tag ParamListNode = new Tag(NODE_ParamList);
		// The cast in each case relies on getType() agreeing with the runtime class; an object
		// whose type says IPC but is not an IPCDeviceInfo fails with ClassCastException.
		switch (obj.getType()) {
		case DeviceInfo.DEVICE_TYPE_IPC:
			IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo) obj;

			// Each Param carries its key in the name attribute and its content in the value
			// attribute; numeric fields such as ports are turned into text with String.valueOf so
			// the reader can parse them back.
			Tag devicenameParamNode = new Tag(NODE_Param);
			devicenameParamNode.setAttribute(ATTRIBUTE_name,
					"devicename");
			devicenameParamNode.setAttribute(ATTRIBUTE_value,
					objIPCDeviceInfo.getPribetraDeviceBaseInfo().getDeviceName());

			Tag nicknameParamNode = new Tag(NODE_Param);
			nicknameParamNode.setAttribute(ATTRIBUTE_name,
					"nickname");
			nicknameParamNode.setAttribute(ATTRIBUTE_value, obj.getNick());
			
			Tag addressParamNode = new Tag(NODE_Param);
			addressParamNode.setAttribute(ATTRIBUTE_name,
					"address");
			addressParamNode.setAttribute(ATTRIBUTE_value,
					objIPCDeviceInfo.getPribetraDeviceBaseInfo().getDeviceIP());
			
			Tag mapportParamNode = new Tag(NODE_Param);
			mapportParamNode.setAttribute(ATTRIBUTE_name,
					"p2pmapport");
			mapportParamNode.setAttribute(ATTRIBUTE_value,
					String.valueOf(objIPCDeviceInfo.getMapPort()));
			
			Tag uuidParamNode = new Tag(NODE_Param);
			uuidParamNode.setAttribute(ATTRIBUTE_name,
					"uuid");
			uuidParamNode.setAttribute(ATTRIBUTE_value,
					objIPCDeviceInfo.getUUID());
			
			Tag portParamNode = new Tag(NODE_Param);
			portParamNode.setAttribute(ATTRIBUTE_name,
					"deviceport");
			portParamNode.setAttribute(ATTRIBUTE_value,
					String.valueOf(objIPCDeviceInfo.getPribetraDeviceBaseInfo()
							.getDevicePort()));

			Tag userParamNode = new Tag(NODE_Param);
			userParamNode.setAttribute(ATTRIBUTE_name,
					"user");
			userParamNode.setAttribute(ATTRIBUTE_value,
					objIPCDeviceInfo.getPribetraDeviceBaseInfo().getUserID());

			Tag passwordParamNode = new Tag(NODE_Param);
			passwordParamNode.setAttribute(ATTRIBUTE_name,
					"password");
			passwordParamNode.setAttribute(ATTRIBUTE_value,
					objIPCDeviceInfo.getPribetraDeviceBaseInfo().getPassword());
			
			// Children appear in the XML in the order they are added here, not the order they were
			// built. The readers match params by name, so reordering these calls does not change
			// what is parsed.
			ParamListNode.addChildTag(devicenameParamNode);
			ParamListNode.addChildTag(nicknameParamNode);
			ParamListNode.addChildTag(addressParamNode);
			ParamListNode.addChildTag(mapportParamNode);
			ParamListNode.addChildTag(uuidParamNode);
			ParamListNode.addChildTag(portParamNode);
			ParamListNode.addChildTag(userParamNode);
			ParamListNode.addChildTag(passwordParamNode);

			DeviceNode.addChildTag(ParamListNode);
			break;
		// The NVR case writes the same eight params as the IPC case, plus one Channel element for
		// each entry of getChannelInfoList().
		case DeviceInfo.DEVICE_TYPE_NVR:
			NVRDeviceInfo objNvrDeviceInfo = (NVRDeviceInfo) obj;

			Tag nvr_devicenameParamNode = new Tag(NODE_Param);
			nvr_devicenameParamNode.setAttribute(ATTRIBUTE_name,
					"devicename");
			nvr_devicenameParamNode.setAttribute(ATTRIBUTE_value,
					objNvrDeviceInfo.getPribetraDeviceBaseInfo().getDeviceName());

			Tag nvr_nicknameParamNode = new Tag(NODE_Param);
			nvr_nicknameParamNode.setAttribute(ATTRIBUTE_name,
					"nickname");
			nvr_nicknameParamNode.setAttribute(ATTRIBUTE_value, obj.getNick());
			
			Tag nvr_addressParamNode = new Tag(NODE_Param);
			nvr_addressParamNode.setAttribute(ATTRIBUTE_name,
					"address");
			nvr_addressParamNode.setAttribute(ATTRIBUTE_value,
					objNvrDeviceInfo.getPribetraDeviceBaseInfo().getDeviceIP());
			
			Tag nvr_mapportParamNode = new Tag(NODE_Param);
			nvr_mapportParamNode.setAttribute(ATTRIBUTE_name,
					"p2pmapport");
			nvr_mapportParamNode.setAttribute(ATTRIBUTE_value,
					String.valueOf(objNvrDeviceInfo.getMapPort()));
			
			Tag nvr_uuidParamNode = new Tag(NODE_Param);
			nvr_uuidParamNode.setAttribute(ATTRIBUTE_name,
					"uuid");
			nvr_uuidParamNode.setAttribute(ATTRIBUTE_value,
					objNvrDeviceInfo.getUUID());
			
			Tag nvr_portParamNode = new Tag(NODE_Param);
			nvr_portParamNode.setAttribute(ATTRIBUTE_name,
					"deviceport");
			nvr_portParamNode.setAttribute(ATTRIBUTE_value,
					String.valueOf(objNvrDeviceInfo.getPribetraDeviceBaseInfo()
							.getDevicePort()));

			Tag nvr_userParamNode = new Tag(NODE_Param);
			nvr_userParamNode.setAttribute(ATTRIBUTE_name,
					"user");
			nvr_userParamNode.setAttribute(ATTRIBUTE_value,
					objNvrDeviceInfo.getPribetraDeviceBaseInfo().getUserID());

			Tag nvr_passwordParamNode = new Tag(NODE_Param);
			nvr_passwordParamNode.setAttribute(ATTRIBUTE_name,
					"password");
			nvr_passwordParamNode.setAttribute(ATTRIBUTE_value,
					objNvrDeviceInfo.getPribetraDeviceBaseInfo().getPassword());
			
			ParamListNode.addChildTag(nvr_devicenameParamNode);
			ParamListNode.addChildTag(nvr_nicknameParamNode);
			ParamListNode.addChildTag(nvr_addressParamNode);
			ParamListNode.addChildTag(nvr_mapportParamNode);
			ParamListNode.addChildTag(nvr_uuidParamNode);
			ParamListNode.addChildTag(nvr_portParamNode);
			ParamListNode.addChildTag(nvr_userParamNode);
			ParamListNode.addChildTag(nvr_passwordParamNode);
			
			Tag ChannelListNode = new Tag(NODE_ChannelList);
			ArrayList<ChannelInfo> objChannelInfoList = objNvrDeviceInfo
					.getChannelInfoList();
			// The loop reads the list directly, so getChannelInfoList() must not return null here.
			// Each Channel stores its id, nickname and status as attributes.
			for (ChannelInfo objChannelInfo : objChannelInfoList) {
				Tag ChannelNode = new Tag(NODE_Channel);
				ChannelNode.setAttribute(ATTRIBUTE_id,
						objChannelInfo.getDeviceId());
				ChannelNode.setAttribute(NODE_nickName,
						objChannelInfo.getNick());
				ChannelNode.setAttribute(ATTRIBUTE_status,
						String.valueOf(objChannelInfo.getStatus()));
				ChannelListNode.addChildTag(ChannelNode);
			}

			// The ChannelList is added only when there is at least one channel, and it goes ahead
			// of the ParamList. The readers dispatch on child tag names, so both this order and
			// the omission parse correctly. When the list is omitted, the reader leaves the NVR's
			// channel list unset.
			if (objChannelInfoList.size() != 0)
				DeviceNode.addChildTag(ChannelListNode);
			DeviceNode.addChildTag(ParamListNode);
			break;
		}
		String xmlString = DeviceNode.getXmlBody();
		return xmlString;
	}

	/**
	 * 将设备信息列表转换为字符串
	 * 
	 * @param p_DeviceInfoList
	 *            设备列表对象
	 * @return 设备列表的Xml字符串
	 */
	public static String convertDeviceInfoListtoString(
			ArrayList<DeviceInfo> p_DeviceInfoList) {
		// Uses the same Device layout as convertDeviceInfotoString, repeated for each element and
		// wrapped in one DeviceList root. An empty input list yields a DeviceList element with no
		// children. This output is what convertStringToDeviceInfoList expects.
		Tag DeviceListNode = new Tag(NODE_DeviceList);
		for (DeviceInfo obj : p_DeviceInfoList) {
			Tag DeviceNode = new Tag(NODE_Device);
			DeviceNode.setAttribute(ATTRIBUTE_id, obj.getDeviceId());
			DeviceNode.setAttribute(ATTRIBUTE_nettype,
					String.valueOf(obj.getNetType()));
			DeviceNode.setAttribute(ATTRIBUTE_devicetype,
					String.valueOf(obj.getType()));
			DeviceNode.setAttribute(ATTRIBUTE_status,
					String.valueOf(obj.getStatus()));
			Tag ParamListNode = new Tag(NODE_ParamList);
			// As in the single-device writer, a type matching neither case still produces a Device
			// element with only its attributes. It appears in the list, but the reader keeps only
			// devicetype values 1 and 2.
			switch (obj.getType()) {
			case DeviceInfo.DEVICE_TYPE_IPC:
				IPCDeviceInfo objIPCDeviceInfo = (IPCDeviceInfo) obj;
				Tag devicenameParamNode = new Tag(NODE_Param);
				devicenameParamNode.setAttribute(ATTRIBUTE_name,
						"devicename");
				devicenameParamNode.setAttribute(ATTRIBUTE_value, objIPCDeviceInfo
						.getPribetraDeviceBaseInfo().getDeviceName());
				
				Tag nicknameParamNode = new Tag(NODE_Param);
				nicknameParamNode.setAttribute(ATTRIBUTE_name,
						"nickname");
				nicknameParamNode.setAttribute(ATTRIBUTE_value, obj.getNick());
				
				Tag addressParamNode = new Tag(NODE_Param);
				addressParamNode.setAttribute(ATTRIBUTE_name,
						"address");
				addressParamNode.setAttribute(ATTRIBUTE_value, objIPCDeviceInfo
						.getPribetraDeviceBaseInfo().getDeviceIP());
				
				// The port Param is built before mapport here, but the addChildTag calls below
				// place it after uuid, so the XML order matches the single-device writer.
				Tag portParamNode = new Tag(NODE_Param);
				portParamNode.setAttribute(ATTRIBUTE_name,
						"deviceport");
				portParamNode.setAttribute(ATTRIBUTE_value,
						String.valueOf(objIPCDeviceInfo.getPribetraDeviceBaseInfo()
								.getDevicePort()));

				
				Tag mapportParamNode = new Tag(NODE_Param);
				mapportParamNode.setAttribute(ATTRIBUTE_name,
						"p2pmapport");
				mapportParamNode.setAttribute(ATTRIBUTE_value,
						String.valueOf(objIPCDeviceInfo.getMapPort()));
				
				Tag uuidParamNode = new Tag(NODE_Param);
				uuidParamNode.setAttribute(ATTRIBUTE_name,
						"uuid");
				uuidParamNode.setAttribute(ATTRIBUTE_value,
						objIPCDeviceInfo.getUUID());

				Tag userParamNode = new Tag(NODE_Param);
				userParamNode.setAttribute(ATTRIBUTE_name,
						"user");
				userParamNode.setAttribute(ATTRIBUTE_value, objIPCDeviceInfo
						.getPribetraDeviceBaseInfo().getUserID());
	
				Tag passwordParamNode = new Tag(NODE_Param);
				passwordParamNode.setAttribute(ATTRIBUTE_name,
						"password");
				passwordParamNode.setAttribute(ATTRIBUTE_value, objIPCDeviceInfo
						.getPribetraDeviceBaseInfo().getPassword());
				
				ParamListNode.addChildTag(devicenameParamNode);
				ParamListNode.addChildTag(nicknameParamNode);
				ParamListNode.addChildTag(addressParamNode);
				ParamListNode.addChildTag(mapportParamNode);
				ParamListNode.addChildTag(uuidParamNode);
				ParamListNode.addChildTag(portParamNode);
				ParamListNode.addChildTag(userParamNode);
				ParamListNode.addChildTag(passwordParamNode);

				DeviceNode.addChildTag(ParamListNode);
				break;
			case DeviceInfo.DEVICE_TYPE_NVR:
				NVRDeviceInfo objIPCDeviceInfo2 = (NVRDeviceInfo) obj;
				Tag devicenameParamNode2 = new Tag(NODE_Param);
				devicenameParamNode2.setAttribute(ATTRIBUTE_name, 
						"devicename");
				devicenameParamNode2.setAttribute(ATTRIBUTE_value, objIPCDeviceInfo2
						.getPribetraDeviceBaseInfo().getDeviceName());
				
				Tag nicknameParamNode2 = new Tag(NODE_Param);
				nicknameParamNode2.setAttribute(ATTRIBUTE_name, 
						"nickname");
				nicknameParamNode2.setAttribute(ATTRIBUTE_value, obj.getNick());
				
				Tag addressParamNode2 = new Tag(NODE_Param);
				addressParamNode2.setAttribute(ATTRIBUTE_name, 
						"address");
				addressParamNode2.setAttribute(ATTRIBUTE_value, objIPCDeviceInfo2
						.getPribetraDeviceBaseInfo().getDeviceIP());
				
				Tag portParamNode2 = new Tag(NODE_Param);
				portParamNode2.setAttribute(ATTRIBUTE_name, 
						"deviceport");
				portParamNode2.setAttribute(ATTRIBUTE_value,
						String.valueOf(objIPCDeviceInfo2.getPribetraDeviceBaseInfo()
								.getDevicePort()));
				
				Tag mapportParamNode2 = new Tag(NODE_Param);
				mapportParamNode2.setAttribute(ATTRIBUTE_name, 
						"p2pmapport");
				mapportParamNode2.setAttribute(ATTRIBUTE_value,
						String.valueOf(objIPCDeviceInfo2.getMapPort()));
				Tag uuidParamNode2 = new Tag(NODE_Param);
				uuidParamNode2.setAttribute(ATTRIBUTE_name,
						"uuid");
				uuidParamNode2.setAttribute(ATTRIBUTE_value,
						objIPCDeviceInfo2.getUUID());

				Tag userParamNode2 = new Tag(NODE_Param);
				userParamNode2.setAttribute(ATTRIBUTE_name, 
						"user");
				userParamNode2.setAttribute(ATTRIBUTE_value, objIPCDeviceInfo2.getPribetraDeviceBaseInfo()
								.getUserID());
				
				Tag passwordParamNode2 = new Tag(NODE_Param);
				passwordParamNode2.setAttribute(ATTRIBUTE_name, 
						"password");
				passwordParamNode2.setAttribute(ATTRIBUTE_value, objIPCDeviceInfo2.getPribetraDeviceBaseInfo()
								.getPassword());
				
				ParamListNode.addChildTag(devicenameParamNode2);
				ParamListNode.addChildTag(nicknameParamNode2);
				ParamListNode.addChildTag(addressParamNode2);
				ParamListNode.addChildTag(mapportParamNode2);
				ParamListNode.addChildTag(uuidParamNode2);
				ParamListNode.addChildTag(portParamNode2);
				ParamListNode.addChildTag(userParamNode2);
				ParamListNode.addChildTag(passwordParamNode2);

				// Unlike the single-device writer, this branch always adds a ChannelList, even an
				// empty one, and places it after the ParamList. The reader turns an empty
				// ChannelList into an empty, non-null channel list.
				Tag ChannelListNode = new Tag(NODE_ChannelList);
				for (ChannelInfo objChannelInfo : objIPCDeviceInfo2
						.getChannelInfoList()) {
					Tag ChannelNode = new Tag(NODE_Channel);
					ChannelNode.setAttribute(ATTRIBUTE_id,
							objChannelInfo.getDeviceId());
					ChannelNode.setAttribute(NODE_nickName,
							objChannelInfo.getNick());
					ChannelNode.setAttribute(ATTRIBUTE_status,
							String.valueOf(objChannelInfo.getStatus()));
					ChannelListNode.addChildTag(ChannelNode);
				}

				DeviceNode.addChildTag(ParamListNode);
				DeviceNode.addChildTag(ChannelListNode);
				break;
			}
			// Every input entry produces exactly one Device child, in input order.
			DeviceListNode.addChildTag(DeviceNode);
		}
		String xmlString = DeviceListNode.getXmlBody();
		return xmlString;
	}
	
	/**
	 * 将列表Xml形式的字符串转换为对象
	 * 
	 * @param p_strXml
	 *            设备列表的Xml字符串
	 * @return 对应的设备列表对象
	 */
	public static ArrayList<DeviceInfo> convertStringToDeviceInfoList(
			String p_strXml) {
		// Parses the text into a Tag tree: getStringStream wraps the string as a stream,
		// getRootNodeFromXmlDoc yields the DOM root, and createTagTree converts that root into
		// Tags. The root's own name is not checked; only its direct children are treated as
		// devices.
		DOMForXml dOMForXml = new DOMForXml();
		InputStream is = dOMForXml.getStringStream(p_strXml);
		Element rootNode = dOMForXml.getRootNodeFromXmlDoc(is);
		Tag root_tag = dOMForXml.createTagTree(rootNode);
		List<Tag> fatherList = root_tag.getChildList();
		ArrayList<DeviceInfo> DeviceInfoList = new ArrayList<DeviceInfo>();
		// Every child must carry a numeric devicetype attribute, or Integer.parseInt throws
		// NumberFormatException and the whole list is lost. Children of any type other than 1 or 2
		// are read but not added to the result.
		for (Tag tag : fatherList) {
			int type = Integer
					.parseInt(tag.getAttribute(ATTRIBUTE_devicetype));
			// Devicetype 1 builds an IPCDeviceInfo. The id is kept as text, while nettype and
			// status must parse as integers.
			if (type == 1) {
				IPCDeviceInfo objIPCDeviceInfo = new IPCDeviceInfo();
				objIPCDeviceInfo.setType(type);
				objIPCDeviceInfo.setDeviceId(tag.getAttribute(ATTRIBUTE_id));
				objIPCDeviceInfo.setNetType(Integer.parseInt(tag.getAttribute(ATTRIBUTE_nettype)));
				objIPCDeviceInfo.setStatus(Integer.parseInt(tag.getAttribute(ATTRIBUTE_status)));
				List<Tag> deviceInfoList = tag.getChildList();
				// Children are dispatched by tag name, so the ParamList may appear anywhere among
				// them. Other child tags are ignored, and with no ParamList the base info is never
				// set.
				for (Tag tagDeviceInfo : deviceInfoList) {
					if (tagDeviceInfo.getTagName().equals(NODE_ParamList)) {
						List<Tag> paramList = tagDeviceInfo.getChildList();
						// A fresh base-info object is filled from the params and attached only
						// after the loop, so a second ParamList would replace the first one
						// entirely.
						PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = new PribetraDeviceBaseInfo();
						for (Tag tagParam : paramList) {
							// Each Param is compared against every known key in turn rather than
							// through else-if. The result is the same because a name can match
							// only one key. Unknown names are ignored, and a repeated name keeps
							// its last value: two Params named "user" with values a and then b
							// leave the user ID as b.
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("devicename")) {
								objPribetraDeviceBaseInfo.setDeviceName(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("nickname")) {
								objIPCDeviceInfo.setNick(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("address")) {
								objPribetraDeviceBaseInfo.setDeviceIP(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							// The p2pmapport and deviceport values must be integer text; anything
							// else throws NumberFormatException out of the whole call.
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("p2pmapport")) {
								objIPCDeviceInfo.setMapPort(Integer.parseInt(tagParam
										.getAttribute(ATTRIBUTE_value)));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("uuid")) {
								objIPCDeviceInfo.setUUID(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("deviceport")) {
								objPribetraDeviceBaseInfo.setDevicePort(Integer
										.parseInt(tagParam
												.getAttribute(ATTRIBUTE_value)));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("user")) {
								objPribetraDeviceBaseInfo.setUserID(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("password")) {
								objPribetraDeviceBaseInfo.setPassword(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
						}
						objIPCDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
					}
				}
				DeviceInfoList.add(objIPCDeviceInfo);
			}
			// Devicetype 2 builds an NVRDeviceInfo from the same params, plus channels read from a
			// ChannelList child.
			if (type == 2) {
				NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
				objNVRDeviceInfo.setType(type);
				objNVRDeviceInfo.setNetType(Integer.parseInt(tag
						.getAttribute(ATTRIBUTE_nettype)));
				objNVRDeviceInfo.setDeviceId(tag.getAttribute(ATTRIBUTE_id));
				objNVRDeviceInfo.setStatus(Integer.parseInt(tag.getAttribute(ATTRIBUTE_status)));
				List<Tag> deviceInfoList = tag.getChildList();
				for (Tag tagDeviceInfo : deviceInfoList) {
					if (tagDeviceInfo.getTagName().equals(NODE_ParamList)) {
						List<Tag> paramList = tagDeviceInfo.getChildList();
						PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = new PribetraDeviceBaseInfo();
						for (Tag tagParam : paramList) {
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("devicename")) {
								objPribetraDeviceBaseInfo.setDeviceName(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("nickname")) {
								objNVRDeviceInfo.setNick(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("address")) {
								objPribetraDeviceBaseInfo.setDeviceIP(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("p2pmapport")) {
								objNVRDeviceInfo.setMapPort(Integer.parseInt(tagParam
										.getAttribute(ATTRIBUTE_value)));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("uuid")) {
								objNVRDeviceInfo.setUUID(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("deviceport")) {
								objPribetraDeviceBaseInfo.setDevicePort(Integer
										.parseInt(tagParam
												.getAttribute(ATTRIBUTE_value)));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("user")) {
								objPribetraDeviceBaseInfo.setUserID(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
							if (tagParam.getAttribute(ATTRIBUTE_name)
									.equals("password")) {
								objPribetraDeviceBaseInfo.setPassword(tagParam
										.getAttribute(ATTRIBUTE_value));
							}
						}
						objNVRDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
					}
					if (tagDeviceInfo.getTagName().equals(NODE_ChannelList)) {
						ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<ChannelInfo>();
						List<Tag> channelList = tagDeviceInfo.getChildList();
						for (Tag tagChannel : channelList) {
							ChannelInfo objChannelInfo = new ChannelInfo();
							// Each channel gets a back-reference to the NVR being built, which is
							// the same object that is later added to the result list.
							objChannelInfo.setParentNVRDeviceInfo(objNVRDeviceInfo);
							objChannelInfo
									.setDeviceId(tagChannel
											.getAttribute(ATTRIBUTE_id));
							objChannelInfo
									.setNick(tagChannel
											.getAttribute(NODE_nickName));
							objChannelInfo
									.setStatus(Integer.parseInt(tagChannel
											.getAttribute(ATTRIBUTE_status)));
							objChannelInfoList.add(objChannelInfo);
						}
						// Channels are reordered by numeric id before they are stored. sortList
						// empties objChannelInfoList, so only the returned list is used
						// afterwards.
						ArrayList<ChannelInfo> sortChannelInfoList = sortList(objChannelInfoList);
						objNVRDeviceInfo.setChannelInfoList(sortChannelInfoList);
					}
				}
				DeviceInfoList.add(objNVRDeviceInfo);
			}
		}
		return DeviceInfoList;
	}

	/**
	 * 将单个设备Xml形式的字符串转换为对象
	 * 
	 * @param p_strXml
	 *            单个设备信息的Xml字符串
	 * @return 对应的设备对象
	 */
	public static DeviceInfo convertStringToDeviceInfo(String p_strXml) {
		// Parses the same way as the list reader, but takes the root element itself as the Device,
		// matching the output of convertDeviceInfotoString.
		DOMForXml dOMForXml = new DOMForXml();
		InputStream is = dOMForXml.getStringStream(p_strXml);
		Element rootNode = dOMForXml.getRootNodeFromXmlDoc(is);
		Tag tag = dOMForXml.createTagTree(rootNode);
		int type = Integer.parseInt(tag.getAttribute(ATTRIBUTE_devicetype));
		if (type == 1) {
			IPCDeviceInfo objIPCDeviceInfo = new IPCDeviceInfo();
			// deviceInfo is the same object as objIPCDeviceInfo seen through its base type;
			// filling objIPCDeviceInfo fills what gets returned.
			DeviceInfo deviceInfo = objIPCDeviceInfo;
			objIPCDeviceInfo.setType(type);
			objIPCDeviceInfo.setDeviceId(tag.getAttribute(ATTRIBUTE_id));
			objIPCDeviceInfo.setNetType(Integer.parseInt(tag
					.getAttribute(ATTRIBUTE_nettype)));
			objIPCDeviceInfo.setStatus(Integer.parseInt(tag
					.getAttribute(ATTRIBUTE_status)));
			List<Tag> deviceInfoList = tag.getChildList();
			for (Tag tagDeviceInfo : deviceInfoList) {
				if (tagDeviceInfo.getTagName().equals(NODE_ParamList)) {
					List<Tag> paramList = tagDeviceInfo.getChildList();
					PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = new PribetraDeviceBaseInfo();
					for (Tag tagParam : paramList) {
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("devicename")) {
							objPribetraDeviceBaseInfo.setDeviceName(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("nickname")) {
								objIPCDeviceInfo.setNick(tagParam
										.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("address")) {
							objPribetraDeviceBaseInfo.setDeviceIP(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("p2pmapport")) {
							objIPCDeviceInfo.setMapPort(Integer.parseInt(tagParam
									.getAttribute(ATTRIBUTE_value)));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("uuid")) {
							objIPCDeviceInfo.setUUID(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("deviceport")) {
							objPribetraDeviceBaseInfo.setDevicePort(Integer
									.parseInt(tagParam
											.getAttribute(ATTRIBUTE_value)));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("user")) {
							objPribetraDeviceBaseInfo.setUserID(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("password")) {
							objPribetraDeviceBaseInfo.setPassword(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
					}
					objIPCDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
				}
			}
			return deviceInfo;
		}
		if (type == 2) {
			NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
			objNVRDeviceInfo.setType(type);
			objNVRDeviceInfo.setNetType(Integer.parseInt(tag
					.getAttribute(ATTRIBUTE_nettype)));
			objNVRDeviceInfo.setDeviceId(tag.getAttribute(ATTRIBUTE_id));
			objNVRDeviceInfo.setStatus(Integer.parseInt(tag.getAttribute(ATTRIBUTE_status)));
			List<Tag> deviceInfoList = tag.getChildList();
			for (Tag tagDeviceInfo : deviceInfoList) {
				if (tagDeviceInfo.getTagName().equals(NODE_ParamList)) {
					List<Tag> paramList = tagDeviceInfo.getChildList();
					PribetraDeviceBaseInfo objPribetraDeviceBaseInfo = new PribetraDeviceBaseInfo();
					for (Tag tagParam : paramList) {
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("devicename")) {
							objPribetraDeviceBaseInfo.setDeviceName(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("nickname")) {
								objNVRDeviceInfo.setNick(tagParam
										.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("address")) {
							objPribetraDeviceBaseInfo.setDeviceIP(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("p2pmapport")) {
							objNVRDeviceInfo.setMapPort(Integer.parseInt(tagParam
									.getAttribute(ATTRIBUTE_value)));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("uuid")) {
							objNVRDeviceInfo.setUUID(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("deviceport")) {
							objPribetraDeviceBaseInfo.setDevicePort(Integer
									.parseInt(tagParam
											.getAttribute(ATTRIBUTE_value)));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("user")) {
							objPribetraDeviceBaseInfo.setUserID(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
						if (tagParam.getAttribute(ATTRIBUTE_name)
								.equals("password")) {
							objPribetraDeviceBaseInfo.setPassword(tagParam
									.getAttribute(ATTRIBUTE_value));
						}
					}
					objNVRDeviceInfo.setPribetraDeviceBaseInfo(objPribetraDeviceBaseInfo);
				}
				// If there are several ChannelList children, the last one read replaces the
				// earlier channel lists.
				if (tagDeviceInfo.getTagName().equals(NODE_ChannelList)) {
					ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<ChannelInfo>();
					List<Tag> channelList = tagDeviceInfo.getChildList();
					// Channel ids are read as text here and only parsed as numbers later inside
					// sortList.
					for (Tag tagChannel : channelList) {
						ChannelInfo objChannelInfo = new ChannelInfo();
						objChannelInfo.setParentNVRDeviceInfo(objNVRDeviceInfo);
						objChannelInfo.setDeviceId(tagChannel
								.getAttribute(ATTRIBUTE_id));
						objChannelInfo.setNick(tagChannel
								.getAttribute(NODE_nickName));
						objChannelInfo
								.setStatus(Integer.parseInt(tagChannel
										.getAttribute(ATTRIBUTE_status)));
						objChannelInfoList.add(objChannelInfo);
					}
					ArrayList<ChannelInfo> sortChannelInfoList = sortList(objChannelInfoList);
					objNVRDeviceInfo.setChannelInfoList(sortChannelInfoList);
				}
			}
			return objNVRDeviceInfo;
		}
		// Returns null for any devicetype other than 1 or 2, so callers must check the result
		// before using it.
		return null;
	}
	
	/**
	 * 按通道ID数值升序排列通道列表（会清空传入的列表）
	 */
	public static ArrayList<ChannelInfo> sortList(ArrayList<ChannelInfo> p_ChannelInfoList) {
		// Works as a selection sort: each pass scans the remaining input for the smallest numeric
		// id, removes it and appends it to a new list, so n channels cost about n²/2 comparisons.
		// Ids "10", "2", "7" come out as 2, 7, 10, whereas string order would give 10, 2, 7. Every
		// id must parse as an integer, or NumberFormatException is thrown partway through with the
		// input already partly emptied.
		if(p_ChannelInfoList.size() != 0) {
			ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<ChannelInfo>();
			while(p_ChannelInfoList.size() != 0) {
				// Starting from the first element and replacing it only on a strict less-than
				// keeps equal ids in their input order.
				ChannelInfo objMin = p_ChannelInfoList.get(0);
				for(ChannelInfo objChannelInfo : p_ChannelInfoList) {
					if(Integer.parseInt(objChannelInfo.getDeviceId()) < Integer.parseInt(objMin.getDeviceId()))
						objMin = objChannelInfo;
				}
				// Removing each minimum from the input is what ends the while loop once every
				// element has moved, and it leaves the caller's list empty.
				p_ChannelInfoList.remove(objMin);
				objChannelInfoList.add(objMin);
			}
			// Reassigning the parameter only changes what is returned; an empty input is returned
			// as the same list object.
			p_ChannelInfoList = objChannelInfoList;
		}
		return p_ChannelInfoList;
	}
}
