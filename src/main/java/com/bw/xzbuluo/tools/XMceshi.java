/*
 * Takes a name from an EditText, sends it to the server for a test result, and on success opens
 * XMceshi_detail with the result and the name. As in the pairing screen, the view is inflated
 * once, cached in layout, and detached from its old parent when reused. Pressing button1 hides the
 * keyboard and posts an empty comment tagged "xmcz" only when logged in with a non-empty name.
 * upload then checks the name again and either sends the request or shows a prompt.
 */
package com.bw.xzbuluo.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_name_test;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_name_test;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class XMceshi extends BaseFragment{

	private static final String TAG="姓名测字";
	private View layout;
	private static String type="xmcz";

	private EditText name;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_xmcz, null);
			((TextView)layout.findViewById(R.id.tvTitlebarTitle)).setText(TAG);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.button1).setOnClickListener(this);
			init(layout);
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, "xmcz","index");
		}


		return layout;
	}
	private void init(View layout){
		name=(EditText) layout.findViewById(R.id.et_name);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			// The keyboard is hidden through the cached layout before this fragment is popped.
			InputTools.HideKeyboard(layout);
			BackManager.popFragment();
			break;
		case R.id.button1:
			InputTools.HideKeyboard(layout);
			// This uses the same emptiness check as upload, so the comment is posted only when the
			// name request will also be sent.
			if (DataManager.isLogin() && !name.getText().toString().isEmpty()) {
				signComments(type);
			}
			upload();
			break;
		default:
			break;
		}
	}

	private void upload(){
		Request_name_test request_name_test=new Request_name_test(){

			@Override
			public void onRespond(Respone_name_test data) {
				closeMyProgress();
				if(data.error==1&&data.content!=null){
					XMceshi_detail cessi_detail=new XMceshi_detail();
					Bundle bundle=new Bundle();
					bundle.putSerializable("content", data.content);
					// The name is read from the EditText when the response arrives.
					bundle.putString("name", name.getText().toString());
					cessi_detail.setArguments(bundle);
					BackManager.replaceFragment(cessi_detail);
				}else{
					MyToast.show(data.message);
				}
			}

		};
		HashMap<String, String> params = new HashMap<String, String>();
		// The name is not trimmed, so a name made only of spaces passes this check and is sent.
		if(!name.getText().toString().isEmpty()){
			params.put("name", name.getText().toString());
			request_name_test.setRequestType(3);
			request_name_test.execute(params, this);
			// The progress indicator starts after execute and is closed in onRespond.
			showMyProgress();
		}else{
			MyToast.show("请输入您的大名");
		}
	}

	private void signComments(String type){
		Request_commentpost request_commentpost = new Request_commentpost(){

			@Override
			public void onRespond(Respone_com data) {
				// The response is ignored.
			}

		};
		// Credentials come from DataManager.getcontent(); onClick calls this only when logged in.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		params.put("content", "");
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentpost.execute(params, this);
	}
}
