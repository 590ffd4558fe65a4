/*
 * Lets the signed-in user view and edit their profile, including nickname display, birthday, blood
 * type, gender, region, a personal-motto field and up to five interests, and lets them replace
 * their avatar. onCreate wires the views and builds the interest catalogue, then getMyinfo shows
 * the stored avatar and fetches the profile; a successful fetch becomes the session and fills the
 * form through refreshUI, which also builds both interest grids. The birthday and region dialogs
 * keep their picks in mDates and mCityDatas, and postParams prefers these over the fetched
 * userData when it posts the form. An avatar change runs from the chooser dialog through
 * onActivityResult and crop, then saveFile on a background thread, which hands the saved file to
 * postHeadImg through the avatar view's tag.
 */
package com.bw.xzbuluo.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.MyResponse;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.model.Interests;
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.request.MyFormPostRequest;
import com.bw.xzbuluo.request.Respone_login;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CommonAdapter;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.ViewHolder;
import com.bw.xzbuluo.wheelview.DatePickWheelDialog;
import com.bw.xzbuluo.wheelview.DatePickWheelDialog_City;
import com.firexun.gstg.yzhUtils.FormFile;
import com.google.gson.Gson;
import com.jalmebex.base.BaseResponse;
import com.jalmebex.custom.MyToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**修改用户资料
 * 
 */

public class UserDataActivity extends BaseActivity {
	
	private Spinner bloodTypeSpinner;
	private Spinner genderSpinner;
	private TextView birthdayText;
	private TextView addressText;
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	private Button btnSave;
	private TextView nickName;
	private EditText gree;
	/**
	 * Spinner position i is sent as blood value i+1, so A is 1, B is 2, O is 3 and AB is 4;
	 * refreshUI applies the reverse mapping.
	 */
	private String[] bloodTypeLabels = { "A型", "B型", "O型", "AB型" };
	private String[] bloodTypeCodes = { "A", "B", "O", "AB" };
	/**
	 * Position 0 is sent as sex "1" and position 1 as "2".
	 */
	private String[] genderLabels = { "帅哥", "美女" };
	private DatePickWheelDialog datePickWheelDialog;
	private com.bw.xzbuluo.wheelview.DatePickWheelDialog_City dialog_City;
	/**
	 * Fixed catalogue of 15 interests, of which at most five can be selected.
	 */
	private String[] interests = new String[] { "电影", "唱歌", "画画", "看书", "跑步",
			"购物", "汽车", "足球", "吃饭", "睡觉", "推理", "赚钱", "星座", "摄影", "旅游"};
	private CommonAdapter<Interests> mInterestAdapter;
	private NoScrollGridView mInterestGridView;
	private ArrayList<Interests> mInterestList;
	/**
	 * Built in init in the same order as interests, so a catalogue grid position is also the index
	 * into this list.
	 */
	private ArrayList<Interests> mAllSelectList;
	private NoScrollGridView mAllSelectGridView;
	private CommonAdapter<Interests> mAllSelectAdapter;
	/**
	 * Filled by the birthday dialog; as used here, [0] is the calendar label, [1]..[3] are year,
	 * month and day, and [4] is "true" for a leap month. It stays null until the user confirms a
	 * date.
	 */
	private String[] mDates;
	/**
	 * Filled by the region dialog; [0] and [1] are the province and city ids that get posted, and
	 * [2] and [3] are the names shown.
	 */
	private String[] mCityDatas;
	/**
	 * The camera is told to write here, and onActivityResult reads the same file back for
	 * cropping.
	 */
	private File tempFile;
	private CircleImageView circleImageView1;
	public static final int PHOTO_ZOOM = 0;
	// 头像名称
	private static final String PHOTO_FILE_NAME = "photo.jpg";
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private String cameraPath;
	/**
	 * Stays null until the profile GET succeeds; postParams falls back to it for any birthday or
	 * region the user did not re-pick.
	 */
	private Data_login userData;
	private String bitmapToBase64;
	/**
	 * saveFileRunnable recomputes this before every save.
	 */
	String ALBUM_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "XZbuluo" + File.separator + "img"
			+ File.separator;// 获取相册的目录

	/**
	 * init must run before getMyinfo, because getMyinfo and refreshUI write into the views that
	 * init looks up.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_data);
		init();
		getMyinfo();
	}

	private void init() {
		// The activity is the click listener for every row; ly_4 and ly_5 reach the default branch
		// of onClick and do nothing there.
		findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitlebarTitle)).setText("个人资料");
		btnSave=(Button) findViewById(R.id.btTitlebarRight);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("保存");
		btnSave.setOnClickListener(this);
		findViewById(R.id.ly_1).setOnClickListener(this);
		findViewById(R.id.ly_3).setOnClickListener(this);
		findViewById(R.id.ly_4).setOnClickListener(this);
		findViewById(R.id.ly_5).setOnClickListener(this);
		findViewById(R.id.ly_addr).setOnClickListener(this);
		
		birthdayText = (TextView) findViewById(R.id.sp_1);
		bloodTypeSpinner = (Spinner) findViewById(R.id.spinner_2);
		genderSpinner = (Spinner) findViewById(R.id.spinner_3);
		addressText = (TextView) findViewById(R.id.sp_addr);
		nickName = (TextView) findViewById(R.id.et_1);
		gree = (EditText) findViewById(R.id.et_3);
		circleImageView1 = (CircleImageView) findViewById(R.id.circleImageView1);

		adapter1 = new ArrayAdapter<String>(this,
				R.layout.adapter_spinner_dropdownview, bloodTypeLabels);
		adapter2 = new ArrayAdapter<String>(this,
				R.layout.adapter_spinner_dropdownview, genderLabels);

		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		bloodTypeSpinner.setPrompt("您的血型:");
		genderSpinner.setPrompt("您的性别:");
		bloodTypeSpinner.setAdapter(adapter1);
		genderSpinner.setAdapter(adapter2);
		
		mInterestGridView = (NoScrollGridView) findViewById(R.id.gv_interest); // 兴趣爱好
		mAllSelectGridView = (NoScrollGridView) findViewById(R.id.gv_interest_select); // 所有可供选择的兴趣爱好
		mAllSelectList = new ArrayList<Interests>();
		mInterestList = new ArrayList<Interests>();
		
		// Wraps each catalogue name in an Interests object; the selected list stays empty until
		// refreshUI fills it from the server.
		for (int i = 0; i < interests.length; i++) {
			Interests interests2 = new Interests();
			interests2.setInterest(interests[i]);
			mAllSelectList.add(interests2);
		}

	}
	
	//他的兴趣爱好
	private void setInterestAdapter() {
		// Binds two grids. The top grid shows the selected interests, and tapping either the cell
		// or its delete icon removes the entry. The lower grid shows the catalogue, highlighting
		// entries that are already chosen and adding an entry when it is tapped.
		mInterestGridView.setAdapter(mInterestAdapter = new CommonAdapter<Interests>(
				getApplicationContext(), mInterestList,R.layout.item_interest) {
			@Override
			public void convert(final ViewHolder helper, Interests item) {
				TextView tvInterest = helper.getView(R.id.tv_interest);
				tvInterest.setText(item.getInterest());
				helper.getView(R.id.iv_del_interest).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mInterestList.remove(helper.getPosition());
						mInterestAdapter.notifyDataSetChanged();
						// Setting the adapter again makes the catalogue rebind every cell against
						// the shortened selected list.
						mAllSelectGridView.setAdapter(mAllSelectAdapter);
					}
				});
				helper.getView(R.id.rel_item_interest).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mInterestList.remove(helper.getPosition());
						mInterestAdapter.notifyDataSetChanged();
						mAllSelectGridView.setAdapter(mAllSelectAdapter);
					}
				});
			}
		});
		mAllSelectGridView.setAdapter(mAllSelectAdapter = new CommonAdapter<Interests>(
				getApplicationContext(), mAllSelectList,R.layout.item_select_interest) {
			@Override
			public void convert(final ViewHolder helper, final Interests item) {
				final TextView tvInterest = helper.getView(R.id.tv_select_interest);
				tvInterest.setText(item.getInterest());
				// Entries are matched by exact interest text, so a selected name outside the
				// catalogue highlights nothing.
				for (Interests interests : mInterestList) {
					if (interests.getInterest().equals(item.getInterest())) {
						tvInterest.setTextColor(Color.parseColor("#FF5E78"));
						tvInterest.setBackgroundResource(R.drawable.select_interest_pink_border);
					}
				}
				tvInterest.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If the tapped name is already selected, a toast is shown and nothing
						// else changes.
						for (Interests interests : mInterestList) {
							if (interests.getInterest().equals(item.getInterest())) {
								MyToast.show("已经选择过了哦");
								return;
							}
						}
						// With five entries already selected, a sixth tap only shows the limit
						// toast.
						if (mInterestList.size() < 5) {
							tvInterest.setTextColor(Color.parseColor("#FF5E78"));
							tvInterest.setBackgroundResource(R.drawable.select_interest_pink_border);
							Interests interests2 = new Interests();
							// Takes the name by grid position; because the catalogue order matches
							// mAllSelectList, this is the tapped item's name.
							String interest = mAllSelectList.get(helper.getPosition()).getInterest();
							interests2.setInterest(interest);
							boolean flag2 = false;
							for (int i = 0; i < mInterestList.size(); i++) {
								if (mInterestList.get(i).getInterest().contains(interest)) 
									flag2 = true;
								else {
									flag2 = false;
								}
							}
							if(flag2){
								MyToast.show("已经选择过了哦");
								return;
							}
							mInterestList.add(interests2);
							// Setting the adapter again redraws the top grid with the added entry.
							mInterestGridView.setAdapter(mInterestAdapter);
						} else {
							MyToast.show("只能选择5个哦");
						}
					}
				});
			}
		});
	}
	
	//获取个人信息
	private void getMyinfo() {

		Data_login data_login = DataManager.getcontent();

		// A pic value containing "images" is loaded from the bundled assets under "www/"; any
		// other value goes through loadImage.
		if (data_login.pic.contains("images")) {
			circleImageView1
					.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
							getApplicationContext(), "www" + File.separator
									+ data_login.pic));
		} else {
			loadImage(data_login.pic, circleImageView1);
		}
		// Each open fetches fresh data for the stored user id, since caching is turned off before
		// the request is queued.
		String url = "http://app.profile-service.example/xingzuoapp202/profile?user_login_id=" + DataManager.getUserId();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						String error = JsonUtil.getJsonValueByKey(s, "error");
						// The reply counts as success when its error value contains the character
						// 1; otherwise its message is shown in a toast.
						if (error.contains("1")) {
							String data = JsonUtil.getJsonValueByKey(s, "content");
							Gson gson = new Gson();
							Respone_login login_user = new Respone_login();
							userData= new Data_login();
							// The parsed content is wrapped in a Respone_login and stored as the
							// session, so later DataManager.getcontent calls see this profile.
							userData = gson.fromJson(data,Data_login.class);
							login_user.content = userData;
							DataManager.setSession(login_user);
							refreshUI(userData);
						}else {
							String data = JsonUtil.getJsonValueByKey(s, "message");
							MyToast.show(data);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network failures are only logged; the form keeps whatever getMyinfo
						// already set.
						Log.e("TAG", volleyError.getMessage(), volleyError);
					}
		});
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(this).addToRequestQueue(stringRequest);
	}
	
	//更改界面的值
	private void refreshUI(Data_login userData) {
		nickName.setText(userData.nickname);
		StringBuffer birthday = new StringBuffer();
		// Birthtype "xin" selects the new-calendar label and any other value selects the lunar
		// label; for example "xin", 1990, 5, 3 with isrun "0" reads as that label followed by
		// "1990年 5月 3日".
		if (userData.birthtype.equals("xin"))
			birthday.append("新历 ");
		else
			birthday.append("农历 ");
		birthday.append(userData.nian+"年 "+userData.yue+"月 "+userData.ri+"日");
		if (userData.isrun.equals("1")) {
			birthday.append("  闰月");
		}
		StringBuffer city=new StringBuffer();
		// Finds the province whose id matches, appends its name, then searches that province's
		// tree for the city id; addressText is only set when the city is also found.
		for (int i = 0; i < MyApplication.getCity().size(); i++) {
			if (userData.province_id.equals(MyApplication.getCity().get(i).id)) {
				city.append(MyApplication.getCity().get(i).region_name+" ");
					for (int j = 0; j < MyApplication.getCity().get(i).tree.size(); j++) {
						if (userData.city_id.equals(MyApplication.getCity().get(i).tree.get(j).id)) {
							city.append(MyApplication.getCity().get(i).tree.get(j).region_name);
							addressText.setText(city);
						}
					}
			}
		}
		birthdayText.setText(birthday);
		// Server values are 1-based and spinner positions are 0-based, so blood "3" selects index
		// 2, O型.
		bloodTypeSpinner.setSelection(Integer.parseInt(userData.blood)-1);
		genderSpinner.setSelection(Integer.parseInt(userData.sex)-1);
		gree.setText(userData.geyan);
		// Aihao is comma separated, so "电影,看书" adds two entries, a single name adds one and an
		// empty string adds none.
		String mInterest=userData.aihao;
		if (!mInterest.equals("")) {
			if(mInterest.contains(",")){
				String[] array;
				array=mInterest.split(",");
				for(int i=0;i<array.length;i++){
					Interests interests=new Interests();
					interests.setInterest(array[i]);
					mInterestList.add(interests);
				}
			}else{
				Interests interests=new Interests();
				interests.setInterest(mInterest);
				mInterestList.add(interests);
			}
		}
		// The grids are built only after the selected list is filled, so the catalogue highlights
		// the loaded choices.
		setInterestAdapter();
	}
	
	//选择生日弹窗
	private void showDaterDialog() {
		datePickWheelDialog = new DatePickWheelDialog.Builder(this)
				.setPositiveButton("确定",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel leaves mDates unchanged, so postParams then sends the fetched
						// birthday.
						mDates = datePickWheelDialog.getCurrentDate();
						birthdayText.setText(mDates[0] + " " + mDates[1] + "年 "+ mDates[2] 
								+ " 月" + mDates[3] + "日" + (mDates[4].equals("true")?"  闰月":""));
						datePickWheelDialog.dismiss();
					}
				}).setTitle("请选择您的生日").setNegativeButton("取消", null)
				.create();
		datePickWheelDialog.show();
	}
	
	//选择城市弹窗
	private void showCityDialog() {
		dialog_City = new DatePickWheelDialog_City.Builder(this)
				.setPositiveButton("确定",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// As with the date dialog, cancel keeps the previous mCityDatas.
						mCityDatas = dialog_City.getCityID();
						addressText.setText(mCityDatas[2] + " " + mCityDatas[3]);
						dialog_City.dismiss();
					}
				}).setTitle("请选择地区").setNegativeButton("取消", null)
				.create();
		dialog_City.show();
	}
	
	//提交个人信息数据
	private void postParams() {
		// Each of the birthday and region falls back to userData when it was not picked, so the
		// post needs either the fetched profile or both picks. With userData null and only a date
		// picked, it stops here with a toast.
		if (userData == null && (mDates == null || mCityDatas == null)) {
			MyToast.show("网络连接失败,请稍后再试");
			return;
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("geyan", gree.getText().toString().trim());
		if(mDates!=null){
			map.put("nian", mDates[1]);
			map.put("yue", mDates[2]);
			map.put("ri", mDates[3]);
			// Turns the calendar label back into the server code: "新历" becomes "xin" and any other
			// label becomes "nong".
			if (mDates[0].equals("新历")) {
				map.put("birthtype", "xin");
			} else {
				map.put("birthtype", "nong");
			}

			// The dialog's "true"/"false" leap flag is sent as "1"/"0" under the key "Isrun".
			if (mDates[4].equals("true")) {
				map.put("Isrun", "1");
			} else {
				map.put("Isrun", "0");
			}
		}else{
			map.put("nian", userData.nian);
			map.put("yue", userData.yue);
			map.put("ri", userData.ri);
			map.put("birthtype", userData.birthtype);
			map.put("Isrun", userData.isrun);
		}
		if(mCityDatas!=null){
			map.put("province_id", mCityDatas[0]);
			map.put("city_id", mCityDatas[1]);
		}else{
			map.put("province_id", userData.province_id);
			map.put("city_id", userData.city_id);
		}
		
		// For example, AB型 at position 3 is sent as "4".
		map.put("blood",
				String.valueOf(bloodTypeSpinner.getSelectedItemPosition() + 1));
		map.put("sex",
				String.valueOf(genderSpinner.getSelectedItemPosition() + 1));
		String interestsStr= null;
		if(mInterestList.size()!=0){
			// For example, the selection [电影, 看书] builds "null电影,看书," and the substring below
			// reduces it to "电影,看书".
			for(int i=0;i<mInterestList.size();i++){
				String str=mInterestList.get(i).getInterest();
				interestsStr+=str+",";
			}
			// 去掉开头的"null"和结尾的逗号
			interestsStr=interestsStr.substring(4,interestsStr.length()-1);
		}else{
			interestsStr="";
		}
		
		map.put("aihao",interestsStr);
		map.put("user_login_id", DataManager.getUserId());
		
		String url="http://app.profile-service.example/xingzuoapp202/changeprofile";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						String error = JsonUtil.getJsonValueByKey(s, "error");
						// On success the returned profile replaces the session, two taskAction
						// calls are sent with codes "1" and "25", and the activity finishes. The
						// message toast below runs in both cases.
						if (error.contains("1")) {
							String data = JsonUtil.getJsonValueByKey(s, "content");
							Gson gson = new Gson();
							Respone_login login_loginNew = new Respone_login();
							Data_login data_login = new Data_login();
							data_login = gson.fromJson(data,Data_login.class);
							login_loginNew.content = data_login;
							DataManager.setSession(login_loginNew);
							
							XingBiFragment.taskAction(getParent(), DataManager.getUserId(), "1");
							XingBiFragment.taskAction(getParent(), DataManager.getUserId(), "25");
							finish();
						}
						String data = JsonUtil.getJsonValueByKey(s, "message");
						MyToast.show(data);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("TAG", volleyError.getMessage(), volleyError);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends the captured map as the form body of the POST.
				return map;
			}

		};
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(this).addToRequestQueue(stringRequest);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are routed by request code alone, and resultCode is not checked. The gallery
		// branch needs a returned Intent, while the camera branch reads the file it supplied as
		// EXTRA_OUTPUT.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA) {
			if (hasSdcard()) {
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// crop asks for return-data, so the cropped image arrives as a Bitmap extra under
				// "data".
				bitmap = data.getParcelableExtra("data");
				circleImageView1.setImageBitmap(bitmap);
				// Saving and uploading run off the main thread; the bitmap field carries the image
				// to the runnable.
				new Thread(saveFileRunnable).start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 存储路径选择
	private Runnable saveFileRunnable = new Runnable() {
		public void run() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				ALBUM_PATH = Environment.getExternalStorageDirectory()
						+ File.separator + "XZbuluo" + File.separator + "img"
						+ File.separator;
			} else {
				ALBUM_PATH = "mounted" + File.separator + "XZbuluo"
						+ File.separator + "img" + File.separator; // 获取相册的目录
			}
			// 建图片文件名称，采用当前时间命名
			String mPicName = System.currentTimeMillis() + ".jpg";
			try {
				saveFile(bitmap, mPicName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Bitmap bitmap=null;

	// 保存图片到SD卡
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);// 新建一个相册文件夹
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			// Closing in finally releases the file even if compress or flush throws.
			bos.close();
		}
		// 其次把文件插如到系统图库
		try {
			MediaStore.Images.Media.insertImage(getContentResolver(),
					myCaptureFile.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + ALBUM_PATH)));
		File file = new File(ALBUM_PATH, fileName);
		String path = file.getPath();
		File upFile = new File(path);
		// The tag is how postHeadImg receives the file to upload.
		circleImageView1.setTag(upFile);
		postHeadImg(fileName);
	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Requests a square 1:1 crop scaled to 640 by 640, returned as a Bitmap in the result
		// extras rather than written to a file, under request code PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("outputFormat", "JPEG");

		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 上传图片
	@SuppressWarnings("rawtypes")
	private void postHeadImg(String fileName) {
		MyFormPostRequest postRequest = null;
		Map<String, String> params = null;
		File upFile = (File) circleImageView1.getTag();
		// Without a file in the tag there is nothing to upload.
		if (upFile == null)
			return;
		postRequest = new MyFormPostRequest() {

			@Override
			public void onDispatchMessage(Object response) {
				// The server message is always shown; on failure the avatar goes back to the
				// session's pic, undoing the local preview.
				closeMyProgress();
				MyResponse currentResponse = (MyResponse) response;
				MyToast.show(currentResponse.message);
				if (!currentResponse.isSuccess()) {
					Data_login data_login = DataManager.getcontent();
					loadImage(data_login.pic, circleImageView1);
				}
			}

			@Override
			public String getUrl() {
				return "http://app.profile-service.example/xingzuoapp202/changeface";
			}

			@Override
			public Class<? extends BaseResponse> getResponseClass() {
				return MyResponse.class;
			}
		};
		FormFile[] formFiles = new FormFile[1];
		// The image is sent as the multipart field "pic", together with the user id, name and
		// password from the session.
		formFiles[0] = new FormFile(upFile.getName(), upFile,
				"pic", "multipart/form-data", null);
		params = new HashMap<String, String>();
		params.put("user_login_id", DataManager.getUserId());
		params.put("user_login_name", DataManager.getcontent().username);
		params.put("user_login_password", DataManager.getcontent().password);
		
		postRequest.execute(params, formFiles, this);
	}

	/**
	 * Item 0 starts the camera, pointing its output at photo.jpg in external storage only when
	 * storage is mounted; the camera is launched either way. Item 1 opens the gallery picker for
	 * images.
	 */
	private void showDialogToChangeAvatar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		final String[] items = new String[] { "拍照", "从相册中选择" };
		builder.setTitle("选择图片").setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int which) {
						if (which == 0) {
							// 调用相机拍照
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (hasSdcard()) {
								tempFile = new File(Environment
										.getExternalStorageDirectory(),
										PHOTO_FILE_NAME);
								Uri uri = Uri.fromFile(tempFile);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							}
							startActivityForResult(intent,
									PHOTO_REQUEST_CAREMA);
						} else if (which == 1) {
							// 从相册选择
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									PHOTO_REQUEST_GALLERY);
						}
					}
				});
		builder.create().show();
	}

	private boolean hasSdcard() {
		// Returns true only when the external storage state equals MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 动作：照相
	public void getCameraPhoto() {

		// Writes to a timestamp-named file under XZbuluo. If the file does not exist yet, its
		// parent directories are created, and an existing file is deleted first; the path is kept
		// in cameraPath and request code 0 is used.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 设置文件保存路径
		File vFile = new File(Environment.getExternalStorageDirectory()
				+ "/XZbuluo/", String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		cameraPath = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, 0);
	}
	
	@Override
	public void onClick(View v) {
		// super.onClick runs before this switch, which then handles the avatar, birthday, region
		// and save buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ly_1:
			showDialogToChangeAvatar();
			break;

		case R.id.ly_3:
			showDaterDialog();
			break;
			//地址弹窗
		case R.id.ly_addr:
			showCityDialog();
			break;
			
		case R.id.btTitlebarRight:
			postParams();
			break;
			
		default:
			break;
		}
	}


}
