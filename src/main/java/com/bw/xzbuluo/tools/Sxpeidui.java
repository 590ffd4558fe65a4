/*
 * Builds a screen with two spinners over the same twelve labels and asks the server for the result
 * for the chosen pair, then opens SXpeidui_detail with it. The view is inflated once and kept in
 * layout, so later onCreateView calls reuse it and earlier spinner selections are kept. Pressing
 * button1 posts an empty comment tagged "sxpd" when the user is logged in, then sends the pair
 * request in every case. The two requests are independent, and the comment response is ignored.
 * Spinner positions index into the parallel arrays XX, for display, and xx, for the request.
 */
package com.bw.xzbuluo.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_shengxiaopeiduiview;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_xuexingpeiduiview;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class Sxpeidui extends BaseFragment{

	private static String type="sxpd";
	private View layout;
	private Spinner spinner1,spinner2;

	/**
	 * XX and xx must keep the same length and order; selecting position 3 shows XX[3] and sends
	 * xx[3].
	 */
	private String XX[]={"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
	private String xx[]={"shu","niu","hu","tu","long","she","ma","yang","hou","ji","gou","zhu"};
	private ArrayAdapter<String> adapter1,adapter2;
	private TextView tx_title,tx_instruction;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// A View can have only one parent, so the cached view is detached from its old container
		// before being returned again.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_xxpd, null);
			((TextView)layout.findViewById(R.id.tvTitlebarTitle)).setText("生肖配对");
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.button1).setOnClickListener(this);
			init(layout);
			// Route logging runs only on first inflation and passes a null user id when logged
			// out.
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, "sxpd","index");
		}


		return layout;
	}
	private void init(View layout){
		spinner1=(Spinner) layout.findViewById(R.id.spinner1);
		spinner2=(Spinner) layout.findViewById(R.id.spinner2);
		tx_title=(TextView) layout.findViewById(R.id.textView1);
		tx_instruction=(TextView) layout.findViewById(R.id.textView2);
		adapter1=new ArrayAdapter<String>( getActivity(),android.R.layout.simple_spinner_item, XX);
		adapter2=new ArrayAdapter<String>( getActivity(),android.R.layout.simple_spinner_item, XX);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setPrompt("男生生肖:");
		spinner2.setPrompt("女生生肖:");
		spinner1.setAdapter(adapter1);
		spinner2.setAdapter(adapter2);
		tx_title.setText("你们的生肖很般配吗？");
		tx_instruction.setText("输入你和TA的生肖就知道了");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.button1:
			// The comment post reads the stored user's credentials, so it runs only when logged
			// in.
			if (DataManager.isLogin()) {
				signComments(type);
			}
			upload();
			break;
		default:
			break;
		}
	}

	private void signComments(String type){
		Request_commentpost request_commentpost = new Request_commentpost(){

			@Override
			public void onRespond(Respone_com data) {
				// The response is ignored.
			}

		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		params.put("content", "");
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		request_commentpost.execute(params, this);
	}
	private void upload(){
		// The progress indicator shown here is closed in onRespond on both the success and the
		// failure branch.
		showMyProgress();
		Request_shengxiaopeiduiview request_shengxiaopeiduiview=new Request_shengxiaopeiduiview(){

			@Override
			public void onRespond(Respone_xuexingpeiduiview data) {
				closeMyProgress();
				// Success means error == 1 with non-null content; any other response shows the
				// server's message.
				if(data.error==1&&data.content!=null){
					SXpeidui_detail xxpf_detail=new SXpeidui_detail();
					Bundle bundle=new Bundle();
					// Spinner positions are read when the response arrives, not when the request
					// was sent.
					bundle.putInt("nan_index", spinner1.getSelectedItemPosition());
					bundle.putInt("nv_index", spinner2.getSelectedItemPosition());
					bundle.putSerializable("content", data.content);
					xxpf_detail.setArguments(bundle);
					BackManager.replaceFragment(xxpf_detail);
				}else{
					MyToast.show(data.message);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nan", xx[spinner1.getSelectedItemPosition()]);
		params.put("nv", xx[spinner2.getSelectedItemPosition()]);
		request_shengxiaopeiduiview.setRequestType(3);
		request_shengxiaopeiduiview.execute(params, this);
	}
	
}
