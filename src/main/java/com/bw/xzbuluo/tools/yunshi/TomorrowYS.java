/*
 * Shows a fortune summary header followed by a paged list of user comments in one ListView, and
 * lets a logged-in user post comments, reply to a comment and upvote one. getservciesData first
 * fetches the fortune data; only when that succeeds does downLoadComments fetch a comment page
 * with Volley, fill the shared comlist and adjust the page counter. On page 1 it builds a new
 * MyAdapter around the fortune data. The adapter's row 0 is the header, which hands ly_add and
 * count back to the fragment and can start downLoadWhotest; later rows map to comlist entries
 * offset by one. Posting reloads page 1 on success, and upvoting patches the matching comlist
 * entry in place.
 */
package com.bw.xzbuluo.tools.yunshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.liaoliao.YunshiclickableSpan;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Data_xingzuoyunshiview;
import com.bw.xzbuluo.request.Request_commentgood;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_whotest;
import com.bw.xzbuluo.request.Request_xingzuoyunshiview;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_whotest;
import com.bw.xzbuluo.request.Respone_xingzuoyunshiview;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TomorrowYS
 * @Description: 星座运势-明日运势
 */
public class TomorrowYS extends BaseFragment {

    private ListView mListview;
    /**
     * Backing data for adapter rows 1..n; the adapter reads this field through the outer class, so
     * replacing the reference in refreshCommentlist is seen on the next redraw. It is cleared on
     * every successful page-1 load and appended to on later pages.
     */
    private ArrayList<Data_comment> comlist = new ArrayList<Data_comment>();
    private EditText comment;

    private Button pushCom;
    /**
     * Footer holding the load-more button; it is added to the list only after the first load from
     * onCreateView, and removed when a failed comment load returns the message containing the
     * tested character.
     */
    private View footView;
    private Button loadMore;
    private Handler handler;
    /**
     * Set only when the header row is inflated by the adapter, so setWhoTestView relies on the
     * header having been built first.
     */
    private TextView count;
    private MyAdapter myAdapter;
    /**
     * Container for the who-test avatars, also captured from the header row; its view tag marks
     * that the who-test list was already requested for that header.
     */
    private LinearLayout ly_add;
    /**
     * Indexed by sex minus one, so sex "1" picks the first drawable and "2" the second; sex must
     * be "1" or "2" for the lookup in getView to stay in range.
     */
    private int[] sexImgs = {R.drawable.ic_gc_touxiang_men, R.drawable.ic_gc_touxiang_women};
    /**
     * Id of the comment being replied to, set by a row's reply area; null means a top-level
     * comment, and it is cleared after a successful post or an item click.
     */
    private String parentId;

    /**
     * True only between onCreateView and the first getdata call, which uses it to force one load.
     */
    private boolean init;
    /**
     * Sign value captured when the fragment object is created; getdata compares it with the
     * current Xzyunshi_activity.mXingzuo to decide whether to reload.
     */
    private String xzType = Xzyunshi_activity.mXingzuo;

    /**
     * Last comment page requested. Load-more increments it before sending, and every failure path
     * with a page above 1 sets it back to one less, so the next click retries the same page. For
     * example, a failed request for page 3 leaves it at 2.
     */
    private int page = 1;
    /**
     * Static reference to the fragment whose view was created most recently.
     */
    public static TomorrowYS instance;


    /**
     * Inflates the tab, prepares the load-more footer and comment input, then starts the first
     * load with flag 1 and tag 3. This is the only call that can add the footer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init = true;
        instance = this;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_xzyunshi_tab,container,false);
        mListview = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);

        // Inflated without a parent; it is attached to the list later through addFooterView in
        // downLoadComments.
        footView = inflater.inflate(R.layout.comment_buttom_footview,null);
        handler = new Handler();
        loadMore = (Button) footView.findViewById(R.id.load);
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore.setText("数据加载中");
                // Posting with a 1 ms delay runs the page increment and request on a later pass of
                // the main thread's message loop, after this click handler returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after the first load page is 1, so a click makes it 2 and
                        // requests page 2 with flag 1 and tag 4. Because the page is not 1, the
                        // result only appends to comlist and notifies the existing adapter.
                        page =page+ 1;
                        getservciesData(page,1,4);
                    }
                },1);
            }
        });
        initCommentView(view);
        getservciesData(1,1,3);
        return view;
    }

    /**
     * 用传入的评论数据刷新列表
     * @param comlist 刷新后的数据
     */
    public void refreshCommentlist(ArrayList<Data_comment> comlist){
        // If no adapter exists yet, only the field changes. A later page-1 load clears whatever
        // list is stored here.
        this.comlist = comlist;
        if(myAdapter!=null){
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载运势及第一页评论
     */
    public void refreshData(){
        // Flag 2 keeps the footer from being added again. Tag 3 lets the rebuilt header request
        // the who-test list.
        getservciesData(1,2,3);
    }


    /**
     * page, flag and tag are not used by the fortune request itself; they are carried through to
     * downLoadComments and to the rollback of the page counter.
     */
    private void getservciesData(final int page, final int flag, final int tag) {
        Request_xingzuoyunshiview request = new Request_xingzuoyunshiview(){

            @Override
            public void onRespond(Respone_xingzuoyunshiview respone) {
                // The comment page is fetched only when the response has a nonzero error code and
                // non-null content. Any other result shows the server message and, for a
                // load-more, undoes the increment.
                if (respone.error != 0 && respone.content != null) {
                    downLoadComments(page,flag,respone.content,tag);

                } else {
                    MyToast.show(respone.message);
                    if (page > 1) {
                        TomorrowYS.this.page = page - 1;
                        loadMore.setText("点击加载更多");
                    }

                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "tomorrow");
        // Sends the current Xzyunshi_activity.mXingzuo, not the xzType captured at creation.
        params.put("xingzuo", Xzyunshi_activity.mXingzuo);
        request.execute(params, this);

    }

    private void downLoadComments(final int page, final int flag, final Data_xingzuoyunshiview dataContent, final int tag) {
        // The comment list is paged by page and filtered by Xzyunshi_activity.type; it does not
        // depend on the sign sent for the fortune data.
        String url = "http://api.example/xingzuoapp202/commentlist?page="+page+"&types="+Xzyunshi_activity.type;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                // Success is a substring test on the error value, so any value containing the
                // digit 1 takes this branch.
                if (JsonUtil.getJsonValueByKey(str, "error").contains("1")) {
                    String content = JsonUtil.getJsonValueByKey(str,"content");
                    // A page-1 result replaces the list and resets the counter, so a refresh after
                    // several load-mores starts again from page 1.
                    if(page==1){
                        comlist.clear();
                        TomorrowYS.this.page = 1;
                    }
                    ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil.toJsonStrList(content);
                    JSONObject jsonObject;
                    // Each item is parsed on its own. getString throws JSONException when a key is
                    // missing, and that item is skipped after the trace is printed while the rest
                    // are still added.
                    for (String temp : arrJsonStr) {
                        try {
                            jsonObject = new JSONObject(temp);
                            Data_comment comments = new Data_comment();
                            comments.id = jsonObject.getString("id");
                            comments.types = jsonObject.getString("types");
                            comments.user_id = jsonObject.getString("user_id");
                            comments.content = jsonObject.getString("content");
                            comments.user_nick = jsonObject.getString("user_nick");
                            comments.user_pic = jsonObject.getString("user_pic");
                            comments.good =jsonObject.getString("good");
                            comments.format_time = jsonObject.getString("format_time");
                            comments.huifushu = jsonObject.getString("huifushu");
                            comments.sex =jsonObject.getString("sex");
                            comments.parent_user_id = jsonObject.getString("parent_user_id");
                            comments.parent_user_nick = jsonObject.getString("parent_user_nick");
                            comments.parent_sex = jsonObject.getString("parent_sex");
                            comlist.add(comments);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the initial call from onCreateView passes flag 1 and tag 3, and the
                    // footer is added only if that first page brought at least 10 comments.
                    if(comlist.size()>=10 && page==1&&flag==1&&tag==3) {
                        mListview.addFooterView(footView);
                    }
                    // A page-1 load builds a new adapter with the fresh fortune data, so the
                    // header is rebound. Later pages only notify the adapter, and the header keeps
                    // its earlier data.
                    if(page == 1){
                        myAdapter = new MyAdapter(dataContent,tag);
                         mListview.setAdapter(myAdapter);
                    }else{

                        myAdapter.notifyDataSetChanged();
                    }

                    // Restores the button caption changed by the load-more click.
                    loadMore.setText("点击加载更多");

                } else {
                    String msg = JsonUtil.getJsonValueByKey(str,"message");
                    MyToast.show("暂"+msg);
                    // A message containing the tested character removes the footer so no further
                    // pages can be requested. Other failures only roll back a load-more.
                    if(msg.contains("无")){
                        mListview.removeFooterView(footView);
                    } else if (page > 1) {
                        TomorrowYS.this.page = page - 1;
                        loadMore.setText("点击加载更多");
                    }
                      }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAG", volleyError.getMessage(), volleyError);
                // Same rollback as in the other failure paths, so a network error does not skip a
                // page.
                if (page > 1) {
                    TomorrowYS.this.page = page - 1;
                }
                loadMore.setText("点击加载更多");
                MyToast.show("加载失败，请重试");
            }
        });

        // Disabling the Volley cache makes a reload after posting fetch the server's current list
        // instead of a stored response.
        request.setShouldCache(false);

        // Queued on the shared queue from RequestQueueSingleton; the listeners above run when the
        // request completes.
        RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(request);

    }


    /**
     * Reloads page 1 on every visibility change, shown or hidden, while
     * Xzyunshi_activity.isComment is 1. postComments sets that flag after a successful post.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(Xzyunshi_activity.isComment==1){
            getservciesData(1,2,3);
        }

    }
    /**
     * Hides the two extra buttons of the shared input bar. The publish button routes to this
     * fragment's onClick.
     */
    private void initCommentView(View layout) {
        comment = (EditText) layout.findViewById(R.id.et_comcontent);
        pushCom = (Button) layout.findViewById(R.id.btn_publish);
        layout.findViewById(R.id.ib1).setVisibility(View.GONE);
        layout.findViewById(R.id.ib2).setVisibility(View.GONE);
        pushCom.setOnClickListener(this);
    }

    /**
     * Requests the who-test list for the current Xzyunshi_activity.type. Only error 1 updates the
     * header; other results are ignored without a message.
     */
    private void downLoadWhotest() {
        Request_whotest request_whotest = new Request_whotest() {
            @Override
            public void onRespond(Respone_whotest respone) {
                if (respone.error == 1) {
                    setWhoTestView(respone.content.list,respone.content.count);
                }
            }

        };
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("types", Xzyunshi_activity.type);
        request_whotest.execute(map1, this);
    }

    /**
     * Appends one 100x100 image per entry with a 20 px right margin to ly_add. Paths containing
     * "images" are read from the assets folder under "www/", and others go through loadImage.
     */
    private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,int testcount ) {
        if (mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {
                final int index = i;
                FilletImageView imageView = new FilletImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100,100);

                lp.setMargins(0, 0, 20, 0);
                if (mlist.get(i).user_pic.contains("images")) {
                    imageView.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + mlist.get(i).user_pic));
                } else {
                    loadImage(mlist.get(i).user_pic, imageView);
                }

                ly_add.addView(imageView, lp);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears MainActivity.userzone_id before opening the user's page, passing
                        // the id, the "yunshi" flag and whether it is the logged-in user.
                        MainActivity.userzone_id = "";
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("id", mlist.get(index).id);
                        intent.putExtra("flag", "yunshi");
                        // isself is true only when someone is logged in and their id equals the
                        // clicked entry's id.
                        if (DataManager.isLogin()) {
                            if (DataManager.getUserId().equals(mlist.get(index).id)) {
                                intent.putExtra("isself", true);
                            } else {
                                intent.putExtra("isself", false);
                            }
                        } else {
                            intent.putExtra("isself", false);
                        }
                        startActivity(intent);
                    }
                });
                // The caption is rebuilt once per entry with the same result. With an empty or
                // null list, count keeps its previous text.
                SpannableString s ;
                if(Xzyunshi_activity.type.equals("xingxun")){
                    s = new SpannableString("等" + testcount +"人看过");
                }else {
                    s = new SpannableString("等" + testcount +"人测试过");
                }
                // The span runs from index 1 to 1 plus the digit count. Example: testcount 25
                // gives a caption starting with one character and then "25", so the span 1..3
                // colors just "25".
                s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 1, String.valueOf(testcount).length() + 1, 0);
                count.setText(s);
            }

        }

    }

    /**
     * Two view types over comlist.size() + 1 rows: row 0 is the fortune header, and row n shows
     * comlist entry n - 1. The header therefore still appears when there are no comments.
     */
    private class MyAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * TYPE_1 marks the header and TYPE_2 marks comment rows; getItemViewType must return
         * values below VIEW_TYPE, which the ListView uses as the number of recycle pools.
         */
        private final int TYPE_1 = 0;
        private final int TYPE_2 = 1;
        private final int VIEW_TYPE = 2;
        /**
         * Fortune content bound into the header. tag is the value from the load that built this
         * adapter, and 3 enables the who-test request.
         */
        private Data_xingzuoyunshiview data;
        private int tag;

        public MyAdapter(Data_xingzuoyunshiview data, int tag){
            this.data = data;
            this.tag = tag;
        }

        @Override
        public int getItemViewType(int position) {
            return position ==0?TYPE_1:TYPE_2;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public int getCount() {
            return comlist.size() + 1;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UniversalViewHolder holder = null;
            int type = getItemViewType(position);
            if (convertView == null) {

                switch (type){
                    case TYPE_1:

                        // The header is filled in only when it is inflated; a recycled header row
                        // gets no rebinding and no holder.
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.include_xzyunshi_headview,null);

                        RatingBar general  = (RatingBar) convertView.findViewById(R.id.progressBar1);
                        RatingBar love  = (RatingBar) convertView.findViewById(R.id.progressBar2);
                        RatingBar work  = (RatingBar) convertView.findViewById(R.id.progressBar3);
                        RatingBar money  = (RatingBar) convertView.findViewById(R.id.progressBar4);
                        RatingBar health  = (RatingBar) convertView.findViewById(R.id.progressBar5);
                        TextView tx_color = (TextView) convertView.findViewById(R.id.tx_color);
                        TextView tx_num = (TextView) convertView.findViewById(R.id.tx_num);
                        TextView tx_xingzuo = (TextView) convertView.findViewById(R.id.tx_xingzuo);
                        TextView tx_info = (TextView) convertView.findViewById(R.id.tx_info);

                        // Scales a 0-100 score string to 0-5 stars, e.g. "80" * 5 / 100 gives 4.0.
                        // A non-numeric value makes Float.parseFloat throw NumberFormatException.
                        general.setRating(Float.parseFloat(data.general) * 5 / 100);
                        love.setRating(Float.parseFloat(data.love) * 5 / 100);
                        work.setRating(Float.parseFloat(data.work) * 5 / 100);
                        money.setRating(Float.parseFloat(data.money) * 5 / 100);
                        health.setRating(Float.parseFloat(data.health) * 5 / 100);
                        tx_color.setText(data.color);
                        tx_num.setText(data.number);
                        tx_xingzuo.setText(data.supei);
                        tx_info.setText("综合：" + data.description);


                        // Hands the header's avatar row and caption to the fragment fields used by
                        // setWhoTestView.
                        ly_add = (LinearLayout) convertView.findViewById(R.id.hs_lin_who_test);
                        count = (TextView) convertView.findViewById(R.id.tx_count);
                        break;
                    case TYPE_2:

                        holder = new UniversalViewHolder();
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_xzyunshi_commlist_lv, null);
                        holder.iv1 = (ImageView) convertView.findViewById(R.id.img_xb);
                        holder.tv1 = (TextView) convertView.findViewById(R.id.tx_content);
                        holder.tv2 = (TextView) convertView.findViewById(R.id.tx_time);
                        holder.tv4 = (TextView) convertView.findViewById(R.id.tx_support);
                        holder.tv5 = (TextView) convertView.findViewById(R.id.tx_rpNum);
                        holder.tv6 = (TextView) convertView.findViewById(R.id.textView4);

                        holder.ly1 = (LinearLayout) convertView.findViewById(R.id.ly_support);
                        holder.ly2 = (LinearLayout) convertView.findViewById(R.id.ly_huifu);

                        convertView.setTag(holder);
                        break;

                }

            } else {
                switch (type) {

                    case TYPE_2:
                        holder = (UniversalViewHolder) convertView.getTag();
                        break;
                }

            }
            // The Boolean tag on ly_add keeps rebinding of row 0 from requesting the who-test list
            // again. A newly inflated header has no tag, so it requests once.
            if (tag == 3 && position == 0 && ly_add.getTag() == null) {
                ly_add.setTag(Boolean.TRUE);
                downLoadWhotest();
            }
            switch (type) {
                case TYPE_2:
                        // Subtracting one skips the header row.
                        final Data_comment data_comment = comlist.get(position-1);
                        holder.c1 = (CircleImageView) convertView.findViewById(R.id.img_head);

                        // Tags the avatar with the picture path this row should show.
                        holder.c1.setTag(data_comment.user_pic);
                        if (data_comment.sex.contains("2")) {
                            holder.c1.setBorderColor(getResources().getColor(R.color.my_red_circleimg));
                        } else {
                            holder.c1.setBorderColor(getResources().getColor(R.color.my_blue_circleimg));
                        }
                        // Builds "nick", then optionally the reply marker and the parent nick,
                        // then ":" and the content. Each nick is a clickable span colored by that
                        // user's sex.
                        SpannableString ss_name1 = new SpannableString(data_comment.user_nick);
                        YunshiclickableSpan span1 = new YunshiclickableSpan(data_comment.user_nick,data_comment.user_id,
                                data_comment.sex.equals("2")?getResources().getColor(R.color.my_red_circleimg):getResources().getColor(R.color.my_blue_circleimg),getActivity());
                        ss_name1.setSpan(span1, 0, ss_name1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // setText comes before the appends, so a recycled row starts from the new
                        // nick instead of accumulating old text.
                        holder.tv1.setText(ss_name1);

                        // The reply prefix is shown only when parent_user_id is non-null and not
                        // "0".
                        if (data_comment.parent_user_id != null && !data_comment.parent_user_id.equals("0")) {
                            SpannableString ss_name2 = new SpannableString(data_comment.parent_user_nick);
                            YunshiclickableSpan span2 = new YunshiclickableSpan(data_comment.parent_user_nick, data_comment.parent_user_id,
                                    data_comment.parent_sex.equals("2") ? getResources().getColor(R.color.my_red_circleimg) : getResources().getColor(R.color.my_blue_circleimg), getActivity());
                            ss_name2.setSpan(span2, 0, ss_name2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.tv1.append("回复");
                            holder.tv1.append(ss_name2);
                        }
                        holder.tv1.append(":" + data_comment.content);
                        // Without LinkMovementMethod the clickable spans would not receive taps.
                        holder.tv1.setMovementMethod(LinkMovementMethod.getInstance());

                        holder.c1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.userzone_id = "";
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.putExtra("id", data_comment.user_id);
                                intent.putExtra("flag", "yunshi");
                                if (DataManager.isLogin()) {
                                    if (DataManager.getUserId().equals(data_comment.user_id)) {
                                        intent.putExtra("isself", true);
                                    } else {
                                        intent.putExtra("isself", false);
                                    }
                                } else {
                                    intent.putExtra("isself", false);
                                }
                                startActivity(intent);
                            }
                        });
                        // Captured as final so the upvote listener can update this row's count
                        // view.
                        final TextView support = holder.tv4;
                        holder.c1.setBorderWidth(6);
                        // Uses the same picture rule as the who-test avatars: paths containing
                        // "images" come from assets, others from loadImage.
                        if (data_comment.user_pic.contains("images")) {
                            if (((String) holder.c1.getTag()).equals(data_comment.user_pic)) {
                                holder.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + data_comment.user_pic));

                            }

                        } else {

                            if (((String) holder.c1.getTag()).equals(data_comment.user_pic))
                                loadImage(data_comment.user_pic,holder.c1);
                        }
                        holder.iv1.setImageResource(sexImgs[Integer.parseInt(data_comment.sex) - 1]);

                        // Logged-in users upvote only when CollectionUtls.getcollection returns
                        // false for the comment id. Otherwise a toast is shown, and users who are
                        // not logged in are sent to MainLoginActivity.
                        holder.ly1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (DataManager.isLogin()) {
                                    if(!CollectionUtls.getcollection(data_comment.id)) {

                                    postSupports(data_comment.id, support, data_comment.good);
                                    }else {
                                        MyToast.show("您已支持过！");
                                    }
                                } else {
                                    MyToast.show("请先登录");
                                    startActivity(new Intent(getActivity(), MainLoginActivity.class));
                                }
                            }
                        });
                        // Sets the input hint to the nick and stores the comment id. The next
                        // publish sends it as parent_id.
                        holder.ly2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                comment.setHint("@" + data_comment.user_nick);
                                parentId = data_comment.id;
                            }
                        });

                        // Shows the interval computed by CalTimeUtil from format_time.
                        holder.tv2.setText(CalTimeUtil.getInterval(data_comment.format_time));
                        holder.tv4.setText(data_comment.good);
                        holder.tv5.setText(data_comment.huifushu);
                    break;
            }

            return convertView;
        }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        comment.setHint("");
        parentId = null;
        notifyDataSetChanged();
    }
}

    //点赞
    private void postSupports(final String id, final TextView textView, final String num) {
        // On error 1, shows num + 1 and writes the same value into every comlist entry with this
        // id, so rebinding keeps the new count. Example: good "7" becomes "8". num is the value
        // captured when the row was bound. The server message is shown on any result.
        Request_commentgood request_commentgood = new Request_commentgood() {
            @Override
            public void onRespond(Respone_com respone) {
                if (respone.error == 1) {

                    textView.setText(String.valueOf(Integer.parseInt(num) + 1));
                    for (Data_comment c : comlist) {
                        if (id.equals(c.id)) {
                            c.good = String.valueOf(Integer.parseInt(num) + 1);
                        }
                    }
                }
                MyToast.show(respone.message);
            }
        };

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        // The upvote is sent with the stored login id, name and password from DataManager.
        map.put("user_login_id", DataManager.getUserId());
        map.put("user_login_name", DataManager.getcontent().username);
        map.put("user_login_password", DataManager.getcontent().password);
        request_commentgood.execute(map, this);
    }

    private void postComments(String types,String parentId) {
        // The button is disabled until a response arrives or the input turns out to be empty,
        // which blocks duplicate posts.
        pushCom.setClickable(false);
        Request_commentpost request_commentpost = new Request_commentpost() {
            @Override
            public void onRespond(Respone_com respone) {
                // On success, reloads page 1 and clears the input, hint and reply target.
                // isComment becomes 1, or 0 on failure, and setUserVisibleHint reads it.
                if (respone.error == 1) {
                    getservciesData(1,2,3);
                    comment.setText("");
                    comment.setHint("");
                    TomorrowYS.this.parentId = null;
                    Xzyunshi_activity.isComment = 1;
                }else {
                    Xzyunshi_activity.isComment = 0;
                }
                MyToast.show(respone.message);
                pushCom.setClickable(true);
            }
        };
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("types", types);
        // The test is isEmpty, so whitespace-only text is still sent.
        if(!comment.getText().toString().isEmpty()){
        map.put("content", comment.getText().toString());
        // parent_id is included only while a reply target is set.
        if (parentId != null) {
            map.put("parent_id",parentId);
        }
        map.put("user_login_id", DataManager.getUserId());
        map.put("user_login_name", DataManager.getcontent().username);
        map.put("user_login_password", DataManager.getcontent().password);
        request_commentpost.execute(map, this);
        }else {
            MyToast.show("请输入评论内容！");
            pushCom.setClickable(true);
        }
    }


    /**
     * Calls the base handler first. Publishing requires login and is skipped when
     * CommonUtils.isFastDoubleClick reports a repeated tap; otherwise the user is sent to
     * MainLoginActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_publish:
                if (DataManager.isLogin()) {
                    if(!CommonUtils.isFastDoubleClick()) {
                        postComments("xzys", parentId);
                    }

                } else {
                    startActivity(new Intent(getActivity(), MainLoginActivity.class));

                }
                break;
        }
    }

    /**
     * The first call after onCreateView reloads page 1 and clears init. Later calls reload only
     * when xzType differs from the current mXingzuo. Flag 2 keeps the footer out, and tag 4 keeps
     * the new header from requesting the who-test list.
     */
    private void getdata() {
        if (init) {
            init = false;
            getservciesData(1,2,4);

        } else if (!xzType.equals(Xzyunshi_activity.mXingzuo)) {
            getservciesData(1,2,4);
        }

    }

}
