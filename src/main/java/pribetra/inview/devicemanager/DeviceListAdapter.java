/*
 * Builds and drives the rows of a device list: setDeviceList turns NVR and IPC info lists into one
 * flat list of row views, with a DeviceTypeRow title heading each non-empty group, and getView
 * hands those prebuilt rows to the list. Every bulk operation (edit or choose mode, reading left
 * or right checks, hiding arrows, finding a row by device id) walks the same layout, [NVR title,
 * NVR rows, IPC title, IPC rows], and derives group bounds from the two info list sizes, so
 * viewList and those lists must stay in step. Selections are read back from the rows' checkboxes.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter
{
	/**
	 * Context used to construct every new title and device row in setDeviceList.
	 */
	private Context m_Context;
	private ArrayList<NVRDeviceInfo> m_listNVRDeviceInfo = new ArrayList<NVRDeviceInfo>(); 
	private ArrayList<IPCDeviceInfo> m_listIPCDeviceInfo = new ArrayList<IPCDeviceInfo>();    		
	/**
	 * Rows in display order; as built by setDeviceList, index 0 holds a title row whenever either
	 * group is non-empty, which is why every walk starts at 1.
	 */
	private ArrayList<LinearLayout> viewList = new ArrayList<LinearLayout>();  
	
	/**
	 * Edit-mode flag given to rows created in setDeviceList; reused rows keep whatever mode they
	 * already had.
	 */
	private boolean showCheckFlag = false;
	/**
	 * Value written into each row's left checkbox every time enterEditModel runs.
	 */
	private boolean isAllChose = false;
	/**
	 * Handler registered on each row when it is created, so a handler set through
	 * registerMessageNotifyHandler only reaches rows built after that call; reused rows keep the
	 * handler they were given.
	 */
	private Handler m_MessageNotifyHandler = new Handler(); 
	
	public DeviceListAdapter(Context p_Context)
	{
		m_Context = p_Context;
		
	}

	
	public ArrayList<LinearLayout> getViewList() 
	{	
		return viewList;
	}

	public void setViewList(ArrayList<LinearLayout> viewList )
	{	
		this.viewList = viewList;
	}
	
	/**
	 * Counts devices only; getCount adds one title row per non-empty group on top of this.
	 */
	public int getDeviceCount()
	{  
		return  m_listNVRDeviceInfo.size()+m_listIPCDeviceInfo.size();
	}
	
	public void registerMessageNotifyHandler(Handler p_Handler)
	{
		m_MessageNotifyHandler = p_Handler;
	}
	
	/**
	 * Collects the info of every row whose left checkbox is ticked, NVR rows first and then IPC
	 * rows, each in display order; empty when there are no devices.
	 */
	public ArrayList<DeviceInfo> getDeleteCheckedDeviceList()
	{
		ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();  
		int nNVRDeviceNum = m_listNVRDeviceInfo.size();
		int nIPCDeviceNum = m_listIPCDeviceInfo.size();
		   
		if ( nNVRDeviceNum==0 && nIPCDeviceNum==0 ) return objDeviceInfoList;
		
		if ( nNVRDeviceNum==0 && nIPCDeviceNum!=0 )	// NVR设备个数为0 
		{
			// Index 0 is the IPC title row here, so device rows start at 1.
			int nIPCViewIndex = 1;					// view list 序号从1开始
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);
				if ( objIPCDeviceRow.getLetfCheck() )
				{
					objDeviceInfoList.add(objIPCDeviceRow.getIPCDeviceInfo()) ;
				}
			}
		}
		
		if ( nNVRDeviceNum!=0 && nIPCDeviceNum==0 )	// IPC设备个数为0 
		{
			int nNvrViewIndex = 1;				
			for(int i=nNvrViewIndex;i<viewList.size();i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i);
				if ( objNVRDeviceRow.getLetfCheck() )
				{
					objDeviceInfoList.add(objNVRDeviceRow.getNVRDeviceInfo()) ;
				}
			}
		}
		
		if ( nNVRDeviceNum!=0 && nIPCDeviceNum!=0 )	// IPC和NVR都不是为0
		{
			int nNvrViewIndex = 1;					
			// Example with 2 NVR and 3 IPC devices: the view list has 7 entries, NVR rows sit at 1
			// and 2, the IPC title at 3, and IPC rows start at 1+2+1 = 4.
			int nIPCViewIndex = 1+nNVRDeviceNum+1;	// NVR起始位置+NVR的个数+IPC标题行一个
			// The bound 7-3-1 = 3 in that example stops the NVR walk just before the IPC title
			// row.
			for(int i=nNvrViewIndex;i<viewList.size()-nIPCDeviceNum-1;i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i);
				if ( objNVRDeviceRow.getLetfCheck() )
				{
					objDeviceInfoList.add(objNVRDeviceRow.getNVRDeviceInfo()) ;
				}
			}
			
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);
				if ( objIPCDeviceRow.getLetfCheck() )
				{
					objDeviceInfoList.add(objIPCDeviceRow.getIPCDeviceInfo()) ;
				}
			}
		}
		
		return objDeviceInfoList;
	}
	
	/**
	 * Like getDeleteCheckedDeviceList but reads the right checkbox, and for each NVR row also
	 * appends the channels that row reports as chosen.
	 */
	public ArrayList<DeviceInfo> getChoseCheckedDeviceList()
	{
		ArrayList<DeviceInfo> objDeviceInfoList = new ArrayList<DeviceInfo>();  
		int nNVRDeviceNum = m_listNVRDeviceInfo.size();
		int nIPCDeviceNum = m_listIPCDeviceInfo.size();

		if ( nNVRDeviceNum==0 && nIPCDeviceNum==0 ) return objDeviceInfoList;

		if ( nNVRDeviceNum==0 && nIPCDeviceNum!=0 )	// NVR设备个数为0 
		{
			int nIPCViewIndex = 1;					// view list 序号从1开始
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);
				if ( objIPCDeviceRow.getRightCheck() )
				{
					objDeviceInfoList.add(objIPCDeviceRow.getIPCDeviceInfo()) ;
				}
			}
		}

		if ( nNVRDeviceNum!=0 && nIPCDeviceNum==0 )	// IPC设备个数为0 
		{
			int nNvrViewIndex = 1;				
			for(int i=nNvrViewIndex;i<viewList.size();i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i);
				if ( objNVRDeviceRow.getRightCheck() )
				{
					objDeviceInfoList.add(objNVRDeviceRow.getNVRDeviceInfo()) ;
				}
				// Chosen channels are added whether or not the NVR row itself is ticked, so a
				// partial channel selection is reported channel by channel.
				ArrayList<ChannelInfo> ChannelInfoList = objNVRDeviceRow.getChoseChannel(); 
				for(ChannelInfo objChannelInfo:ChannelInfoList) 
				{
					objDeviceInfoList.add(objChannelInfo);
				}				
				
			}
		}

		if ( nNVRDeviceNum!=0 && nIPCDeviceNum!=0 )	// IPC和NVR都不是为0
		{
			int nNvrViewIndex = 1;					
			int nIPCViewIndex = 1+nNVRDeviceNum+1;	// NVR起始位置+NVR的个数+IPC标题行一个
			for(int i=nNvrViewIndex;i<viewList.size()-nIPCDeviceNum-1;i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i);
				if ( objNVRDeviceRow.getRightCheck() )
				{
					objDeviceInfoList.add(objNVRDeviceRow.getNVRDeviceInfo()) ;
				}
				
				ArrayList<ChannelInfo> ChannelInfoList = objNVRDeviceRow.getChoseChannel(); 
				for(ChannelInfo objChannelInfo:ChannelInfoList) 
				{
					objDeviceInfoList.add(objChannelInfo);
				}
			}

			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);
				if ( objIPCDeviceRow.getRightCheck() )
				{
					objDeviceInfoList.add(objIPCDeviceRow.getIPCDeviceInfo()) ;
				}
			}
		}

		return objDeviceInfoList;
	}
	
	/**
	 * Stores the flag and reapplies edit mode so every row's left checkbox takes that value; note
	 * this also switches edit mode on.
	 */
	public void setAllChose(boolean pIsAllChose)
	{
		isAllChose = pIsAllChose;
		enterEditModel( true);
	}
	/**
	 * Switches choose mode on or off for every device row; title rows are skipped by starting at 1
	 * and stepping over the IPC title.
	 */
	public void enterChoseModel(boolean p_Flag)
	{
		int nNVRDeviceNum = m_listNVRDeviceInfo.size();
		int nIPCDeviceNum = m_listIPCDeviceInfo.size();
		if ( nNVRDeviceNum==0 && nIPCDeviceNum==0 ) return;

		if ( nNVRDeviceNum==0 && nIPCDeviceNum!=0 )	// NVR设备个数为0 
		{
			int nIPCViewIndex = 1;					// view list 序号从1开始
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);	  
				objIPCDeviceRow.enterChoseModel(p_Flag); 
			}
		}

		if ( nNVRDeviceNum!=0 && nIPCDeviceNum==0 )	// IPC设备个数为0 
		{
			int nNvrViewIndex = 1;				
			for(int i=nNvrViewIndex;i<viewList.size();i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i);
				objNVRDeviceRow.enterChoseModel(p_Flag);
			}
		}

		if ( nNVRDeviceNum!=0 && nIPCDeviceNum!=0 )	// IPC和NVR都不是为0
		{
			int nNvrViewIndex = 1;					
			int nIPCViewIndex = 1+nNVRDeviceNum+1;	// NVR起始位置+NVR的个数+IPC标题行一个
			for(int i=nNvrViewIndex;i<viewList.size()-nIPCDeviceNum-1;i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i); 
				objNVRDeviceRow.enterChoseModel(p_Flag);
			}

			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);
				objIPCDeviceRow.enterChoseModel(p_Flag);					
			}
		}		
	}
	
	/**
	 * Sets edit mode on each device row and then resets its left checkbox to isAllChose, so any
	 * per-row ticks are overwritten on every call.
	 */
	public void enterEditModel(boolean p_flag)
	{
		int nNVRDeviceNum = m_listNVRDeviceInfo.size();
		int nIPCDeviceNum = m_listIPCDeviceInfo.size();
		   
		if ( nNVRDeviceNum==0 && nIPCDeviceNum==0 ) return;
		
		if ( nNVRDeviceNum==0 && nIPCDeviceNum!=0 )	// NVR设备个数为0 
		{
			int nIPCViewIndex = 1;					// view list 序号从1开始
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);	  
				objIPCDeviceRow.enterEditModel(p_flag); 
				objIPCDeviceRow.checkLeftCheckBox(isAllChose);				
			}
		}
		
		if ( nNVRDeviceNum!=0 && nIPCDeviceNum==0 )	// IPC设备个数为0 
		{
			int nNvrViewIndex = 1;				
			for(int i=nNvrViewIndex;i<viewList.size();i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i);
				objNVRDeviceRow.enterEditModel(p_flag);
				objNVRDeviceRow.checkLeftCheckBox(isAllChose);
			}
		}
		
		if ( nNVRDeviceNum!=0 && nIPCDeviceNum!=0 )	// IPC和NVR都不是为0
		{
			int nNvrViewIndex = 1;					
			int nIPCViewIndex = 1+nNVRDeviceNum+1;	// NVR起始位置+NVR的个数+IPC标题行一个
			for(int i=nNvrViewIndex;i<viewList.size()-nIPCDeviceNum-1;i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i); 
				objNVRDeviceRow.enterEditModel(p_flag);
				objNVRDeviceRow.checkLeftCheckBox(isAllChose);
			}
			
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);
				objIPCDeviceRow.enterEditModel(p_flag);
				objIPCDeviceRow.checkLeftCheckBox(isAllChose);
			}
		}

	}
	
	// BaseAdapter 的实现
	@Override
	public int getCount()
	{
    	int nCount = 0;
    	// 当列表不为空的情况下
    	if ( m_listNVRDeviceInfo.size()!=0 )
    	{
    		// Example: 2 NVR and 3 IPC devices give (1+2)+(1+3) = 7 rows, matching viewList built
    		// by setDeviceList.
    		nCount = nCount + 1 + m_listNVRDeviceInfo.size();
    	}
    	
    	if ( m_listIPCDeviceInfo.size()!=0 )
    	{
    		nCount = nCount+1+m_listIPCDeviceInfo.size();
    	}
    	return nCount;
	}
  
	// 跟序号得到列表的设备，通过序号得到对应的设备
	@Override
	public Object getItem(int position)
	{
		// The adapter position counts the title rows; a title row has no device, so null is returned.
		int nNVRDeviceNum = m_listNVRDeviceInfo.size();
		// Example with 2 NVR devices: position 2 returns NVR index 1; position 3 becomes 3-1-2 =
		// 0, the IPC title, so null; position 4 becomes 1 and returns IPC index 0.
		int nIndex = position;
		if ( nNVRDeviceNum!=0 )
		{
			if ( nIndex==0 ) return null;
			if ( nIndex<=nNVRDeviceNum ) return m_listNVRDeviceInfo.get(nIndex-1);
			nIndex = nIndex-1-nNVRDeviceNum;
		}
		if ( nIndex==0 ) return null;
		return m_listIPCDeviceInfo.get(nIndex-1);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift whenever the list is rebuilt.
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		// Returns the prebuilt row and ignores convertView, so each row object keeps its own
		// checkbox and mode state across scrolling.
		return viewList.get(position);
    }
    
    public ArrayList<NVRDeviceInfo> getNVRDeviceInfoList()
    {
    	return m_listNVRDeviceInfo;
    }
    
    /**
     * Replaces only the info list; viewList is not rebuilt, so callers must keep the two
     * consistent, for example by using setDeviceList instead.
     */
    public void setNVRDeviceInfoList(ArrayList<NVRDeviceInfo> p_listNVRDeviceInfoList)
    {
    	m_listNVRDeviceInfo = p_listNVRDeviceInfoList;
    }
    
    public ArrayList<IPCDeviceInfo> getIPCDeviceInfoList()
    {
    	return m_listIPCDeviceInfo;
    }
    
    public void setIPCDeviceInfoList(ArrayList<IPCDeviceInfo> p_listIPCDeviceInfoList)
    {
    	m_listIPCDeviceInfo = p_listIPCDeviceInfoList;
    }

	/**
	 * Rebuilds viewList from the given lists, reusing an existing row whenever one has the same
	 * device id; getLinearLayoutByDeviceInfo also pushes the new info into that row, so its
	 * checkbox state survives a refresh.
	 */
	public void setDeviceList(ArrayList<NVRDeviceInfo> p_listNVRDeviceInfoList,ArrayList<IPCDeviceInfo> p_listIPCDeviceInfoList) 
	{ 
		
		ArrayList<LinearLayout> tmpViewList = new  ArrayList<LinearLayout>();  
		
		if ( p_listNVRDeviceInfoList.size()!=0 )
		{ 
			DeviceTypeRow objDeviceTypeRow = new DeviceTypeRow(m_Context);
			// Title row that heads the NVR group; the IPC group gets its own below.
			objDeviceTypeRow.setName("NVR"); 
			tmpViewList.add(objDeviceTypeRow); 
		}

		for (int i=0;i<p_listNVRDeviceInfoList.size();i++) 
		{
			NVRDeviceInfo objNVRDeviceInfo = p_listNVRDeviceInfoList.get(i);
			LinearLayout row = getLinearLayoutByDeviceInfo( objNVRDeviceInfo);
			if ( row==null )
			{
				NVRDeviceRow objNVRDeviceRow = new  NVRDeviceRow(m_Context,objNVRDeviceInfo);
        		// 注册消息通知Handler
        		objNVRDeviceRow.registerHandler(m_MessageNotifyHandler);
				objNVRDeviceRow.enterEditModel(showCheckFlag); 
				tmpViewList.add(objNVRDeviceRow);				
			}else
			{
				tmpViewList.add(row);
			}
		 
		}
		
		if ( p_listIPCDeviceInfoList.size()!=0 )
		{
			DeviceTypeRow objDeviceTypeRow = new DeviceTypeRow(m_Context);
			objDeviceTypeRow.setName("IPC"); 
			tmpViewList.add(objDeviceTypeRow); 
		}
		
		for (int i=0;i<p_listIPCDeviceInfoList.size();i++) 
		{
			IPCDeviceInfo objIPCDeviceInfo = p_listIPCDeviceInfoList.get(i);
			LinearLayout row = getLinearLayoutByDeviceInfo( objIPCDeviceInfo); 
			if ( row==null )
			{
				IPCDeviceRow objIPCDeviceRow = new  IPCDeviceRow(m_Context,objIPCDeviceInfo);
        		// 注册消息通知Handler
				objIPCDeviceRow.registerHandler(m_MessageNotifyHandler);
				objIPCDeviceRow.enterEditModel(showCheckFlag);
				tmpViewList.add(objIPCDeviceRow);
			}else
			{
				tmpViewList.add(row);
			}
					
		}
    	
		// Fields are assigned only after both loops because the lookups above must walk the
		// previous layout with the previous list sizes.
		viewList = tmpViewList;
		m_listNVRDeviceInfo = p_listNVRDeviceInfoList;
		m_listIPCDeviceInfo = p_listIPCDeviceInfoList;
    	
	}
	
	/**
	 * Linear search by device id in the group the info belongs to, using the current lists to
	 * locate group bounds; on a match it updates the row with the passed info and returns it,
	 * otherwise returns null.
	 */
	public LinearLayout getLinearLayoutByDeviceInfo( DeviceInfo p_DeviceInfo)
	{
		LinearLayout objLinearLayout = null;
		
		int nNVRDeviceNum = m_listNVRDeviceInfo.size();
		int nIPCDeviceNum = m_listIPCDeviceInfo.size();
		   
		if ( nNVRDeviceNum==0 && nIPCDeviceNum==0 ) return objLinearLayout;
		
		if ( nNVRDeviceNum==0 && nIPCDeviceNum!=0 )	// NVR设备个数为0 
		{
			int nIPCViewIndex = 1;					// view list 序号从1开始
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);	  
				objLinearLayout = objIPCDeviceRow;
				if ( objIPCDeviceRow.getIPCDeviceInfo().getDeviceId().equals(p_DeviceInfo.getDeviceId()) )
				{
					// Expects an IPCDeviceInfo in this group; the cast throws ClassCastException
					// for any other DeviceInfo type.
					objIPCDeviceRow.updateIPCDeviceInfo((IPCDeviceInfo)p_DeviceInfo);  
					return objLinearLayout;
				}
				
			}
		}
		
		if ( nNVRDeviceNum!=0 && nIPCDeviceNum==0 )	// IPC设备个数为0 
		{
			int nNvrViewIndex = 1;				
			for(int i=nNvrViewIndex;i<viewList.size();i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i);
				if ( objNVRDeviceRow.getNVRDeviceInfo().getDeviceId().equals(p_DeviceInfo.getDeviceId()) )
				{
					objNVRDeviceRow.updateNVRDeviceInfo((NVRDeviceInfo)p_DeviceInfo);
					return objNVRDeviceRow;
				}
			}
		}
		
		if ( nNVRDeviceNum!=0 && nIPCDeviceNum!=0 )	// IPC和NVR都不是为0
		{
			int nNvrViewIndex = 1;					
			int nIPCViewIndex = 1+nNVRDeviceNum+1;	// NVR起始位置+NVR的个数+IPC标题行一个
			for(int i=nNvrViewIndex;i<viewList.size()-nIPCDeviceNum-1;i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i); 
				if ( objNVRDeviceRow.getNVRDeviceInfo().getDeviceId().equals(p_DeviceInfo.getDeviceId()) )
				{
					objNVRDeviceRow.updateNVRDeviceInfo((NVRDeviceInfo)p_DeviceInfo);
					return objNVRDeviceRow;
				}				
			}
			
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);
				objLinearLayout = objIPCDeviceRow;
				if ( objIPCDeviceRow.getIPCDeviceInfo().getDeviceId().equals(p_DeviceInfo.getDeviceId()) )
				{
					objIPCDeviceRow.updateIPCDeviceInfo((IPCDeviceInfo)p_DeviceInfo);
					return objLinearLayout;
				}
			}
		}
				
		// 未找到匹配的设备行
		return null;
	}

	/**
	 * Hides the arrow on every device row, using the same layout walk as the other bulk methods;
	 * title rows are left alone.
	 */
	public void hideArrow()
	{

		int nNVRDeviceNum = m_listNVRDeviceInfo.size();
		int nIPCDeviceNum = m_listIPCDeviceInfo.size();
	   
		if ( nNVRDeviceNum==0 && nIPCDeviceNum==0 ) return;
		
		if ( nNVRDeviceNum==0 && nIPCDeviceNum!=0 )	// NVR设备个数为0 
		{
			int nIPCViewIndex = 1;					// view list 序号从1开始
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);	  
				objIPCDeviceRow.hideArrow();
			}
		}
		
		if ( nNVRDeviceNum!=0 && nIPCDeviceNum==0 )	// IPC设备个数为0 
		{
			int nNvrViewIndex = 1;				
			for(int i=nNvrViewIndex;i<viewList.size();i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i);
				objNVRDeviceRow.hideArrow();
			}
		}
		
		if ( nNVRDeviceNum!=0 && nIPCDeviceNum!=0 )	// IPC和NVR都不是为0
		{
			int nNvrViewIndex = 1;					
			int nIPCViewIndex = 1+nNVRDeviceNum+1;	// NVR起始位置+NVR的个数+IPC标题行一个
			for(int i=nNvrViewIndex;i<viewList.size()-nIPCDeviceNum-1;i++)
			{
				NVRDeviceRow objNVRDeviceRow = (NVRDeviceRow)viewList.get(i); 
				objNVRDeviceRow.hideArrow();
			}
			
			for(int i=nIPCViewIndex;i<viewList.size();i++)
			{
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);
				objIPCDeviceRow.hideArrow();
			}
		}
	}
	
	/**
	 * Reapplies a saved selection: for a channel it finds the parent NVR row, ticks that channel's
	 * row, then asks the NVR row to refresh its own checkbox; for an IPC it ticks the right
	 * checkbox. Entries of other types, or whose row is not found, are skipped.
	 */
	public void choiceDevice(ArrayList<DeviceInfo> p_DeviceInfo)
	{
		for(DeviceInfo objDeviceInfo:p_DeviceInfo) 
		{
			if ( objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL )	// 通道
			{
				ChannelInfo objChannelInfo = (ChannelInfo)objDeviceInfo;
				NVRDeviceInfo objNVRDeviceInfo = objChannelInfo.getParentNVRDeviceInfo();
				LinearLayout row = getLinearLayoutByDeviceInfo( objNVRDeviceInfo);
				if ( row!=null )
				{
					NVRDeviceRow nvrRow = (NVRDeviceRow)row;
					NVRChannelRow objNVRChannelRow = nvrRow.getNVRChannelRow(objChannelInfo.getDeviceId());
					if ( objNVRChannelRow!=null )
					{
						objNVRChannelRow.setCheckBox(true);
					}
					nvrRow.setNVRRowCheckBox();
				}				
			}
			
			if ( objDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC )	// IPC
			{
				LinearLayout row = getLinearLayoutByDeviceInfo( objDeviceInfo);
				if ( row!=null )
				{
					IPCDeviceRow ipcRow = (IPCDeviceRow)row;
					ipcRow.checkRightCheckBox(true);
				}
				
			}
		}
	    
	}

}
