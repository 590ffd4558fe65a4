/*
 * Lets the user pick a Western zodiac sign and a Chinese zodiac animal from two spinners, queries
 * the server for the pairing, and opens XZshengxiao_detail with the result. onCreateView inflates
 * the layout once and calls init to fill the spinners. onClick handles the back and confirm
 * buttons. On confirm, logged-in users first post an empty usage record, then upload sends the
 * request keys that share the selected positions and, on success, replaces this fragment with the
 * detail one.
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
import com.bw.xzbuluo.request.Request_xingzuoshengxiao;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_xingzuoshengxiao;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class XZshengxiao extends BaseFragment {
	private View layout;
	
	//声明控件
	private Spinner spinner1;
	private Spinner spinner2;
	private TextView tx_title;
	private TextView tx_instruction;
	
	//星座和生肖选项数组（显示名与请求参数）
	private String[] XX = {"白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座","水瓶座","双鱼座"};
	/**
	 * Must stay index-aligned with XX, because upload picks the key by spinner position: position
	 * 0 shows 白羊座 and sends "baiyangzuo".
	 */
	private String[] xx = {"baiyangzuo","jinniuzuo","shuangzizuo","juxiezuo","shizizuo","chunvzuo","tianchengzuo","tianxiezuo","sheshouzuo","mojiezuo","shuipingzuo","shuangyuzuo"};
	private String[] YY = {"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
	/**
	 * Index-aligned with YY the same way, e.g. position 4 shows 龙 and sends "long".
	 */
	private String[] yy = {"shu","niu","hu","tu","long","she","ma","yang","hou","ji","gou","zhu"};
	
	//声明数据适配器
	private ArrayAdapter<String> adapter1 ;
	private ArrayAdapter<String> adapter2 ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached layout is reused, so it is detached from its old parent before being
		// returned, since a view that still has a parent cannot be added again; init is skipped,
		// so the spinner selections persist.
		if(layout != null){
			ViewGroup parent = (ViewGroup)layout.getParent() ;
        	if (parent != null) {
        		parent.removeView(layout);
        	}
		}else{
			layout = inflater.inflate(R.layout.layout_xzsx_xzxx, null) ;
			((TextView)layout.findViewById(R.id.tvTitlebarTitle)).setText("星座生肖");
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.btn_datetime_sure).setOnClickListener(this);
			init(layout);
			// Runs only on first inflation; a null user id is passed when nobody is logged in.
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, "xzsx", "index");
		}
		
		return layout;
	}
	
	//初始化变量和控件
	private void init(View layout){
		spinner1 = (Spinner)layout.findViewById(R.id.spinner1);
		spinner2 = (Spinner)layout.findViewById(R.id.spinner2);
		tx_title = (TextView)layout.findViewById(R.id.textView1);
		tx_instruction = (TextView)layout.findViewById(R.id.textView2);
		adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, XX);
		adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, YY);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setPrompt("选择你的星座:");
		spinner2.setPrompt("选择你的生肖:");
        spinner1.setAdapter(adapter1);
        spinner2.setAdapter(adapter2);
        tx_title.setText("为你解开星座和生肖的秘密");
        tx_instruction.setText("请选择你的星座和生肖查询");
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:		//标题栏返回键
			BackManager.popFragment();
			break;
		case R.id.btn_datetime_sure:	
			// signComments reads the user id and credentials from DataManager, so it is only
			// called when logged in; upload runs either way.
			if(DataManager.isLogin())
		        signComments("xzsx");
			upload();
			break;
		default:
			break;
		}
	}
	
	
	//登录用户提交一条空内容的使用记录
	private void signComments(String type) {
        // The response is ignored; the record is sent without waiting for it.
        Request_commentpost request_commentpost = new Request_commentpost() {
            @Override
            public void onRespond(Respone_com respone) {
            }
        };
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("types", type);
		params.put("content", "");
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username) ;
        params.put("user_login_password", DataManager.getcontent().password) ;
        request_commentpost.execute(params, this);
    }
	
	private void upload(){
		// Closed again in onRespond, before either branch, so both success and failure dismiss it.
		showMyProgress();
		Request_xingzuoshengxiao request = new Request_xingzuoshengxiao(){
			@Override
			public void onRespond(Respone_xingzuoshengxiao respone) {
				closeMyProgress();
	            // Success needs error equal to 1 and a non-null content; anything else shows the
	            // server message instead.
	            if (1 == respone.error && respone.content != null) {
	            	XZshengxiao_detail frag = new XZshengxiao_detail() ;
	            	Bundle bundle = new Bundle() ;
	            	// The spinner positions are read when the response arrives, not when the
	            	// request was sent.
	            	bundle.putInt("nan_index", spinner1.getSelectedItemPosition()) ;
	            	bundle.putInt("nv_index", spinner2.getSelectedItemPosition()) ;
	            	bundle.putSerializable("content", respone.content) ;
	            	frag.setArguments(bundle) ;
	            	BackManager.replaceFragment(frag) ;
	            } else {
	            	MyToast.show(respone.message);
	            }
			}
		};
		HashMap<String, String> params = new HashMap<String, String>() ;
		// The display arrays and key arrays share positions, so the selected index maps straight
		// to the request value.
		params.put("xingzuo", xx[spinner1.getSelectedItemPosition()]) ;
		params.put("shengxiao", yy[spinner2.getSelectedItemPosition()]) ;
		request.setRequestType(3);
		request.execute(params, this) ;
	}
}
