/*
 * Lets the logged-in user view and edit their profile: avatar, nickname, birthday, region, blood
 * type, sex and motto. onCreate wires the views and spinners, then shows the cached avatar and
 * fetches the current profile to fill the views. The birthday and region dialogs keep their picks
 * in mDates and mCityDatas, and postParams sends those only when they are set. An avatar picked
 * through SinglePictrueUtil is uploaded on its own by postHeadImg. Each request carries the login
 * id, name and password taken from DataManager.
 */
package com.bw.xzbuluo.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.MyResponse;
import com.bw.xzbuluo.request.Data_city;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.request.MyFormPostRequest;
import com.bw.xzbuluo.request.Request_getinfo;
import com.bw.xzbuluo.request.Request_notifyinfo;
import com.bw.xzbuluo.request.Respone_login;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.SinglePictrueUtil;
import com.bw.xzbuluo.wheelview.DatePickWheelDialog;
import com.bw.xzbuluo.wheelview.DatePickWheelDialog_City;
import com.firexun.gstg.yzhUtils.FormFile;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.HashMap;

/**
 * 个人资料修改界面
 */
public class NotifyInfo extends BaseActivity {
	private TextView sp1;
	private TextView sp4;
	private Spinner sp2;
	private Spinner sp3;
	private EditText gree;
	private TextView nickName;//昵称
	private String[] mDates;
	private String[] mCityDatas;
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	private DatePickWheelDialog datePickWheelDialog;
	private DatePickWheelDialog_City dialog_City;
	private CircleImageView circleImageView1;
	/**
	 * Order matters: the item at position i stands for server blood code i+1, and refreshUI and
	 * postParams both rely on that mapping.
	 */
	private String XX[] = { "A型", "B型", "O型", "AB型" };
	private String xx[] = { "A","B","O","AB" };
	/**
	 * Same position-to-code rule as XX: position 0 is sex code "1" and position 1 is code "2".
	 */
	private String XB[] = { "帅哥","美女" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notifyinfo);
		// init must run first, because getMyinfo and refreshUI write to the views that init looks
		// up.
		init();
		getMyinfo();
	}

	private void getMyinfo() {
		final Data_login user = DataManager.getcontent();
		// A pic path containing "images" is read from the app's assets under "www"; any other path
		// is handed to loadImage.
		if(user.pic.contains("images")){
			circleImageView1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getApplicationContext(), "www"+File.separator+user.pic));;
		}else{
			loadImage(user.pic,circleImageView1);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_login_id", DataManager.getUserId());
		map.put("user_login_name", DataManager.getcontent().username);
		map.put("user_login_password",DataManager.getcontent().password);
		Request_getinfo request = new Request_getinfo() {
			@Override
			public void onRespond(Respone_login respone) {
				// Only error == 1 with non-null content updates the session and the views; any
				// other response is dropped without a message.
				if (respone.error == 1) {
					if (respone.content != null) {
						// The whole response is stored as the session, so later
						// DataManager.getcontent() calls see the refreshed profile.
						DataManager.setSession(respone);
						refreshUI(respone.content);
					}
				}
			}
		};
		request.setRequestType(3);
		request.execute(map, this);

	}

	private void refreshUI(Data_login data) {
		nickName.setText(data.nickname);
		StringBuffer sb=new StringBuffer();
		// "xin" gives the 新历 label and any other value gives 农历, the reverse of the mapping
		// postParams uses.
		if(data.birthtype.equals("xin")){
			sb.append("新历"+" ");
		}else{
			sb.append("农历"+" ");
		}
		sb.append(data.nian+"年"+" "+data.yue+"月"+" "+data.ri+"日");
		if(data.birthtype.equals("1")){
			sb.append("  闰月");
		}
		StringBuffer sb2=new StringBuffer();
		// Linear search: first the province whose id matches, then a city in that province's tree.
		// sp4 is set only when both ids match, so an unmatched pair leaves the layout's text.
		// Example: a province match at i and a city match at j give "provinceName cityName".
		for (int i = 0; i < MyApplication.getCity().size(); i++) {
			if(data.province_id.equals(MyApplication.getCity().get(i).id)){
				sb2.append(MyApplication.getCity().get(i).region_name+" ");
				for(int j=0;j < MyApplication.getCity().get(i).tree.size();j++){
					if(data.city_id.equals(MyApplication.getCity().get(i).tree.get(j).id)){
						sb2.append(MyApplication.getCity().get(i).tree.get(j).region_name);
						sp4.setText(sb2);
					}
				}
			}
		}
		sp1.setText(sb);
		// The server codes are 1-based, so one is subtracted. For example, blood "3" selects
		// position 2 ("O型") and sex "2" selects position 1 ("美女"). A non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		sp2.setSelection(Integer.parseInt(data.blood)-1);
		sp3.setSelection(Integer.parseInt(data.sex)-1);
		gree.setText(data.geyan);
	}

	private void init() {
		// Every click goes to this activity's onClick. ly_4, ly_5 and the back button have no case
		// in its switch, so they only reach super.onClick.
		findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		TextView tvTitlebarTitle = ((TextView) findViewById(R.id.tvTitlebarTitle));
		tvTitlebarTitle.setText("个人档案");
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.ly_1).setOnClickListener(this);
		findViewById(R.id.ly_3).setOnClickListener(this);
		findViewById(R.id.ly_4).setOnClickListener(this);
		findViewById(R.id.ly_5).setOnClickListener(this);
		findViewById(R.id.ly_addr).setOnClickListener(this);
		sp1 = (TextView) findViewById(R.id.sp_1);
		sp2 = (Spinner) findViewById(R.id.sp_2);
		sp3 = (Spinner) findViewById(R.id.sp_3);
		sp4 = (TextView) findViewById(R.id.sp_addr);
		nickName = ((TextView) findViewById(R.id.et_1));
		gree = (EditText) findViewById(R.id.et_3);
		circleImageView1 = (CircleImageView) findViewById(R.id.circleImageView1);
		// adapter1 backs the blood-type spinner with XX and adapter2 backs the sex spinner with
		// XB.
		adapter1 = new ArrayAdapter<String>(this,
				R.layout.adapter_spinner_dropdownview, XX);
		adapter2 = new ArrayAdapter<String>(this,
				R.layout.adapter_spinner_dropdownview, XB);
		adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setPrompt("您的血型:");
		sp3.setPrompt("您的性别:");
		sp2.setAdapter(adapter1);
		sp3.setAdapter(adapter2);
	}

	// 日期对话框
	private void showDaterDialog() {
		datePickWheelDialog = new DatePickWheelDialog.Builder(NotifyInfo.this)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The array layout is [0] calendar type label, [1] year, [2] month, [3]
						// day and [4] "true" for a leap month. It is kept in mDates so that
						// postParams can send it.
						mDates = datePickWheelDialog.getCurrentDate();
						// 回显到界面
						sp1.setText(mDates[0]
								+ " "
								+ mDates[1]
								+ "年"
								+ " "
								+ mDates[2]
								+ " 月"
								+ mDates[3]
								+ "日"
								+ (mDates[4].equals("true") ? "  闰月"
										: ""));
						datePickWheelDialog.dismiss();
					}
				}).setTitle("请选择您的生日").setNegativeButton("取消", null).create();
		datePickWheelDialog.show();

	}

	// 地区对话框
	private void showCityDialog() {
		dialog_City = new DatePickWheelDialog_City.Builder(NotifyInfo.this)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The array layout is [0] province id, [1] city id, then [2] and [3] the
						// names shown on screen.
						mCityDatas = dialog_City.getCityID();
						sp4.setText(mCityDatas[2] + " " + mCityDatas[3]);
						dialog_City.dismiss();
					}
				}).setTitle("请选择地区").setNegativeButton("取消", null).create();
		dialog_City.show();
	}

	// 点击监听器
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button1:// 提交
			postParams();
			break;
		
		case R.id.ly_1:// 设置头像
			SinglePictrueUtil.showDialog(this, circleImageView1,R.drawable.ic_jiazai);
			break;
		case R.id.ly_3:// 生日
			showDaterDialog();
			break;
		case R.id.ly_addr:// 地区弹出框
			showCityDialog(); // 调用自定义对话框
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void postParams() {
		// post提交数据
		HashMap<String, String> map = new HashMap<String, String>();
		// An empty motto is left out of the map instead of being sent as an empty value.
		if (!gree.getText().toString().isEmpty())
			map.put("geyan", gree.getText().toString());
		// Birthday and region keys are added only if the user picked them in a dialog on this
		// screen; otherwise they are absent from the request.
		if (mDates != null) {
			map.put("nian", mDates[1]);
			map.put("yue", mDates[2]);
			map.put("ri", mDates[3]);
			// The display label is turned back into the server codes "xin" or "nong", and the leap
			// flag becomes "1" or "0".
			if(mDates[0].equals("新历")){
				map.put("birthtype", "xin");
			}else{
				map.put("birthtype", "nong");
			}
			if(mDates[4].equals("true"))
				map.put("Isrun", "1");
			else
				map.put("Isrun", "0");
		}
		if(mCityDatas != null){
			map.put("province_id", mCityDatas[0]);
			map.put("city_id", mCityDatas[1]);
		}
		// This reverses refreshUI's mapping: for example, "AB型" at position 3 is sent as "4".
		map.put("blood",
				String.valueOf(sp2.getSelectedItemPosition() + 1));
		map.put("sex", String.valueOf(sp3.getSelectedItemPosition() + 1));

		map.put("user_login_id", DataManager.getUserId());
		map.put("user_login_name", DataManager.getcontent().username);
		map.put("user_login_password",DataManager.getcontent().password);
		Request_notifyinfo request_notifypwd = new Request_notifyinfo() {
			@Override
			public void onRespond(Respone_login respone) {
				MyToast.show(respone.message);
				// The server message is always toasted, but the screen closes only on error == 1
				// with non-null content.
				if (respone.error == 1) {
					if (respone.content != null) {
						DataManager.setSession(respone);
						NotifyInfo.this.finish();
					}
				}
			}
		};
		request_notifypwd.setRequestType(1);
		request_notifypwd.execute(map, this);

	}

	/**
	 * 回调方法，从第二个页面回来的时候会执行这个方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Album and camera results are handled the same way, and dealActivityResult decides
		// whether an upload should follow.
		case SinglePictrueUtil.REQUEST_CODE_XIANGCHE:
		case SinglePictrueUtil.REQUEST_CODE_CAMERA:
			boolean isGoPost = SinglePictrueUtil.dealActivityResult(requestCode,
					resultCode, data, this, circleImageView1);
			if (isGoPost)// 去提交图片
				postHeadImg();
			break;
		}
	}
private void postHeadImg() {
	// The file comes from the avatar view's tag; if it is null, nothing is uploaded and no
	// progress is shown.
	final	File file1 = (File) circleImageView1.getTag();
	if (file1 != null) {
		
		MyFormPostRequest request = new MyFormPostRequest() {
			
			@Override
			public void onDispatchMessage(Object response) {
				closeMyProgress();
				MyResponse d = (MyResponse) response;
				MyToast.show(d.message);
				// 上传失败则恢复原头像
				if (!d.isSuccess()) {
					Data_login content = DataManager.getcontent();
					NotifyInfo.this.loadImage(content.pic, circleImageView1);
				}
			}
			@Override
			public String getUrl() {
				return "http://app.example/api/changeface";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}
		};
		
		FormFile[] files = new FormFile[1];
		// The picture goes in the form field "pic".
		files[0] = new FormFile(file1.getName(),file1, "pic","multipart/form-data",null);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password",
				DataManager.getcontent().password);
		request.execute(params, files, this);
		
		// Progress is shown after the request starts and is closed in onDispatchMessage.
		showMyProgress(this);
	}
}
}
