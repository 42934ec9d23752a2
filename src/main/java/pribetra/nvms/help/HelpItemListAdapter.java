/*
 * Supplies help items to a list view. It builds one HelpItemRow per item when the list is set and
 * returns those prebuilt rows from getView rather than reusing convertView. The item list and the
 * row list are only matched up inside setHelpDescriptionItemList.
 */
package pribetra.nvms.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class HelpItemListAdapter extends BaseAdapter {

	public HelpItemListAdapter( Context context)
	{
		 m_Context = context;
	}

	@Override
	public int getCount()
	{
		
	    return m_listHelpDescriptionItem.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return m_listHelpDescriptionItem.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored; each position always gets the same row object built for it.
		return m_listHelpItemRow.get(position);
	}
	
	public ArrayList<HelpDescriptionItem> getHelpDescriptionItem()
	{
	    return m_listHelpDescriptionItem;
	}
	
	/**
	 * Keeps the caller's list itself and rebuilds every row from its contents at this moment.
	 */
	public void setHelpDescriptionItemList(ArrayList<HelpDescriptionItem> p_listHelpDescriptionItem)
	{
		m_listHelpDescriptionItem =  p_listHelpDescriptionItem;
		
		// Clearing first keeps each row at the same position as its item.
		m_listHelpItemRow.clear();
		
		for( HelpDescriptionItem objHelpDescriptionItem:m_listHelpDescriptionItem )
		{
			 HelpItemRow  objHelpItemRow = new HelpItemRow(m_Context, objHelpDescriptionItem);
			 m_listHelpItemRow.add( objHelpItemRow );
		}
		
	}

	private ArrayList<HelpDescriptionItem> m_listHelpDescriptionItem = new ArrayList<HelpDescriptionItem>();
	/**
	 * 上下文内容
	 */
	private Context m_Context;
	
	private ArrayList<HelpItemRow>  m_listHelpItemRow = new ArrayList<HelpItemRow>();
}
