/*
 * Shows the result of a name-test reading and runs the comment thread beneath it. The reading and
 * the name arrive in the fragment arguments and are rendered once, when the view is first built.
 * Two requests then run side by side: one fills a row of avatars of people who took the test, and
 * one pages comments into a list. Posting a comment, whether as a logged-in user or as a guest,
 * resets paging to page 1 and refreshes both requests. The field `page` is shared by the load-more
 * button and every response handler.
 */
package com.bw.xzbuluo.tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.find.FindFragment;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.find.xingwen.XingwenDetail;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_name_test;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_whotest;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_whotest;
import com.bw.xzbuluo.square.Square_new;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 姓名测字
 */
public class XMceshi_detail extends BaseFragment {

    private static final String TAG = "姓名测字";
    private Data_name_test data_name_test;
    private View layout;
    /**
     * Fixed to "xmcz" and sent as "types" with every request, so the comment list, the avatar row
     * and new comments all belong to this one category.
     */
    private static String type = "xmcz";
    private TextView tx_title;
    private TextView tx_content;
    private TextView count;
    private EditText comment;
    private Button pushCom;
    private ListView listView1;
    private ArrayList<Data_comment> comlist;
    private MyAdapter1 mAdapter;
    private LinearLayout ly_add;
    /**
     * Next comment page to request. It starts at 1, goes up on each load-more click and drops back
     * by one when that load fails.
     */
    private int page = 1;
    private View footView;
    private Handler handler;
    private Button loadMore;
    private String name;
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached in `layout` and reused when the fragment's view is
        // recreated. It must first be detached from its old parent before it can be returned
        // again, and all setup below runs only on the first inflation.
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        } else {
            layout = inflater.inflate(R.layout.layout_xmcz_detail, null);

            // 标题栏返回
            layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
            // 设置标题
            TextView tv = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
            tv.setText("姓名测字");
            ly_add = (LinearLayout) layout.findViewById(R.id.hs_lin_who_test);
            count = (TextView) layout.findViewById(R.id.tx_count);
            footView = inflater.inflate(R.layout.comment_buttom_footview, null);
            handler = new Handler();
            comlist = new ArrayList<>();
            // 加载更多
            loadMore = (Button) footView.findViewById(R.id.load);
            loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore.setText("数据加载中");
                    // The page increment and the load are posted to the handler, so the button
                    // label changes before the request starts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            downLoadComments(page,1);
                        }
                    }, 1);
                }
            });
            layout.findViewById(R.id.ib1).setVisibility(View.GONE);

            // Order matters here. `getContent` fills `data_name_test` and `name`, and `init` finds
            // the text views; `adjustView` needs both.
            getContent();

            init(layout);

            adjustView();

            setListener(layout);

            downLoadWhotest();

            // Flag 1 marks the first load, which is the only call allowed to attach the load-more
            // footer.
            downLoadComments(page,1);

            SetUserRoute.setUserRoute(this,DataManager.isLogin()?DataManager.getUserId():null,
                    null,"xmcz", "view");

            XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "28");
        }
        return layout;
    }

    /**
     * Renders the reading's HTML into spans for the content view and shows the tested name as the
     * title.
     */
    private void adjustView() {
        android.text.Spanned spanned = Html.fromHtml(data_name_test.html);
        tx_content.setText(spanned);
        tx_title.setText(name);
    }

    // 测过的人
    private void downLoadWhotest() {
        Request_whotest request_whotest = new Request_whotest() {

            @Override
            public void onRespond(Respone_whotest respone) {
                if (respone.error==1){
                    setWhoTestView(respone.content.list, respone.content.count);
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("types", type);
        // For type "xmcz" none of these types match, so only "types" is sent.
        if (type.equals("zgjm") || type.equals("ceshi") || type.equals("xingxun") || type.equals("xuyuan") || type.equals("liaoliao")) {
            params.put("id", id);
        }
        request_whotest.execute(params, XMceshi_detail.this);
    }

    // 加头像
    private void setWhoTestView(final ArrayList<Data_whotest_list> mlist, int testcount) {
        if (mlist != null) {
            ly_add.removeAllViews();
            for (int i = 0; i < mlist.size(); i++) {

                final int index = i;
                FilletImageView image = new FilletImageView(getActivity());
                // Each avatar is a 100×100 pixel view with a 20-pixel gap on its right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                params.setMargins(0, 0, 20, 0);
                // Pictures whose path contains "images" are bundled with the app and read from
                // assets under "www/". Any other path goes through `loadImage`.
                if (mlist.get(i).user_pic.contains("images")) {
                    image.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
                            getActivity(), "www" + File.separator
                                    + mlist.get(i).user_pic));
                } else {
                    loadImage(mlist.get(i).user_pic, image);
                }
                ly_add.addView(image, params);

                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        UserZone frag2 = new UserZone();
                        Bundle b2 = new Bundle();
                        b2.putString("id", mlist.get(index).id);
                        // "isself" is true only when a user is logged in and their id equals the
                        // clicked tester's id.
                        if (DataManager.isLogin()) {
                            if (DataManager.getUserId().equals(mlist.get(index).id)) {
                                b2.putBoolean("isself", true);
                            } else {
                                b2.putBoolean("isself", false);
                            }
                        } else {
                            b2.putBoolean("isself", false);
                        }
                        frag2.setArguments(b2);
                        BackManager.replaceFragment(frag2);
                    }
                });

                SpannableString ss;
                if (type.equals("xingxun")) {
                    ss = new SpannableString("等" + testcount + "人看过");
                } else {
                    ss = new SpannableString("等" + testcount + "人测试过");
                }
                // Only the digits are coloured red. For testcount 25 the text is "等25人测试过", and
                // the span runs from index 1 to 1 + 2 = 3, which covers "25". The label is set
                // inside the loop, so an empty list leaves it untouched.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 1,
                        String.valueOf(testcount).length() + 1, 0);
                count.setText(ss);
            }
        }
    }

    /**
     * 评论
     */
    private void downLoadComments(final int page,final int flag) {

        String url = "http://app.site.example/xingzuoapp202/commentlist?page="+page+"&types="+type;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Success is detected when the "error" value contains "1".
                        if (JsonUtil.getJsonValueByKey(s, "error").contains("1")) {
                            String content = JsonUtil.getJsonValueByKey(s, "content");
                            // Page 1 replaces the list, which covers both the first load and the
                            // refresh after a post. Later pages append.
                            if (1 == page) {
                                comlist.clear();
                            }
                            ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil.toJsonStrList(content);
                            for (String json : arrJsonStr) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(json);
                                    Data_comment comment = new Data_comment();
                                    comment.id = jsonObject.getString("id");
                                    comment.types = jsonObject.getString("types");
                                    comment.user_id = jsonObject.getString("user_id");
                                    comment.content = jsonObject.getString("content");
                                    comment.user_nick = jsonObject.getString("user_nick");
                                    comment.user_pic = jsonObject.getString("user_pic");
                                    comment.good = jsonObject.getString("good");
                                    comment.format_time = jsonObject.getString("format_time");
                                    comment.huifushu = jsonObject.getString("huifushu");
                                    comment.sex = jsonObject.getString("sex");
                                    comlist.add(comment);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Only the first load (flag 1) attaches the footer, and only when the
                            // first page holds at least 10 comments. Refreshes after posting use
                            // flag 2, so they never attach a second footer.
                            if (comlist.size()>=10&&page==1&&flag==1){
                                listView1.addFooterView(footView);
                            }
                            // Page 1 gets a new adapter bound to the list view. Later pages only
                            // notify the existing adapter, so `mAdapter` must already exist from a
                            // page-1 load.
                            if (page==1){
                                mAdapter = new MyAdapter1();
                                listView1.setAdapter(mAdapter);
                            }else {
                                mAdapter.notifyDataSetChanged();
                            }
                            loadMore.setText("点击加载更多");
                        } else {
                            String messag = JsonUtil.getJsonValueByKey(s, "message");
                            if (page > 1) {
                                // Rolls the shared counter back so the next click retries the same
                                // page. For example, a failed load of page 3 leaves `page` at 2,
                                // and the next click asks for 3 again.
                                XMceshi_detail.this.page = page - 1;
                            }
                            loadMore.setText("点击加载更多");
                            MyToast.show("暂"+messag);
                            // When the server message contains "无", the footer is removed so no
                            // further pages can be requested.
                            if (messag.contains("无")){
                                listView1.removeFooterView(footView);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("TAG", volleyError.getMessage(), volleyError);
                        // A network error gets the same page rollback as a server-side failure.
                        if (page > 1) {
                            XMceshi_detail.this.page = page - 1;
                        }
                        loadMore.setText("点击加载更多");
                    }
                });
        // Caching is off, so reloading a page after a post always asks the server again.
        stringRequest.setShouldCache(false);
        RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Looks up the list view again and wires the back button and the two bottom buttons to this
     * fragment's `onClick`.
     */
    private void setListener(View layout) {

        listView1 = (ListView) layout.findViewById(R.id.listView1);
        layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
        layout.findViewById(R.id.button1).setOnClickListener(this);
        layout.findViewById(R.id.button2).setOnClickListener(this);
    }

    /**
     * Requires the arguments to carry a serialized `Data_name_test` under "content" and the name
     * under "name". Without them, `adjustView` fails on first render.
     */
    private void getContent() {
        data_name_test = (Data_name_test) getArguments().getSerializable(
                "content");
        name = getArguments().getString("name");
    }

    private void init(View layout) {

        listView1 = (ListView) layout.findViewById(R.id.listView1);
        tx_title = (TextView) layout.findViewById(R.id.textView3);
        tx_content = (TextView) layout.findViewById(R.id.textView4);
        comment = (EditText) layout.findViewById(R.id.et_comcontent);
        pushCom = (Button) layout.findViewById(R.id.btn_publish);

        ImageButton favor = (ImageButton) layout.findViewById(R.id.ib1);
        ImageButton add = (ImageButton) layout.findViewById(R.id.ib2);

        favor.setOnClickListener(this);
        add.setOnClickListener(this);
        pushCom.setOnClickListener(this);

        // 点击能出现输入框
        comment.setFocusable(false);
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                view.findFocus();
            }
        });
    }

    // 评论上传 游客
    private void postGuestersComments(String type) {
        Request_commentpost request_commentpost = new Request_commentpost() {

            @Override
            public void onRespond(Respone_com respone) {
                // 刷新评论列表
                page = 1;
                downLoadComments(1,2);
                // 刷新测过的人列表
                downLoadWhotest();
                MyToast.show(respone.message);
                if (respone.error != 0) {
                    comment.setText("");
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("types", type);
        // Whitespace-only input is rejected with a toast and nothing is sent. Valid content is
        // sent untrimmed.
        if (!comment.getText().toString().trim().isEmpty()) {
            params.put("content", comment.getText().toString());
            params.put("user_login_id", "nm_" + MyApplication.getInstance().getIMEI());
            request_commentpost.execute(params, XMceshi_detail.this);
        } else {
            MyToast.show("请输入评论内容！");
        }
    }

    // 评论上传
    private void postComments(String type) {
        // The publish button is disabled while the request is in flight. It is re-enabled in the
        // response handler, or straight away when the input is empty.
        pushCom.setClickable(false);
        Request_commentpost request_commentpost = new Request_commentpost() {

            @Override
            public void onRespond(Respone_com respone) {
                // 刷新评论列表
                page = 1;
                downLoadComments(1,2);
                // 刷新测过的人列表
                downLoadWhotest();
                MyToast.show(respone.message);
                if (respone.error != 0) {
                    comment.setText("");
                }
                pushCom.setClickable(true);
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("types", type);
        if (!comment.getText().toString().trim().isEmpty()) {
            params.put("content", comment.getText().toString());
            params.put("user_login_id", DataManager.getUserId());
            params.put("user_login_name", DataManager.getcontent().username);
            params.put("user_login_password", DataManager.getcontent().password);
            request_commentpost.execute(params, XMceshi_detail.this);
        } else {
            MyToast.show("请输入评论内容！");
            pushCom.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden before handling any click.
        InputTools.HideKeyboard(layout);
        switch (v.getId()) {

            case R.id.ibTitlebarBack:
            case R.id.button1:
                BackManager.popFragment();
                break;
            case R.id.button2:
                // `Square_new.tag` picks between two exits. When it is not 1, the back stack is
                // cleared and FindFragment is shown; otherwise tab 2 is selected. Either branch
                // flips the tag for the next click, and both leave the tab bar visible.
                if (Square_new.tag != 1) {
                    int size = getFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < size; i++) {
                        getFragmentManager().popBackStack();
                    }
                    BackManager.replaceFragment(new FindFragment());
                    Square_new.tag = 1;
                } else {
                    MainActivity.sActivity.mTabHost
                            .setCurrentTab(2);
                    Square_new.tag = 0;
                }
                MainActivity.tabWidget.setVisibility(View.VISIBLE);
                MainActivity.ivTabLine.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_publish:
                if (DataManager.isLogin()){
                    // `isFastDoubleClick` drops a second tap on publish, so a double tap does not
                    // post twice.
                    if (CommonUtils.isFastDoubleClick()) {
                    } else {
                        postComments(type);
                    }
                }else {
                    if (CommonUtils.isFastDoubleClick()) {
                    } else {
                        postGuestersComments(type);
                    }
                }
                break;
            case R.id.ib2:
                // Shares the rendered reading text and the title.
                setShareContent(tx_content.getText().toString(), null, tx_title.getText().toString(), "http://www.site.example","0");
                break;
            default:
                break;
        }
    }

    /**
     * 评论 适配器
     */
    private class MyAdapter1 extends MyBaseAdapter {

        @Override
        public int getCount() {
            return comlist.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UniversalViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new UniversalViewHolder();
                convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.adapter_tab1_lv, null);
                viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
                viewHolder.tv2 = (TextView) convertView.findViewById(R.id.textView2);
                viewHolder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
                viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tx_support);
                viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tx_rpNum);
                viewHolder.tv6 = (TextView) convertView.findViewById(R.id.textView4);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UniversalViewHolder) convertView.getTag();
            }

            viewHolder.tv3.setText(comlist.get(position).content);
            // Tapping the nickname opens that commenter's profile, with "isself" computed the same
            // way as for the avatar row.
            viewHolder.tv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserZone frag2 = new UserZone();
                    Bundle b2 = new Bundle();
                    b2.putString("id", comlist.get(position).user_id);
                    if (DataManager.isLogin()) {
                        if (DataManager.getUserId().equals(comlist.get(position).user_id)) {
                            b2.putBoolean("isself", true);
                        } else {
                            b2.putBoolean("isself", false);
                        }
                    } else {
                        b2.putBoolean("isself", false);
                    }
                    frag2.setArguments(b2);
                    BackManager.replaceFragment(frag2);
                }
            });
            viewHolder.filletImg = (FilletImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.filletImg.setTag(comlist.get(position).user_pic);
            viewHolder.tv1.setText(comlist.get(position).user_nick);
            viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist.get(position).format_time));
            viewHolder.tv4.setText(comlist.get(position).good);

            final TextView support = viewHolder.tv4;

            viewHolder.tv4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Only logged-in users can like a comment; the current count text is passed
                    // along with the comment id. Guests get a prompt and are sent to the login
                    // screen.
                    if (DataManager.isLogin()) {
                        String num = support.getText().toString().trim();
                        XingwenDetail.postSupports(comlist.get(position).id, support, num, getActivity());
                    } else {
                        MyToast.show("请先登录");
                        startActivity(new Intent(getActivity(), MainLoginActivity.class));
                    }
                }
            });
            viewHolder.tv5.setText(comlist.get(position).huifushu);
            if (comlist.get(position).user_pic.contains("images")) {
                if (((String) viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic)) {
                    viewHolder.filletImg.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
                            getActivity(), "www" + File.separator
                                    + comlist.get(position).user_pic));
                }
            } else {
                if (((String) viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic)) {
                    loadImage(comlist.get(position).user_pic, viewHolder.filletImg);
                }
            }
            // Guest commenters, whose ids contain "nm_", always end up with the default guest
            // avatar, which replaces any image set just above.
            if (comlist.get(position).user_id.contains("nm_")) {
                viewHolder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);
            }
            return convertView;
        }
    }
}
