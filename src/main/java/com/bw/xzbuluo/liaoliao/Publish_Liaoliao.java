/*
 * Builds a screen for writing a text post with attached pictures and sends it as a form post with
 * files. onCreateView inflates the layout once and then reuses it. init wires the title bar
 * buttons, the remaining-characters counter and the picture grid, and the publish button leads to
 * upLoad. upLoad checks the content, adds login fields from DataManager and posts the text with
 * the chooser's image files. A success response clears the form, switches the tab back, sets
 * LiaoliaoList_new.isPublish and pops the fragment; picture results from onActivityResult go to
 * the same chooser that upLoad reads.
 */
package com.bw.xzbuluo.liaoliao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.MyParamsBuilder;
import com.bw.xzbuluo.base.MyResponse;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.request.MyFormPostRequest;
import com.bw.xzbuluo.utils.BiuEditText;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FixGridLayout;
import com.bw.xzbuluo.utils.MyPictrueChooser;
import com.firexun.gstg.yzhUtils.FormFile;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

/**
 * 发布聊聊
 */
public class Publish_Liaoliao extends BaseFragment {
    /**
     * Inflated view kept for the fragment's lifetime, so typed text and picked pictures survive
     * when onCreateView is called again.
     */
    private View layout;
    private static final String TAG = "发布动态";
    private TextView leftCount;

    private FixGridLayout mLayoutAddImgs;

    private MyPictrueChooser myPictrueChooser;// 图片选择器
    /**
     * Only the base of the counter: afterTextChanged subtracts the current length, so 120 typed
     * characters shows 380 and 510 shows -10.
     */
    int contentMax = 500;// 帖子内容最大字数
    private BiuEditText mContent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse, the cached view is detached from its old parent first, because Android throws
        // if a view that already has a parent is returned and added again.
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        } else {
            // Runs only on the first call, so init and its listeners are set up once per fragment
            // instance.
            layout = inflater.inflate(R.layout.layout_liaoliao_publish, null);
            ((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText("发布动态");
            init(layout);
        }

        return layout;
    }

    /**
     * 初始化所有UI控件
     *
     * @param layout
     */
    private void init(View layout) {
        layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
        layout.findViewById(R.id.btTitlebarRight).setOnClickListener(this);
        leftCount = (TextView) layout.findViewById(R.id.textView1);

        mContent = (BiuEditText) layout.findViewById(R.id.et_content);
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit from the full text length, e.g. pasting 30
                // characters into 100 gives 500 - 130 = 370.
                leftCount.setText("还可以输入" + String.valueOf(contentMax - s.length()) + "字");

            }
        });


        mLayoutAddImgs = (FixGridLayout) layout.findViewById(R.id.layLinearAddImgs);

        // 适配多种分辨率
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Cell size is picked by screen width in pixels: 1080 or wider gives 250x260 cells, e.g. a
        // 720-wide screen gives 170x180.
        if (width >= 1080) {
            mLayoutAddImgs.setmCellHeight(260);
            mLayoutAddImgs.setmCellWidth(250);
        } else {
            mLayoutAddImgs.setmCellHeight(180);
            mLayoutAddImgs.setmCellWidth(170);
        }
        // The chooser is created once and kept on the fragment, so it keeps holding the picked
        // pictures that upLoad later reads.
        if (myPictrueChooser == null) {
            myPictrueChooser = new MyPictrueChooser(getActivity(), mLayoutAddImgs, 9);// 显示图片
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibTitlebarBack:
                // The keyboard is hidden only when a view has focus, since getCurrentFocus()
                // returns null otherwise and the token lookup would fail.
                if (getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // mLastTabId is parsed as a 1-based number and turned into a 0-based tab index,
                // e.g. "3" selects tab 2; a non-numeric value throws NumberFormatException.
                MainActivity.sActivity.mTabHost.setCurrentTab(Integer.parseInt(MainActivity.mLastTabId) - 1);
                BackManager.popFragment();
                // Leaving by back records that nothing was posted; only the success path in upLoad
                // sets this to true.
                LiaoliaoList_new.isPublish = false;
                break;
            case R.id.btTitlebarRight:// 点击发布
                if (getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The double-click check makes one tap start a single progress bar and upload
                // instead of several.
                if (!CommonUtils.isFastDoubleClick()) {
                    showMyProgress();// 显示进度条
                    upLoad();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 提交发布
     */
    private void upLoad() {

        // The content field is added with a true flag; if isCanPost rejects the parameters, the
        // else branch shows the builder's toast and hides the progress bar.
        MyParamsBuilder b = new MyParamsBuilder();
        b.addParam("发布内容", "content", mContent, true);
        FormFile[] array = myPictrueChooser.getImgFiles();

        if (b.isCanPost()) {
            HashMap<String, String> hashMap = b.getParams();

            // Login id, name and password are sent with each post; without a login the login
            // screen opens and the progress bar from onClick is closed here, because no request
            // will close it.
            if (DataManager.isLogin()) {
                hashMap.put("user_login_id", DataManager.getUserId());
                hashMap.put("user_login_name", DataManager.getcontent().username);
                hashMap.put("user_login_password", DataManager.getcontent().password);
            } else {
                MyToast.show("尚未登录");
                startActivity(new Intent(getActivity(), MainLoginActivity.class));
                closeMyProgress();
                return;
            }

            MyFormPostRequest formPostRequest = new MyFormPostRequest() {
                @Override
                public void onDispatchMessage(Object response) {
                    // Runs for every response, so the progress bar closes and the message toast
                    // shows whether or not the post succeeded.
                    Publish_Liaoliao.this.closeMyProgress();// 关闭进度条
                    MyResponse d = (MyResponse) response;
                    // An error value of 1 is the success case here; any other value keeps the text
                    // and pictures so the user can retry.
                    if (1 == d.error) {
                        mContent.setText("");
                        mLayoutAddImgs.removeAllViews();// 清除所有图片

                        MainActivity.sActivity.mTabHost.setCurrentTab(Integer.parseInt(MainActivity.mLastTabId) - 1);
                        LiaoliaoList_new.isPublish = true;

                        XingBiFragment.taskAction(Publish_Liaoliao.this.getActivity(), DataManager.getUserId(), "2");
                        XingBiFragment.taskAction(Publish_Liaoliao.this.getActivity(), DataManager.getUserId(), "22");

                        BackManager.popFragment();
                    }
                    MyToast.show(d.message);
                }

                @Override
                public String getUrl() {
                    return "http://app.astro-app.example/xingzuoapp202/liaoliaopost";
                }

                @Override
                public Class<? extends BaseResponse> getResponseClass() {
                    return MyResponse.class;
                }
            };
            // Sends the text parameters with the image files, using this fragment as the request's
            // owner.
            formPostRequest.execute(hashMap, array, this);

        } else {
            b.showToast();
            closeMyProgress();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on, so the chooser itself decides by requestCode which
        // ones are its pictures.
        myPictrueChooser.dealOnActivityResult(requestCode, resultCode, data);
    }

}
