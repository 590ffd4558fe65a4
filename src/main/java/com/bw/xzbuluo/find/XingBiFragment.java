/*
 * Shows the signed-in user's coin tasks in a list and lets the user claim rewards for finished
 * ones. On the first view creation, initView reads the user id and calls getData(1), which fetches
 * the task list with Volley, parses it with Gson into mList and attaches TaskListAdapter. A claim
 * through getTask shows the server message and calls getData(2), which refreshes the existing
 * adapter. The static taskAction reports task progress without needing a fragment instance.
 */
package com.bw.xzbuluo.find;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.model.XingbiTask;
import com.bw.xzbuluo.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XingBiFragment extends BaseFragment {

    private View view;
    private String id;
    /**
     * Shared with TaskListAdapter, which reads this field on every call, so replacing the list on
     * a successful response is picked up without passing it to the adapter.
     */
    private ArrayList<XingbiTask> mList;
    private ListView mTaskListView;
    /**
     * Created only on a tag-1 response; a tag-2 refresh needs it to already exist from an earlier
     * successful first load.
     */
    private TaskListAdapter mAdapter;
    private Gson gson;
    /**
     * 获取视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls; it must be detached from its old
        // parent first, because a View can have only one parent and re-adding it would throw
        // IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_find_xingbi, null);
            //设置标题栏事件
            view.findViewById(R.id.ibTitlebarBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackManager.popFragment();
                }
            });
            TextView label = (TextView) view.findViewById(R.id.tvTitlebarTitle);
            label.setText("赚取星币");
            // Runs only on the first inflation, so the request and list setup happen once per
            // fragment instance, not on every return to this screen.
            initView();
        }
        return view;
    }

    /**
     * 初始化数据
     */
    private void initView() {
        gson = new Gson();
        //获取用户id
        id = DataManager.getUserId();
        mList = new ArrayList<XingbiTask>();
        //获取控件
        mTaskListView = (ListView) view.findViewById(R.id.lv_xingbi_list);
        // Tag 1 makes the response handler create and attach a new adapter.
        getData(1);
    }

    /**
     * 获取任务信息
     * @param tag 1：第一次获取数据	2：重新获取数据
     */
    private void getData(final int tag) {
        //等待提示
        showMyProgress();
        String url = "http://app.example/xingzuoapp202/task?user_login_id=" + id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response counts as success only when its "error" value contains "1"; any other
                // response shows its "message" instead.
                if (JsonUtil.getJsonValueByKey(response, "error").contains("1")) {
                    mList.clear();
                    String content = JsonUtil.getJsonValueByKey(response, "content");
                    // The parsed list replaces mList outright; the clear above only empties the
                    // old list object.
                    mList = gson.fromJson(content, new TypeToken<List<XingbiTask>>(){}.getType());
                    // Tag 1 attaches a new adapter; any other tag only tells the existing adapter
                    // that mList changed.
                    if (tag == 1) {
                        mAdapter = new TaskListAdapter();
                        mTaskListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    MyToast.show(JsonUtil.getJsonValueByKey(response, "message"));
                }
                //取消等待提示
                closeMyProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //取消等待提示
                closeMyProgress();
                // The progress indicator is closed before logging, so a network failure does not
                // leave the wait prompt on screen.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        // Caching is turned off so each refresh asks the server again rather than reusing an
        // earlier task list.
        stringRequest.setShouldCache(false);
        RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private void setImage(ImageView imageView, String url) {
        ImageLoader imageLoader = RequestQueueSingleton.getInstance(getActivity().getApplicationContext())
                .getImageLoader();
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.ic_jiazai,
                R.drawable.ic_jiazai);
        // Volley decodes the image to at most 400 by 400 pixels and shows ic_jiazai both while
        // loading and if loading fails.
        imageLoader.get(url, listener, 400, 400);
    }

    /**
     * 领取奖励
     * @param task_id 任务id
     */
    private void getTask(final String task_id) {
        String url = "http://app.example/xingzuoapp202/gettask?user_login_id=" + id + "&task_id=" + task_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server message is shown whatever the outcome, then the list is fetched again
                // with tag 2 so the button states reflect the claim.
                MyToast.show(JsonUtil.getJsonValueByKey(response, "message"));
                //重新获取数据
                getData(2);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }
        });
        stringRequest.setShouldCache(false);
        RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * 设置任务完成状态值
     * @param activity 活动
     * @param user_login_id 用户id
     * @param task_id 任务id
     */
    public static void taskAction(Activity activity, String user_login_id, String task_id) {
        // Static and fire-and-forget: the response body is ignored and failures are only logged,
        // so callers get no result back.
        String url = "http://app.example/xingzuoapp202/taskAction?user_login_id=" + user_login_id + "&task_id=" + task_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }
        });
        stringRequest.setShouldCache(false);
        RequestQueueSingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * 任务列表数据适配器
     */
    private class TaskListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the current mList field, so the count follows whichever list the last
            // successful response stored.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder vh = null;
            // A new row gets a new ViewHolder stored as its tag; a recycled row reuses it, though
            // the child views are still looked up on every bind.
            if (view == null) {
                view = LayoutInflater.from(getActivity().getApplicationContext())
                        .inflate(R.layout.item_xing_bi, null);
                vh = new ViewHolder();
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            //获取控件
            vh.ivImg = (ImageView) view.findViewById(R.id.iv_task_xingbi_img);
            vh.tvName = (TextView) view.findViewById(R.id.tv_task_xingbi_name);
            vh.tvexplain = (TextView) view.findViewById(R.id.tv_task_xingbi_explain);
            vh.tvProgressText = (TextView) view.findViewById(R.id.tv_task_xingbi_progress_text);
            vh.btnGet = (Button) view.findViewById(R.id.btn_task_xingbi_get);
            vh.pb = (ProgressBar) view.findViewById(R.id.pb_task_xingbi);
            vh.relProgress = (RelativeLayout) view.findViewById(R.id.rel_task_xingbi_progress);
            //赋值
            setImage(vh.ivImg, mList.get(position).getPic());
            vh.tvName.setText(mList.get(position).getName());
            vh.tvexplain.setText("星币x"+mList.get(position).getXingbi()+"  魅力值+"+mList.get(position).getMeili());
            // Both counts arrive as strings; a non-numeric value makes parseInt throw
            // NumberFormatException while the row is drawn.
            int sum = Integer.parseInt(mList.get(position).getFrequency());
            int progress = Integer.parseInt(mList.get(position).getMyfrequency());
            // The bar uses the task's required count as its maximum, so a task needing 5 with 3
            // done shows a bar at 3 of 5 and the text "3/5".
            vh.pb.setMax(sum);
            vh.pb.setProgress(progress);
            vh.tvProgressText.setText(progress + "/" + sum);
            Calendar c = Calendar.getInstance();
            // Builds today's key with no zero padding: month index 2 plus one and day 5 append "3"
            // and "5", so get_time must use the same unpadded form to match.
            String currentTime = String.valueOf(c.get(Calendar.YEAR)) +
                    String.valueOf(c.get(Calendar.MONTH) + 1) +
                    String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            //判断是否已领取此奖励
            if (mList.get(position).getGet_time().equals(currentTime)
                    || (mList.get(position).getStatus().contains("1")
                    && mList.get(position).getTypes().contains("1"))) {
                vh.btnGet.setVisibility(View.VISIBLE);
                vh.relProgress.setVisibility(View.GONE);
                vh.btnGet.setBackgroundResource(R.drawable.find_get_xingbi_gray_border);
                vh.btnGet.setClickable(false);
                vh.btnGet.setText("已领取");
            } else {
                // An unclaimed task with ok containing "1" can be claimed, so the button replaces
                // the progress area.
                if (mList.get(position).getOk().contains("1")) {
                    vh.btnGet.setVisibility(View.VISIBLE);
                    vh.relProgress.setVisibility(View.GONE);
                    vh.btnGet.setBackgroundResource(R.drawable.find_get_xingbi_border);
                    vh.btnGet.setClickable(true);
                    vh.btnGet.setText("领取奖励");
                    // The listener is set again on each bind, replacing any earlier one on a
                    // recycled row; it uses the final position to claim that row's task id.
                    vh.btnGet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTask(mList.get(position).getId());
                        }
                    });
                } else {
                    // Neither claimed nor claimable, so the progress bar and count show and the
                    // button is hidden.
                    vh.btnGet.setVisibility(View.GONE);
                    vh.relProgress.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        /**
         * Holds the row's child views so a recycled row keeps its references in its tag.
         */
        class ViewHolder {
            ImageView ivImg;
            TextView tvName;
            TextView tvProgressText;
            TextView tvexplain;
            ProgressBar pb;
            Button btnGet;
            RelativeLayout relProgress;
        }
    }
}
