/*
 * Shows the intro screen of one test. The test id comes from the fragment arguments and is sent as
 * the "id" parameter of a Request_ceshiviewlist. A successful response is stored in content and
 * fills the title, description and participant count. Any other response shows its message as a
 * toast. The start button hands the stored content, serialized, to Ceshi_progress2. The view is
 * built and the request sent only the first time; later calls reuse the same view.
 */
package com.bw.xzbuluo.find.xingwen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.request.Data_news_content;
import com.bw.xzbuluo.request.Request_ceshiviewlist;
import com.bw.xzbuluo.request.Respone_ceshiviewlist;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

public class Ceshi_progress1 extends BaseFragment {
	

	private static final String TAG = "测试";
	private View layout;
	private TextView mTitle;
	private TextView mInfo;
	private Data_news_content content;
	private TextView mCount;
	private String types;
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On re-creation, the cached view is detached from its old parent so it can be returned
		// again without inflating or requesting twice.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_ceshi_1, null);
			TextView tvTitle = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			tvTitle.setText("测试");
			getData();
			downloadData();
			init(layout);

		}
		return layout;
	}

	private void downloadData() {
		Request_ceshiviewlist request = new Request_ceshiviewlist() {

			@Override
			public void onRespond(Respone_ceshiviewlist respone) {
				// Success needs both a non-null content and error equal to 1.
				if (null != respone.content && 1 == respone.error) {
					content = respone.content;
					adjustView();
				} else {
					MyToast.show(respone.message);
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// id stays null when no arguments were set.
		params.put("id", id);
		request.execute(params, this);

	}

	private void adjustView() {
		mTitle.setText(content.info.title);
		mInfo.setText(content.info.content);
		// For example, views "12" shows 已有12人参与.
		mCount.setText("已有" + content.info.views + "人参与");
		
	}

	private void init(View layout) {
		mTitle = (TextView) layout.findViewById(R.id.textView1);
		mInfo = (TextView) layout.findViewById(R.id.textView2);
		mCount = (TextView) layout.findViewById(R.id.textView3);
		layout.findViewById(R.id.button1).setOnClickListener(this);

	}

	private void getData() {
		if (getArguments() != null) {
			id = getArguments().getString("id");
			types = getArguments().getString("types");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.button1:
			// The button does nothing until a response has filled content.
			if (content!=null) {
				Ceshi_progress2 frag=new Ceshi_progress2();
				Bundle bundle=new Bundle();
				bundle.putSerializable("data", content);
 				frag.setArguments(bundle);
				BackManager.replaceFragment(frag);
			}
			break;
		}
	}

}
