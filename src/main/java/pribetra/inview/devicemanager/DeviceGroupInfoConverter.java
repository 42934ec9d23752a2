/*
 * Turns device groups into XML text and back, with nesting PreviewList, Preview (name, id),
 * DeviceList, Device (id), ChannelList and Channel (id). The writers build a Tag tree and ask it
 * for its body, while the readers parse text through DOMForXml into a Tag tree and walk it. On
 * output the device kind comes from its type field; on input it is inferred only from whether a
 * Device element has children. The single-group writer and reader pair up, as do the list writer
 * and reader.
 */
package pribetra.inview.devicemanager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DeviceGroupInfoConverter
{

	/**
	 * Writers and readers both use these names, so renaming one makes strings produced with the
	 * old name unreadable.
	 */
	final static String NODE_PreviewList = "PreviewList";
	final static String NODE_Preview = "Preview";
	final static String NODE_DeviceList = "DeviceList";
	final static String ATTRIBUTE_id = "id";
	final static String ATTRIBUTE_name = "name";
	final static String NODE_Device = "Device";
	final static String NODE_ChannelList = "ChannelList";
	final static String NODE_Channel = "Channel";

	/**
	 * Wraps every group in one PreviewList root, keeping list order; an empty list yields a root
	 * with no children.
	 */
	public static String convertDeviceGroupInfoListToString(ArrayList<DeviceGroupInfo> p_DeviceGroupInfoList)
	{
		String xmlString;
		Tag PreviewListNode = new Tag(NODE_PreviewList);
		for(DeviceGroupInfo objDeviceGroupInfo : p_DeviceGroupInfoList)
		{
			Tag PreviewNode = new Tag(NODE_Preview);
			PreviewNode.setAttribute(ATTRIBUTE_name, objDeviceGroupInfo.getName());
			PreviewNode.setAttribute(ATTRIBUTE_id, objDeviceGroupInfo.getId());
			Tag DeviceListNode = new Tag(NODE_DeviceList);
			ArrayList<DeviceInfo> objDeviceInfoList = objDeviceGroupInfo.getDeviceInfoList();
			for(DeviceInfo objDeviceInfo : objDeviceInfoList)
			{
				Tag DeviceNode = new Tag(NODE_Device);
				DeviceNode.setAttribute(ATTRIBUTE_id, objDeviceInfo.getDeviceId());
				// Only objects whose type is NVR get a ChannelList, and the cast below assumes
				// they are NVRDeviceInfo instances, otherwise a ClassCastException is thrown.
				if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR)
				{
					Tag ChannelListNode = new Tag(NODE_ChannelList);
					NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo)objDeviceInfo;
					ArrayList<ChannelInfo> channelInfoList = objNVRDeviceInfo.getChannelInfoList();
					for(ChannelInfo objChannelInfo : channelInfoList)
					{
						Tag ChannelNode = new Tag(NODE_Channel);
						ChannelNode.setAttribute(ATTRIBUTE_id, objChannelInfo.getDeviceId());
						ChannelListNode.addChildTag(ChannelNode);
					}
					DeviceNode.addChildTag(ChannelListNode);
				}
				DeviceListNode.addChildTag(DeviceNode);
			}
			PreviewNode.addChildTag(DeviceListNode);
			PreviewListNode.addChildTag(PreviewNode);
		}
		xmlString = PreviewListNode.getXmlBody();
		return xmlString;
	}

	/**
	 * Same Preview subtree as one entry of the list form, without the PreviewList wrapper; this is
	 * the shape convertStringToGroupInfo reads.
	 */
	public static String convertDeviceGroupInfoToString(DeviceGroupInfo objDeviceGroupInfo)
	{
		String xmlString;
		Tag PreviewNode = new Tag(NODE_Preview);
		PreviewNode.setAttribute(ATTRIBUTE_name, objDeviceGroupInfo.getName());
		PreviewNode.setAttribute(ATTRIBUTE_id, objDeviceGroupInfo.getId());
		Tag DeviceListNode = new Tag(NODE_DeviceList);
		ArrayList<DeviceInfo> objDeviceInfoList = objDeviceGroupInfo.getDeviceInfoList();
		for(DeviceInfo objDeviceInfo : objDeviceInfoList)
		{
			Tag DeviceNode = new Tag(NODE_Device);
			DeviceNode.setAttribute(ATTRIBUTE_id, objDeviceInfo.getDeviceId());
			if (objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_NVR)
			{
				Tag ChannelListNode = new Tag(NODE_ChannelList);
				NVRDeviceInfo objNVRDeviceInfo = (NVRDeviceInfo)objDeviceInfo;
				ArrayList<ChannelInfo> channelInfoList = objNVRDeviceInfo.getChannelInfoList();
				for(ChannelInfo objChannelInfo : channelInfoList)
				{
					Tag ChannelNode = new Tag(NODE_Channel);
					ChannelNode.setAttribute(ATTRIBUTE_id, objChannelInfo.getDeviceId());
					ChannelListNode.addChildTag(ChannelNode);
				}
				DeviceNode.addChildTag(ChannelListNode);
			}
			DeviceListNode.addChildTag(DeviceNode);
		}
		PreviewNode.addChildTag(DeviceListNode);
		xmlString = PreviewNode.getXmlBody();
		return xmlString;
	}
	
	/**
	 * Expects the root element to be Preview and reads the group's name and id from it.
	 */
	public static DeviceGroupInfo convertStringToGroupInfo(String p_strXml)
	{
		DeviceGroupInfo objDeviceGroupInfo = null;
		DOMForXml dOMForXml = new DOMForXml();
		InputStream is = dOMForXml.getStringStream(p_strXml);
		Element rootNode = dOMForXml.getRootNodeFromXmlDoc(is);

		Tag tagPreview = dOMForXml.createTagTree(rootNode);
		objDeviceGroupInfo = new DeviceGroupInfo();
		objDeviceGroupInfo.setName(tagPreview.getAttribute(ATTRIBUTE_name));
		objDeviceGroupInfo.setId(tagPreview.getAttribute(ATTRIBUTE_id));
		// Takes the first child as the DeviceList, relying on the layout the writers produce.
		Tag tagDeviceList = tagPreview.getFirstChild();
		List<Tag> DeviceTagList = tagDeviceList.getChildList();
		ArrayList<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
		for(Tag DeviceTag : DeviceTagList)
		{
			List<Tag> tagChannelList = DeviceTag.getChildList();
			// A Device with no children becomes IPCDeviceInfo; any child makes it NVR. Example: a
			// Device with id "a" and no children gives an IPC with id "a"; a Device with id "b"
			// containing a ChannelList with a Channel of id "c" gives an NVR "b" holding one
			// channel "c".
			if (tagChannelList.size() == 0)
			{
				IPCDeviceInfo objDeviceInfo = new IPCDeviceInfo();
				objDeviceInfo.setDeviceId(DeviceTag.getAttribute(ATTRIBUTE_id));
				deviceInfoList.add(objDeviceInfo);
			}
			else
			{
				NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
				objNVRDeviceInfo.setDeviceId(DeviceTag.getAttribute(ATTRIBUTE_id));
				// Only the first child is read as the ChannelList; any further children are
				// ignored.
				List<Tag> tagListChannel = tagChannelList.get(0).getChildList();
				ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
				for(Tag tagChannel : tagListChannel)
				{
					ChannelInfo objChannelInfo = new ChannelInfo();
					objChannelInfo.setDeviceId(tagChannel.getAttribute(ATTRIBUTE_id));
					// This back-link is what convertDeviceInfoToString reads to put the parent's
					// id on a channel's Device element.
					objChannelInfo.setParentNVRDeviceInfo(objNVRDeviceInfo);
					channelInfoList.add(objChannelInfo);
				}
				objNVRDeviceInfo.setChannelInfoList(channelInfoList);
				deviceInfoList.add(objNVRDeviceInfo);
			}
		}
		objDeviceGroupInfo.setDeviceInfoList(deviceInfoList);
		return objDeviceGroupInfo;
	}


	/**
	 * Expects a PreviewList root and parses each child as a Preview exactly as
	 * convertStringToGroupInfo does; a root with no children yields an empty list.
	 */
	public static ArrayList<DeviceGroupInfo> convertStringToGroupInfoList(String p_strXml)
	{
		ArrayList<DeviceGroupInfo> DeviceInfoList = null;
		DOMForXml dOMForXml = new DOMForXml();
		InputStream is = dOMForXml.getStringStream(p_strXml);
		Element rootNode = dOMForXml.getRootNodeFromXmlDoc(is);

		Tag root_tag = dOMForXml.createTagTree(rootNode);
		List<Tag> fatherList = root_tag.getChildList();
		DeviceInfoList = new ArrayList<DeviceGroupInfo>();

		for (Tag tagPreview : fatherList)
		{
			DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
			objDeviceGroupInfo.setName(tagPreview.getAttribute(ATTRIBUTE_name));
			objDeviceGroupInfo.setId(tagPreview.getAttribute(ATTRIBUTE_id));
			Tag tagDeviceList = tagPreview.getFirstChild();
			List<Tag> DeviceTagList = tagDeviceList.getChildList();
			ArrayList<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
			for(Tag DeviceTag : DeviceTagList)
			{
				List<Tag> tagChannelList = DeviceTag.getChildList();
				if (tagChannelList.size() == 0)
				{
					IPCDeviceInfo objDeviceInfo = new IPCDeviceInfo();
					objDeviceInfo.setDeviceId(DeviceTag.getAttribute(ATTRIBUTE_id));
					deviceInfoList.add(objDeviceInfo);
				}
				else
				{
					NVRDeviceInfo objNVRDeviceInfo = new NVRDeviceInfo();
					objNVRDeviceInfo.setDeviceId(DeviceTag.getAttribute(ATTRIBUTE_id));
					List<Tag> tagListChannel = tagChannelList.get(0).getChildList();
					ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
					for(Tag tagChannel : tagListChannel)
					{
						ChannelInfo objChannelInfo = new ChannelInfo();
						objChannelInfo.setDeviceId(tagChannel.getAttribute(ATTRIBUTE_id));
						objChannelInfo.setParentNVRDeviceInfo(objNVRDeviceInfo);
						channelInfoList.add(objChannelInfo);
					}
					objNVRDeviceInfo.setChannelInfoList(channelInfoList);
					deviceInfoList.add(objNVRDeviceInfo);
				}
			}
			objDeviceGroupInfo.setDeviceInfoList(deviceInfoList);
			DeviceInfoList.add(objDeviceGroupInfo);
		}
		return DeviceInfoList;
	}
	
	/**
	 * Writes one device as a fragment: an IPC becomes a bare Device, a channel becomes its
	 * parent's Device with a one-entry ChannelList. Any other type value, including NVR and the
	 * default 0, returns the empty string.
	 */
	public static String convertDeviceInfoToString(DeviceInfo p_DeviceInfo)
	{
		String xmlString = "";
		if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC)
		{
			Tag DeviceNode = new Tag(NODE_Device);
			DeviceNode.setAttribute(ATTRIBUTE_id, p_DeviceInfo.getDeviceId());
			xmlString = DeviceNode.getXmlBody();
		}
		else if (p_DeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL)
		{
			// Assumes a channel-typed object is a ChannelInfo with its parent set, as the readers
			// above arrange.
			ChannelInfo objChannelInfo = (ChannelInfo)p_DeviceInfo;
			Tag DeviceNode = new Tag(NODE_Device);
			DeviceNode.setAttribute(ATTRIBUTE_id, objChannelInfo.getParentNVRDeviceInfo().getDeviceId());
			Tag ChannelListNode = new Tag(NODE_ChannelList);
			Tag ChannelNode = new Tag(NODE_Channel);
			ChannelNode.setAttribute(ATTRIBUTE_id, objChannelInfo.getDeviceId());
			ChannelListNode.addChildTag(ChannelNode);
			DeviceNode.addChildTag(ChannelListNode);
			xmlString = DeviceNode.getXmlBody();
		}
		return xmlString;
	}
}
