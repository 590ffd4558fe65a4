/*
 * Shows a grid of dream categories fetched from the server and a search box that autocompletes
 * over every entry title, then opens ZGjiemengDetail with a Bundle that says what to show.
 * onCreateView inflates the layout once and reuses it on later calls. On first build it either
 * downloads the category list or, when content is already held, binds the adapters at once. The
 * download callback fills content and alllist, which MyAdapter and the autocomplete adapter both
 * read, so setAdapter is only useful after content is set. The three exits pass different
 * arguments: a category tap sends its titles with islist true, the search button sends the typed
 * text with islist true, and an autocomplete pick sends the text with islist false.
 */
package com.bw.xzbuluo.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.request.Data_jiemenglist;
import com.bw.xzbuluo.request.Request_jiemenglist;
import com.bw.xzbuluo.request.Respone_jiemenglist;
import com.bw.xzbuluo.utils.InputTools;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.jalmebex.custom.MyToast;

import java.util.ArrayList;

public class ZGjiemeng extends BaseFragment {
	private View layout;
	private GridView mGridView;
	private AutoCompleteTextView name1;
	private final static String TAG = "周公解梦";
	private static String type = "zgjm";
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Built with the fragment, but getCount reads content, so it is attached to the grid only in
	 * setAdapter, after content has been filled.
	 */
	private MyAdapter myAdapter = new MyAdapter();
	private ArrayList<Data_jiemenglist> content;
	/**
	 * getView picks an icon by cell position, so cell 0 gets the first icon and cell 3 the fourth;
	 * the pairing with category names rests only on index order.
	 */
	private int[] Menu = { R.drawable.ic_zgjm_aq, R.drawable.ic_zgjm_jz,
			R.drawable.ic_zgjm_gs, R.drawable.ic_zgjm_zr,
			R.drawable.ic_zgjm_st, R.drawable.ic_zgjm_zw,
			R.drawable.ic_zgjm_dw, R.drawable.ic_zgjm_rw,
			R.drawable.ic_zgjm_sh, R.drawable.ic_zgjm_wp };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a later call the existing view is detached from its old parent so the container can
		// add it again, since Android throws IllegalStateException when a view that still has a
		// parent is added.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_zgjiemeng_new, null);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			layout.findViewById(R.id.button1).setOnClickListener(this);
			((TextView)layout.findViewById(R.id.tvTitlebarTitle)).setText("周公解梦");
			initView(layout);
			// A request is made only when no category list is held; otherwise the held list is
			// bound without one.
			if(content == null){
				downLoadData();	
			}else{
				setAdapter();
			}
			SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null, type, "index");
		}
		return layout;
	}

	private void downLoadData() {
		showMyProgress();
		Request_jiemenglist mRequest = new Request_jiemenglist() {
			@Override
			public void onRespond(Respone_jiemenglist result) {
				// A response counts as success only when content is present and error is non-zero;
				// any other response shows the server message instead.
				if (result.content != null && result.error != 0) {
					content = result.content;
					// Flattens every entry title of every category into alllist, the autocomplete
					// source; two categories with 3 and 5 entries add 8 titles.
					for(int i = 0; i<content.size(); i++){
						for(int j=0; j<content.get(i).list.size(); j++){
							alllist.add(content.get(i).list.get(j).title);
						}
					}
					// Attached only once data has arrived; after a pick the box holds the chosen
					// title, which is sent with islist false so the detail screen fetches that
					// single entry.
					name1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							ZGjiemengDetail f = new ZGjiemengDetail();
							Bundle bundle = new Bundle();
							bundle.putString(
									"title",
									name1.getText().toString());
							bundle.putBoolean("islist", false);
							f.setArguments(bundle);
							BackManager.replaceFragment(f);
						}
					});
					setAdapter();
				} else {
					MyToast.show(result.message);
				}
				// Runs on both branches, so the progress indicator closes whether or not the data
				// arrived.
				closeMyProgress();
			}
		};
		mRequest.setRequestType(3);
		mRequest.execute(null, this);
	}

	private void setAdapter() {
		// MyAdapter serves as both the grid's adapter and its click listener.
		mGridView.setAdapter(myAdapter);
		mGridView.setOnItemClickListener(myAdapter);
		// Created once over alllist itself, so titles added to alllist later appear after
		// notifyDataSetChanged without a new adapter.
		if(arrayAdapter == null){
			arrayAdapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, alllist);
		}
		name1.setAdapter(arrayAdapter);
		arrayAdapter.notifyDataSetChanged();
	}

	private void initView(View view) {
		mGridView = (GridView) view.findViewById(R.id.gridView1);
		name1 = (AutoCompleteTextView) view.findViewById(R.id.editText1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		InputTools.HideKeyboard(layout);
		switch (v.getId()) {
		case R.id.button1:
			// Sends the typed text with islist true and no stringlist, which makes the detail
			// screen run a search rather than show a ready list.
			if(!name1.getText().toString().isEmpty()){
				ZGjiemengDetail f = new ZGjiemengDetail();
				Bundle bundle = new Bundle();
				bundle.putString("title", name1.getText().toString());
				bundle.putBoolean("islist", true);
				f.setArguments(bundle);
				BackManager.replaceFragment(f);
			}else{
				MyToast.show("请输入您的梦境!");
			}
			break;
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		default:
			break;
		}

	}

	ArrayList<String> alllist = new ArrayList<String>();

	/**
	 * One grid cell per category in content; getItem returns null and getItemId returns 0, so
	 * everything is looked up by position.
	 */
	class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return content.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UniversalViewHolder viewHolder;
			// Rows are recycled: a new cell is inflated only when convertView is null, and its
			// views are cached in the tag for reuse.
			if (convertView == null) {
				viewHolder = new UniversalViewHolder();
				convertView = LayoutInflater.from(
						ZGjiemeng.this.getActivity()
								.getApplicationContext()).inflate(
						R.layout.adapter_square_tool_gv, null);
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.item_tool);
				viewHolder.iv1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UniversalViewHolder) convertView.getTag();
			}
			viewHolder.iv1.setImageResource(Menu[position]);
			viewHolder.tv1.setText(content.get(position).cat_name);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1,
				int position, long id) {
			ZGjiemengDetail f = new ZGjiemengDetail();
			Bundle bundle = new Bundle();
			ArrayList<String> str = new ArrayList<String>();
			// Copies the tapped category's entry titles into stringlist, which the detail screen
			// shows as a list and uses for autocomplete; title carries whatever is in the search
			// box, possibly empty.
			for(int i=0; i<content.get(position).list.size(); i++){
				str.add(content.get(position).list.get(i).title);
			}
			bundle.putStringArrayList("stringlist",str);
			bundle.putString("title", name1.getText().toString());
			bundle.putBoolean("islist", true);
			f.setArguments(bundle);
			BackManager.replaceFragment(f);
		}
	}
}
