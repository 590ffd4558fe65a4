/*
 * Lists the logged-in user's own wishes, loaded page by page with Volley, and lets the user open
 * one or delete one. onCreateView builds the list and a footer load-more button, then asks for
 * page 1 only when DataManager reports a login. getData's response handler appends parsed items to
 * mDataList, which the adapter and every row click handler share. It then calls setDataAdapter,
 * which builds a new adapter for page 1 and only notifies it for later pages. The static instance
 * field lets XuYuanActivity call refreshData after a wish is posted.
 */
package com.bw.xzbuluo.tools.xuyuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.request.Data_xuyuan;
import com.bw.xzbuluo.utils.ActionSheetDialog;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CommonAdapter;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.custom.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyYuanWangFragment extends BaseFragment {
    private TextView tvNoData;
    private CommonAdapter<Data_xuyuan> mAdapter;
    private ListView mListView;
    private ArrayList<Data_xuyuan> mDataList;
    private Gson gson;
    private View footView;
    private Handler handler;
    private Button loadMore;
    /**
     * Highest page requested so far. A load-more tap raises it before the request, and it drops
     * back by one when that page comes back empty or fails, so the next tap asks for the same page
     * again.
     */
    private int page = 1;
    /**
     * Set on each onCreateView so other screens can reach the live fragment. It holds whichever
     * instance was created last and is not cleared in this class.
     */
    public static MyYuanWangFragment instance = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance = this;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout
                .fragment_yuanwang_my, container, false);
        mListView = (ListView) view.findViewById(R.id
                .id_stickynavlayout_innerscrollview);
        tvNoData = (TextView) view.findViewById(R.id
                .tv_my_yuanwang_reminder);
        mDataList = new ArrayList<>();
        gson = new Gson();
        // The footer holds the load-more button. It is attached to the list only after a first
        // page leaves mDataList with 20 or more rows.
        footView = inflater.inflate(R.layout.comment_buttom_footview, null);
        handler = new Handler();
        loadMore = (Button) footView.findViewById(R.id.load);
        loadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMore.setText("数据加载中");
                // The page increment and the request run in a later main-thread message rather
                // than inside the click itself. The field is raised first so that an empty or
                // failed response can lower it again.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page++;
                        getData(page);
                    }
                }, 1);
            }
        });
        // With no login nothing is fetched: the list is hidden and the reminder text asks the user
        // to log in.
        if (DataManager.isLogin()){
            getData(1);
        }else {
            mListView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText("请先登录!");
        }
        return view;
    }

    /**
     * Reloads page 1. When that response has content, mDataList is cleared, the page field is
     * reset and setDataAdapter builds a new adapter.
     */
    public void refreshData() {
        getData(1);
    }

    /**
     * The parameter page shadows the field. The callbacks read the page that was requested, while
     * MyYuanWangFragment.this.page is the counter that load-more taps raise. Volley delivers both
     * callbacks on the main thread, so the views and the list are touched directly.
     */
    private void getData(int page) {
        final String url = "http://app.service.example/xingzuoapp202" +
                "/yuanwanglist?user_login_id=" +
                DataManager.getUserId() + "&page=" + page;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // The call counts as a success when the error value contains 1. Any other
                        // value shows the server's message as a toast and leaves the list
                        // unchanged.
                        if (JsonUtil.getJsonValueByKey(response,
                                "error").contains("1")) {
                            final String content = JsonUtil
                                    .getJsonValueByKey(response,
                                            "content");
                            // Content containing the text null means no rows came back. On page 1
                            // the empty reminder is shown; on later pages the page field steps
                            // back by one.
                            if (!content.contains("null")) {
                                mListView.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);
                                // A first-page result replaces the list instead of adding to it
                                // and resets the counter. So refreshData after several loaded
                                // pages starts over from the top.
                                if (page == 1) {
                                    mDataList.clear();
                                    MyYuanWangFragment.this.page = 1;
                                }
                                ArrayList<Data_xuyuan> mList = new
                                        ArrayList<Data_xuyuan>();
                                mList = gson.fromJson(content,
                                        new TypeToken<List<Data_xuyuan>>() {
                                        }.getType());
                                for (int i = 0; i < mList.size(); i++) {
                                    mDataList.add(mList.get(i));
                                }
                                // Example: a first page of 20 items reaches the threshold and adds
                                // the footer once, and the footer-count check stops a second add
                                // on refresh. A first page of 19 never shows the footer, so no
                                // later page can be requested.
                                if (mDataList.size() >= 20) {
                                    if (page == 1 && mListView.getFooterViewsCount() == 0) {
                                        mListView.addFooterView(footView);
                                    }
                                }
                                // The requested page is passed on: page 1 rebuilds the adapter,
                                // while later pages only notify the existing one.
                                setDataAdapter(page);
                                loadMore.setText("点击加载更多");
                            } else if (page == 1) {
                                mListView.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            } else {
                                // Example: a tap moves the field from 2 to 3. An empty page 3 sets
                                // it back to 2, so the next tap asks for 3 again.
                                MyYuanWangFragment.this.page = page - 1;
                                loadMore.setText("点击加载更多");
                            }

                        } else {
                            MyToast.show(JsonUtil.getJsonValueByKey(
                                    response,
                                    "message"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                        // A failed first page leaves the field at 1. Only failed load-more
                        // requests roll the counter back and restore the button text.
                        if (page > 1) {
                            MyYuanWangFragment.this.page = page - 1;
                            loadMore.setText("点击加载更多");
                        }
                    }
                }
        );
        // Caching is off, so each load is sent to the server instead of being answered from a
        // stored response.
        stringRequest.setShouldCache(false);
        RequestQueueSingleton.getInstance(getActivity())
                .addToRequestQueue(stringRequest);
    }

    /**
     * On page 1 a new CommonAdapter is bound over mDataList. That same list object is then grown
     * in place, so on later pages notifyDataSetChanged is enough to show the appended rows.
     */
    private void setDataAdapter(final int page) {
        if (page == 1) {
            mAdapter = new CommonAdapter<Data_xuyuan>(getActivity(),
                    mDataList,
                    R.layout.adapter_xuyuan_mine_new_lv) {
                @Override
                public void convert(final ViewHolder helper, final Data_xuyuan item) {

                    // format_time is shown as an interval from CalTimeUtil.getInterval; the other
                    // fields are shown as they came in.
                    helper.setText(R.id.textView1, item.title);
                    helper.setText(R.id.textView2, CalTimeUtil.getInterval
                            (item.format_time));
                    helper.setText(R.id.textView3, item.height);
                    helper.setText(R.id.textView4, item.comment_count);
                    LinearLayout itemLayout = helper.getView(R
                            .id.lin_item_my_yuanwang);
                    // The row position is captured when the row is bound. Both click handlers
                    // later use it to index mDataList.
                    final int position = helper.getPosition();
                    itemLayout.setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the detail screen with the item's fields as separate extras,
                            // the whole item as a Serializable under data, isself set to false and
                            // the flag isOneself.
                            Intent intent = new Intent(getActivity(),
                                    YuanWangDetailActivity.class);
                            intent.putExtra("id", mDataList.get(
                                    position).id);
                            intent.putExtra("lazu", mDataList.get(
                                    position).lz);
                            intent.putExtra("nickname", mDataList.get(
                                    position)
                                    .user_nick);
                            intent.putExtra("headimg", mDataList.get(
                                    position)
                                    .user_pic);
                            intent.putExtra("geyan", mDataList.get(
                                    position)
                                    .content);
                            intent.putExtra("sex", mDataList.get(
                                    position).sex);
                            intent.putExtra("time", CalTimeUtil
                                    .getInterval(mDataList
                                            .get(position).format_time));
                            intent.putExtra("xingzuo", mDataList.get(
                                    position).xingzuo);
                            intent.putExtra("isself", false);
                            intent.putExtra("data", (Serializable) mDataList.get
                                    (position));
                            intent.putExtra("flag", "isOneself");
                            startActivity(intent);
                        }
                    });
                    itemLayout.setOnLongClickListener(new View
                            .OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // A long press opens an action sheet. Tapping its first item does
                            // nothing, because it only asks the question; only the second item
                            // sends the delete.
                            new ActionSheetDialog(getActivity())
                                    .builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("是否删除该条愿望？",
                                            ActionSheetDialog
                                                    .SheetItemColor.Red,
                                            new ActionSheetDialog
                                                    .OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                }
                                            }).addSheetItem("确定",
                                    ActionSheetDialog.SheetItemColor
                                            .Blue, new
                                            ActionSheetDialog
                                                    .OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int
                                                                            which) {
                                                    delete(mDataList
                                                            .get(position).id,
                                                            position);
                                                }
                                            }).show();
                            // Returning true consumes the long press, so the row's click listener
                            // does not also fire.
                            return true;
                        }
                    });

                }
            };
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the wish on the server by id. On success it removes the item from mDataList and
     * refreshes the list.
     */
    private void delete(String id, final int position) {
        // The item object is taken before the request is sent, so a successful response removes
        // that object rather than whatever sits at the index then.
        final Data_xuyuan item = mDataList.get(position);
        String url = "http://app.service" +
                ".example/xingzuoapp202/xuyuandel?user_login_id=" + DataManager
                .getUserId() + "&id=" + id;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // When the error value does not contain 1, the row stays in the list and
                        // no toast is shown.
                        if (JsonUtil.getJsonValueByKey(response, "error")
                                .contains("1")) {
                            mDataList.remove(item);
                            mAdapter.notifyDataSetChanged();
                            MyToast.show(JsonUtil.getJsonValueByKey
                                    (response, "message"));

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the row stays in the list.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        request.setShouldCache(false);
        RequestQueueSingleton.getInstance(getActivity())
                .addToRequestQueue(request);
    }

}
