/*
 * Shows one favourites group as a row with a name label and wraps the DeviceGroupInfo behind it.
 * The (Context, DeviceGroupInfo) constructor inflates the row and binds both the label and the
 * group. setItemName and getItemName go through the inflated label. addDevice appends to the
 * group's device list without checking for duplicates, and isNewDevice is the separate duplicate
 * check against that same list.
 */
package pribetra.inview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

import java.util.ArrayList;

import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.DeviceInfo;

/**
 * 收藏夹GroupItem控件 
 *
 */
public class CollectGroupItem extends RelativeLayout
{
    /** 收藏夹名 */
    private TextView mName;
    
    /** 设备组信息 */
    private DeviceGroupInfo mDeviceGroupInfo;
    
    public CollectGroupItem(Context context,DeviceGroupInfo pDeviceGroupInfo)
    {
        super(context);
        // Only this constructor stores the group and inflates the layout that sets mName; the
        // attribute-based constructors leave both null.
        this.mDeviceGroupInfo = pDeviceGroupInfo;
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater objInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as this layout's only child.
        View objGvItem = objInflater.inflate(R.layout.collectgroup_item, null);
        mName = (TextView)objGvItem.findViewById(R.id.collectgroup_text);
        addView(objGvItem);
    }

    public CollectGroupItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CollectGroupItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * 设置收藏夹名
     * @param pName 收藏夹名
     */
    public void setItemName(String pName)
    {
        mName.setText(pName);
    }
    
    public String getItemName()
    {
        return mName.getText().toString();
    }
    
    public DeviceGroupInfo getGroup()
    {
        return mDeviceGroupInfo;
    }
    
    /**
     * 收藏夹添加设备
     * 
     * @param pDeviceInfo 设备信息
     * 
     */
    public void addDevice(DeviceInfo pDeviceInfo)
    {
        // Appends to the list getDeviceInfoList returns, with no duplicate check.
        mDeviceGroupInfo.getDeviceInfoList().add(pDeviceInfo);
    }
    
    /**
     * 判断是否是新增的设备
     * 
     * @param pDeviceInfo 待加入收藏夹的设备信息
     * @return true(新设备)，false(重复设备)
     */
    public boolean isNewDevice(DeviceInfo pDeviceInfo)
    {
        // Starts as true, so an empty list or a device type other than IPC or channel always
        // counts as new.
        boolean bIsNewDevice = true;
        ArrayList<DeviceInfo> objDeviceList = mDeviceGroupInfo.getDeviceInfoList();
        for (DeviceInfo objDeviceInfo : objDeviceList)
        {
            boolean nIsSame = false;
            if (pDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_IPC)
            {
                // IPC devices count as duplicates when their device ids are equal.
                if (pDeviceInfo.getDeviceId().equals(objDeviceInfo.getDeviceId()))
                {
                    nIsSame = true;
                }
            }
            else if (pDeviceInfo.getType() == DeviceInfo.DEVICE_TYPE_CHANNEL)
            {
                // Channels match only when both the device id and the parent NVR's device id are
                // equal. Both entries are cast to ChannelInfo, so a same-id entry that is not a
                // ChannelInfo throws ClassCastException.
                if (pDeviceInfo.getDeviceId().equals(objDeviceInfo.getDeviceId()))
                {
                    ChannelInfo p_pDeviceInfo = (ChannelInfo)pDeviceInfo;
                    ChannelInfo p_objDeviceInfo = (ChannelInfo)objDeviceInfo;
                    if (p_pDeviceInfo.getParentNVRDeviceInfo().getDeviceId().equals(p_objDeviceInfo.getParentNVRDeviceInfo().getDeviceId()))
                    {
                        nIsSame = true;
                    }
                }
            }
            if (nIsSame)
            {
                bIsNewDevice = false;
                // Stops at the first duplicate found.
                break;
            }
        }
        return bIsNewDevice;
    }
}
