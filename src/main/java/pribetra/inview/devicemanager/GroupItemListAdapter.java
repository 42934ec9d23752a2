/*
 * Backs the nested device list inside one group row, keeping a device list and a list of prebuilt
 * GroupItemRow views that must stay aligned by index. Entries come in through setDeviceInfoList or
 * update. update reuses an existing row for a device that matches an old entry, so its check state
 * survives, and builds new rows for the rest. getView hands out the prebuilt row for a position
 * instead of inflating one. Check changes in rows reach the owner through the Handler passed to
 * registerHandler, which every row built later also receives.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GroupItemListAdapter extends BaseAdapter
{
	
    /**
     * Parallel to m_listGroupItemRow: entry i is shown by row i, and getChoseList depends on that
     * pairing.
     */
    private ArrayList<DeviceInfo> m_listDeviceInfo = new ArrayList<DeviceInfo>();
    private ArrayList<GroupItemRow> m_listGroupItemRow = new ArrayList<GroupItemRow>();
    private Context m_Context;
    private Handler m_Handler;
    private int m_nHeight;
    
    public GroupItemListAdapter(Context p_Context)
    {
	m_Context = p_Context;
    }

    @Override
    public int getCount()
    {
	return m_listDeviceInfo.size();
    }

    @Override
    public Object getItem(int position)
    {
	return m_listDeviceInfo.get(position);
    }

    @Override
    public long getItemId(int position)
    {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
	// Ignores convertView and returns the row built for this position, so each device keeps its
	// own view and check state.
	return m_listGroupItemRow.get(position);
    }

    /**
     * @return the m_listDeviceInfo
     */
    public ArrayList<DeviceInfo> getDeviceInfoList()
    {
        return m_listDeviceInfo;
    }

    public void setDeviceInfoList(ArrayList<DeviceInfo> p_listDeviceInfoList)
    {
	m_listDeviceInfo = p_listDeviceInfoList;
	// Appends to the existing rows rather than replacing them, and each new row gets whatever
	// handler is registered at this moment.
	for(DeviceInfo obj : m_listDeviceInfo)
	{
	    GroupItemRow objItem = new GroupItemRow(m_Context, obj);
	    objItem.registerHandler(m_Handler);
	    m_listGroupItemRow.add(objItem);
	}
    }
    
    public int getItemHeight()
    {
	return m_nHeight;
    }

    public void setCheckBox(boolean p_Flag)
    {
	for (GroupItemRow obj : m_listGroupItemRow)
	{
	    obj.setCheckBox(p_Flag);
	}
	
	this.notifyDataSetChanged();
    }

    public void enterEditModel(boolean p_bFlag)
    {
	for (GroupItemRow obj : m_listGroupItemRow)
	{
	    obj.enterEditModel(p_bFlag);
	}
    }

    public ArrayList<DeviceInfo> getChoseList()
    {
	ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
	// Pairs each checked row with the device at the same index of m_listDeviceInfo, not with the
	// row's own DeviceInfo.
	for (int i = 0; i < m_listGroupItemRow.size(); i++)
	{
	    GroupItemRow obj = m_listGroupItemRow.get(i);
	    if (obj.isChoiced())
	    {
		list.add(m_listDeviceInfo.get(i));
	    }
	}

	return list;
    }
    
    public void registerHandler(Handler p_Handler)
    {
	m_Handler = p_Handler;
	// Rows made afterwards pick up m_Handler when they are built, so this can be called before or
	// after the list is set.
	for (GroupItemRow obj : m_listGroupItemRow)
	{
	    obj.registerHandler(m_Handler);
	}
    }

    public void update(ArrayList<DeviceInfo> p_listDeviceInfo)
    {
	ArrayList<GroupItemRow> nvrChannelRowList = new ArrayList<GroupItemRow>();
	// Rebuilds the row list in the order of the new list, and rows whose device no longer appears
	// are dropped.
	for (DeviceInfo obj : p_listDeviceInfo)
	{
	    // The lookup searches the old m_listDeviceInfo, so it must run before that field is
	    // replaced below.
	    GroupItemRow row = getRowByChannelInfo(obj);
	    if (row == null) // 新增通道
	    {
		row = new GroupItemRow(m_Context,obj);
		row.registerHandler(m_Handler);
		nvrChannelRowList.add(row);
	    }
	    else
	    {
		row.updateDeviceInfo(obj);
		nvrChannelRowList.add(row);
	    }
	}

	m_listDeviceInfo = p_listDeviceInfo;
	m_listGroupItemRow = nvrChannelRowList;
    }

    private GroupItemRow getRowByChannelInfo(DeviceInfo p_DeviceInfo)
    {
	for(int i = 0; i < m_listDeviceInfo.size(); i++)
	{
	    DeviceInfo objDeviceInfo = m_listDeviceInfo.get(i);
	    // For any type other than channel, an equal device id alone is a match, while two channels
	    // with id "1" under different NVRs stay separate rows.
	    if(objDeviceInfo.getType() == p_DeviceInfo.getType())
	    {
		// type 3: channel, matched by channel id and parent NVR id
		if(objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL)
		{
		    ChannelInfo objChannelInfoLocal = (ChannelInfo)objDeviceInfo;
		    ChannelInfo objChannelInfoParma = (ChannelInfo)p_DeviceInfo;
		    
		    if(objDeviceInfo.getDeviceId().equals(p_DeviceInfo.getDeviceId()) &&
		      objChannelInfoLocal.getParentNVRDeviceInfo().getDeviceId().equals(objChannelInfoParma.getParentNVRDeviceInfo().getDeviceId()))
		    {
			return m_listGroupItemRow.get(i);
		    }
		}
		else
		{
		    if(objDeviceInfo.getDeviceId().equals(p_DeviceInfo.getDeviceId()))
		    {
			return m_listGroupItemRow.get(i);
		    }
		}
	    }
	}

	return null;
    }
    
    public ArrayList<DeviceInfo> getChoseCheckedDeviceList()
    {
	ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();
	// Unlike getChoseList, this takes each row's own DeviceInfo, which updateDeviceInfo keeps
	// current.
	for (GroupItemRow objGroupItemRow : m_listGroupItemRow)
	{
	    if (objGroupItemRow.isChoiced())
		objDeviceInfoList.add(objGroupItemRow.getDeviceInfo());
	}
	
	return objDeviceInfoList;
    }
}
