/*
 * Abstract list adapter that pages server data into a PullToRefreshListView. initListView must run
 * first: it binds the view, adds a footer and starts a refresh when the list is empty. A pull runs
 * onRefresh, which requests page 1, and reaching the last item requests the page after mPage. Each
 * request is built from the subclass's onGetRequest, onSetRequestParams and onGetRequestManager.
 * Replies come back through refreshData, which replaces the list on page 1, appends other new
 * pages, updates mPage and switches the footer between its two states.
 */
package com.jalmebex.activity.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmebex.R;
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
 * 3、滑到底部时自动加载下一页
 *
 */
public abstract class  MyPullToRefreshAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {


    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTvFooter;
    private View mPgFooter;
    /**
     * Last page accepted by refreshData; 0 until the first reply, and set to 1 when a pull refresh
     * starts.
     */
    private int mPage = 0;

    private ArrayList<BaseData> mDataList = new ArrayList<BaseData>();



    /**
     *
     * initListView:(initListView)
     *
     * 初始化listView，添加Footer和空视图，无数据时自动开始刷新。
     *
     * @param pullToRefreshListView 传入PullToRefreshListView
     *
     */
    public void initListView(PullToRefreshListView pullToRefreshListView) {

        this.mPullToRefreshListView = pullToRefreshListView;
        if (this.mPullToRefreshListView != null) {

            ListView lv = this.mPullToRefreshListView.getRefreshableView();

            // 添加Footer
            View mFooter = LayoutInflater.from(mPullToRefreshListView.getContext()).inflate(
                    R.layout.pull_to_refresh_footer, null);
            mTvFooter = (TextView) mFooter.findViewById(R.id.tvFooter);
            mPgFooter = mFooter.findViewById(R.id.progressBar1);
            // mFooter was just inflated with no parent, so isShown() is false here and the footer
            // is added as a non-selectable view.
            if (!mFooter.isShown()) {
                lv.addFooterView(mFooter, null, false);
            }

            // 设置数据
            this.mPullToRefreshListView.setAdapter(this);
            this.mPullToRefreshListView.setOnRefreshListener(this);
            this.mPullToRefreshListView.setOnItemClickListener(this);
            this.mPullToRefreshListView.setOnLastItemVisibleListener(this);
            TextView tv = new TextView(this.mPullToRefreshListView.getContext());
            tv.setText("");
            this.mPullToRefreshListView.setEmptyView(tv);
            // With no data yet, the list enters its refreshing state 100 ms after setup.
            if (mDataList.size() == 0) {
                this.mPullToRefreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPullToRefreshListView.setRefreshing();
                    }
                }, 100);
            }
        }
    }


    /**
     * Static, so setLimit changes the page-size threshold for every instance of this class and its
     * subclasses.
     */
    public static int LIMIT = 10;

    public void setLimit(int limit)
    {
        this.LIMIT = limit;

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
        // Precondition: initListView has run with a non-null view, since the list and the footer
        // views are used here.
        mPullToRefreshListView.onRefreshComplete();
        if (list != null) {
            int size = list.size();
            // A short page means there is no more data; e.g. with LIMIT 10, 7 items set the
            // no-more footer and 10 items set the more-data footer.
            if (size < MyPullToRefreshAdapter.LIMIT) {// 启用没有更多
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

        // mPage is reset before the download, so a last-item event that fires before the reply
        // arrives asks for page 2.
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
     * Loads the next page when the last item becomes visible.
     */
    @Override
    public void onLastItemVisible() {
        // Requests the page after mPage, e.g. page 3 when mPage is 2; repeated replies for one
        // page are filtered in refreshData.
        onDowloadData(mPage + 1);
    }


    @Override
    public int getCount() {

        return mDataList.size();
    }


    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *
     * setMyFooter:(设置Footer的文字和进度条)
     *
     * @param b 是否有更多的数据。
     *
     */
    public void setMyFooter(boolean b) {
        // true sets the footer's first text and shows the progress bar; false sets the other text
        // and hides the bar while keeping its space.
        if (b) {
            mTvFooter.setText("\u6570\u636e\u52a0\u8f7d\u4e2d...");
            mPgFooter.setVisibility(View.VISIBLE);
        } else {
            mTvFooter.setText("\u6ca1\u6709\u66f4\u591a");
            mPgFooter.setVisibility(View.INVISIBLE);
        }
    }

}
