/*
 * Declares the callbacks a grid adapter supplies: the item count, creating or reusing each child
 * view, and binding, refreshing and unbinding data for a position.
 */
package com.obvovo.fitnessstronghold.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.obvovo.fitnessstronghold.view.WukongGridLayout;

/**
 * WukongGridLayout使用的数据适配器
 * */
public abstract class WKNineAdapter {
	/**
	 * Holds the grid passed to setDataObserver; it is package-visible, so adapters in this package
	 * can reach it.
	 */
	WukongGridLayout mDataObserver;

	public void setDataObserver(WukongGridLayout gridView) {
		this.mDataObserver = gridView;
	}

	public abstract int getCount();

	/**
	 * 获取每个子控件实体
	 * */
	public abstract View getView(int position, ViewGroup parent, View convertView);

	public abstract void onBindData(int position, View contentView);

	/**
	 * 刷新内容
	 * */
	public abstract void onRefreshData(int position, View contentView);

	public abstract void onUnBindData(int position, View contentView);
	
	
}
