/*
 * Shows a name-pairing result from fragment arguments, plus a row of recent visitors' avatars and
 * a paged comment list for the "xmpd" type. onCreateView builds the view once, reads the
 * arguments, starts the visitor and comment downloads, then binds widgets and fills the result
 * text. Visitor data arrives through Request_whotest, and comments arrive through a Volley GET
 * whose rows go into comlist for MyAdapter1. Posting a comment, as a logged-in user or as a guest,
 * resets page to 1 and reloads comments and visitors. The page field is shared by the load-more
 * button and the Volley callbacks, which roll it back when a page fails.
 */
package com.bw.xzbuluo.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.constants.RequestQueueSingleton;
import com.bw.xzbuluo.find.FindFragment;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.find.xingwen.XingwenDetail;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.request.Data_comment;
import com.bw.xzbuluo.request.Data_name_test;
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Request_whotest;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_whotest;
import com.bw.xzbuluo.square.Square_new;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CommonUtils;
import com.bw.xzbuluo.utils.FilletImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.JsonUtil;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reuses one inflated layout across view re-creation, so the downloads and listener setup in
 * onCreateView run only on the first call.
 */
public class XMpeidui_detail extends BaseFragment {
	/**
	 * Sent as "types" with every visitor, comment-list and comment-post request, and compared in
	 * downLoadWhotest and setWhoTestView to pick parameters and label text.
	 */
	private String type = "xmpd";
	
	private static final String TAG = "姓名配对";
	private View layout;
	private TextView tx_name1,tx_name2,mContent;
	private String id;
	private EditText comment;
	private Button pushCom;
    private MyAdapter1 mAdapter ;
    private TextView count;
    /**
     * One-based page of comments last requested; load-more increments it before fetching, and the
     * Volley callbacks decrement it when a later page fails.
     */
    private int page=1;
    /**
     * Backing list for MyAdapter1; page 1 replaces its contents and later pages append to it.
     */
    private ArrayList<Data_comment> comlist;
    private ListView listView1;
    private LinearLayout ly_add ;
    private Data_name_test mData;
    private String mName1,mName2;
    private Handler handler;
    private View footView;
    private Button loadMore;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// On a repeat call the cached layout may still be attached to its old parent, and a view
		// with a parent cannot be returned again, so it is detached and the method skips every
		// request below.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			// Passing a null root means the layout's own root layout parameters are not applied at
			// inflate time; the fragment framework attaches the returned view.
			layout = inflater.inflate(R.layout.layout_xmpd_detail, null);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.button1).setOnClickListener(this);
			TextView tvTitle = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ib1).setVisibility(View.GONE);
			tvTitle.setText("姓名配对");
			ly_add= (LinearLayout)this.layout.findViewById(R.id.hs_lin_who_test);
			count = (TextView)layout.findViewById(R.id.tx_count);
			footView = inflater.inflate(R.layout.comment_buttom_footview, null);
			handler = new Handler();
			comlist = new ArrayList<Data_comment>();
			loadMore = (Button)footView.findViewById(R.id.load);
			// The footer button fetches the next page; the label switches to a loading text, and
			// the callbacks restore it on success or failure.
			loadMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadMore.setText("数据加载中");
					// The increment and fetch run through the handler a millisecond later, after
					// the click handling returns.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							page++;
							downLoadComments(page,1);
						}
					}, 1);
				}
			});
			// getContent must run before init, because init ends with refreshUI, which reads mData
			// and both names. The two downloads can start before init because their callbacks run
			// later on the main thread, after listView1 and the other views exist.
			getContent();
			downLoadWhotest();
			  downLoadComments(page, 1);
			init(layout);
            // signComments posts an empty comment with the user's credentials and ignores the
            // reply, so it only runs when a login exists.
            if (DataManager.isLogin()) {
                signComments(type);
            }
            SetUserRoute.setUserRoute(this, DataManager.isLogin()?DataManager.getUserId():null, null, "xmpd", "view");
            XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "28");

        }
		return layout;
	}
	//填充UI
    private void refreshUI(){
            // mData.html is parsed as HTML so its markup shows as styled text; a null mData would
            // throw here.
            Spanned content = Html.fromHtml(mData.html);
        tx_name1.setText(mName1);
        tx_name2.setText(mName2);
        mContent.setText(content);
    }
	/**
	 * Asks for the users who viewed or tested this item; the callback draws their avatars only
	 * when the reply's error field equals 1.
	 */
	private void downLoadWhotest(){
        final Request_whotest requestWhoTest = new Request_whotest() {
            @Override
            public void onRespond(Respone_whotest who) {

                if (who.error==1) {
                    setWhoTestView(who.content.list,who.content.count);
                }
            }
        };
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("types", type);
        // Only these types identify a specific item by id; for "xmpd" the request carries just the
        // type, so the null id field is never sent.
        if(type.equals("zgjm")|| type.equals("ceshi") || type.equals("xingxun") || type.equals("xuyuan") || type.equals("liaoliao")){
            map.put("id", id);
        }
        requestWhoTest.execute(map, this);
    }
	
	  /**
	   * Rebuilds the avatar strip from mlist and writes the "等N人…" label. A null list leaves the
	   * current strip and label as they are.
	   */
	  private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,int testcount){
		  if(mlist == null) {}else{
		  
	           // Clearing first keeps avatars from a previous reply from piling up when a posted
	           // comment triggers a refresh.
	           ly_add.removeAllViews();
	           for (int i = 0; i < mlist.size(); i++) {
	        	   final int index = i;
	        	   FilletImageView imageView = new FilletImageView(this.getActivity());
	               LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(100, 100);
	               vl.setMargins(0, 0, 20, 0);
	               // Picture paths containing "images" are bundled files read from the assets
	               // "www" folder; any other value goes to loadImage.
	               if(mlist.get(i).user_pic.contains("images")){
						Bitmap img = GetAssetsImg.getImageFromAssetsFile(getActivity(), "www"+File.separator+mlist.get(i).user_pic);
						imageView.setImageBitmap(img);
					}else{
						loadImage(mlist.get(i).user_pic, imageView);
					}
				    ly_add.addView(imageView,vl);
				    // index is a final copy of i so the click can look up this avatar's user; the
				    // user zone receives isself true only when a logged-in user taps their own
				    // avatar.
				    imageView.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				            UserZone frag2 = new UserZone();
				        	Bundle b = new Bundle();
							b.putString("id", mlist.get(index).id);
							if(DataManager.isLogin()){
				    			if(DataManager.getUserId().equals(mlist.get(index).id)){
				    				b.putBoolean("isself", true);
				    				
				    			}else{
				    				b.putBoolean("isself", false);
				    			}
				    		}else{
				    			
				    			b.putBoolean("isself", false);
				    		}
				        	frag2.setArguments(b);
				       	 
				       	BackManager.replaceFragment(frag2);
				        }
				    });
			        // The label is rebuilt on each loop pass, so an empty list leaves the previous
			        // label unchanged. The "xingxun" type uses a "viewed" wording, and every other
			        // type uses a "tested" wording.
			        SpannableString msp = null;
			        if(type.equals("xingxun")){
			        	 msp = new SpannableString("等" + testcount+ "人看过");
			        }else{
			        	 msp = new SpannableString("等" + testcount+ "人测试过");
			        }
					// Only the digits after the first character are colored. For example,
					// testcount 25 gives "等25人测试过", and the span runs from 1 to 1+2=3, covering
					// "25".
					msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 1, String.valueOf(testcount).length()+1, 0);
				count.setText(msp);
	           }
		  }
		 
	}
	/**
	 * 
	 * @param page 页码
	 * @param flag 为1时，首页满10条则添加加载更多的底部视图
	 */
	private void downLoadComments(final int page,final int flag) {

		// flag 1 allows the load-more footer to be added after a full first page. Posting passes 2
		// so a reload cannot add the footer a second time.
		final String url ="http://app.horoscope-app.example/xingzuoapp202/commentlist?page="+page+"&types="+type;

		StringRequest strReq = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Success is detected by the error value containing "1"; anything else
						// takes the failure branch that reads "message".
						if(JsonUtil.getJsonValueByKey(response, "error").contains("1")){
						String mContent = JsonUtil.getJsonValueByKey(response, "content");	
						// Only the first page clears the old rows. Later pages append, so repeated
						// successful loads of the same page number would duplicate rows.
						if(page==1)
						comlist.clear();
						// Each element is one comment's JSON text. A comment missing any of the
						// read keys throws JSONException and is skipped, while the rest are still
						// added.
						ArrayList<String> a = (ArrayList<String>) JsonUtil.toJsonStrList(mContent);
					     	for(String s:a){
					     		try {
					     	         JSONObject json = new JSONObject(s);
					     	         Data_comment com = new Data_comment(); 
					     	         com.id = json.getString("id");
					     	         com.types = json.getString("types");
					     	         com.user_id = json.getString("user_id");
					     	         com.content = json.getString("content");
					     	         com.user_nick = json.getString("user_nick");
					     	         com.user_pic = json.getString("user_pic");
					     	         com.good = json.getString("good");
					     	         com.format_time = json.getString("format_time");
					     	         com.huifushu = json.getString("huifushu");
					     	         com.sex = json.getString("sex");
					     	         comlist.add(com);
					     	        } catch (JSONException e) {
					     	         e.printStackTrace();
					     	        }
					     		
					     	}
					     	// Ten or more rows on the first page suggest more pages exist, so the
					     	// footer button is shown. A shorter first page never gets a footer.
					     	if(comlist.size()>=10 && page==1 && flag==1){
					     		
					     		listView1.addFooterView(footView);
					     	}
					     	// A new adapter is set for page 1 so the list resets to the top. Later
					     	// pages only need a change notification on the existing adapter.
					     	if(page==1){
					     		mAdapter = new MyAdapter1();
					  		  listView1.setAdapter(mAdapter);
					     	}else{
					     		mAdapter.notifyDataSetChanged();
					     	}
					     	loadMore.setText("点击加载更多");
					     	
						}else{
							// The server message is shown after a fixed prefix character. If it
							// contains "无", the footer is removed so no further page is requested.
							String msg = JsonUtil.getJsonValueByKey(response, "message");
							loadMore.setText("点击加载更多");
							// Rolls the shared page counter back so the next click retries the
							// same page. For example, a failed request for page 3 leaves page at
							// 2, and the next click asks for 3 again. The first page is never
							// rolled back.
							if(page>1)
								XMpeidui_detail.this.page = page-1;
							
							MyToast.show("暂"+msg);
							if(msg.contains("无")){
								listView1.removeFooterView(footView);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures get the same page rollback but leave the footer in
						// place, so the user can retry.
						Log.e("TAG", error.getMessage(), error);
						loadMore.setText("点击加载更多");
						if(page>1)
							XMpeidui_detail.this.page = page-1;
					
					}
				});

		// Caching is off so a reload after posting sees the new comment rather than a cached
		// response.
		strReq.setShouldCache(false);
		// Adding request to request queue

		RequestQueueSingleton rq = RequestQueueSingleton.getInstance(getActivity());
		
		

		rq.addToRequestQueue(strReq);
	}

	
	private void getContent() {

		// Requires arguments holding a Data_name_test under "content" and the two names under
		// "string1" and "string2"; missing arguments throw here.
		mData = (Data_name_test) getArguments().getSerializable("content");
		mName1 = getArguments().getString("string1");
		mName2 = getArguments().getString("string2");

	}
	private void signComments(String type) {

		// The reply is read and then dropped; only the request itself matters here.
		final Request_commentpost request = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				int error = respone.error;
		    }
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("types", type);
		map.put("content", "");
        map.put("user_login_id", DataManager.getUserId());
		map.put("user_login_name", DataManager.getcontent().username);
		map.put("user_login_password", DataManager.getcontent().password);
		request.execute(map, this);
	}
	/**
	 * Binds the result and comment widgets, wires the title-bar and bottom buttons to this
	 * fragment's onClick, and finally draws the result through refreshUI.
	 */
	private void init(View layout) {
		listView1 = (ListView)layout.findViewById(R.id.listView1);
		 tx_name1 = (TextView) layout.findViewById(R.id.tx_name1);
		 tx_name2 = (TextView) layout.findViewById(R.id.tx_name2);
		 mContent = (TextView)layout.findViewById(R.id.content);
		 comment = (EditText)layout.findViewById(R.id.et_comcontent);
		 pushCom = (Button)layout.findViewById(R.id.btn_publish);
		    ImageButton loc = (ImageButton) layout.findViewById(R.id.ib1);
			ImageButton share = (ImageButton) layout.findViewById(R.id.ib2);
			layout.findViewById(R.id.button1).setOnClickListener(this);
			layout.findViewById(R.id.button2).setOnClickListener(this);
	        loc.setOnClickListener(this);
	        share.setOnClickListener(this);
	        pushCom.setOnClickListener(this);
	      //解决第一次点击不能弹出键盘的问题
	        comment.setFocusable(false);
	        // The first tap makes the field focusable and requests focus, so the keyboard can
	        // appear; later taps repeat this harmlessly.
	        comment.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                 v.setFocusable(true);
	                 v.setFocusableInTouchMode(true);
	                 v.requestFocus();
	                v.findFocus();
	            }
	        });
        refreshUI();
	}
	   /**
	    * Guest version of postComments. It identifies the poster by the "nm_" prefix plus the
	    * device IMEI instead of login credentials, and does not disable the publish button while
	    * the request is pending.
	    */
	   private void postGuestersComments(String type) {

		final Request_commentpost request = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				// After any reply, comments reload from page 1 with flag 2 and the visitor strip
				// refreshes, so a new comment or visitor appears. The input is cleared only when
				// error is non-zero.
				page = 1;
				downLoadComments(1,2);
				 downLoadWhotest();
				MyToast.show(respone.message);
				if(respone.error!=0){
					comment.setText("");
				}
		    }
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("types", type);
		// Whitespace-only input is rejected with a prompt and nothing is sent; the raw, untrimmed
		// text is what gets posted.
		if(comment.getText().toString().trim().isEmpty()){
			MyToast.show("请输入评论内容！");
		}else{
			map.put("content", comment.getText().toString());
			// The "nm_" prefix is what MyAdapter1 checks to show the default guest avatar for a
			// comment.
			map.put("user_login_id", "nm_"+MyApplication.getInstance().getIMEI());
			request.execute(map, this);
		}
	}
	private void postComments(String type) {
		// The button stays unclickable until the reply arrives or the input is rejected, which
		// blocks duplicate posts.
		pushCom.setClickable(false);
		final Request_commentpost request = new Request_commentpost() {
			@Override
			public void onRespond(Respone_com respone) {
				page = 1;
				downLoadComments(1,2);
				 downLoadWhotest();
				MyToast.show(respone.message);
				if(respone.error!=0){
					comment.setText("");
				}
				pushCom.setClickable(true);
		    }
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("types", type);
		if(comment.getText().toString().trim().isEmpty()){
			MyToast.show("请输入评论内容！");
			 // The empty-input branch sends no request, so no callback would re-enable the button;
			 // it is re-enabled here instead.
			 pushCom.setClickable(true);
		}else{
			map.put("content", comment.getText().toString());
			map.put("user_login_id", DataManager.getUserId());
			map.put("user_login_name", DataManager.getcontent().username);
			map.put("user_login_password", DataManager.getcontent().password);
			request.execute(map, this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The keyboard is hidden before any button action, including navigation away from this
		// screen.
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
			case R.id.ib1:
				 if(!DataManager.isLogin()){
					 Intent intent=new Intent(getActivity(),MainLoginActivity.class);
					 startActivity(intent);
				 }
			break;
			// CommonUtils.isFastDoubleClick filters rapid repeat taps; logged-in users post with
			// credentials, others post as guests.
			case R.id.btn_publish:
                if (DataManager.isLogin()) {
                	if(!CommonUtils.isFastDoubleClick()){
                		postComments(type);
                	}
					
                } else{
                	if(!CommonUtils.isFastDoubleClick()){
                		postGuestersComments(type);
                	}
                }
				break;
		case R.id.ib2:
			// The shared text is the rendered result, taken from the content view rather than from
			// the raw HTML.
			setShareContent(mContent.getText().toString(),null, "姓名配对","http://www.horoscope-app.example","0");
			break;
		case R.id.button1:
			BackManager.popFragment();
            break;
        case R.id.button2:
            //回到首页
            if (Square_new.tag != 1) {
                // Square_new.tag toggles between two paths. When it is not 1, every back-stack
                // entry is popped, FindFragment replaces the content, and tag becomes 1. Otherwise
                // the main activity switches to tab index 2 and tag becomes 0.
                int num = getFragmentManager().getBackStackEntryCount();
                for (int i = 0; i < num; i++) {
                    getFragmentManager().popBackStack();
                }
                BackManager.replaceFragment(new FindFragment());
                Square_new.tag = 1;
            }else {
                // Both paths end by making the main tab bar and its line visible again.
                MainActivity.sActivity.mTabHost.setCurrentTab(2);
                Square_new.tag = 0;
            }
            MainActivity.tabWidget.setVisibility(View.VISIBLE);
            MainActivity.ivTabLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws each comment row from comlist at its position; rows are recycled through a
	 * UniversalViewHolder stored as the view tag.
	 */
	private class MyAdapter1 extends MyBaseAdapter{

        @Override
        public int getCount() {
            return comlist.size();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UniversalViewHolder viewHolder = null;
            // The holder's text views are looked up only when a new row is inflated; a recycled
            // row reuses them from its tag.
            if (convertView == null) {
                viewHolder = new UniversalViewHolder();
                convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
                        R.layout.adapter_tab1_lv, null);
                viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
                viewHolder.tv2 = (TextView) convertView.findViewById(R.id.textView2);
                viewHolder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
                viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tx_support);
                viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tx_rpNum);
                viewHolder.tv6 = (TextView) convertView.findViewById(R.id.textView4);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UniversalViewHolder) convertView.getTag();
            }
            viewHolder.tv3.setText(comlist.get(position).content);
            // A new listener is attached on every bind so it uses this row's position, not the
            // position of a recycled row.
            viewHolder.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserZone frag2 = new UserZone();
                    Bundle b = new Bundle();
                    b.putString("id", comlist.get(position).user_id);
                    if(DataManager.isLogin()){
                        if(DataManager.getUserId().equals(comlist.get(position).user_id)){
                            b.putBoolean("isself", true);

                        }else{
                            b.putBoolean("isself", false);
                        }
                    }else{

                        b.putBoolean("isself", false);
                    }
                    frag2.setArguments(b);

                    BackManager.replaceFragment(frag2);
                }
            });
            // The avatar view's tag is set to this row's picture path, and the checks below
            // compare against it before drawing.
            viewHolder.filletImg = (FilletImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.filletImg.setTag(comlist.get(position).user_pic);

            viewHolder.tv1.setText(comlist.get(position).user_nick);
            viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist.get(position).format_time));
            viewHolder.tv4.setText(comlist.get(position).good);
            final TextView support = viewHolder.tv4;
            // Liking requires a login. The current count text is passed to
            // XingwenDetail.postSupports along with the support view, and guests are sent to the
            // login screen instead.
            viewHolder.tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(DataManager.isLogin()){
                        String num = support.getText().toString().trim();
                        XingwenDetail.postSupports(comlist.get(position).id,support, num, getActivity());
                    }else{
                        MyToast.show("请先登录");
                        startActivity(new Intent(getActivity(),MainLoginActivity.class));
                    }
                }
            });
            viewHolder.tv5.setText(comlist.get(position).huifushu);
            // Same rule as the avatar strip: paths containing "images" are decoded from the assets
            // "www" folder, and others go to loadImage.
            if (comlist.get(position).user_pic.contains("images")) {
                    if(((String)viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic)){
                        Bitmap img = GetAssetsImg.getImageFromAssetsFile(getActivity(), "www"+File.separator+comlist.get(position).user_pic);
                 viewHolder.filletImg.setImageBitmap(img);}
            } else {
                if (((String)viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic)){
                loadImage(comlist.get(position).user_pic, viewHolder.filletImg);}
            }
           // Guest authors, whose ids contain "nm_", always end up with the default guest avatar,
           // which replaces whatever was drawn above.
           if(comlist.get(position).user_id.contains("nm_"))
               viewHolder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);
            return convertView;
        }

    }

}
