/*
 * Shows a notification-center fragment. On first creation it sets up the title bar with back and
 * edit buttons and requests the related messages for the current user. On a successful response,
 * the first item fills a system-message header, and clicking the header opens Liaoliao_MsgManager.
 * The remaining items fill a ListView through LvAdapter. The edit button toggles isEdit, which the
 * adapter reads to show or hide each row's delete control; a delete sends a request and removes
 * that row on success.
 */
package com.bw.xzbuluo.liaoliao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.request.Data_getxiangguan;
import com.bw.xzbuluo.request.Request_getxiangguan;
import com.bw.xzbuluo.request.Request_messageListSingleDel;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_getxiangguan;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Liaoliao_MsgCenter extends BaseFragment{
	private static final String TAG = "通知中心";
	private View layout;
	private ListView mlistview;
	/**
	 * 内容
	 */
	private ArrayList<Data_getxiangguan> content = new ArrayList<Data_getxiangguan>();
	private Button mEdit;
	private boolean isEdit = false;
	private LvAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A layout built earlier is detached from its old parent so it can be attached again, and
		// the data is not downloaded a second time.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_message_center, null);
			TextView tvTitle = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			tvTitle.setText("通知中心");
			mEdit = (Button) layout.findViewById(R.id.btTitlebarRight);
			mEdit.setVisibility(View.VISIBLE);
			mEdit.setText("编辑");
			mEdit.setOnClickListener(this);
			
			init(layout);
			downLoadData();
		}
		return layout;
	}

	private void init(View layout) {
		mlistview = (ListView) layout.findViewById(R.id.listView1);
	}
	/**
	 * 联网数据
	 */
	private void downLoadData() {
		Request_getxiangguan request_getxiangguan = new Request_getxiangguan() {
			
			@Override
			public void onRespond(Respone_getxiangguan respone) {
				// Only error == 1 with a non-null, non-empty list counts as success.
				if (respone.error == 1 && respone.content != null && !respone.content.isEmpty()) {
					// All items are appended, the first one goes to the header, and then it is
					// removed from content so the list shows only the rest. For example, with
					// three items returned the header shows item 0 and the list shows items 1 and
					// 2.
					content.addAll(respone.content);
					reFreshUI(respone.content);
					content.remove(0);
					if (mAdapter == null) {
						// The adapter holds this same content list, so later removals from content
						// are what the list displays.
						mAdapter = new LvAdapter(content);
					}
					mlistview.setAdapter(mAdapter);
					mlistview.setOnItemClickListener(mAdapter);
				}
			}
		};
		request_getxiangguan.setRequestType(3);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_login_id", DataManager.getUserId());
		request_getxiangguan.execute(params, this);
	}
	private void reFreshUI(ArrayList<Data_getxiangguan> content) {
		//刷新UI
		TextView tx_sysMsg = (TextView) layout.findViewById(R.id.tx_content);
		// The header text is the first entry's title and description joined by a colon.
		tx_sysMsg.setText(content.get(0).title + ":" + content.get(0).description);
		View ly_sysManager = layout.findViewById(R.id.ly_sysManager);
		ly_sysManager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BackManager.replaceFragment(new Liaoliao_MsgManager());
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.btTitlebarRight:
			if (!isEdit) {
				isEdit = true;
				mEdit.setText("取消");
			}else {
				isEdit = false;
				mEdit.setText("编辑");
			}
			// Redrawing the rows makes getView apply the new isEdit value to every delete control.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	private class LvAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener{
		private ArrayList<Data_getxiangguan> content;
		/**
		 * Indexed by sex minus one: "1" picks the men avatar and "2" the women avatar.
		 */
		private int[] sexImgs = new int[]{
				R.drawable.ic_gc_touxiang_men,
				R.drawable.ic_gc_touxiang_women
		};
		public LvAdapter(ArrayList<Data_getxiangguan> content) {
			this.content = content;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LiaoliaoDetail detail = new LiaoliaoDetail();
			Bundle bundle = new Bundle();
			// The clicked entry's target_id is passed as "id", together with the current user id,
			// to LiaoliaoDetail.
			bundle.putString("id", content.get(position).target_id);
			bundle.putString("user_login_id", DataManager.getUserId());
			detail.setArguments(bundle);
			BackManager.replaceFragment(detail);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			UniversalViewHolder holder=null;
			if (convertView==null) {
				holder=new UniversalViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.adapter_liaoliao_msgcenter2,null);
				holder.iv1=(ImageView) convertView.findViewById(R.id.img_xb);
				holder.c1=(CircleImageView) convertView.findViewById(R.id.img_head);
				holder.tv1=(TextView) convertView.findViewById(R.id.tx_name);
				holder.tv2=(TextView) convertView.findViewById(R.id.tx_content);
				holder.tv3=(TextView) convertView.findViewById(R.id.tv_functions);
				holder.tv4=(TextView) convertView.findViewById(R.id.tv_time);
				holder.iv5=(ImageView) convertView.findViewById(R.id.img_xb);
				convertView.setTag(holder);
			}else {
				holder=(UniversalViewHolder) convertView.getTag();
			}
			Data_getxiangguan data = content.get(position);
			// data.sex must be "1" or "2". Any other value makes parseInt throw or the index fall
			// outside sexImgs.
			holder.iv5.setImageResource(sexImgs[Integer.parseInt(data.sex)-1]);
			// Sex "2" colors the name and avatar border red; any other value colors them blue.
			if (data.sex.equals("2")) {
				holder.tv1.setTextColor(getResources().getColor(R.color.my_red_circleimg));
				holder.c1.setBorderColor(getResources().getColor(R.color.my_red_circleimg));
			}else {
				holder.tv1.setTextColor(getResources().getColor(R.color.my_blue_circleimg));
				holder.c1.setBorderColor(getResources().getColor(R.color.my_blue_circleimg));
			}
			if (isEdit) {
				holder.tv3.setVisibility(View.VISIBLE);
			}else {
				holder.tv3.setVisibility(View.GONE);
			}
			// The position is fixed when the row is bound. After a successful delete that row's entry
			// is removed from content and the list redraws.
			holder.tv3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The entry is captured at click time, so the success callback removes this
					// object by identity even if the list has shifted while the request ran.
					final Data_getxiangguan target = content.get(position);
					Request_messageListSingleDel request_good = new Request_messageListSingleDel() {
						
						@Override
						public void onRespond(Respone_com respone) {
							if (respone.error == 1) {
								content.remove(target);
								mAdapter.notifyDataSetChanged();
								MyToast.show(respone.message);
							}else {
								MyToast.show(respone.message);
							}
						}
					};
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("target_id", content.get(position).target_id);
					params.put("user_login_id",DataManager.getUserId());
					request_good.execute(params, Liaoliao_MsgCenter.this);
				}
			});
			holder.tv1.setText(data.nickname);
			holder.tv2.setText(": "+data.content);
			holder.tv4.setText(data.format_time);
			// 头像路径含 images 时从 assets 读取，否则联网加载
			if (data.pic.contains("images")) {
				// The asset path is "www", then the file separator, then pic.
				holder.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(
						getActivity(), "www" + File.separator
								+ data.pic));
			} else {
				Liaoliao_MsgCenter.this.loadImage(data.pic, holder.c1);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// Returns the size of content, which is 0 for an empty list.
			return content.isEmpty()?0:content.size();
		}

	}

}
