/*
 * Base adapter whose getItem returns null and getItemId returns 0 for every position, leaving
 * getCount and getView to subclasses.
 */
package com.jalmebex.activity.adapter;

import android.widget.BaseAdapter;

/**
 *
 * <适配器类>
 *
 * 功能：基类，提供 getItem() 和 getItemId() 的默认实现
 *
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
