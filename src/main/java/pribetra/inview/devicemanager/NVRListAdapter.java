package pribetra.inview.devicemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 *
 *	应用:NVRListAdapter
 *	功能描述：
 *	此类为用户设备管理界面列表的适配器
 */
public class NVRListAdapter extends BaseAdapter{

	private ArrayList<NVRDeviceInfo> m_listNVRDeviceInfo = new ArrayList<NVRDeviceInfo>();
	private Context m_Context;

	public NVRListAdapter(Context context) {
		m_Context = context;
	}

	/*
	 *	getCount();
	 *	功能：获取列表个数
	 *	参数：无
	 *	返回：列表个数
	 */
	public int getCount() {
		return m_listNVRDeviceInfo.size();
	}

	/*
	 *	getItem(int position)
	 *	功能：获取填充位置上的实体类
	 *	参数：position 填充位置
	 *	返回：实体类
	 */
	public Object getItem(int position) {
		return m_listNVRDeviceInfo.get(position);
	}

	/*
	 *	getItemId(int position)
	 *	功能：获取填充位置的ID
	 *	参数：position 填充位置
	 *	返回：填充位置
	 */
	public long getItemId(int position) {

		return position;
	}

	/*
	 *	getView(int position, View convertView, ViewGroup parent)
	 *	功能：填充位置后的回调
	 *	参数：position 填充位置
	 *	参数：convertView NVRDeviceRow
	 *	参数：parent 父布局
	 *	返回：convertView
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is returned as it is only when it already shows this device. Otherwise
		// a new NVRDeviceRow is built.
		NVRDeviceInfo objNVRDeviceInfo =  m_listNVRDeviceInfo.get(position);
		NVRDeviceRow objItem;
		if (convertView != null && convertView.getTag() == objNVRDeviceInfo) {
			objItem = (NVRDeviceRow) convertView;
		}else{
			objItem = new NVRDeviceRow(m_Context, objNVRDeviceInfo);
			objItem.setTag(objNVRDeviceInfo);
		}
		return objItem;
	}

	/*
	 *	ArrayList<NVRDeviceInfo> getNVRDeviceInfoList()
	 *	功能：获取设备列表信息
	 *	参数：无
	 *	返回：ArrayList<NVRDeviceInfo> 设备列表信息
	 */
	public ArrayList<NVRDeviceInfo> getNVRDeviceInfoList() {
		// Returns the adapter's own list, so changes to it change what the adapter shows.
		return m_listNVRDeviceInfo;
	}

	/*
	 *	void setNVRDeviceInfoList(ArrayList<NVRDeviceInfo> p_listNVRDeviceInfoList)
	 *	功能：设置设备列表信息
	 *	参数：p_listNVRDeviceInfoList ArrayList<NVRDeviceInfo> p_listNVRDeviceInfoList
	 *	返回：无
	 */
	public void setNVRDeviceInfoList(ArrayList<NVRDeviceInfo> p_listNVRDeviceInfoList) {
		// Keeps the caller's list by reference. This method does not call notifyDataSetChanged(),
		// so the caller must call it for the view to refresh.
		this.m_listNVRDeviceInfo = p_listNVRDeviceInfoList;
	}

}
