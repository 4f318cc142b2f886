package com.obvovo.fitnessstronghold.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * 相对于ListView的Adapter
 *
 */
public abstract class WKPageAdapter
{
    /**
     * The layout this adapter reports to. It is null until setDataObserver is called, and a later
     * call replaces it.
     */
    BasePageLayout   mDataObserver;
    
    public void setDataObserver(BasePageLayout layout)
    {
        mDataObserver = layout;
    }
    
    /**
     * 重新填充数据
     * 
     * @param position
     * @param view
     */
    public abstract void onBindData(int position, View view);
    
    /**
     * 取消绑定数据
     * @param position
     * @param view
     */
    public abstract void onUnBindData(int position, View view);
    
    /**
     * 数据数量
     * 
     * @return int
     */
    public abstract int getCount();
    
    /**
     * 获取缓存的界面
     * 
     * @param position
     * @param parent
     * @param oldView
     * @return View
     */
    public abstract View getView(int position, ViewGroup parent, View oldView);
}
