/*
 * Shows one birthday-code entry passed in by the previous fragment, together with its comment
 * thread, the avatars of users who also viewed it, and a comment box. onCreateView builds the view
 * once and then starts two network loads: the who-tested row through Request_whotest, and comment
 * pages through Volley. Both write into views and the shared comlist/page fields. Posting a
 * comment, as a logged-in user or as a guest, resets page to 1 and reloads both sections.
 * MyAdapter1 renders comlist directly, so any change to that list must be followed by setAdapter
 * or notifyDataSetChanged.
 */
package com.bw.xzbuluo.tools;

import android.content.Intent;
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
import com.bw.xzbuluo.request.Data_whotest_list;
import com.bw.xzbuluo.request.Data_xingzuomimaview;
import com.bw.xzbuluo.request.Request_commentgood;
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

public class SRmimaDetail extends BaseFragment{
	/** 上一个fragment传递的内容 */
private  Data_xingzuomimaview data_xingzuomima;

/**
 * Used only as the title bar text; the error log below uses a literal tag instead.
 */
private static final String TAG="生日密码";
	private View layout;
	private ListView listView1;
	private TextView tx_birthday,tx_desc;
	private TextView tx_content;
	private	EditText comment;
	private Button pushCom;
/**
 * Used only to post the load-more work from the footer button.
 */
private	 Handler handler;
private Button loadMore;
/**
 * Highest comment page requested so far. Load-more increments it, a failed page rolls it back, and
 * a new post resets it to 1.
 */
private int page=1;
/**
 * Backing list for MyAdapter1; downLoadComments clears it on page 1 and appends on later pages.
 */
private  ArrayList<Data_comment> comlist; 
private 	MyAdapter1 mAdapter;  
private 	String id;
private     View footView;
/**
 * Sent as "types" in every whotest, comment-list and comment-post request from this fragment.
 */
private static String type="srmm";
private TextView count;
private LinearLayout ly_add;
	/**
	 * The else branch runs only the first time for a fragment instance; later calls just detach
	 * and return the cached layout, so no listeners or requests are repeated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		 * getView()不为空则代表之前已经创建过view, 但是View仍然和原来的Activity绑定着, 需要先移除
		 */
		if (null != layout) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (null != parent) {
				parent.removeView(layout);
			}
		}  else {
			layout = inflater.inflate(R.layout.layout_srmm_detail, null);
		
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			TextView tvTitle = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			ImageButton favor=(ImageButton) layout
					.findViewById(R.id.ib1);
			favor.setVisibility(View.GONE);
			tvTitle.setText(TAG);
			ly_add=(LinearLayout)layout.findViewById(R.id.hs_lin_who_test);
			count=(TextView)layout.findViewById(R.id.tx_count);
			// The footer is inflated here but attached to the list only after the first page
			// returns at least ten comments.
			footView= inflater.inflate(R.layout.comment_buttom_footview, null);
			handler=new Handler();
			comlist=new ArrayList<Data_comment>();
			loadMore = (Button) footView.findViewById(R.id.load);
			loadMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The page counter is raised inside the posted Runnable, just before the
					// request, so a failure handler can compare it with the page it asked for.
					loadMore.setText("数据加载中");
					// 加载更多数据
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							page++;
							downLoadComments(page,1);
						}
					}, 1);

				}
			});
			
			// Order matters: getContent fills data_xingzuomima and id, and init binds the text
			// views, before adjustView reads both. listView1 must also exist before any comment
			// response arrives.
			getContent();
			init(layout);
			adjustView();
			setListener(layout);
			downLoadWhotest();
			downLoadComments(page,1);
			// Passes the user id only when logged in, otherwise null.
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId()
					: null, null, "srmm", "view");
			// 做星币任务
			XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "28");
		}
		return layout;
	}
	private void adjustView(){
		// The entry's content is treated as HTML, so markup in it is rendered rather than shown as
		// text.
		Spanned content = Html.fromHtml(data_xingzuomima.content);
		tx_content.setText(content);
		
		tx_birthday.setText("您的生日:"+ data_xingzuomima.yue + "月"+data_xingzuomima.ri+"日出生的人");
		tx_desc.setText(data_xingzuomima.name);
	}
	//接受有谁测试
	    private void downLoadWhotest(){
	        Request_whotest request=new Request_whotest() {
	            @Override
	            public void onRespond(Respone_whotest respone) {
	                // Only error == 1 counts as success; any other response leaves the row and
	                // count as they were.
	                if (respone.error==1){
	                	
	               setWhoTestView(respone.content.list,respone.content.count);
	                }
	            }
	        };
	       HashMap<String,String> map= new  HashMap<String,String>();
	       map.put("types", type);
	       if (type.equals("zgjm")||type.equals("ceshi")||type.equals("xingxun")||type.equals("xuyuan")||type.equals("liaoliao"))
	    	   map.put("id", id);
	       request.execute(map, this);

	    }
	    /**
	     * Rebuilds the avatar row from scratch; a null list leaves the previous row and count
	     * untouched. Each avatar is a fixed 100x100 view with a 20px right margin, and tapping it
	     * opens that user's UserZone.
	     */
	    private void setWhoTestView(final ArrayList<Data_whotest_list> mlist,int testcount){
	    	if (mlist!=null){
	    		ly_add.removeAllViews();
	    		for (int i=0;i< mlist.size();i++){
	    			// Copied into a final local so each click listener keeps its own position.
	    			final int index=i;
			        FilletImageView user_pic = new FilletImageView(getActivity());
			        LinearLayout.LayoutParams l= new LinearLayout.LayoutParams(100,100);
			        l.setMargins(0, 0, 20, 0);
			      
			        // Paths containing "images" are loaded from bundled assets under "www/";
			        // anything else goes through the network image loader.
			        if (mlist.get(i).user_pic.contains("images"))
			        user_pic.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(),
			        	  "www"+File.separator+mlist.get(i).user_pic));
			        else
			        loadImage(mlist.get(i).user_pic,user_pic);
			        ly_add.addView(user_pic,l); 
			        user_pic.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	UserZone frag2= new UserZone();
			            	Bundle bu=new Bundle();
			            	bu.putString("id", mlist.get(index).id);
			            if (DataManager.isLogin()){
			            	if (DataManager.getUserId().equals(mlist.get(index).id))
			            	bu.putBoolean("isself", true);		
			            	else
			            	bu.putBoolean("isself", false);	
			            }
			            else {
			            	bu.putBoolean("isself", false);	
			            }
			            	frag2.setArguments(bu);
			            	BackManager.replaceFragment(frag2);
			            }
			        });
			        // The count text is set inside the loop, so an empty list leaves the old count
			        // on screen.
			        SpannableString spannableString;
			        if (type.equals("xingxun"))
			         spannableString = new SpannableString("等"+testcount+"人看过");
			        else 
			        spannableString = new SpannableString("等"+testcount+"人测试过");
			        // Colours only the digits. For example, testcount 15 gives a 3-character
			        // prefix "等15", and the span covers indices 1 to 3, which is exactly "15".
			        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_red)), 1, String.valueOf(testcount).length()+1, 0);
	    	    	count.setText(spannableString);
	    		   } 
	    	}   	
	    }
//	 加载评论内容
	private void downLoadComments(final int page,final int flag){
		String url="http://app.starclub.example/xingzuoapp202/commentlist?page="+page+"&types="+type;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Success is tested with contains("1") on the raw error value, not an exact match.
				if(JsonUtil.getJsonValueByKey(response, "error").contains("1")){
				String ResultStr = JsonUtil.getJsonValueByKey(response, "content");
				// A fresh first page replaces the list instead of appending to it.
				if(page==1){
					comlist.clear();
				}
				ArrayList<String> arrJsonStr = (ArrayList<String>) JsonUtil.toJsonStrList(ResultStr);
				for(String json : arrJsonStr){
					// A comment missing any of these keys throws JSONException and is skipped,
					// while the rest of the page is still added.
					try {
						JSONObject jsonObject = new JSONObject(json);
						Data_comment pavorite = new Data_comment();
						pavorite.id = jsonObject.getString("id");
						pavorite.types = jsonObject.getString("types");
						pavorite.user_id = jsonObject.getString("user_id");
						pavorite.content = jsonObject.getString("content");
						pavorite.user_nick = jsonObject.getString("user_nick");
						pavorite.user_pic = jsonObject.getString("user_pic");
						pavorite.good = jsonObject.getString("good");
						pavorite.format_time=jsonObject.getString("format_time");
						pavorite.huifushu=jsonObject.getString("huifushu");
						pavorite.sex=jsonObject.getString("sex");
						comlist.add(pavorite); 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
				// Ten or more comments on the first page is taken to mean more pages may exist.
				if(comlist.size()>=10&&page==1&&flag==1){
             		listView1.addFooterView(footView);
				}
				// Page 1 installs a new adapter, which scrolls the list back to the top; later
				// pages only notify the existing one.
				if(page==1){
                     mAdapter = new MyAdapter1();
					listView1.setAdapter(mAdapter);	
				}else{	
					mAdapter.notifyDataSetChanged();
				}
				loadMore.setText("点击加载更多");			
			}else{
				String ResultStr = JsonUtil.getJsonValueByKey(response, "message");
				// Rolls back only if no newer request has moved the counter. Example: page is 2,
				// the request for page 2 fails, so page goes back to 1 and the next tap asks for
				// page 2 again.
				if (page>1&&SRmimaDetail.this.page==page)
					SRmimaDetail.this.page--;
				loadMore.setText("点击加载更多");
				MyToast.show("暂"+ResultStr);
				// A message containing 无 removes the footer, ending load-more.
				if (ResultStr.contains("无")){
					listView1.removeFooterView(footView);
				}
			}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				// Network failures use the same rollback rule as server errors, but show no toast.
				if (page>1&&SRmimaDetail.this.page==page)
					SRmimaDetail.this.page--;
				loadMore.setText("点击加载更多");
			}
		});
		// Disables Volley's cache so every page or reload reflects new posts.
		stringRequest.setShouldCache(false);
		RequestQueueSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
	}
	
	
	/**
	 * Re-binds listView1 and routes the back, button1 and button2 clicks to this fragment's
	 * onClick.
	 */
	private void setListener(View layout) {
		listView1=(ListView) layout.findViewById(R.id.listView1);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		layout.findViewById(R.id.button1).setOnClickListener(this);
		layout.findViewById(R.id.button2).setOnClickListener(this);
		
		
	}
	private void getContent() {
		// Requires a Serializable Data_xingzuomimaview under "content"; without the arguments or
		// that entry, the following lines throw a NullPointerException.
		Bundle b = getArguments();
		data_xingzuomima = (Data_xingzuomimaview) b.getSerializable("content");
		id=data_xingzuomima.id;	
	}
	
	private void init(View layout) {
		listView1=(ListView) layout.findViewById(R.id.listView1);
		tx_birthday=(TextView)layout.findViewById(R.id.textView1);
		tx_desc=(TextView)layout.findViewById(R.id.textView3);
		tx_content=(TextView)layout.findViewById(R.id.textView4);
		comment  = (EditText) layout.findViewById(R.id.et_comcontent);// 评论
		pushCom= (Button) layout.findViewById(R.id.btn_publish);
		ImageButton favor=(ImageButton) layout
				.findViewById(R.id.ib1);
		ImageButton add=(ImageButton) layout
				.findViewById(R.id.ib2);
		favor.setOnClickListener(this);
		add.setOnClickListener(this);
		pushCom.setOnClickListener(this);
		// The box is not focusable until tapped, so the keyboard does not open on its own when the
		// screen appears.
		comment.setFocusable(false);//禁止获取焦点，实现点击之后获取焦点
		comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				v.findFocus();
				
			}
		});
		
	}
/**
 * Guest posting sends no credentials. The login id is "nm_" plus the device IMEI, and the adapter
 * later uses that prefix to show the default guest avatar.
 */
private void postGuestersComments(String type){
	Request_commentpost request_com=new Request_commentpost() {
		
		@Override
		public void onRespond(Respone_com respone) {
            // Whatever the result, the thread and who-tested row are reloaded from page 1, with
            // flag 2 so the footer is not attached again.
            SRmimaDetail.this.page=1;
            downLoadComments(1,2);
            downLoadWhotest();
			MyToast.show(respone.message);
			if (respone.error!=0)
			comment.setText("");
			
		}
	};
	HashMap<String,String> map=new HashMap<String,String>();
	map.put("types", type);
	// A whitespace-only comment is rejected before any request is sent.
	if (comment.getText().toString().trim().isEmpty()){
		MyToast.show("请输入评论内容！");
		return;		
	}
	map.put("content", comment.getText().toString());
	map.put("user_login_id","nm_"+MyApplication.getInstance().getIMEI());
	request_com.execute(map, SRmimaDetail.this);
}
	//发表评论
			private void postComments(String type){
				pushCom.setClickable(false);
				Request_commentpost request_com=new Request_commentpost() {
					
					@Override
					public void onRespond(Respone_com respone) {
			             SRmimaDetail.this.page=1;
			             downLoadComments(1,2);
			             downLoadWhotest();
						MyToast.show(respone.message);
						if (respone.error!=0)
						comment.setText("");
						pushCom.setClickable(true);
					}
				};
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("types", type);
				if (comment.getText().toString().trim().isEmpty()){
					MyToast.show("请输入评论内容！");
					pushCom.setClickable(true);
					return;		
				}
				map.put("content", comment.getText().toString());
				map.put("user_login_id", DataManager.getUserId());
				map.put("user_login_name", DataManager.getcontent().username);
				map.put("user_login_password", DataManager.getcontent().password);
				   request_com.execute(map, SRmimaDetail.this);
			}
			
	/**
	 * Sends a like for the given comment id with the stored credentials and shows the server's
	 * message.
	 */
	private void postSupports(String id) {
		Request_commentgood requestgood = new Request_commentgood() {
			@Override
			public void onRespond(Respone_com respone) {
				MyToast.show(respone.message);
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("user_login_id", DataManager.getUserId());
		map.put("user_login_name", DataManager.getcontent().username);
		map.put("user_login_password", DataManager.getcontent().password);
		requestgood.execute(map, this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The keyboard is hidden on every click handled here, including buttons that leave the
		// screen.
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:// 返回
			BackManager.popFragment();
			break;
		
		case R.id.button1:
			BackManager.popFragment();
			break;
		case R.id.button2:
		// Square_new.tag switches between two exits. When it is not 1, the back stack is emptied,
		// FindFragment is shown and the tag becomes 1. Otherwise the main tab host moves to tab
		// index 2 and the tag becomes 0.
		if (Square_new.tag!=1){
			 // The entry count is read once, so one pop is requested per entry present when the
			 // button was pressed.
			 int backStackCount=getFragmentManager().getBackStackEntryCount();
			    for(int i=0;i<backStackCount;i++)
			    {
			    	getFragmentManager().popBackStack();
			    }
			BackManager.replaceFragment(new FindFragment());
			Square_new.tag=1;
		}
		else{
			MainActivity.sActivity.mTabHost.setCurrentTab(2);	
			Square_new.tag=0;
		}
			MainActivity.tabWidget.setVisibility(View.VISIBLE);
			MainActivity.ivTabLine.setVisibility(View.VISIBLE);
			break;
			
		case R.id.btn_publish:
			// Logged-in users post with their credentials and guests post with the device-based
			// id; both are subject to the double-click check.
			if (DataManager.isLogin()){
				if (!CommonUtils.isFastDoubleClick()) {
				postComments(type);
				}
			}
			else{
				if (!CommonUtils.isFastDoubleClick()) {
				postGuestersComments(type);
				}
			}		
			break;
	case R.id.ib2:
			// Shares the rendered content text, with the birthday line as the title.
			setShareContent(tx_content.getText().toString(),null, tx_birthday.getText().toString(),
					"http://www.starclub.example","0");
			break;
		default:
			break;
		}
		
	}

 /**
  * Reads comlist directly instead of holding its own copy.
  */
 private class MyAdapter1 extends MyBaseAdapter{

	@Override
	public int getCount() {
		return comlist.size();
	}
	
	@Override
	public View getView( final int position, View convertView,
			ViewGroup parent) {
		UniversalViewHolder viewHolder;
		// A new row is inflated only when no recycled view is available; otherwise the holder
		// stored in the view tag is reused.
		if (convertView == null) {
			viewHolder = new UniversalViewHolder();
			

//            inflate：将xml文件转化为一个view对象，可以用它来获取XML中的每一个控件对象
			convertView = LayoutInflater.from(
					getActivity().getApplicationContext()).inflate(
					R.layout.adapter_tab1_lv, null);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tx_support);
			viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tx_rpNum);
			viewHolder.tv6= (TextView) convertView.findViewById(R.id.textView4);
	    	convertView.setTag(viewHolder);
		} else {
			viewHolder = (UniversalViewHolder)convertView.getTag();
		}

		
		viewHolder.tv3.setText(comlist.get(position).content);// 评论内容			
		// Listeners are reset on every bind, so a recycled row always acts on its current
		// position.
		viewHolder.tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserZone frag2= new UserZone();
            	Bundle bu=new Bundle();
            	bu.putString("id", comlist.get(position).user_id);
            	if (DataManager.isLogin()){
	            	if (DataManager.getUserId().equals(comlist.get(position).user_id))
	            	bu.putBoolean("isself", true);
	            	else
	            	bu.putBoolean("isself", false);
            	}
            	else  {
            		 bu.putBoolean("isself", false);
            	}
            	frag2.setArguments(bu);
            	BackManager.replaceFragment(frag2);
				
			}
		});
		       viewHolder.filletImg=(FilletImageView) convertView.findViewById(R.id.imageView1);
			   // The tag records which picture this row expects, so an image load that finishes
			   // after the row has been recycled can be checked against it.
			   viewHolder.filletImg.setTag(comlist.get(position).user_pic);//贴tag值判断该图片是否还属于该imageview
			   viewHolder.tv1.setText(comlist.get(position).user_nick);// 昵称
			   viewHolder.tv2.setText(CalTimeUtil.getInterval(comlist.get(position).format_time));// 时间
		       viewHolder.tv4.setText(comlist.get(position).good);
		       // Captured as final so the listener can read the displayed like count when tapped.
		       final TextView support=viewHolder.tv4;
			   viewHolder. tv4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) { // "点赞"
							if (DataManager.isLogin()) {		
								// The currently shown count is passed along with the TextView, so
								// the like handler can update the number in place.
								String num=support.getText().toString().trim();		
								XingwenDetail.postSupports(comlist.get(position).id,
										support,num,getActivity());
							} else {
								MyToast.show("请先登录");
								startActivity(new Intent(getActivity(),
										MainLoginActivity.class));
							}
						}
					});

					viewHolder.tv5.setText(comlist.get(position).huifushu); 
				   
					if (comlist.get(position).user_pic.contains("images")){
          		if (((String)viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic)){
          			viewHolder.filletImg.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(),
      		        	  "www"+File.separator+comlist.get(position).user_pic));}
          		}
      		else{
      			if (((String)viewHolder.filletImg.getTag()).equals(comlist.get(position).user_pic))
      	        loadImage(comlist.get(position).user_pic,viewHolder.filletImg);
          		}
		       // Guest comments, whose user id contains "nm_", always show the guest avatar,
		       // replacing any image set above.
		       if (comlist.get(position).user_id.contains("nm_"))
				   viewHolder.filletImg.setImageResource(R.drawable.ic_touxiang_youke);
		return convertView;
	}


}
}
