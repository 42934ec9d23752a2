/*
 * Keeps a list of CollectGroupItem entries inside a LinearLayout. Adding or removing entries
 * changes only that list and never adds or removes child views of the layout.
 */
package pribetra.inview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CollectGroup extends LinearLayout
{
    private List<CollectGroupItem> mCollectList = null;
    
    public CollectGroup(Context context)
    {
        super(context);
        // The field initializer has already run when this check executes, so each constructor
        // always creates a fresh empty list here.
        if (mCollectList == null)
        {
            mCollectList = new ArrayList<CollectGroupItem>();
        }
    }

    public CollectGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (mCollectList == null)
        {
            mCollectList = new ArrayList<CollectGroupItem>();
        }
    }

    public CollectGroup(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (mCollectList == null)
        {
            mCollectList = new ArrayList<CollectGroupItem>();
        }
    }
    
    /**
     * 添加新的收藏夹组
     * @param pCollectGroup 收藏夹组
     */
    public void addCollectGroup(CollectGroupItem pCollectGroup)
    {
        mCollectList.add(pCollectGroup);
    }
    
    /**
     * 获取所有收藏夹
     * @return  收藏夹列表
     */
    public List<CollectGroupItem> getCollectList()
    {
        // Returns the live list, so the caller and this view share every later change.
        return mCollectList;
    }
    
    /**
     * 移除某个收藏夹
     * @param index 收藏夹索引
     */
    public void removeCollectGroup(int index)
    {
        // Only the upper bound is checked here; a negative index reaches ArrayList.remove, which
        // throws IndexOutOfBoundsException itself.
        if (index >= mCollectList.size())
        {
            throw new IndexOutOfBoundsException("Index out of collet List's bounds!");
        }
        mCollectList.remove(index);
    }
}
