/*
 * Abstract list adapter that loads a single page of server data into a PullToRefreshListView that
 * only allows pulling down. initListView must be called first; it binds the view and listeners and
 * starts a refresh when the list is empty. Each pull runs onRefresh, which requests page 1 through
 * the subclass's onGetRequest, onSetRequestParams and onGetRequestManager. The reply arrives
 * through refreshData, which replaces the list. Reaching the last item loads nothing, and footer
 * calls have no effect.
 */
package com.jalmebex.activity.adapter;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmebex.base.BaseData;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.IRequestAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * <适配器类>
 *
 * 功能：listView 适配器
 *
 * 1、添加下拉刷新界面
 *
 * 2、添加和ListView相同的接口，方便使用。
 *
 * 3、只设置这个模式：PULL_DOWN_TO_REFRESH
 *
 */
public abstract class  MyPullToRefreshAdapter_favor extends BaseAdapter implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {


    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTvFooter;
    private View mPgFooter;
    /**
     * Last page accepted by refreshData; 0 until the first reply.
     */
    private int mPage = 0;
    /**
     * Compared with each reply's size, though here the result only reaches the no-op setMyFooter.
     */
    public static final int LIMIT = 10;

    private ArrayList<BaseData> mDataList = new ArrayList<BaseData>();


    /**
     *
     * initListView:(initListView)
     *
     * 初始化listView。
     *
     * 注：仅启用PULL_DOWN_TO_REFRESH模式和下拉刷新事件
     *
     * @param pullToRefreshListView 传入PullToRefreshListView
     *
     */
    public void initListView(PullToRefreshListView pullToRefreshListView) {

        this.mPullToRefreshListView = pullToRefreshListView;
        if (this.mPullToRefreshListView != null) {

            ListView lv = this.mPullToRefreshListView.getRefreshableView();

            // 设置数据
            this.mPullToRefreshListView.setAdapter(this);
            // Only pull-down is enabled, so there is no pull-up gesture for further pages.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            this.mPullToRefreshListView.setOnRefreshListener(this);
            this.mPullToRefreshListView.setOnItemClickListener(this);
            this.mPullToRefreshListView.setOnLastItemVisibleListener(this);

            // With no data yet, the list enters its refreshing state 200 ms after setup.
            if (mDataList.size() == 0) {
                this.mPullToRefreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPullToRefreshListView.setRefreshing();
                    }
                }, 200);
            }
        }
    }


    /**
     *
     * refreshData:(刷新数据)
     *
     * 注：调接口后刷新数据
     *
     * @param list 新数据
     * @param page 页码
     * @return 是否添加了数据
     *
     */
    public boolean refreshData(ArrayList<? extends BaseData> list, int page) {
        boolean rlt = false;
        // Precondition: initListView has run with a non-null view.
        mPullToRefreshListView.onRefreshComplete();
        if (list != null) {
            if (list.size() < LIMIT) {// 启用没有更多
                setMyFooter(false);
            } else {
                setMyFooter(true);
            }
            // 去重添加！
            if (1 == page || mPage != page) {
                if (1 == page) {
                    mDataList.clear();
                }
                mDataList.addAll(list);
                notifyDataSetChanged();
                mPage = page;
                rlt = true;
            } else {
                Log.e("MyPullToRefreshAdapter", "\u91cd\u590d\u6dfb\u52a0\uff01");
            }
        }
        return rlt;
    }


    /**
     *
     * onDowloadData:(onDowloadData)
     *
     * 用request 下载数据
     *
     * @param page 页码
     *
     */
    private void onDowloadData(final int page) {
        BaseRequest request = onGetRequest();

        // A null request from the subclass skips loading.
        if (request != null) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            onSetRequestParams(paramsMap, page);
            IRequestAgent manager = onGetRequestManager();
            request.execute(paramsMap, manager);
        }

    }

	/*
	 * Following are methods to be implemented.
	 */

    /**
     *
     * onGetRequest：设置 Request 对象-请求接口
     *
     * @return @see  BaseRequest
     *
     */
    public abstract BaseRequest onGetRequest();

    /**
     *
     * onGetRequestManager:设置 IRequestAgent 对象-管理器类
     *
     * @return @see  IRequestAgent
     *
     */
    public abstract IRequestAgent onGetRequestManager();

    /**
     *
     * onSetRequestParams：设置请求参数
     *
     * @param paramsMap   请求参数
     * @param nextPage	   下一页
     *
     */
    public abstract void onSetRequestParams(HashMap<String, String> paramsMap, int nextPage);

	/*
	 * Following are system invoked methods.
	 */

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // After 500 ms mPage is reset to 1 and page 1 is requested.
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Do work to download new data.
                mPage = 1;
                onDowloadData(mPage);
            }
        }, 500);
    }

    /**
     * 不加载更多数据。
     */
    @Override
    public void onLastItemVisible() {

    }


    @Override
    public int getCount() {

        return mDataList.size();
    }


    @Override
    public Object getItem(int position) {
        // Throws for a position outside the loaded list, as ArrayList.get does.
        return mDataList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    /**
     *
     * setMyFooter:(不显示Footer，无操作)
     *
     * @param b 是否有更多的数据。
     *
     */
    public void setMyFooter(boolean b) {
    }

}
