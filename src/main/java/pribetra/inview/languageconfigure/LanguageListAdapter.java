/*
 * Backs an Android list with LanguageListItem rows and keeps at most one of them selected. Each
 * row object is itself the View that getView hands back, so nothing is inflated or recycled here.
 */
package pribetra.inview.languageconfigure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import pribetra.inview.view.LanguageListItem;

public class LanguageListAdapter extends BaseAdapter 
{
	private List<LanguageListItem> mLanguageList;
	
	@Override
	public int getCount() 
	{
		return mLanguageList != null ? mLanguageList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return mLanguageList != null ? mLanguageList.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LanguageListItem objItem = null;
		if (mLanguageList != null)
		{
			objItem = mLanguageList.get(position);
		}
		
		return objItem;
	}

	public void setLanguageList(List<LanguageListItem> pLanguageList)
	{
		this.mLanguageList = pLanguageList;
	}
	
	/**
	 * Marks the row at position as selected and every other row as unselected, so at most one
	 * stays selected; a position outside the list clears them all. Requires setLanguageList to
	 * have been given a non-null list.
	 */
	public void selectLanguage(int position)
	{
		for(int i=0; i<mLanguageList.size(); i++)
		{
			if(i == position)
			{
				mLanguageList.get(i).selectLanguage(true);
			}
			else
			{	
				mLanguageList.get(i).selectLanguage(false);
			}
		}
	}
	
	public String getLanguageName(int position)
	{
		return mLanguageList.get(position).getLanguageName();
	}
}
