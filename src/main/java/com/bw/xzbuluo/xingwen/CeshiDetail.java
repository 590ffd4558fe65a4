/*
 * Shows the result page of one quiz: the user's answer, a pie chart of how answers were spread,
 * like and dislike counts, and the first few comments. onCreateView reads the fragment arguments,
 * then starts the answer-detail request and the comment-list request, and binds the views. When
 * the answer detail arrives, setData fills the views and builds the chart from the response's html
 * list. Like, dislike, posting comments, sharing and navigation all go through onClick. Like and
 * dislike state is kept per quiz id through CollectionUtls, and in-flight flags stop repeated
 * taps.
 */
package com.bw.xzbuluo.xingwen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_news_result;
import com.bw.xzbuluo.request.Request_ceshibad;
import com.bw.xzbuluo.request.Request_ceshigood;
import com.bw.xzbuluo.request.Request_ceshiviewanswer;
import com.bw.xzbuluo.request.Request_commentlist;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Respone_ceshiviewanswer;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_commentlist;
import com.bw.xzbuluo.usercenter.MainLoginActivity;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.UserZone;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The layout is inflated once and kept in the layout field, so returning to this fragment reuses
 * the same view tree and does not download again.
 */
public class CeshiDetail extends BaseFragment {
	private static final String TAG = "测试详情";
	/**
	 * Appended to the quiz id to form a separate CollectionUtls key for the dislike record, so it
	 * never clashes with the like record kept under the bare id.
	 */
	private static final String ExtraID_cai = "1024";
	private PieChart mChart;
	private float[] percentage = new float[] { 5F, 15F, 30F, 25F, 10F, 15F };
	private TextView mZhan, mCai, mTitle, mContent, mResult;
	private ListView listView2;
	private Button mButton;
	private String[] resultName;
	private String type, answer, id;
	/**
	 * Created with the fragment but attached to listView2 only after comlist has been filled, so
	 * getCount never sees a null list.
	 */
	private MyAdapter2 myAdapter2 = new MyAdapter2();
	/**
	 * Passed to every comment download; nothing in this class changes it, so reloads always ask
	 * for page 1.
	 */
	private int page = 1;
	private EditText comment;

	/**
	 * Set as soon as a like request starts, blocking further taps; cleared again only if the
	 * server rejects it.
	 */
	private boolean hasZan = false;
	private boolean hasCai = false;
	private ArrayList<Data_comment> comlist;
	private Data_news_result content;
	private View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a cached layout is first detached from its old
		// container before being returned again.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_ceshi_3, null);
			TextView mTitle = ((TextView) layout
					.findViewById(R.id.tvTitlebarTitle));
			mTitle.setText("测试详情");

			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.ib1).setVisibility(View.GONE);

			// getData must run first because id and answer are request parameters. setData, run
			// from the response, uses the views bound by init.
			getData();
			downLoadData();
			downLoadComments(page);
			init(layout);
			initlistView(layout);
		}
		return layout;
	}

	private void downLoadData() {
		this.showMyProgress();
		Request_ceshiviewanswer request_ceshiviewanswer = new Request_ceshiviewanswer() {

			@Override
			public void onRespond(Respone_ceshiviewanswer respone) {
				closeMyProgress();
				// A null content or an error of 0 is treated as failure and only the server
				// message is shown; any other error value with content present counts as success.
				if (respone.content == null || respone.error == 0) {
					MyToast.show(respone.message);
				} else {
					content = respone.content;
					setData();
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("answer", answer);
		request_ceshiviewanswer.execute(params, this);
	}

	private void getData() {
		if (getArguments() != null) {
			type = getArguments().getString("type");
			answer = getArguments().getString("answer");
			id = getArguments().getString("id");
		}
		// Builds the labels A to Z for chart slices, so charts can label at most 26 options.
		resultName = new String[26];
		int n = 0;
		for (char i = 'A'; i <= 'Z'; i++) {
			resultName[n] = String.valueOf(i);
			n++;
		}
	}

	private void setData() {
		// The highlighted like and dislike icons appear only for a logged-in user whose local
		// record for this quiz exists.
		if (DataManager.isLogin()) {
			if (CollectionUtls.getcollection(id)) {
				Drawable top = getResources().getDrawable(
						R.drawable.ic_cs_sel_zhan);
				// / 这一步必须要做,否则不会显示.
				top.setBounds(0, 0, top.getMinimumWidth(),
						top.getMinimumHeight());
				mZhan.setCompoundDrawables(top, null, null, null);
			}
			if (CollectionUtls.getcollection(id + ExtraID_cai)) {
				Drawable top = getResources().getDrawable(
						R.drawable.ic_cs_sel_cai);
				// / 这一步必须要做,否则不会显示.
				top.setBounds(0, 0, top.getMinimumWidth(),
						top.getMinimumHeight());
				mCai.setCompoundDrawables(top, null, null, null);
			}
		}
		mTitle.setText(content.title);
		mContent.setText(content.content);
		// good and bad arrive as strings; the like and dislike handlers later parse this text as
		// an int to increment it.
		mZhan.setText(content.good);
		mCai.setText(content.bad);
		// type must be one of dan, duo or jifen for a result line to appear; any other value
		// leaves the result text unchanged.
		if (type.equals("dan")) {
			mResult.setText("你选择的答案是: " + content.answer);
		} else if (type.equals("duo")) {
			mResult.setText("你选择的答案是: " + content.answer);
		} else if (type.equals("jifen")) {
			mResult.setText("你的得分是: " + content.answer);
		}
		// One slice per entry in content.html; the range argument is not used by getPieData.
		PieData mPieData = getPieData(content.html.size(), 100);
		showChart(mChart, mPieData);
	}

	private void init(View layout) {
		mChart = (PieChart) layout.findViewById(R.id.spread_pie_chart);
		mTitle = (TextView) layout.findViewById(R.id.textView1);
		mResult = (TextView) layout.findViewById(R.id.textView2);
		mContent = (TextView) layout.findViewById(R.id.textView3);
		mZhan = (TextView) layout.findViewById(R.id.textView4);
		mCai = (TextView) layout.findViewById(R.id.textView5);
		mButton = (Button) layout.findViewById(R.id.button1);

		mZhan.setOnClickListener(this);
		mCai.setOnClickListener(this);
		mButton.setOnClickListener(this);
		layout.findViewById(R.id.tx_more).setOnClickListener(this);

	}

	/**
	 * The favourite icon uses the same CollectionUtls key (the bare id) as the like state, so a
	 * liked quiz shows the selected icon.
	 */
	private void initlistView(View layout) {
		listView2 = (ListView) layout.findViewById(R.id.listView2);
		comment = (EditText) layout.findViewById(R.id.et_comcontent);
		Button pushCom = (Button) layout.findViewById(R.id.btn_publish);
		ImageButton favor = (ImageButton) layout.findViewById(R.id.ib1);
		ImageButton add = (ImageButton) layout.findViewById(R.id.ib2);

		if (DataManager.isLogin()) {
			if (CollectionUtls.getcollection(id)) {
				favor.setImageResource(R.drawable.btn_com_titlebar_attention_sel);
			} else {
				favor.setImageResource(R.drawable.btn_com_titlebar_attention_nor);
			}
		} else {
			favor.setImageResource(R.drawable.btn_com_titlebar_attention_nor);
		}
		favor.setOnClickListener(this);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);
	}

	private void showChart(PieChart pieChart, PieData pieData) {
		// The hole radius is 0, so the chart draws as a full pie even though the hole is enabled.
		pieChart.setHoleColorTransparent(true);

		pieChart.setTransparentCircleRadius(1f);
		pieChart.setHoleRadius(0);
		pieChart.setDescription("");

		pieChart.setDrawCenterText(true);

		pieChart.setDrawHoleEnabled(true);

		pieChart.setRotationAngle(90f);
		// enable rotation of the chart by touch
		pieChart.setRotationEnabled(true);
		// The library then shows each slice as its share of the sum of all values rather than as
		// the raw number.
		pieChart.setUsePercentValues(true);
		// 显示成百分比

		pieChart.setData(pieData);

		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		pieChart.animateXY(1000, 1000);
	}

	/**
	 * 
	 * @param count
	 *            分成几部分
	 * @param range
	 *            范围
	 */
	private PieData getPieData(int count, float range) {
		// For dan and duo a slice is labelled just by its letter; for jifen the entry's key is
		// added, e.g. the first of three entries with key 10 becomes "A(10)".
		ArrayList<String> xValues = new ArrayList<String>();
		if (type.equals("dan")) {
			for (int i = 0; i < count; i++) {
				xValues.add(resultName[i]);
			}
		} else if (type.equals("duo")) {
			for (int j = 0; j < count; j++) {
				xValues.add(resultName[j]);
			}
		} else if (type.equals("jifen")) {
			for (int i = 0; i < count; i++) {
				xValues.add(resultName[i] + "(" + content.html.get(i).key + ")");
			}
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		// Each baifenbi is a string parsed with Float.valueOf, so a non-numeric value throws
		// NumberFormatException; the x index ties each value to the label at the same position.
		for (int i = 0; i < count; i++) {
			Entry entry = new Entry(
					Float.valueOf(content.html.get(i).baifenbi), i);
			yValues.add(entry);
		}
		PieDataSet pieDataSet = new PieDataSet(yValues, "百分比");
		pieDataSet.setSliceSpace(0f);// 扇形之间的距离

		ArrayList<Integer> colors = new ArrayList<Integer>();// 扇形的颜色
		colors.add(Color.rgb(205, 55, 205));
		colors.add(Color.rgb(114, 188, 223));
		colors.add(Color.rgb(255, 123, 124));
		colors.add(Color.rgb(57, 135, 200));
		colors.add(Color.rgb(120, 55, 110));
		colors.add(Color.rgb(160, 211, 80));
		pieDataSet.setColors(colors);
		// Converts 5 dp to pixels: at densityDpi 320 this is 5 * 320 / 160 = 10 px, the distance a
		// tapped slice moves out.
		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px);

		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	/**
	 * Sends the logged-in user's id, name and password with the text; an empty box shows a toast
	 * and sends nothing.
	 */
	private void postComments(String type) {
		Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				downLoadComments(page);
				// The comment list is reloaded after any response, but the input is cleared only
				// when error is nonzero.
				if (respone.error != 0)
					comment.setText("");
				MyToast.show(respone.message);
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		if (!comment.getText().toString().isEmpty()) {
			params.put("content", comment.getText().toString());
			params.put("user_login_id", DataManager.getUserId());
			params.put("id", id);
			params.put("user_login_name", DataManager.getcontent().username);
			params.put("user_login_password", DataManager.getcontent().password);
			request_commentpost.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
		}

	}

	// 游客评论
	private void postGuestersComments(String type) {
		// Guests are identified by "nm_" plus the device IMEI with no name or password; the
		// adapter later relies on that prefix to show the guest avatar.
		Request_commentpost request_commentpost = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				downLoadComments(page);
				MyToast.show(respone.message);
				if (respone.error != 0)
					comment.setText("");
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		if (!comment.getText().toString().isEmpty()) {
			params.put("content", comment.getText().toString());
			params.put("id", id);
			params.put("user_login_id", "nm_"
					+ MyApplication.getInstance().getIMEI());
			request_commentpost.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
		}
	}

	/**
	 * The page parameter hides the page field. Comments are always requested with types "ceshi"
	 * for the current quiz id.
	 */
	private void downLoadComments(int page) {
		Request_commentlist request_commentlist = new Request_commentlist() {
			@Override
			public void onRespond(Respone_commentlist respone) {
				// On failure or null content the previous list stays on screen; on success the
				// adapter is re-set, so the list scrolls back to the top.
				if (respone.error == 0 || respone.content == null) {

				} else {
					comlist = respone.content;
					listView2.setAdapter(myAdapter2);
					myAdapter2.notifyDataSetChanged();
				}
			}
		};

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("types", "ceshi");
		paramsMap.put("id", id);
		request_commentlist.execute(paramsMap, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;

		case R.id.textView4:
			if (DataManager.isLogin()) {
				// The in-memory flag is checked before the persisted record, so a second tap while
				// a request is pending shows the "already liked" toast rather than sending again.
				if (hasZan == false) {
					hasZan = true;
					if (CollectionUtls.getcollection(id)) {
						MyToast.show("您已赞过!");
					} else {

						Request_ceshigood request_ceshigood = new Request_ceshigood() {

							@Override
							public void onRespond(Respone_com respone) {

								// Only error 1 counts as a successful like; it is then saved
								// locally and the shown count goes up by one, e.g. "12" becomes
								// "13".
								if (respone.error == 1) {
									CollectionUtls.setcollection(id, true);
									mZhan.setText(Integer.parseInt(mZhan
											.getText().toString()) + 1 + "");
								} else {
									// Clearing the flag after a rejected like lets the user try
									// again.
									hasZan = false;
								}
								MyToast.show(respone.message);
							}
						};

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("id", id);
						params.put("user_login_id",
								DataManager.getUserId());
						params.put("user_login_name", DataManager
								.getcontent().username);
						params.put("user_login_password", DataManager
								.getcontent().password);

						request_ceshigood.execute(params, this);
					}
				} else {
					MyToast.show("您已赞过!");
				}
			} else {
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;

		case R.id.textView5:
			if (DataManager.isLogin()) {
				if (hasCai == false) {
					hasCai = true;
					// Mirrors the like flow, but the record is stored under id plus ExtraID_cai
					// and the in-flight flag is hasCai.
					if (CollectionUtls.getcollection(id + ExtraID_cai)) {
						MyToast.show("您已踩过!");
					} else {

						Request_ceshibad request_ceshibad = new Request_ceshibad() {

							@Override
							public void onRespond(Respone_com respone) {

								if (respone.error == 1) {
									CollectionUtls.setcollection(id
											+ ExtraID_cai, true);
									mCai.setText(Integer.parseInt(mCai
											.getText().toString()) + 1 + "");
								} else {
									hasCai = false;
								}
								MyToast.show(respone.message);
							}
						};

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("id", id);
						params.put("user_login_id",  DataManager.getUserId());
						params.put("user_login_name", DataManager
								.getcontent().username);
						params.put("user_login_password", DataManager
								.getcontent().password);

						request_ceshibad.execute(params, this);
					}
				} else {
					MyToast.show("您已踩过!");
				}
			} else {
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			}
			break;

		case R.id.button1:
			BackManager.popFragment();
			break;
		// Opens the full comment list for this quiz, passing type, the displayed title and id.
		case R.id.tx_more:
			CommentsListFrag frag = new CommentsListFrag();
			Bundle bundle = new Bundle();
			bundle.putString("type", "ceshi");
			bundle.putString("title", mTitle.getText().toString());
			bundle.putString("id", id);
			frag.setArguments(bundle);
			BackManager.replaceFragment(frag);
			break;
		case R.id.btn_publish:
			// Logged-in users post with their account and guests post under a device id;
			// CommonUtils.isFastDoubleClick filters quick repeat taps in both cases.
			if (DataManager.isLogin()) {
				if (!CommonUtils.isFastDoubleClick()) {
					postComments("ceshi");
				}
			} else {
				if (!CommonUtils.isFastDoubleClick()) {
					postGuestersComments("ceshi");
				}
			}
			break;
		case R.id.ib2:
			setShareContent(mContent.getText().toString(), null,
					mTitle.getText().toString(),"http://www.share-site.example");
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the comment rows shown under the quiz, each with avatar, nickname, relative time,
	 * support count and reply count.
	 */
	private class MyAdapter2 extends MyBaseAdapter {

		@Override
		public int getCount() {
			// Caps the preview at three rows however many comments the page holds.
			return comlist.size() < 3 ? comlist.size() : 3;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			UniversalViewHolder viewHolder;
			// Row views are recycled through the holder stored as the view's tag, so every branch
			// below must set each visibility again.
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
						R.layout.adapter_tab1_lv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.textView3);

				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.tx_support);
				viewHolder.tv5 = (TextView) convertView
						.findViewById(R.id.tx_rpNum);
				viewHolder.tv6 = (TextView) convertView
						.findViewById(R.id.textView4);
				viewHolder.view1 = (View) convertView
						.findViewById(R.id.ly_reply);
				viewHolder.ly1 = (LinearLayout) convertView
						.findViewById(R.id.ly_1);
				viewHolder.listview1 = (ListView) convertView
						.findViewById(R.id.listView1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.listview1.setVisibility(View.GONE);

			// A comment with text shows the text block and reply area; an empty comment hides them
			// and shows tv6 instead.
			if (!comlist.get(position).content.equals("")) {
				viewHolder.ly1.setVisibility(View.VISIBLE);
				viewHolder.tv3.setVisibility(View.VISIBLE);
				viewHolder.tv3.setText(comlist.get(position).content);
				viewHolder.tv6.setVisibility(View.INVISIBLE);
				viewHolder.view1.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ly1.setVisibility(View.GONE);
				viewHolder.view1.setVisibility(View.GONE);
				viewHolder.tv6.setVisibility(View.VISIBLE);
				viewHolder.tv3.setVisibility(View.GONE);
			}
			
			viewHolder.tv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isself is true only when a user is logged in and their id equals the comment
					// author's id.
					UserZone frag2 = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", comlist.get(position).user_id);
					if(DataManager.isLogin()){
						if(DataManager.getUserId().equals(comlist.get(position).user_id)){
							bundle.putBoolean("isself", true);
						}else{
							bundle.putBoolean("isself", false);
						}
					}else{
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});
			// The avatar is looked up again on every bind and tagged with the picture path, which
			// the checks below compare before setting an image.
			viewHolder.c1 = (CircleImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.c1.setTag(comlist.get(position).user_pic);

			viewHolder.tv1.setText(comlist.get(position).user_nick);
			viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist
					.get(position).format_time));
			viewHolder.tv4.setText(comlist.get(position).good);
			viewHolder.tv5.setText(comlist.get(position).huifushu);
			// Paths containing "images" are read from the app assets under the www folder; any
			// other path goes through loadImage.
			if (comlist.get(position).user_pic.contains("images")) {
				if (viewHolder.c1.getTag().equals(
						comlist.get(position).user_pic))
					viewHolder.c1.setImageBitmap(GetAssetsImg
							.getImageFromAssetsFile(
									getActivity(),
									"www" + File.separator
											+ comlist.get(position).user_pic));
			} else {
				if (viewHolder.c1.getTag().equals(
						comlist.get(position).user_pic))
					loadImage(comlist.get(position).user_pic, viewHolder.c1);
			}
			// Guest authors, whose ids carry the "nm_" prefix, always end with the guest avatar,
			// replacing any image set above.
			if (comlist.get(position).user_id.contains("nm_")) {
				viewHolder.c1.setImageResource(R.drawable.ic_touxiang_youke);
			}
			return convertView;
		}
	}

}
