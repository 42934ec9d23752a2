/*
 * Adapter for the top-level list of groups, holding one GroupRow per group and the group list it
 * was built from. setDeviceGroupInfoList matches incoming groups to existing rows by id, then
 * updates and reuses those rows so their nested state is kept. Rows report selection changes
 * through the notify handler. The adapter also collects the groups marked for deletion and the
 * devices chosen across all groups.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter
{
    private ArrayList<DeviceGroupInfo> m_listDeviceGroupInfo = new ArrayList<DeviceGroupInfo>();
    private ArrayList<GroupRow> m_listGroupRow = new ArrayList<GroupRow>();
    private Context m_Context;
    private int m_nHeight;
    private boolean isAllChose = false;
    /**
     * This default Handler does nothing with messages, so row messages go nowhere until
     * registerMessageNotifyHandler is called. Constructing it needs a Looper on the current
     * thread.
     */
    private Handler m_MessageNotifyHandler = new Handler();
    
    
    /**
     * @return the m_listDeviceGroupInfo
     */
    public ArrayList<DeviceGroupInfo> getDeviceGroupInfoList()
    {
        return m_listDeviceGroupInfo;
    }
    
    public void registerMessageNotifyHandler(Handler p_Handler)
    {
	// Only rows created or updated by a later setDeviceGroupInfoList get this handler, and
	// existing rows keep the old one.
	this.m_MessageNotifyHandler = p_Handler;
    }
    
    public GroupListAdapter(Context p_Context)
    {
	m_Context = p_Context;
    }
    
    @Override
    public int getCount()
    {
	return m_listGroupRow.size();
    }

    @Override
    public Object getItem(int position)
    {
	return m_listGroupRow.get(position);
    }

    @Override
    public long getItemId(int position)
    {
	return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
 	return m_listGroupRow.get(position);
    }
    
    public ArrayList<DeviceGroupInfo> getDeleteCheckedDeviceList()
    {
	ArrayList<DeviceGroupInfo> DeviceGroupInfoList = new ArrayList<DeviceGroupInfo>();
	for (GroupRow objGroupRow : m_listGroupRow)
	{
	    if (objGroupRow.getLetfCheck())
		DeviceGroupInfoList.add(objGroupRow.getDeviceGroupInfo());
	}
	
	return DeviceGroupInfoList;
    }

    public void setDeviceGroupInfoList(ArrayList<DeviceGroupInfo> p_listDeviceGroupInfoList)
    {
	ArrayList<GroupRow> listGroupRow = new ArrayList<GroupRow>();
	// Builds a fresh row list in the incoming order, and groups missing from it lose their rows.
	for (DeviceGroupInfo obj : p_listDeviceGroupInfoList)
	{
	    GroupRow objItem = getViewByDeviceGroupInfo(obj);
	    if (objItem == null)
	    {
	        objItem = new GroupRow(m_Context,obj);
		objItem.registerHandler(m_MessageNotifyHandler);
		listGroupRow.add(objItem);
	    }
	    else
	    {
		objItem.updateDeviceGroupInfo(obj);
		objItem.registerHandler(m_MessageNotifyHandler);
	        listGroupRow.add(objItem);
	    }
	}
	
	m_listDeviceGroupInfo = p_listDeviceGroupInfoList;
	m_listGroupRow = listGroupRow;
    }
    


	
    public int getItemHeight()
    {
	return m_nHeight;
    }
    
    public void enterEditModel(boolean p_bFlag)
    {
	// Besides switching mode, this resets every row's delete box to isAllChose, so individual
	// delete marks are overwritten.
	for (GroupRow obj : m_listGroupRow)
	{
	    obj.enterEditModel(p_bFlag);
	    obj.checkLeftCheckBox(isAllChose);
	}
    }
    
    public void setAllChose(boolean isAllChose)
    {
	this.isAllChose = isAllChose; 
	// Select-all works by re-entering edit mode, which pushes the flag into every row's delete
	// box.
	enterEditModel(true);
    }
    
    public GroupRow getViewByDeviceGroupInfo(DeviceGroupInfo p_DeviceGroupInfo)
    {
	for (int i = 0; i < m_listGroupRow.size(); i++)
	{
	    GroupRow objGroupRow = m_listGroupRow.get(i);
	    // Linear search by group id, so the stored group's id must be non-null for equals.
	    if (objGroupRow.getDeviceGroupInfo().getId().equals(p_DeviceGroupInfo.getId()))
		return objGroupRow;
	}

	return null;
    }
    
    public ArrayList<DeviceInfo> getChoseCheckedDeviceList()
    {
	ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();
	// Concatenates in group order without removing repeats, so a device in two groups appears
	// twice.
	for (GroupRow objGroupRow : m_listGroupRow)
	{
	    ArrayList<DeviceInfo> listItem = objGroupRow.getChoseCheckedDeviceList();
	    for(DeviceInfo objDeviceInfo : listItem)
	    {
		objDeviceInfoList.add(objDeviceInfo);
	    }
	}
	
	return objDeviceInfoList;
    }
}
