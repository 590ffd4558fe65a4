/*
 * Shows the system-message fragment. On first creation it sets up the title bar with back and edit
 * buttons and requests the current user's system notices. A successful response with a non-null
 * list becomes the adapter's data; otherwise the server message is shown as a toast. Each row
 * shows a relative time, a title and a description, plus a delete control visible only in edit
 * mode. Notices whose types is not "1" also get a claim button. Claim and delete each send a
 * request and, on success, update the notice's status or remove it, then redraw the list.
 */
package com.bw.xzbuluo.liaoliao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.request.Data_sysnotice;
import com.bw.xzbuluo.request.Request_gettask;
import com.bw.xzbuluo.request.Request_noticedel;
import com.bw.xzbuluo.request.Request_sysnotice;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_sysnotice;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;
import java.util.HashMap;

public class Liaoliao_MsgManager extends BaseFragment{
	private static final String TAG = "系统消息";
	private View layout;
	private ListView pullListView;

	private LvAdapter mAdapter;
	private Button mEdit;
	private boolean isEdit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A layout built earlier is only detached from its old parent, so init and its request run
		// once per fragment instance.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_message_manager, null);
			TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
			tvTitle.setText("系统消息");
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			mEdit = (Button) layout.findViewById(R.id.btTitlebarRight);
			mEdit.setVisibility(View.VISIBLE);
			mEdit.setText("编辑");
			mEdit.setOnClickListener(this);
			init(layout);
		}
		return layout;
	}
	/***
	 * 初始化
	 */
	private void init(View layout) {
		pullListView = (ListView) layout.findViewById(R.id.listView1);
		//联网收取相关数据
		//1,实例化Request
        Request_sysnotice request_sysnotice = new Request_sysnotice()
        {
            @Override
            public void onRespond(Respone_sysnotice respone)
            {
            	//刷新页面
            	if(1 == respone.error && null != respone.content){
            		if(mAdapter == null){
	            		// The adapter keeps a reference to respone.content, so deletions from that
	            		// list show up directly in the ListView.
	            		mAdapter = new LvAdapter(respone.content);
            		}
            		pullListView.setAdapter(mAdapter);
            	}else{
            		MyToast.show(respone.message);
            	}
            }
        };
        //2，封装参数
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_login_id", DataManager.getUserId());
        //3，发送Request
        request_sysnotice.execute(map, Liaoliao_MsgManager.this);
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
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	private class LvAdapter extends MyBaseAdapter{
		private ArrayList<Data_sysnotice> content;

		public LvAdapter(ArrayList<Data_sysnotice> content) {
			this.content = content;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// data is final so that the listeners and callbacks below act on this row's notice,
			// not on whatever a recycled row shows later.
			final Data_sysnotice data = content.get(position);
			UniversalViewHolder holder = null;
			if (convertView==null) {
				holder=new UniversalViewHolder();
				 convertView = LayoutInflater.from(Liaoliao_MsgManager.this.getActivity()).inflate(R.layout.adapter_liaoliao_msgmanager, null);
				 holder.tv1=(TextView) convertView.findViewById(R.id.textView1);
				 holder.tv2=(TextView) convertView.findViewById(R.id.textView2);
				 holder.tv3=(TextView) convertView.findViewById(R.id.textView3);
				 holder.tv4=(TextView) convertView.findViewById(R.id.tv_functions);
				 holder.tv5=(TextView) convertView.findViewById(R.id.btn_recieve);
				 convertView.setTag(holder);
			}
			else {
				holder=(UniversalViewHolder) convertView.getTag();
			}
			
			// format_time is turned into interval text by CalTimeUtil.
			holder.tv1.setText(CalTimeUtil.getInterval(data.format_time));
			holder.tv2.setText(data.title);
			holder.tv3.setText(data.description);
			holder.tv5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Request_gettask request_gettask = new Request_gettask() {
						
						@Override
						public void onRespond(Respone_com respone) {
							if (respone.error == 1) {
								// Status "2" is shown as 点击领取 and "1" as 已领取. A successful claim
								// changes 2 to 1, so the redraw shows the claimed label in gray.
								if (data.status.equals("2")) {
									data.status = "1";
								}
								LvAdapter.this.notifyDataSetChanged();
							}else {
								MyToast.show(respone.message);
							}
						}
					};
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("user_login_id", DataManager.getUserId());
					map.put("task_id",data.task_id);
					request_gettask.execute(map, Liaoliao_MsgManager.this);
				}
			});
			// The delete control follows the edit toggle from onClick, which redraws every row
			// when it changes.
			if (isEdit) {
				holder.tv4.setVisibility(View.VISIBLE);
			}else {
				holder.tv4.setVisibility(View.GONE);
			}
			// Deletes by notice id. On success that notice is removed from content.
			holder.tv4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Request_noticedel request_noticedel = new Request_noticedel() {
						
						@Override
						public void onRespond(Respone_com respone) {
							if (respone.error == 1) {
								content.remove(data);
								LvAdapter.this.notifyDataSetChanged();
							}else {
								MyToast.show(respone.message);
							}
						}
					};
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("user_login_id", DataManager.getUserId());
					map.put("notice_id", data.id);
					request_noticedel.execute(map, Liaoliao_MsgManager.this);
				}
			});
			// A types value of "1" hides the claim button; any other type shows it, labeled by
			// status. A status other than "1" or "2" leaves the text and color that the recycled
			// row already had.
			if (data.types.equals("1")) {
				holder.tv5.setVisibility(View.GONE);
			}else {
				holder.tv5.setVisibility(View.VISIBLE);
				if (data.status.equals("2")) {
					holder.tv5.setText("点击领取");
					holder.tv5.setTextColor(getResources().getColor(R.color.my_red));
				}else if (data.status.equals("1")) {
					holder.tv5.setText("已领取");
					holder.tv5.setTextColor(getResources().getColor(R.color.my_gray_line));
				}
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// A null list counts as empty and gives 0.
			return content==null?0:content.size();
		}

	}

}
