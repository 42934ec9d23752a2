/*
 * Holds a list of ChannelInfo and a parallel list of NVRChannelRow views built in advance, where
 * index i of each list is the same channel. getView hands back the stored row, so the list view
 * shows these exact instances. update rebuilds the row list in the order of the new channels,
 * reusing rows whose device id matches. enterChoseModel, setCheckBox and registerHandler pass
 * their setting to every row.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class NVRChannelListAdapter extends BaseAdapter
{
	private Context m_Context;
	private ArrayList<ChannelInfo> m_listChannelInfo = new ArrayList<ChannelInfo>();
	/**
	 * getChoseList and getRowByChannelInfo depend on this list having the same length and order as
	 * m_listChannelInfo.
	 */
	private ArrayList<NVRChannelRow> m_listNVRChannelRow = new ArrayList<NVRChannelRow>();
	private int m_nHeight;
	private Handler m_Handler;
	
	public NVRChannelListAdapter(Context context, ArrayList<ChannelInfo> p_listChannelInfo)
	{
		m_Context = context;
		m_listChannelInfo = p_listChannelInfo;
		for(ChannelInfo obj : m_listChannelInfo)
		{
			NVRChannelRow objNVRChannelRow = new NVRChannelRow(m_Context, obj);
			objNVRChannelRow.setOnlineStatus(obj.getStatus());
			m_listNVRChannelRow.add(objNVRChannelRow);
		}
	}
	
	/**
	 * Returns the first row whose channel has this device id, or null when none matches.
	 */
	public NVRChannelRow getNVRChannelRow(String p_DeviceId)
	{
		NVRChannelRow objNVRChannelRow = null;
		for(NVRChannelRow obj : m_listNVRChannelRow)
		{
			if(obj.getChannelInfo().getDeviceId().equals(p_DeviceId))
			{
				objNVRChannelRow = obj;
				break;
			}
		}
		return objNVRChannelRow;
	}
	
	@Override
	public int getCount()
	{
		return m_listChannelInfo.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_listChannelInfo.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored; each position always gets back the same stored row.
		return m_listNVRChannelRow.get(position);
	}
	
	public ArrayList<ChannelInfo> getChannelInfoList()
	{
		return m_listChannelInfo;
	}

	public void setChannelInfoList(ArrayList<ChannelInfo> p_listChannelInfoList)
	{
		m_listChannelInfo = p_listChannelInfoList;
	}
	
	public int getItemHeight()
	{
		return m_nHeight;
	}
	
	public void enterChoseModel(boolean p_bFlag)
	{
		for(NVRChannelRow objNVRChannelRow : m_listNVRChannelRow)
		{
			objNVRChannelRow.enterChoseModel(p_bFlag);
		}
	}
	
	public void setCheckBox(boolean p_Flag)
	{
		for(NVRChannelRow obj : m_listNVRChannelRow)
		{
			obj.setCheckBox(p_Flag);
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<ChannelInfo> getChoseList()
	{
		ArrayList<ChannelInfo> list = new ArrayList<ChannelInfo>();
		// If rows 0 and 2 report isChoiced, the result is the channel infos at indexes 0 and 2, in
		// that order.
		for(int i=0; i<m_listNVRChannelRow.size(); i++)
		{
			NVRChannelRow obj = m_listNVRChannelRow.get(i);
			if(obj.isChoiced())
			{
				list.add(m_listChannelInfo.get(i));
			}
		}
		return list;
	}
	
	public void registerHandler(Handler p_Handler)
	{
		m_Handler = p_Handler;
		for(NVRChannelRow obj : m_listNVRChannelRow)
		{
			obj.registerHandler(m_Handler);
		}
	}
	
	/**
	 * For example, with old channels [A,B] and new [B,C], B's row is reused and updated, C gets a
	 * new row, and A's row is dropped; the order follows the new list.
	 */
	public void update(ArrayList<ChannelInfo> p_listChannelInfo)
	{
		ArrayList<NVRChannelRow> listNVRChannelRow = new ArrayList<NVRChannelRow> ();
		for(ChannelInfo obj : p_listChannelInfo)
		{
			NVRChannelRow objFoundNVRChannelRow = getRowByChannelInfo(obj);
			if(null==objFoundNVRChannelRow)
			{
				objFoundNVRChannelRow = new NVRChannelRow(m_Context, obj);
				// New rows get the handler from the last registerHandler call, which is null if
				// none was made.
				objFoundNVRChannelRow.registerHandler(m_Handler);
				listNVRChannelRow.add(objFoundNVRChannelRow);
			}
			else
			{
				objFoundNVRChannelRow.updateChannelInfo(obj);
				listNVRChannelRow.add(objFoundNVRChannelRow);
			}
		}
		// Both lists are replaced together to keep them aligned; this method does not call
		// notifyDataSetChanged.
		m_listChannelInfo = p_listChannelInfo;
		m_listNVRChannelRow = listNVRChannelRow;
	}
	
	private NVRChannelRow getRowByChannelInfo(ChannelInfo p_ChannelInfo)
	{
		NVRChannelRow objNVRChannelRow = null;
		for(int i=0; i<m_listChannelInfo.size(); i++)
		{
			ChannelInfo objChannelInfo = m_listChannelInfo.get(i);
			// Rows are matched by device id alone.
			if(p_ChannelInfo.getDeviceId().equals(objChannelInfo.getDeviceId()))
			{
				objNVRChannelRow = m_listNVRChannelRow.get(i);
				break;
			}
		}
		return objNVRChannelRow;
	}
}
