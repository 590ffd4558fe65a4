/*
 * Feedback form: text content plus picture attachments through MyPictrueChooser, posted as a
 * multipart form with the login credentials. A counter under the text field shows how many
 * characters remain out of 140. The back button hides the keyboard, clears LiaoliaoList.isPublish
 * and pops through BackManager. The right title button starts the upload behind a
 * fast-double-click guard.
 */
package com.bw.xzbuluo.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.MyParamsBuilder;
import com.bw.xzbuluo.base.MyResponse;
import com.bw.xzbuluo.liaoliao.LiaoliaoList;
import com.bw.xzbuluo.request.MyFormPostRequest;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.MyPictrueChooser;
import com.firexun.gstg.yzhUtils.FormFile;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

/**
 * 用户反馈
 */
public class Publish_feedback extends BaseActivity {
	private static final String TAG = "用户反馈";
	private MyPictrueChooser myPictrueChooser;
	private LinearLayout mLayoutAddImgs;// 将要被添加图片的布局
	private TextView leftCount;//提示还可以输入多少字
	private EditText mContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_feedback);
		((TextView)findViewById(R.id.tvTitlebarTitle)).setText("用户反馈");
		init();
	}
	
	private void init() {
		findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		findViewById(R.id.btTitlebarRight).setOnClickListener(this);
		leftCount = (TextView)findViewById(R.id.textView1);
		mContent = (EditText)findViewById(R.id.et_content);
		mContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: 25 characters show "还可以输入115字". The watcher only displays the count, so
				// past 140 the number goes negative.
				leftCount.setText("还可以输入"+String.valueOf(140-s.length())+"字");
			}
		});
		mLayoutAddImgs = (LinearLayout)findViewById(R.id.layLinearAddImgs);
		// The chooser is created once and given the layout that receives the thumbnails, together
		// with 3.
		if(myPictrueChooser == null)
			myPictrueChooser = new MyPictrueChooser(this, mLayoutAddImgs, 3);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:  //点击返回
			// The keyboard is hidden only when some view has focus, because getCurrentFocus()
			// supplies the window token.
			if (getCurrentFocus() != null){
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			LiaoliaoList.isPublish = false;
			BackManager.popFragment();
			break;
		case R.id.btTitlebarRight:
			
			if (getCurrentFocus() != null){
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			// Quick repeated taps are ignored, so only one progress dialog and one upload start.
			if(!CommonUtils.isFastDoubleClick()){
				showMyProgress(this);// 开始进度条
				upLoad();
			}
			break;
		}
	}
	
	
	/**
	 * 提交反馈
	 */
	private void upLoad() {
		// Content is required. Every exit path in upLoad must close the progress that onClick
		// opened.
		MyParamsBuilder b = new MyParamsBuilder();
		b.addParam("评论内容", "content", mContent, true);
		// The picture files are gathered before validation and sent together with the text fields.
		FormFile[] array = myPictrueChooser.getImgFiles();
		if(b.isCanPost()){
			HashMap<String, String> hashMap = b.getParams();
			// 已登录时附带登录信息，未登录则跳转登录界面
			if (DataManager.isLogin()) {
				hashMap.put("user_login_id",DataManager.getUserId());
				hashMap.put("user_login_name", DataManager.getcontent().username);
				hashMap.put("user_login_password",
						DataManager.getcontent().password);
			} else {
				// When the user is not logged in, the progress is closed, the login screen opens
				// and nothing is sent.
				MyToast.show("尚未登录");
				closeMyProgress();
				startActivity(new Intent(this, MainLoginActivity.class));
				return;
			}			
			
			MyFormPostRequest formPostRequest = new MyFormPostRequest() {
				@Override
				public void onDispatchMessage(Object response) {
					closeMyProgress();// 关闭进度条
					MyResponse d = (MyResponse) response;
					// The screen closes only on error == 1; the server message is toasted in every
					// case.
					if (1 == d.error) {
						Publish_feedback.this.finish();
					}
					MyToast.show(d.message);
				}

				@Override
				public String getUrl() {
					return "http://app.example/api/guestbook";
				}
				@Override
				public Class<? extends BaseResponse> getResponseClass() {
					return MyResponse.class;
				}
			};
			formPostRequest.execute(hashMap, array, this);
		}else{
			// On a validation failure the builder's toast is shown and the progress opened in
			// onClick is closed.
			b.showToast();
			closeMyProgress();
		}
	}
	
	/**
	 * 回调方法，从第二个页面回来的时候会执行这个方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TAG", "requestCode= " + requestCode);
		// Every result is passed to the chooser so it can add the picked picture;
		// super.onActivityResult is not called.
		myPictrueChooser.dealOnActivityResult(requestCode, resultCode, data);
	}
}
