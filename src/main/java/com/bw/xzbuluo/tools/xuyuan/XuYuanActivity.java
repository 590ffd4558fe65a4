/*
 * Hosts the online wish screen: a three-tab pager of wish lists under a title bar with help, plus
 * a button that posts a new wish. onCreate tints the status bar, sets the layout and calls
 * initView, which wires the title bar, the post button and the tabs. initPagerData then builds the
 * fragments and their adapter. Posting needs a login. The dialog sends the trimmed text in a POST,
 * and on success it refreshes list fragments through their static instance fields and reports two
 * task actions through XingBiFragment.
 */
package com.bw.xzbuluo.tools.xuyuan;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.tools.yunshi.AbFragmentPagerAdapter;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.PagerSlidingTabStrip;
import com.bw.xzbuluo.utils.SystemBarTintManager;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 在线许愿
 */

public class XuYuanActivity extends BaseActivity implements ViewPager
        .OnPageChangeListener {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Fragments in tab order. Each index must match the titles array built in initPagerData.
     */
    private ArrayList<BaseFragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so it is set only from KitKat on. The tint
        // manager is set up on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.my_tool_bg);
        setContentView(R.layout.activity_xuyuan);
        initView();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once the params are written back to the window.
        win.setAttributes(winParams);
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitlebarTitle);
        tvTitle.setText("在线许愿");
        findViewById(R.id.ibTitlebarBack).setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {

                XuYuanActivity.this.finish();
            }
        });
        TextView tvHelp = (TextView) findViewById(R.id.btTitlebarRight);
        tvHelp.setVisibility(View.VISIBLE);
        tvHelp.setText("帮助");
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XuYuanActivity.this, HelpActivity
                        .class));
            }
        });
        Button btnXuYuan = (Button) findViewById(R.id.btn_xuyuan);
        btnXuYuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the user is sent to the login screen and this activity finishes,
                // so it is gone from the back stack after login.
                if (DataManager.isLogin()) {
                    showDialog();
                } else {
                    MyToast.show("请先登录！");
                    startActivity(new Intent(XuYuanActivity.this,
                            MainLoginActivity.class));
                    finish();
                }
            }
        });

        tabs = (PagerSlidingTabStrip) findViewById(R.id
                .id_stickynavlayout_indicator);
        // The tab strip width is the display width in pixels, taken from getscrren.
        tabs.setWidth(getscrren()[0]);
        pager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        initPagerData();
    }

    private void initPagerData() {
        // Titles and fragments must stay in the same order: the first title goes with
        // YuanWangFragment and the third with MyYuanWangFragment.
        String[] titls = {"网友心愿", "愿望排行", "我的愿望"};
        pages.add(new YuanWangFragment());
        pages.add(new YuanWangPaiHangFragment());
        pages.add(new MyYuanWangFragment());
        AbFragmentPagerAdapter fp = new AbFragmentPagerAdapter
                (getSupportFragmentManager(), pages, titls);
        pager.setAdapter(fp);
        pager.setCurrentItem(0);
        // A limit of 4 is more than the three pages, so no tab's fragment view is destroyed when
        // it goes off screen.
        pager.setOffscreenPageLimit(4);
        // The page listener is handed to the tab strip rather than set on the pager directly.
        tabs.setOnPageChangeListener(this);
        tabs.setViewPager(pager);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setIndicatorColor(Color.rgb(249, 93, 74));
        tabs.setIndicatorHeight(6);
        tabs.setTextSize(35);
        tabs.setUnderlineHeight(1);
        tabs.setUnderlineColor(Color.rgb(249, 93, 74));
        // After styling, the strip's height is forced to the dp40 dimension, converted to pixels
        // by getDimension.
        tabs.getLayoutParams().height = (int) getResources().getDimension(R
                .dimen.dp40);
    }

    /**
     * Returns the default display's width and height in pixels as a two-element array; only the
     * width is read here.
     */
    private int[] getscrren() {
        int[] w_h = new int[2];
        WindowManager wm = (WindowManager) this.getSystemService
                (Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        w_h[0] = width;
        w_h[1] = height;
        return w_h;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

        // Each tab change tells the pager adapter that its data changed, which makes the pager
        // recheck its pages.
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * The dialog is shown first and only then has its window content replaced with the wish
     * layout. Its views are therefore looked up through the window, not the activity.
     */
    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setView(new EditText(this));
        alertDialog.show();
        //注意一定要在show之后才有效果
        Window window = alertDialog.getWindow();
        // A transparent ColorDrawable replaces the default window background, so only the custom
        // layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.alert_dialog_xuyuan);
        final EditText editText = (EditText) window.findViewById(R.id.edit);
        View btnClose = window.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        View btnOk = window.findViewById(R.id.btn_xy);
        //确定按钮的点击
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = editText.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty and shows a
                // reminder instead of sending anything.
                if (!content.isEmpty()) {
                    //给服务器通信
                    String url = "http://app.service" +
                            ".example/xingzuoapp202/xuyuanpost";
                    StringRequest stringRequest = new StringRequest(Request
                            .Method.POST,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(final String
                                                               response) {
                                    // Refreshes run only on success. Either way, the server's
                                    // message is toasted and the dialog is dismissed.
                                    if (JsonUtil.getJsonValueByKey(response,
                                            "error").contains
                                            ("1")) {
                                        //许愿成功后给服务器记录数据
                                        if (YuanWangFragment.instance !=
                                                null) {
                                            YuanWangFragment.instance
                                                    .refreshData();
                                        }
                                        // MyYuanWangFragment.instance stays null until that
                                        // fragment's view has been created, so the check skips the
                                        // refresh until then.
                                        if (MyYuanWangFragment.instance !=
                                                null) {
                                            MyYuanWangFragment.instance
                                                    .refreshData();
                                        }
                                        // After each successful post, task codes 3 and 23 are
                                        // reported for the current user through
                                        // XingBiFragment.taskAction.
                                        XingBiFragment.taskAction
                                                (XuYuanActivity.this,
                                                        DataManager
                                                                .getUserId(),
                                                        "3");
                                        XingBiFragment.taskAction
                                                (XuYuanActivity.this,
                                                        DataManager
                                                                .getUserId(),
                                                        "23");
                                    }
                                    MyToast.show(JsonUtil
                                            .getJsonValueByKey(response,
                                                    "message"));
                                    alertDialog.dismiss();

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError
                                                                    error) {
                                    Log.e("TAG", error.getMessage(), error);
                                    // On a network error the dialog stays open, so the typed wish
                                    // is kept for another try.
                                    MyToast.show("网络连接失败,请稍后再试");
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws
                                AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_login_id", DataManager
                                    .getUserId());
                            params.put("content", content);
                            return params;
                        }
                    };
                    // Caching is off, so a response is never answered from a stored copy.
                    stringRequest.setShouldCache(false);
                    RequestQueueSingleton.getInstance
                            (XuYuanActivity.this).addToRequestQueue
                            (stringRequest);

                } else {
                    MyToast.show("请许下愿望！");
                }
            }
        });
    }

}
