package com.jalmebex.activity.adapter;

import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 *
 * <适配器类>
 *
 * 功能：ExpandableListView 适配器
 *
 * 1、添加下拉刷新界面
 *
 * 2、添加和ExpandableListView相同的接口，方便使用。
 *
 */
public abstract class MyEXPullToRefreshAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ExpandableListView>, PullToRefreshBase.OnLastItemVisibleListener, ListAdapter {


}
