/*
 * Side-menu fragment that shows the user's profile summary and opens the app's personal sections.
 * The inflated layout is kept in a field and reused on later onCreateView calls. initData runs at
 * creation and on every resume. When logged in, it fetches the profile with Volley, stores it as
 * the session and fills the name, level, experience and avatar. It then logs in again, either
 * through postLogin (backend login, then updateProfile and LoginInHuanxin) or straight through
 * LoginInHuanxin for isOtherLogin accounts. When logged out, it shows a register prompt. Avatar
 * images picked elsewhere arrive through setData and are uploaded by postHeadImg.
 */
package com.bw.xzbuluo.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.bw.xzbuluo.base.MyResponse;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.friends.ChatAllHistoryFragment;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.request.MyFormPostRequest;
import com.bw.xzbuluo.request.Request_login;
import com.bw.xzbuluo.request.Request_updateProfile;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_login;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.LoginInHuanxin;
import com.bw.xzbuluo.utils.SinglePictrueUtil;
import com.firexun.gstg.yzhUtils.FormFile;
import com.google.gson.Gson;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.HashMap;

/** 
 * 类描述： 侧面菜单界面
 */
public class UserCenter extends BaseFragment {
    /**
     * Static reference, assigned only when this fragment first inflates its layout.
     */
    public static UserCenter menuLeftFragment;
    private ChatAllHistoryFragment ChatAllHistoryFrag;
    /**
     * Last value given to onHiddenChanged. It starts false, so onResume refreshes MainActivity
     * until the fragment is first hidden.
     */
    private boolean hidden;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached layout is detached from its old container
        // before it is returned again. Without this, attaching it to the new container throws
        // IllegalStateException.
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        } else {
            layout = inflater.inflate(R.layout.layout_menu, null);
            // init must run before initData and setNewsState, because both write to the views that
            // init looks up.
            init(layout);
            menuLeftFragment = this;
            initData();
            setNewsState();
        }
        return layout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // The activity refreshes only when this fragment becomes visible, not when it is hidden.
        if (!hidden)
            MainActivity.sActivity.refresh();
    }

    /**
     * 每次显示都刷新;
     * void
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hidden)
            MainActivity.sActivity.refresh();
        // isState1 records the login state at resume, and isState2 records it at pause.
        if (DataManager.isLogin())
            isState1 = true;
        else
            isState1 = false;
        // Because this runs on every resume, a logged-in user triggers a new profile request and a
        // new login each time the menu resumes.
        initData();
    }

    /**
     * 记录暂停时的登录状态
     */
    @Override
    public void onPause() {
        super.onPause();
        if (DataManager.isLogin())
            isState2 = true;
        else
            isState2 = false;
    }

    private void init(View layout) {
        name = (TextView) layout.findViewById(R.id.textView1);
        info = (TextView) layout.findViewById(R.id.tx_info);
        newVersion = layout.findViewById(R.id.state_version);
        tvLvTitle = (TextView) layout.findViewById(R.id.tv_lv_text);
        tvLv = (TextView) layout.findViewById(R.id.tv_lv);
        tvExpText = (TextView) layout.findViewById(R.id.tv_exp_text);
        linExplain = (LinearLayout) layout.findViewById(R.id.lin_layput_lv_explain);
        relProgress = (RelativeLayout) layout.findViewById(R.id.rel_lv_progress);
        progressBar = (ProgressBar) layout.findViewById(R.id.pb_find_lv);
        /** 等级说明监听 **/
        linExplain.setOnClickListener(this);
        // 个人资料设置
        layout.findViewById(R.id.ry1).setOnClickListener(this);
        // 我的空间
        layout.findViewById(R.id.rel_zone).setOnClickListener(this);
        // 我的喜欢
        layout.findViewById(R.id.rel_my_like).setOnClickListener(this);
        // 我的礼包
        layout.findViewById(R.id.rel_gift_layout).setOnClickListener(this);
        // 推荐好友
        layout.findViewById(R.id.rel_recommend_layout).setOnClickListener(this);
        // 设置
        layout.findViewById(R.id.rel_setting).setOnClickListener(this);
        circleImageView1 = (CircleImageView) layout.findViewById(R.id.circleImageView1);
        circleImageView1.setOnClickListener(this);
    }

    public void setNewsState() {
        if (MainActivity.hasVersionNew) {
            newVersion.setVisibility(View.VISIBLE);
        } else
            newVersion.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        // Logged in: profile request. Logged out: the else branch resets the views to the register
        // prompt.
        if (DataManager.isLogin()) {
            /** 获取用户信息 **/
            String url = "http://app.starapp.example/xingzuoapp202/profile?user_login_id="
                    + DataManager.getUserId();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The call counts as a success when the text of the error value
                            // contains the character 1.
                            if (JsonUtil.getJsonValueByKey(response, "error").contains("1")) {
                                String content = JsonUtil
                                        .getJsonValueByKey(response, "content");
                                Gson gson = new Gson();
                                Respone_login rl = new Respone_login();
                                userInfo = new Data_login();
                                // The parsed content goes into a new Respone_login that has only
                                // content set, and this replaces the stored session.
                                userInfo = gson.fromJson(content, Data_login.class);
                                rl.content = userInfo;
                                DataManager.setSession(rl);
                            } else {
                                MyToast.show(JsonUtil.getJsonValueByKey(response, "message"));
                            }
                            // On a failed response, the display falls back to the previously
                            // fetched userInfo, or to the session content if nothing was fetched
                            // yet.
                            if (userInfo == null) {
                                userInfo = DataManager.getcontent();
                            }
                            name.setText(userInfo.nickname);
                            info.setVisibility(View.GONE);
                            tvLvTitle.setVisibility(View.VISIBLE);
                            tvLv.setVisibility(View.VISIBLE);
                            relProgress.setVisibility(View.VISIBLE);
                            tvLv.setText("LV" + userInfo.dengji);
                            // Three badge tiers by level: up to 15, 16 to 30, and above 30. For
                            // example, dengji 20 selects the second drawable and text color
                            // #5E2501.
                            if (userInfo.dengji <= 15) {
                                tvLv.setBackgroundResource(R.drawable.ic_vip_baiyin);
                                tvLv.setTextColor(Color.parseColor("#000000"));
                            } else if (userInfo.dengji > 15 && userInfo.dengji <= 30) {
                                tvLv.setBackgroundResource(R.drawable.ic_vip_qingtong);
                                tvLv.setTextColor(Color.parseColor("#5E2501"));
                            } else if (userInfo.dengji > 30) {
                                tvLv.setBackgroundResource(R.drawable.ic_vip_huangjin);
                                tvLv.setTextColor(Color.parseColor("#DA1C00"));
                            }
                            tvExpText.setText("Exp  " + userInfo.jingyan + "/" + userInfo.nextjingyan);
                            // bfb is used as the progress value directly, against whatever maximum
                            // the layout gives the bar.
                            progressBar.setProgress(userInfo.bfb);
                            // A pic path containing "images" is read from assets under "www/". For
                            // example, "images/a.png" becomes "www/images/a.png". Any other path
                            // goes to loadImage.
                            if (DataManager.getcontent().pic.contains("images")) {
                                circleImageView1.setImageBitmap(GetAssetsImg
                                        .getImageFromAssetsFile(getActivity(), "www" + File.separator
                                                + DataManager.getcontent().pic));
                            } else {
                                loadImage(DataManager.getcontent().pic, circleImageView1);
                            }
                            // This runs after every response, successful or not, so the display is
                            // always followed by a login attempt.
                            if (!DataManager.getcontent().isOtherLogin) {
                                postLogin();
                            } else {
                                new LoginInHuanxin().logInHuanxin(DataManager.getcontent().username,
                                        MyApplication.getInstance().getPassword(),
                                        DataManager.getUserId(), getActivity(), UserCenter.this);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are only logged; the views keep whatever they showed before.
                            Log.e("TAG", error.getMessage(), error);
                        }
                    });
            // Caching is turned off so each resume hits the network instead of Volley's response
            // cache.
            stringRequest.setShouldCache(false);
            RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        } else {
            name.setText("注册/登录");
            circleImageView1.setImageResource(R.drawable.ic_jiazai);
            info.setVisibility(View.VISIBLE);
            info.setText("现在注册送星币得经验");
            tvLvTitle.setVisibility(View.GONE);
            tvLv.setVisibility(View.GONE);
            relProgress.setVisibility(View.GONE);
        }
        // Same marker logic as setNewsState, repeated so that each initData call also updates the
        // version marker.
        if (MainActivity.hasVersionNew)
            newVersion.setVisibility(View.VISIBLE);
        else
            newVersion.setVisibility(View.INVISIBLE);
    }

    
    
    /*
     *  登录后台及环信
     */
    private void postLogin() {
        // Takes the username from the current session and the password held by the application
        // instance.
        logInApp(DataManager.getcontent().username, MyApplication.getInstance().getPassword());
    }
    
    /**
     * The update response is ignored. The request sends the login response's id and username, plus
     * the application-held password.
     */
    private void updateProfile(final Respone_login respone_login) {
        Request_updateProfile rl = new Request_updateProfile() {
            @Override
            public void onRespond(Respone_com respone) {
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("user_login_id", respone_login.content.id);
        map.put("user_login_name", respone_login.content.username);
        map.put("user_login_password", MyApplication.getInstance().getPassword());
        rl.execute(map, this);
    }
    
    private void logInApp(final String mNickname, final String mPass) {
        // 登录后台
        Request_login rl = new Request_login() {
            @Override
            public void onRespond(Respone_login respone_login) {
                // Nothing happens when error is not 1; the session from initData stays in place.
                if (1 == respone_login.error) {
                    // The session is replaced before updateProfile and LoginInHuanxin run, so
                    // DataManager.getUserId() below reads the new login.
                    DataManager.setSession(respone_login);
                    updateProfile(respone_login);
                    // 环信登陆
                    if (respone_login.content.sns_key.equals(""))
                        new LoginInHuanxin().logInHuanxin(respone_login.content.tel,
                                MyApplication.getInstance().getPassword(),
                                DataManager.getUserId(), getActivity(), UserCenter.this);
                    else
                        new LoginInHuanxin().logInHuanxin(respone_login.content.sns_key,
                                MyApplication.getInstance().getPassword(),
                                DataManager.getUserId(), getActivity(), UserCenter.this);
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("username", mNickname);
        map.put("password", mPass);
        rl.setRequestType(1);
        rl.execute(map, this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The avatar and row ry1 lead to the same screens: user data when logged in, login
            // otherwise.
            case R.id.circleImageView1:
                if (DataManager.isLogin())
                    startActivity(new Intent(getActivity(), UserDataActivity.class));
                else
                    startActivity(new Intent(getActivity(), MainLoginActivity.class));
                break;
            case R.id.ry1:
                if (DataManager.isLogin()) {// 已登录
                    // 创建跳转Act
                    Intent mIntent = new Intent(getActivity(), UserDataActivity.class);
                    startActivity(mIntent);// 跳转到我的个人信息界面
                } else { // 未登录跳转到登录界面
                    Intent mLogin = new Intent(getActivity(), MainLoginActivity.class);
                    startActivity(mLogin);// 跳转到登录界面
                }
                break;
            case R.id.rel_zone:
                if (DataManager.isLogin()) {
                    // The zone fragment gets the current user id with isself true and is shown
                    // through BackManager.
                    UserZone frag2 = new UserZone();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", DataManager.getUserId());
                    bundle.putBoolean("isself", true);
                    frag2.setArguments(bundle);
                    BackManager.replaceFragment(frag2);
                } else {
                    MyToast.show("请先登录！");
                    Intent mLogin = new Intent(getActivity(), MainLoginActivity.class);
                    startActivity(mLogin);// 跳转到登录界面
                }
                break;
            // 我的喜欢
            case R.id.rel_my_like:
                if (DataManager.isLogin()) {// 已登录
                    // Unlike the zone and level entries, a logged-out tap here only shows a toast
                    // and opens no login screen.
                    BackManager.replaceFragment(new MineFavor());
                } else {
                    MyToast.show("请先登录！");
                }
                break;
            case R.id.rel_gift_layout:
                // The gift store opens without a login check, with flag "1".
                Intent mGitf = new Intent(getActivity(), GiftStoreActivity.class);
                mGitf.putExtra("flag", "1");
                startActivity(mGitf);
                break;
            // 推荐好友
            case R.id.rel_recommend_layout:
                // Calls setShareContent with fixed invite texts, no second argument, the app
                // download address, and type "2".
                setShareContent("千万男神女神等你say hi！邀你一起约起来！", null,
                        "再不行动就完了！", "http://app.starapp.example/app/other/XZbuluo.apk", "2");
                break;
            case R.id.rel_setting:
                Intent mSetting = new Intent(getActivity(), SettingActivity.class);
                startActivity(mSetting);
                break;
            // 等级说明按钮监听
            case R.id.lin_layput_lv_explain:
                if (DataManager.isLogin()) {
                    BackManager.replaceFragment(new GradeExplainFragment());
                } else {
                    MyToast.show("请先登录！");
                    Intent mLogin = new Intent(getActivity(), MainLoginActivity.class);
                    startActivity(mLogin);// 跳转到登录界面
                }
                break;
        }
    }
    
    /**
     * 用于接受图片地址数据并显示加载头像
     *
     * @param requestCode
     * @param resultCode
     * @param data void
     */
    public void setData(int requestCode, int resultCode, Intent data) {
        // Called from outside with an activity result. SinglePictrueUtil puts the picked image
        // into circleImageView1 and returns true on success, which triggers the upload.
        boolean isSetImg = SinglePictrueUtil.dealActivityResult(requestCode, resultCode, data, getActivity(),
                circleImageView1);
        // 获得头像图片成功时
        if (isSetImg) {
            // 提交头像
            postHeadImg();
        }
    }
    
    /**
     * 提交头像到服务器
     */
    private void postHeadImg() {
        // The picked file is read from the avatar view's tag; if the tag is null, nothing is
        // uploaded.
        File file1 = (File) circleImageView1.getTag();
        // 若获得头像成功
        if (file1 != null) {
            String actionUrl = "http://app.starapp.example/xingzuoapp202/changeface";
            // 图片上传
            MyFormPostRequest formPostRequest = new MyFormPostRequest() {
                
                @Override
                public String getUrl() {
                    return actionUrl;
                }
                
                @Override
                public Class<? extends BaseResponse> getResponseClass() {
                    return MyResponse.class;
                }
                
                @Override
                public void onDispatchMessage(Object msg) {
                    MyResponse d = (MyResponse) msg;
                    MyToast.show(d.message);
                    // The server message is always shown. On failure, the avatar goes back to the
                    // session's pic.
                    if (!d.isSuccess() ) {
                        // 上传失败，回滚
                        Data_login user = DataManager.getcontent();
                        loadImage(user.pic, circleImageView1);
                    }
                }
                
            };
            FormFile[] formFiles = new FormFile[1];
            // One multipart part named "pic" carries the file under its own name.
            formFiles[0] = new FormFile(file1.getName(), file1, "pic", "multipart/form-data", null);
            HashMap<String, String> m1 = new HashMap<>();
            m1.put("user_login_id", DataManager.getUserId()); // 用户id
            m1.put("user_login_name", DataManager.getcontent().username); // 用户名
            // The username and password are taken from the session content, not from the
            // application instance.
            m1.put("user_login_password", DataManager.getcontent().password); // 用户密码
            formPostRequest.execute(m1, formFiles, this);
        }
    }
    
    /**
     * Inflated once and kept, so the fragment's views and their listeners survive onCreateView
     * being called again.
     */
    private View layout;
    /**
     * Profile from the last successful fetch; display falls back to it when a later fetch fails.
     */
    private Data_login userInfo;
    private TextView name, info;
    private CircleImageView circleImageView1; // 用户登录Img
    private View newVersion;// 提示版本
    private ProgressBar progressBar;// 等级进度条
    private TextView tvLvTitle;// LV文字
    private TextView tvLv;// 等级文字按钮
    private TextView tvExpText;//经验值文字
    private LinearLayout linExplain;// 等级说明按钮
    private RelativeLayout relProgress;// 包含Progress文字
    /**
     * isState1 is written in onResume and isState2 in onPause.
     */
    private boolean isState1, isState2;// 登录状态相关
    
}
