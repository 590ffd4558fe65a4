/*
 * Displays the detail of a zodiac pairing passed in through the fragment arguments: two zodiac
 * images and names, four star ratings, HTML content and a description. Below that it shows a strip
 * of avatars of users who took the test and a paged comment list that gets a load-more footer. The
 * layout is inflated once and kept in `layout`, so later onCreateView calls only detach and return
 * it. getContent must run before init, and init before adjustView, because adjustView reads both
 * the argument data and the looked-up views. Posting a comment, as a logged-in user or as a guest,
 * resets paging and reloads page 1 and the avatar strip.
 */
package com.bw.xzbuluo.tools;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.RatingBar;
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
import com.bw.xzbuluo.request.Data_shengxiaopeidui;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Request_commentgood;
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
 * 生肖配对详情页
 *
 */
public class SXpeidui_detail extends BaseFragment {
    /**
     * 评论列表
     */
    private ListView listView1;
    /**
     * Name labels for the two sides; adjustView fills them from XX and attaches a gender icon to
     * each.
     */
    private TextView tx_name1, tx_name2;
    private TextView vs;
    private ImageButton img1, img2;
    /**
     * Filled in adjustView from the youqing, aiqing, hunyin and qinqing fields of the pairing
     * data, in that order.
     */
    private RatingBar ratingBar1, ratingBar2, ratingBar3, ratingBar4;
    /** 配对内容 */
    private TextView pdZhishu;
    /** 描述 */
    private TextView desc;
    /**
     * Starts non-focusable (see init) and becomes focusable only after the first tap.
     */
    private EditText comment;// 评论

    /**
     * Indices into both XX and Img, read from the "nan_index" and "nv_index" arguments; they must
     * be 0..11, or adjustView throws ArrayIndexOutOfBoundsException.
     */
    private int nanIndex, nvIndex;// 男方、女方生肖的序号

    /**
     * Replaced by a new adapter on every page-1 load; later pages only call notifyDataSetChanged
     * on it.
     */
    private MyAdapter1 mAdapter; //评论列表的适配器

    /** 谁测试 */
    private LinearLayout ly_add;// 线性布局

    /**
     * Root view kept across onCreateView calls, so the loaded data and scroll state survive when
     * the fragment's view is recreated.
     */
    private View layout;

    /**
     * Copied from the pairing data in getContent; downLoadWhotest sends it only for the five types
     * it lists.
     */
    private String id;

    private static final String TAG = "生肖配对";

    /**
     * Static, so every instance shares it; it is the "types" value for the avatar strip, the
     * comment list and comment posting.
     */
    private static String type = "sxpd";

    /**
     * Deserialized from the "content" argument; adjustView reads its rating strings, HTML content
     * and description.
     */
    private Data_shengxiaopeidui data_shengxiaopeidui; //数据

    /**
     * Button inside footView; its label shows loading text while a next page is requested and is
     * reset on every response.
     */
    private Button loadMore;//加载

    /**
     * Posts the next-page request back onto the main thread's queue.
     */
    private Handler handler;//加载

    /**
     * Backing list read directly by MyAdapter1; page 1 clears it and later pages append to it.
     */
    private ArrayList<Data_comment> comlist;// 评论的数据

    /** 谁测过的 */
    private TextView count;

    /**
     * Twelve names index-aligned with Img, so one index gives both the label and the picture.
     */
    private String[] XX = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊",
            "猴", "鸡", "狗", "猪"};
    /**
     * Must keep the same order and length (12) as XX.
     */
    private int[] Img = {R.drawable.ic_com_sshu1, R.drawable.ic_com_sniu2,
            R.drawable.ic_com_shu3, R.drawable.ic_com_stu4,
            R.drawable.ic_com_slong5, R.drawable.ic_com_sshe6,
            R.drawable.ic_com_sma7, R.drawable.ic_com_syang8,
            R.drawable.ic_com_shou9, R.drawable.ic_com_sji10,
            R.drawable.ic_com_sgou11, R.drawable.ic_com_szhu12};

    /**
     * Current comment page, shared by the load-more click, the response handlers and the post
     * callbacks; load-more increments it before requesting, a failed load of the current page
     * decrements it, and posting resets it to 1.
     */
    private int page = 1; //加载第几页数据


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A View may have only one parent; re-adding the cached layout while it is still attached
        // to the old container would throw IllegalStateException, so it is removed first.
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        } else {
            // Inflated with a null root; this branch runs only on the first call, so all setup
            // below happens once per instance.
            layout = inflater.inflate(R.layout.layout_sxpd_detail, null);
            layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
            layout.findViewById(R.id.button1).setOnClickListener(this);
            layout.findViewById(R.id.ib1).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText("生肖配对");

            // 谁测试过的头像
            ly_add = (LinearLayout) layout.findViewById(R.id.hs_lin_who_test);

            count = (TextView) layout.findViewById(R.id.tx_count);

            // Inflated here but added to the list only when the first page returns at least 10
            // comments.
            footView = inflater.inflate(R.layout.comment_buttom_footview, null);

            handler = new Handler();

            comlist = new ArrayList<Data_comment>();

            loadMore = (Button) footView.findViewById(R.id.load);
            // Load-more increments page and requests it through the handler, so the request is
            // issued after the click returns; a failure handler rolls page back.
            loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore.setText("数据加载中");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {//加载下一页数据
                            page++;
                            downLoadComments(page,1);

                        }
                    }, 1);
                }
            });

            // getContent fills data_shengxiaopeidui and the indices that adjustView needs, so it
            // must come first.
            getContent();

            init(layout);

            adjustView();

            // Also looks up listView1, which the comment download needs when its response arrives.
            setListener(layout);

            downLoadWhotest();//谁测试过
            // Initial load uses flag 1, the only case in which downLoadComments may add the
            // footer.
            downLoadComments(page,1);//评论列表

            SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, "sxpd", "view");
            XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "28");
        }
        return layout;
    }

    /**
     * 根据数据，调整相关的View
     */
    private void adjustView() {
        // Each side uses the same index for its image and its name.
        img1.setImageResource(Img[nanIndex]);
        img2.setImageResource(Img[nvIndex]);
        tx_name1.setText(XX[nanIndex]);
        tx_name2.setText(XX[nvIndex]);

        /** 为图片设置标识 */
        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_com_nan);
        // setCompoundDrawables draws a drawable only at the bounds already set on it, so bounds
        // are set to the intrinsic minimum size; without them the icon would have zero size.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                drawable1.getMinimumHeight());
        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_com_nv);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                drawable2.getMinimumHeight());

        // The male icon goes to the right of the first name and the female icon to the left of the
        // second.
        tx_name1.setCompoundDrawables(null, null, drawable1, null);
        tx_name2.setCompoundDrawables(drawable2, null, null, null);

        // 为四个评分条设置星数
        ratingBar1.setRating(Float.valueOf(data_shengxiaopeidui.youqing));
        ratingBar2.setRating(Float.valueOf(data_shengxiaopeidui.aiqing));
        ratingBar3.setRating(Float.valueOf(data_shengxiaopeidui.hunyin));
        ratingBar4.setRating(Float.valueOf(data_shengxiaopeidui.qinqing));

        // 调整内容描述
        Spanned cs = Html.fromHtml(data_shengxiaopeidui.content);
        pdZhishu.setText(cs);
        desc.setText(data_shengxiaopeidui.description);
    }

    /**
     * 设置谁测试过的头像
     */
    private void downLoadWhotest() {
        // 设置谁测试过头像缓存
        Request_whotest request = new Request_whotest() {

            @Override
            public void onRespond(Respone_whotest respone) {
                // Only a response with error equal to 1 updates the strip; any other response
                // leaves it unchanged.
                if (respone.error == 1) {// 数据请求成功
                    setWhoTestView(respone.content.list, respone.content.count);
                }

            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("types", type);
        // With type "sxpd" none of these match, so only "types" is sent.
        if (type.equals("zgjm") || type.equals("ceshi") || type.equals("xingxun") || type.equals("xuyuan") || type.equals("liaoliao")) {
            params.put("id", id);
        }
        request.execute(params, this);

    }

    /**
     * 为头像以及数字赋值
     */
    private void setWhoTestView(final ArrayList<Data_whotest_list> mlist, int testcount) {

        // A null list leaves the strip and the count unchanged; removeAllViews keeps repeated
        // calls, such as the one after posting, from duplicating avatars.
        if (mlist != null) {
            ly_add.removeAllViews();
            for (int i = 0; i < mlist.size(); i++) {
                final int index = i;
                // 头像
                FilletImageView imageView = new FilletImageView(getActivity());
                // Each avatar is a fixed 100×100 px with a 20 px right margin.
                LinearLayout.LayoutParams aParams = new LinearLayout.LayoutParams(100, 100);// 头像的布局
                aParams.setMargins(0, 0, 20, 0);

                //加载本地图片
                if (mlist.get(i).user_pic.contains("images")) {
                    // A path containing "images" is read from the assets folder under "www"; for
                    // example "images/a.png" becomes "www/images/a.png".
                    imageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + mlist.get(i).user_pic));
                } else {
                    //加载网络图片
                    loadImage(mlist.get(i).user_pic, imageView);
                }

                ly_add.addView(imageView, aParams);
                // Opens the user's zone; "isself" is true only when someone is logged in and the
                // logged-in id equals this avatar's id.
                imageView.setOnClickListener(new View.OnClickListener() {//跳转到相应用户的个人中心
                            @Override
                            public void onClick(View v) {
                                UserZone frag2 = new UserZone();
                                Bundle bd = new Bundle();
                                bd.putString("id", mlist.get(index).id);

                                if (DataManager.isLogin()) {
                                    if (DataManager.getUserId().equals(mlist.get(index).id)) {
                                        bd.putBoolean("isself", true);
                                    } else {
                                        bd.putBoolean("isself", false);
                                    }
                                } else {
                                    bd.putBoolean("isself", false);
                                }

                                frag2.setArguments(bd);
                                BackManager.replaceFragment(frag2);
                            }
                        });
                // 数字####测试过
                SpannableString sp = null;
                if (type.equals("xingxun")) {
                    sp = new SpannableString("等" + testcount + "人看过");
                } else {
                    sp = new SpannableString("等" + testcount + "人测试过");
                }
                // The red span covers only the digits: it starts at 1, after the one-character
                // prefix, and ends at the digit count + 1; for testcount 35 the text has 2 digits,
                // so the span is [1, 3).
                sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.my_red)), 1, String.valueOf(testcount).length()+1, 0);
                count.setText(sp);
            }
        }
    }

    private View footView;
    //下载评论数据
    private void downLoadComments(final int page,final int flag) {
        // The page and the shared type form the query; page starts at 1.
        String url = "http://app.starsite.example/xingzuoapp202/commentlist?"
                + "page=" + page + "&types=" + type;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Any response whose "error" value contains the character 1 is handled as
                        // success.
                        if (JsonUtil.getJsonValueByKey(response, "error")
                                .contains("1")) {
                            String data = JsonUtil.getJsonValueByKey(response,
                                    "content");

                            // Page 1 replaces the list (initial load or reload after posting);
                            // higher pages append to it.
                            if (page == 1) {
                                comlist.clear();
                            }
                            // A malformed item, or one missing any of these keys, makes getString
                            // throw, so that item is skipped and the rest are still added.
                            ArrayList<String> list = (ArrayList<String>) JsonUtil.toJsonStrList(data);
                            for (String jsonStr : list) {
                                try {
                                    JSONObject jsonobject = new JSONObject(
                                            jsonStr);
                                    Data_comment comments = new Data_comment();
                                    comments.id = jsonobject.getString("id");
                                    comments.types = jsonobject
                                            .getString("types");
                                    comments.content = jsonobject
                                            .getString("content");
                                    comments.user_nick = jsonobject
                                            .getString("user_nick");
                                    comments.user_id = jsonobject
                                            .getString("user_id");
                                    comments.user_pic = jsonobject
                                            .getString("user_pic");
                                    comments.good = jsonobject.getString("good");
                                    comments.format_time = jsonobject
                                            .getString("format_time");
                                    comments.huifushu = jsonobject
                                            .getString("huifushu");
                                    comments.sex = jsonobject.getString("sex");
                                    comlist.add(comments);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The footer is added only on the initial first-page load (flag 1)
                            // with at least 10 comments; a reload after posting uses flag 2, so
                            // the footer is not added a second time.
                            if (comlist.size() >= 10 && page == 1 && flag == 1) {
                                listView1.addFooterView(footView);
                            }

                            // A new adapter is set for page 1 so the list is rebuilt; later pages
                            // reuse the adapter over the same growing comlist.
                            if (page == 1) {
                                mAdapter = new MyAdapter1();
                                listView1.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();//这里只需要刷新一下就好了
                            }
                            loadMore.setText("点击加载更多");

                        } else {
                            String msg = JsonUtil.getJsonValueByKey(response, "message");
                            // Rolls back only if this response's page is still the current one, so
                            // a stale reply cannot undo a newer increment; for example, if page
                            // went to 3 and page 3 fails, page returns to 2 and the next click
                            // asks for 3 again.
                            if (page > 1 && page == SXpeidui_detail.this.page) {
                                SXpeidui_detail.this.page--;
                            }
                            loadMore.setText("点击加载更多");
                            MyToast.show("暂" + msg);
                            // A message containing "无" removes the footer, so no further load-more
                            // can be requested; ListView ignores removal of a footer that is not
                            // there.
                            if (msg.contains("无")) {
                                listView1.removeFooterView(footView);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("TAG", e.getMessage(), e);
                // A network failure uses the same rollback rule as a non-success response.
                if (page > 1 && page == SXpeidui_detail.this.page) {
                    SXpeidui_detail.this.page--;
                }
                loadMore.setText("点击加载更多");
            }
        });
        // Caching is off, so each page, including a page-1 reload after posting, is fetched from
        // the network.
        request.setShouldCache(false);
        RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(request);

    }

    /** 设置监听事件 */
    private void setListener(View layout) {
        // Looks up the same list as init and also registers the button2 click, which onCreateView
        // did not set.
        listView1 = (ListView) layout.findViewById(R.id.listView1);

        layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);

        layout.findViewById(R.id.button1).setOnClickListener(this);
        layout.findViewById(R.id.button2).setOnClickListener(this);

    }

    /** 获取上个界面发来的数据 */
    private void getContent() {
        // Precondition: the arguments must hold a serializable "content" entry, or the next line
        // throws NullPointerException.
        data_shengxiaopeidui = (Data_shengxiaopeidui) getArguments()
                .getSerializable("content");
        id = data_shengxiaopeidui.id;
        // Bundle.getInt returns 0 when the key is missing, which selects the first entry of XX and
        // Img.
        nanIndex = getArguments().getInt("nan_index");
        nvIndex = getArguments().getInt("nv_index");

    }

    // 初始化
    private void init(View layout) {
        listView1 = (ListView) layout.findViewById(R.id.listView1);
        img1 = (ImageButton) layout.findViewById(R.id.imageButton1);
        img2 = (ImageButton) layout.findViewById(R.id.imageButton2);
        vs = (TextView) layout.findViewById(R.id.textView2);
        tx_name1 = (TextView) layout.findViewById(R.id.TextView01);
        tx_name2 = (TextView) layout.findViewById(R.id.TextView02);
        ratingBar1 = (RatingBar) layout.findViewById(R.id.ratingBar1);
        ratingBar2 = (RatingBar) layout.findViewById(R.id.ratingBar2);
        ratingBar3 = (RatingBar) layout.findViewById(R.id.ratingBar3);
        ratingBar4 = (RatingBar) layout.findViewById(R.id.ratingBar4);
        pdZhishu = (TextView) layout.findViewById(R.id.content);
        desc = (TextView) layout.findViewById(R.id.descriptionId);
        comment = (EditText) layout.findViewById(R.id.et_comcontent);// 评论框
        pushCom = (Button) layout.findViewById(R.id.btn_publish);
        // Both title-bar buttons are routed to onClick; ib1 is already hidden in onCreateView.
        ImageButton favor = (ImageButton) layout.findViewById(R.id.ib1);
        ImageButton add = (ImageButton) layout.findViewById(R.id.ib2);
        favor.setOnClickListener(this);
        add.setOnClickListener(this);

        pushCom.setOnClickListener(this);
        // Keeps the keyboard from opening when the page is shown; the first tap makes the box
        // focusable and focuses it.
        comment.setFocusable(false);
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.findFocus();

            }
        });
    }

    private Button pushCom;

    /**
     * 提交评论
     *
     * @param type
     */
    private void postComments(String type) {
        // Disabled until the server replies, or until empty input is rejected, so one comment
        // cannot be sent twice.
        pushCom.setClickable(false);
        Request_commentpost request = new Request_commentpost() {

            @Override
            public void onRespond(Respone_com respone) {
                // After any reply, paging resets and page 1 is reloaded with flag 2, and the
                // avatar strip is refreshed.
                page = 1;
                downLoadComments(1,2);//评论列表也需要刷新
                downLoadWhotest();
                MyToast.show(respone.message);
                // The input is cleared only when the response's error is non-zero.
                if (respone.error != 0) {
                    comment.setText("");
                }
                pushCom.setClickable(true);
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("types", type);
        // Whitespace-only input is rejected, but valid content is sent untrimmed.
        if (!comment.getText().toString().trim().isEmpty()) {
            params.put("content", comment.getText().toString());
            // The logged-in id, username and password from DataManager are sent with the comment.
            params.put("user_login_id", DataManager.getUserId());
            params.put("user_login_name", DataManager.getcontent().username);
            params.put("user_login_password",
                    DataManager.getcontent().password);
            request.execute(params, this);
        } else {
            MyToast.show("请输入评论内容！");
            pushCom.setClickable(true);
        }
    }

    /**
     * 游客提交评论
     *
     * @param type
     */
    private void postGuestersComments(String type) {

        // Guest posting: unlike postComments it does not disable the button, and it identifies the
        // poster with an "nm_" prefixed id.
        Request_commentpost request = new Request_commentpost() {

            @Override
            public void onRespond(Respone_com respone) {
                page = 1;
                downLoadComments(1,2);//评论列表也需要刷新
                downLoadWhotest();
                    MyToast.show(respone.message);
                if (respone.error != 0) {
                    comment.setText("");
                }

            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("types", type);
        if (!comment.getText().toString().trim().isEmpty()) {
            params.put("content", comment.getText().toString());
            // The "nm_" prefix is what MyAdapter1 checks to show the guest avatar on a row.
            params.put("user_login_id", "nm_"+MyApplication.getInstance().getIMEI());
            request.execute(params, this);
        } else {
            MyToast.show("请输入评论内容！");
        }
    }


    /**
     * 点赞
     *
     * @param id 点赞
     */
    private void postSupports(String id) {
        // Sends a like for the comment id with the logged-in credentials and only shows the server
        // message; the list rows use XingwenDetail.postSupports instead.
        Request_commentgood request = new Request_commentgood() {

            @Override
            public void onRespond(Respone_com respone) {
                MyToast.show(respone.message);

            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("user_login_id", DataManager.getUserId());
        params.put("user_login_name", DataManager.getcontent().username);
        params.put("user_login_password", DataManager.getcontent().password);
        request.execute(params, this);

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; the keyboard is then hidden on every click, before
        // dispatch.
        super.onClick(v);
        // 点击按钮收起键盘
        InputTools.HideKeyboard(layout);
        switch (v.getId()) {
            // button1 and the title-bar back button both pop the current fragment.
            case R.id.button1:
                BackManager.popFragment();
                break;
            case R.id.button2:
                // Square_new.tag switches between two paths: if it is not 1, every back-stack
                // entry is popped (the count is taken once, before the loop), FindFragment
                // replaces the content, and tag becomes 1; otherwise tab 2 is selected and tag
                // becomes 0.
                if (Square_new.tag != 1) {
                    int count = getFragmentManager()
                            .getBackStackEntryCount();
                    for (int i = 0; i < count; i++) {
                        getFragmentManager().popBackStack();
                    }
                    BackManager.replaceFragment(new FindFragment());
                    Square_new.tag = 1;
                } else {
                    MainActivity.sActivity.mTabHost.setCurrentTab(2);
                    Square_new.tag = 0;
                }

                // On both paths the tab bar and its line are shown again.
                MainActivity.tabWidget.setVisibility(View.VISIBLE);
                MainActivity.ivTabLine.setVisibility(View.VISIBLE);
                break;
            case R.id.ibTitlebarBack:
                BackManager.popFragment();
                break;
            case R.id.btn_publish:
                // Login state chooses between the credentialed and guest post paths;
                // isFastDoubleClick drops rapid repeat taps on both.
                if (DataManager.isLogin()) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        postComments(type);
                    }
                } else {
                    if (!CommonUtils.isFastDoubleClick()) {
                        postGuestersComments(type);
                    }
                }
                break;
            case R.id.ib2 :
                // Shares the rendered pairing text with a fixed title and link.
                setShareContent(pdZhishu.getText().toString(),null,"生肖配对","http://www.starsite.example/","0");
                break;
            default:
                break;
        }
    }

    /** 评论列表的适配器 */
    private class MyAdapter1 extends MyBaseAdapter {

        @Override
        public int getCount() {
            return comlist.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            UniversalViewHolder holder = null;

            // Recycled rows reuse the holder stored in the view tag; new rows inflate the layout
            // and cache their text views.
            if (view == null) {
                holder = new UniversalViewHolder();
                view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
                        R.layout.adapter_tab1_lv, null);
                holder.tv1 = (TextView) view.findViewById(R.id.textView1);
                holder.tv2 = (TextView) view.findViewById(R.id.textView2);
                holder.tv3 = (TextView) view.findViewById(R.id.textView3);
                holder.tv4 = (TextView) view.findViewById(R.id.tx_support);
                holder.tv5 = (TextView) view.findViewById(R.id.tx_rpNum);
                holder.tv6 = (TextView) view.findViewById(R.id.textView4);
                view.setTag(holder);
            } else {
                holder = (UniversalViewHolder) view.getTag();
            }
            // 评论内容
            holder.tv3.setText(comlist.get(position).content);
            //点击用户昵称跳转到所点击用户的个人中心
            holder.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserZone frag2 = new UserZone();
                    Bundle bd = new Bundle();
                    bd.putString("id", comlist.get(position).user_id);

                    if (DataManager.isLogin()) {
                        if (DataManager.getUserId().equals(comlist.get(position).user_id)) {
                            bd.putBoolean("isself", true);
                        } else {
                            bd.putBoolean("isself", false);
                        }
                    } else {
                        bd.putBoolean("isself", false);
                    }

                    frag2.setArguments(bd);
                    BackManager.replaceFragment(frag2);
                }
            });

            //用户头像
            holder.filletImg = (FilletImageView) view.findViewById(R.id.imageView1);
            holder.filletImg.setTag(comlist.get(position).user_pic);
            // 用户昵称
            holder.tv1.setText(comlist.get(position).user_nick);
            // 评论时间
            holder.tv2.setText(CalTimeUtil
                    .getInterval(comlist.get(position).format_time));
            // 点赞数
            holder.tv4.setText(comlist.get(position).good);
            // Captured as final so the like handler updates this row's count view.
            final TextView support = holder.tv4;
            holder.tv4.setOnClickListener(new View.OnClickListener() {//点赞

                @Override
                public void onClick(View v) {
                    // Only logged-in users can like; the current count text and comment id are
                    // passed on; guests are sent to the login screen.
                    if (DataManager.isLogin()) {
                        String str = support.getText().toString().trim();
                        String commid = comlist.get(position).id;
                        XingwenDetail.postSupports(commid, support, str, getActivity());
                    } else {
                        MyToast.show("请先登录");
                        startActivity(new Intent(getActivity(),
                                MainLoginActivity.class));
                    }
                }
            });
            // 评论数
            holder.tv5.setText(comlist.get(position).huifushu);

            // Same asset-or-network rule as the avatar strip: paths containing "images" come from
            // "www" in the assets.
            if (comlist.get(position).user_pic.contains("images")) {
                if(holder.filletImg.getTag().equals(comlist.get(position).user_pic)) {
                    holder.filletImg.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + comlist.get(position).user_pic));
                }
            } else {
                if(holder.filletImg.getTag().equals(comlist.get(position).user_pic)) {
                    loadImage(comlist.get(position).user_pic, holder.filletImg);
                }
            }

            // Rows posted by guests (user_id containing "nm_") get the fixed guest avatar, set
            // after the picture load above.
            if (comlist.get(position).user_id.contains("nm_") ) {
                holder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);
            }


            return view;
        }

    }

}
