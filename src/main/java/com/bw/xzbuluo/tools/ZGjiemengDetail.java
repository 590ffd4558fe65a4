/*
 * Shows either a list of dream entry titles or a single entry's title and HTML text, and switches
 * between the two by toggling the visibility of mListView and resultView. getContent reads the
 * arguments sent by ZGjiemeng and picks one of three starts: a supplied stringlist is shown
 * directly, islist true without a list triggers a search through downListData, and islist false
 * fetches one entry through downResuleData. After each successful response, or a tap in MyAdapter,
 * one of the two views is visible and the other hidden. The search button runs a new search on the
 * typed text and stays on this screen.
 */
package com.bw.xzbuluo.tools;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.find.XingBiFragment;
import com.bw.xzbuluo.request.Data_jiemengview;
import com.bw.xzbuluo.request.Request_jiemengsearch;
import com.bw.xzbuluo.request.Request_jiemengview;
import com.bw.xzbuluo.request.Respone_jiemengsearch;
import com.bw.xzbuluo.request.Respone_jiemengview;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.activity.adapter.MyBaseAdapter;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;
import java.util.HashMap;

public class ZGjiemengDetail extends BaseFragment {
	private View layout;
	private TextView tx_title, tx_content;
	private View resultView;
	private ListView mListView;
	private AutoCompleteTextView name1;
	private final static String TAG = "周公解梦";
	private String mTitle;
	private boolean isList;
	private ArrayAdapter<String> arrayAdapter;
	private Button mButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the view built on the first call and detaches it from its old parent so the
		// container can add it again.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_zgjm_detail, null);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.button1).setOnClickListener(this);
			((TextView)layout.findViewById(R.id.tvTitlebarTitle)).setText("周公解梦");
			initView(layout);
			// Must follow initView, because getContent writes to name1, mListView and resultView.
			getContent();
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, "zgjm", "view");
			XingBiFragment.taskAction(getActivity(), DataManager.getUserId(), "28");
		}
		return layout;
	}

	/**
	 * Fetches one entry by word; on success it hides the list, shows the result area and fills it
	 * through refreshUI.
	 */
	private void downResuleData(String str) {
		Request_jiemengview mRequest = new Request_jiemengview() {

			@Override
			public void onRespond(Respone_jiemengview result) {
				// Success means content is present and error is non-zero; otherwise only the
				// server message is shown and the views stay as they were.
				if (result.content != null && result.error != 0) {
					resultView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					refreshUI(result.content.title, result.content.content);
				} else {
					MyToast.show(result.message);
				}
			}
		};

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("word", str);
		mRequest.execute(map, this);
	}

	private void refreshUI(String title, String content) {
		// The title gets a fixed prefix, and content is parsed with Html.fromHtml so tags in the
		// server text are rendered rather than shown raw.
		tx_title.setText("梦见" + title);
		tx_content.setText(Html.fromHtml(content));
	}

	private void getContent() {
		// With no arguments, mTitle stays null and isList stays false. isList can only become true
		// here, so getArguments() below is non-null on that branch.
		if (getArguments() != null) {
			mTitle = getArguments().getString("title");
			name1.setText(mTitle);
			isList = getArguments().getBoolean("islist");
		}
		if (isList) {
			if (getArguments().getStringArrayList("stringlist") != null) {
				resultView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// Built once from the passed titles so the search box suggests only entries of the
				// chosen category.
				if(arrayAdapter == null){
					arrayAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_1, getArguments()
								.getStringArrayList("stringlist"));
				}
				name1.setAdapter(arrayAdapter);
				// Picking a suggestion fetches that entry directly, using the text now in the box.
				name1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						downResuleData(name1.getText().toString());
					}
				});
				// The same titles fill the list with a different row layout; tapping row n fetches
				// stringlist.get(n).
				mListView.setAdapter(new ArrayAdapter(getActivity(),
						R.layout.adapter_jiemeng_textview, getArguments()
								.getStringArrayList("stringlist")));
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						downResuleData(getArguments().getStringArrayList(
								"stringlist").get(position));
					}
				});
			} else {
				downListData(mTitle);
			}
		} else {
			downResuleData(mTitle);
		}

	}

	/**
	 * Searches by word; on success it replaces the list adapter with a MyAdapter over the results
	 * and uses it as the click listener, so rows open without another request.
	 */
	private void downListData(String str) {
		Request_jiemengsearch mRequest = new Request_jiemengsearch() {
			@Override
			public void onRespond(Respone_jiemengsearch result) {
				if (result.content != null && result.error != 0) {
					resultView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mListView.setAdapter(new MyAdapter(result.content));
					// The cast holds because the adapter was set to a MyAdapter on the line
					// before.
					mListView.setOnItemClickListener(((MyAdapter) mListView
							.getAdapter()));
				} else {
					MyToast.show(result.message);
				}
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("word", str);
		mRequest.execute(map, this);
	}

	private void initView(View v) {
		name1 = (AutoCompleteTextView) v.findViewById(R.id.editText1);
		// On first creation mTitle is still null here; getContent sets the text again after
		// reading the arguments.
		name1.setText(mTitle);
		tx_title = (TextView) v.findViewById(R.id.textView1);
		tx_content = (TextView) v.findViewById(R.id.textView2);
		mListView = (ListView) v.findViewById(R.id.listView1);
		resultView = v.findViewById(R.id.ly_1);
		mButton =(Button) v.findViewById(R.id.button1);
		mButton.setOnClickListener(this);
		v.findViewById(R.id.ib2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		case R.id.button1:
			// Unlike the button in ZGjiemeng, this search stays on this screen and reloads the
			// list in place.
			if(!name1.getText().toString().isEmpty()){
				downListData(name1.getText().toString());
			}else{
				MyToast.show("请输入您的梦境!");
			}
			break;
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		case R.id.ib2://分享
			// Shares the text the result views currently show, read from the TextViews rather than
			// from a server response.
			setShareContent(tx_content.getText().toString(), null, tx_title.getText().toString(), "http://www.dream-site.example", "0");
			break;
		default:
			break;
		}

	}

	/**
	 * Rows for search results; it keeps the full entries so a tap can show an entry's content
	 * without a request.
	 */
	class MyAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {
		private ArrayList<Data_jiemengview> data;

		MyAdapter(ArrayList<Data_jiemengview> da) {
			data = da;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(ZGjiemengDetail.this.getActivity())
						.inflate(R.layout.adapter_zgjm_resultlist_lv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			// Titles may hold HTML markup, so they are rendered through fromHtml.
			viewHolder.tv1.setText(Html.fromHtml(data.get(position).title));
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1,
				int position, long id) {
			// The title is turned into plain text before refreshUI adds its prefix, so
			// "<b>cat</b>" becomes "cat"; the list is then hidden and the result shown.
			refreshUI(Html.fromHtml(data.get(position).title).toString(),
					data.get(position).content);
			mListView.setVisibility(View.GONE);
			resultView.setVisibility(View.VISIBLE);
		}
	}
}
