/*
 * One screen serves both user feedback and reports about a member, chosen by the "types" intent
 * extra; member_id is sent with the post. A counter shows how many of 140 characters remain, and
 * images can be attached through MyPictrueChooser, whose grid cell size depends on screen width.
 * The right title button hides the keyboard, shows progress and calls upLoad, which checks the
 * text, requires a login, and posts the fields together with the image files as a form. The
 * invalid and not-logged-in paths close the progress at once; the request path closes it when the
 * reply is dispatched.
 */
package com.bw.xzbuluo.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.MyParamsBuilder;
import com.bw.xzbuluo.base.MyResponse;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.liaoliao.LiaoliaoList_new;
import com.bw.xzbuluo.request.MyFormPostRequest;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FixGridLayout;
import com.bw.xzbuluo.utils.MyPictrueChooser;
import com.firexun.gstg.yzhUtils.FormFile;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

public class Publish_feedback extends BaseActivity {

	private EditText mContent;
	private String member_id;
	private MyPictrueChooser myPictrueChooser;
	private FixGridLayout mLayoutAddImgs;
	private String types;
	private TextView leftCount;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_feedback);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitlebarTitle);
		TextView tvContentTitle = (TextView) findViewById(R.id.tv_feedback_contnet);
		TextView tvPicTitle = (TextView) findViewById(R.id.tv_feedback_pic);
		// getStringExtra gives null when the extra is absent, and contains is called on types
		// right below, so whoever starts this screen must pass types. member_id is only forwarded
		// in the post.
		types = getIntent().getStringExtra("types");
		member_id = getIntent().getStringExtra("member_id");
		//如果城types里面有1，就是意见反馈，没有1就是举报
		if (types.contains("1")) {
			tvTitle.setText("用户反馈");
			tvContentTitle.setText("问题和意见");
			tvPicTitle.setText("图片(选填,提供问题截图)");
		}else {
			tvTitle.setText("举报");
			tvContentTitle.setText("举报内容");
			tvPicTitle.setText("图片(选填,提供证据截图)");
			
		}
		init();
		
	}

	private void init() {
		this.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		this.findViewById(R.id.btTitlebarRight).setOnClickListener(this);
		leftCount = (TextView) this.findViewById(R.id.textView1);
		mContent = (EditText) this.findViewById(R.id.et_content);
		mContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The remaining count is 140 minus the current length; for example, 30 characters
				// typed shows 110.
				leftCount.setText("还可以输入"+ String.valueOf(140 - s.length())+"字");
				
			}
		});
		
		// 附件上传
		mLayoutAddImgs = (FixGridLayout) findViewById(R.id.layLinearAddImgs);
		// Screens at least 1080 pixels wide get image cells 250 wide and 260 high; narrower
		// screens get cells 170 wide and 180 high.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		if (width >= 1080) {

			mLayoutAddImgs.setmCellHeight(260);
			mLayoutAddImgs.setmCellWidth(250);
		} else {
			mLayoutAddImgs.setmCellHeight(180);
			mLayoutAddImgs.setmCellWidth(170);
		}
		// The chooser is created once per activity instance and draws the images it picks into
		// mLayoutAddImgs.
		if (myPictrueChooser==null) {
			
			myPictrueChooser = new MyPictrueChooser(this, mLayoutAddImgs, 3);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Back hides the soft keyboard if a view has focus, clears the static
		// LiaoliaoList_new.isPublish flag and closes the screen.
		case R.id.ibTitlebarBack:
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().
								getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			LiaoliaoList_new.isPublish = false;
			finish();
			break;
		case R.id.btTitlebarRight:
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// A tap that CommonUtils.isFastDoubleClick reports as a rapid repeat is ignored, so
			// one submission is not sent twice. The progress shown here is closed by upLoad or by
			// its reply.
			if (!CommonUtils.isFastDoubleClick()) {
				this.showMyProgress(this);
				upLoad();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * @describe 发布评论
	 * **/
	private void upLoad() {

		// Only the text is checked for presence. Images are optional and are read from the chooser
		// before the check.
		MyParamsBuilder b = new MyParamsBuilder();
		b.addParam("评论内容", "content", mContent, true);

		FormFile[] array = myPictrueChooser.getImgFiles();
		if (b.isCanPost()) {
			HashMap<String, String> hashMap = b.getParams();
			// Without a login the post is abandoned: a toast appears, the login screen is started
			// and the progress is closed.
			if (DataManager.isLogin()) {
				hashMap.put("user_login_id", DataManager.getUserId());
				// types and member_id are passed on unchanged from the starting intent.
				hashMap.put("types", types);
				hashMap.put("member_id", member_id);
				hashMap.put("user_login_name", DataManager.getcontent().username);		
				hashMap.put("user_login_password", DataManager.getcontent().password);
				
			} else {
				MyToast.show("尚未登录");
				startActivity(new Intent(this, MainLoginActivity.class));
				closeMyProgress();
				return;
			}
			MyFormPostRequest formPostRequest = new MyFormPostRequest() {

				@Override
				public void onDispatchMessage(Object response) {
					closeMyProgress();
					// error 1 is success. Feedback only shows a toast, while a report also calls
					// XingBiFragment.taskAction for the user with code "9" before the screen
					// closes. Any other value keeps the screen open with a retry toast.
					if (1 == ((MyResponse) response).error) {
						if (types.contains("1")) {
							MyToast.show("反馈成功");
						}else{
							MyToast.show("举报成功");
							XingBiFragment.taskAction(Publish_feedback.this, DataManager.getUserId(), "9");
							
						}
						finish();
					} else {
						MyToast.show("请稍候尝试!");
					}

				}

				@Override
				public String getUrl() {
					return "https://app.feedback.example/xingzuoapp202/guestbook";
				}

				@Override
				public Class<? extends BaseResponse> getResponseClass() {

					return MyResponse.class;
				}
			};
			// Sends the text fields and the chosen image files together in one form post.
			formPostRequest.execute(hashMap, array, this);
		} else {
			b.showToast();
			closeMyProgress();
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TAG", "requestCode= " + requestCode);
		// Every activity result, whatever its request code, is passed on to the chooser's handler.
		myPictrueChooser.dealOnActivityResult(requestCode, resultCode, data);
	}


}
