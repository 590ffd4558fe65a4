/*
 * Shows one article, passed in through the arguments, as HTML, together with a short
 * recommendation list, its first comments, comment posting, a like button and sharing. The
 * inflated layout is kept in a field: later onCreateView calls only detach it from its old parent
 * and return it. As a result, argument reading, both downloads and the view setup run only on the
 * first call. Both lists get their adapters only inside the network callbacks, after the data
 * field has been assigned. Posting a comment re-downloads the comments, and liking stores the
 * article id locally through CollectionUtls so the button keeps its selected icon.
 */
package com.bw.xzbuluo.xingwen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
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
import com.bw.xzbuluo.request.Data_cainixihuan;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Request_cainixihuan;
import com.bw.xzbuluo.request.Request_commentlist;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_xingwengood;
import com.bw.xzbuluo.request.Respone_cainixihuan;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_commentlist;
import com.bw.xzbuluo.usercenter.MainLoginActivity;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.CollectionUtls;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.UserZone;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class XingwenDetail extends BaseFragment{
	
	private String mTitle;
	private String mWebsite;
	private String mAuthor;
	private String mContent;
	private String id;
	
	private View layout;
	private WebView content;
	private TextView title;
	private TextView website;
	private TextView author;
	private EditText comment;
	private ListView listView1;
	private ListView listView2;
	private ImageButton favor;
	
	private MyAdapter1 myAdapter1 = new MyAdapter1();
	private MyAdapter2 myAdapter2 = new MyAdapter2();
	/**
	 * Log tag; the fragment itself does not log here.
	 */
	private static final String TAG = "详情";
	/*****请求参数、结果接受属性********/
	private ArrayList<Data_comment> comlist;
	/**
	 * Always 1 here: only the first comment page is downloaded.
	 */
	private int page =1;
	/**
	 * Sent as "types" with comment requests and passed to the full comment list page.
	 */
	private static String type = "xingxun";
	private ArrayList<Data_cainixihuan> favorList;
	
	/**
	 * In-memory guard against repeat likes from this instance. It is set before the like request
	 * is sent and reset only when the server does not return error 1.
	 */
	boolean hasZan = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached layout may still be attached to the container of an earlier view; removing it
		// first lets it be returned and attached again.
		if (layout != null) {
			//防止多次加载layout
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null)
				parent.removeView(layout);
		} else {
			layout = inflater.inflate(R.layout.layout_xingwen_detail, null);
			TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			tvTitle.setText("详情");
			// Must run first, because downLoadComments and init2listView read id. The two requests
			// start before init2listView assigns listView1 and listView2, which their callbacks
			// use.
			getData();
			downLoadFavorList();
			downLoadComments(page);
			init(layout);
			init2listView(layout);
			adjustView(layout);
		}
		return layout;
	}
	
	private void downLoadFavorList(){
		Request_cainixihuan request_cainixihuan = new Request_cainixihuan() {
			@Override
			public void onRespond(Respone_cainixihuan data) {
				// Success needs error exactly 1 and a non-null list. Otherwise the server's
				// message is shown and the old list, if any, stays.
				if (1 == data.error&&(data.content!=null)) {
					favorList = data.content;
					listView1.setAdapter(myAdapter1);
					listView1.setOnItemClickListener(myAdapter1);
				}else {
					MyToast.show(data.message);
				}
			}
		};
		request_cainixihuan.execute(null,this);
	}
	
	private void adjustView(View layout){
		title.setText(mTitle);
		website.setText(mWebsite);
		author.setText(mAuthor);
		//设置资源跟WebView自适应
		content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		content.getSettings().setDefaultTextEncodingName("UTF -8");
		// The HTML string is loaded with a null base URL, so the body is taken as the article
		// content itself.
		content.loadDataWithBaseURL(null, mContent, "text/html", "UTF-8", null);
	}
	
	private void downLoadComments(int page) {
		Request_commentlist commentlist = new Request_commentlist() {
			@Override
			public void onRespond(Respone_commentlist data) {
				// Any non-zero error counts as success here, unlike the favor list. A null content
				// leaves comlist and the list untouched. MyAdapter2 reads comlist without a null
				// check, which is why its adapter is set only after comlist is assigned.
				if (data.error != 0) {
					if (data.content != null) {
						comlist = data.content;
						listView2.setAdapter(myAdapter2);
						myAdapter2.notifyDataSetChanged();
					}
				}
			}
		};
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("types", type);
		paramsMap.put("id", id);
		commentlist.execute(paramsMap, this);
	}

	/**
	 * Missing arguments leave every field null; adjustView then shows empty text, and the requests
	 * send a null id.
	 */
	private void getData() {

		if (getArguments() != null) {
			mTitle = getArguments().getString("title");
			mWebsite = getArguments().getString("website");
			mAuthor = getArguments().getString("author");
			mContent = getArguments().getString("content");
			id = getArguments().getString("id");
		}
		
		
	}

	private void init(View layout) {
		layout.findViewById(R.id.tx_more).setOnClickListener(this);
		layout.findViewById(R.id.tx_change).setOnClickListener(this);
	}

	private void init2listView(View layout) {
		listView1 = (ListView) layout.findViewById(R.id.listView1);
		listView2 = (ListView) layout.findViewById(R.id.listView2);
		content = (WebView) layout.findViewById(R.id.textView4);
		title = (TextView) layout.findViewById(R.id.textView1);
		website = (TextView) layout.findViewById(R.id.textView2);
		author = (TextView) layout.findViewById(R.id.textView3);
		comment = (EditText) layout.findViewById(R.id.et_comcontent);
		Button pushCom = (Button) layout.findViewById(R.id.btn_publish);
		favor = (ImageButton) layout.findViewById(R.id.ib1);
		ImageButton add = (ImageButton) layout.findViewById(R.id.ib2);
		// 判断收藏按钮是否该响应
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

	/**
	 * Guest posting. The user id is "nm_" followed by the device IMEI, which MyAdapter2 later
	 * recognises to draw the guest avatar.
	 */
	private void postGuestersComments(String type) {
		Request_commentpost comments = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com data) {
				// Every response, successful or not, re-downloads page 1 and shows the server
				// message. The input is cleared only on a non-zero error.
				downLoadComments(page);
				MyToast.show(data.message);
				if (data.error != 0) {
					comment.setText("");
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		// Whitespace-only text is refused, but non-empty text is sent untrimmed. For example, "
		// hi " is sent with its spaces.
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
			params.put("id", id);
			// 自动生成游客的ID
			params.put("user_login_id",
					"nm_" + MyApplication.getInstance().getIMEI());
			comments.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
		}
	}

	// 发布评论
	private void postComments(String type) {
		Request_commentpost comments = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com data) {
				downLoadComments(page);
				MyToast.show(data.message);
				if (data.error != 0) {
					comment.setText("");
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("types", type);
		// 判断评论是否为空
		if (!comment.getText().toString().trim().isEmpty()) {
			params.put("content", comment.getText().toString());
			params.put("user_login_id", DataManager.getUserId());
			params.put("id", id);
			params.put("user_login_name", DataManager.getcontent().username);
			params.put("user_login_password", DataManager.getcontent().password);
			// 发起网络请求
			comments.execute(params, this);
		} else {
			MyToast.show("请输入评论内容！");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.tx_more:
			// Opens the full comment list for this article, passing the type, title and id it
			// needs to fetch the comments.
			CommentsListFrag frag = new CommentsListFrag();
			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			bundle.putString("title", mTitle);// ****把话题名称传给评论列表页面****//
			bundle.putString("id", id);
			frag.setArguments(bundle);
			BackManager.replaceFragment(frag);
			break;
		case R.id.tx_change:
			// Downloads the recommendation list again and replaces it.
			downLoadFavorList();
			break;
		case R.id.ib1:
			if (DataManager.isLogin()) {
				// hasZan is set before any request, so a second tap while one is in flight only
				// shows the "already liked" toast.
				if (!hasZan) {
					hasZan = true;
				}else {
					MyToast.show("您已赞过!");
				return;
			}
				//判断此文是否已赞
				if (CollectionUtls.getcollection(id)) {
					MyToast.show("您已赞过!");
					return;
				}
				if (DataManager.isLogin()) {
					//******************************先提交收藏数据
					Request_xingwengood good = new Request_xingwengood() {
						
						@Override
						public void onRespond(Respone_com data) {
							// Only error 1 turns the icon selected and saves the id as liked. Any
							// other value clears hasZan so the user can try again.
							if (data.error==1) {
								favor.setImageResource(R.drawable.btn_com_titlebar_attention_sel);
								//收藏变色，并保存到本地
								CollectionUtls.setcollection(id, true);
							}else {
								hasZan = false;
							}
							MyToast.show(data.message);
						}
					};
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					params.put("user_login_id", DataManager.getUserId());
					params.put("user_login_name", DataManager.getcontent().username);
					params.put("user_login_password", DataManager.getcontent().password);
					good.execute(params, this);
				}
			} else {
				// 如果没有登录
				Intent intent = new Intent(getActivity(), MainLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_publish:
			if (DataManager.isLogin()) {
				// isFastDoubleClick drops rapid repeat taps so the same comment is not posted
				// twice. Logged-in users post under their account; others post as a guest.
				if (!CommonUtils.isFastDoubleClick()) {
					postComments(type);
				}
			} else {
				if (!CommonUtils.isFastDoubleClick()) {
					postGuestersComments(type);
				}
			}
			break;
		case R.id.ib2:
			// The HTML is reduced to plain text and cut to at most 120 characters. For example, a
			// 50-character text is shared whole, and a 300-character one is cut to its first 120.
			// Math.min keeps substring in range.
			String shareText = Html.fromHtml(mContent).toString();
			setShareContent(shareText.substring(0, Math.min(120, shareText.length())), null, title.getText().toString(), "http://www.share-site.example");
			break;
		}
	}

	/*********************listview "采你喜欢"的适配器*********************/
	private class MyAdapter1 extends MyBaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			// Shows at most five entries and zero before the list arrives. For example, 8 items
			// give 5.
			return favorList==null?0:Math.min(5, favorList.size());
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.adapter_tab2_lv, null);

				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.title);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}

			viewHolder.tv1.setText(favorList.get(position).title);
			// The count field is blanked so a recycled row shows no stale number.
			viewHolder.tv2.setText("");
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Only "xingwen" and "dati" entries navigate. "xingwen" opens another detail page with
			// an empty website and author. "dati" opens the quiz page with its id and types. Any
			// other value does nothing.
			if (favorList.get(position).leixing.equals("xingwen")) {
				XingwenDetail frag = new XingwenDetail();
				Bundle bundle = new Bundle();
				bundle.putString("title", favorList.get(position).title);
				bundle.putString("content", favorList.get(position).content);
				bundle.putString("website", "");
				bundle.putString("author", "");
				bundle.putString("id", favorList.get(position).id);
				frag.setArguments(bundle);
				BackManager.replaceFragment(frag);
			} else if (favorList.get(position).leixing.equals("dati")) {
				Ceshi_progress1 detail = new Ceshi_progress1();
				Bundle bundle = new Bundle();
				bundle.putString("id", favorList.get(position).id);
				bundle.putString("types", favorList.get(position).types);
				detail.setArguments(bundle);
				BackManager.replaceFragment(detail);
			}
		}
	}

	/*********************** listview的适配器***********************/
	private class MyAdapter2 extends MyBaseAdapter {

		@Override
		public int getCount() {
			// At most three comments are shown here; "more" opens the rest.
			return comlist.size()<3?comlist.size():3;
		}

		

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			UniversalViewHolder viewHolder;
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
				viewHolder.view1 = (View) convertView.findViewById(R.id.ly_reply);
				viewHolder.ly1 = (LinearLayout) convertView.findViewById(R.id.ly_1);
				viewHolder.listview1 = (ListView) convertView.findViewById(R.id.listView1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			// 评论详情页跟其他页面时的评论listView前面的View显示调整
				viewHolder.listview1.setVisibility(View.GONE);
				// A comment with text shows it in the text row. Empty content hides that row and
				// the reply area and shows a fixed label instead.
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
					viewHolder.tv6.setText("也测试了");
					viewHolder.tv3.setVisibility(View.GONE);
				}
			// 点击用户名打开个人空间
			viewHolder.tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserZone frag2 = new UserZone();
					Bundle bundle = new Bundle();
					bundle.putString("id", comlist.get(position).user_id);
					if (DataManager.isLogin()) {
						if (DataManager.getUserId().equals(comlist.get(position).user_id)) {
							bundle.putBoolean("isself", true);
						}else {
							bundle.putBoolean("isself", false);
						}
					}else {
						bundle.putBoolean("isself", false);
					}
					frag2.setArguments(bundle);
					BackManager.replaceFragment(frag2);
				}
			});

			viewHolder.c1 = (CircleImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.c1.setTag(comlist.get(position).user_pic);
			viewHolder.tv1.setText(comlist.get(position).user_nick);
			viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist.get(position).format_time));
			viewHolder.tv4.setText(comlist.get(position).good);
			viewHolder.tv5.setText(comlist.get(position).huifushu);
			// Paths containing "images" are read from the assets under www/; other paths go
			// through loadImage.
			if (comlist.get(position).user_pic.contains("images")) {
				if (((String)viewHolder.c1.getTag()).equals(comlist.get(position).user_pic)) {
					viewHolder.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www"+File.separator+comlist.get(position).user_pic));
				}
			}else {
					if (((String)viewHolder.c1.getTag()).equals(comlist.get(position).user_pic)) {
						loadImage(comlist.get(position).user_pic, viewHolder.c1);
					}
			}
			// Guest ids, which contain "nm_", always end with the guest avatar, because this runs
			// after the image has been set above.
			if (comlist.get(position).user_id.contains("nm_")) {
				viewHolder.c1.setImageResource(R.drawable.ic_touxiang_youke);
			}
			return convertView;
		}

		
	}
}
