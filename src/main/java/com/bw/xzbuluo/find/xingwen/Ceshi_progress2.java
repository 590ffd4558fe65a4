/*
 * Runs the questions of a test whose Data_news_content arrives serialized in the arguments. Each
 * question's options become radio buttons, and checking one advances according to info.types. With
 * "dan", the first answer ends the test. With "duo", the flow follows each option's next as a
 * 1-based question number until an option has none. With "jifen", points are summed and the test
 * ends after info.count questions. Ending pops this fragment and replaces it with CeshiDetail,
 * carrying id, type and answer. currentIndex and jifenCount hold the progress between check
 * events.
 */
package com.bw.xzbuluo.find.xingwen;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.request.Data_news_content;

public class Ceshi_progress2 extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "测试";
	private View layout;
	private TextView mInfo;
	private TextView mTitle;
	private Data_news_content content;
	private RadioGroup group;
	private TextView mCount;
	private ProgressBar mProgressBar;
	private TextView mCurrent;
	/**
	 * Zero-based index into content.html of the question on screen.
	 */
	private int currentIndex = 0;
	private RelativeLayout ry_progress;
	/**
	 * Running score for "jifen" tests.
	 */
	private int jifenCount = 0;
	private int currentSel;
	private String types;
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view is detached and reused, so the test keeps its state when the view is
		// re-created.
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_ceshi_2, null);
			TextView tvTitle = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
			tvTitle.setText("测试");
			getData();
			init(layout);
		}
		return layout;
	}

	private void init(View layout) {
		ry_progress = (RelativeLayout) layout.findViewById(R.id.ry_progress);

		mTitle = (TextView) layout.findViewById(R.id.textView1);
		mInfo = (TextView) layout.findViewById(R.id.textView2);
		mCurrent = (TextView) layout.findViewById(R.id.textView3);
		mCount = (TextView) layout.findViewById(R.id.textView5);
		group = (RadioGroup) layout.findViewById(R.id.group);
		mProgressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
		group.setOnCheckedChangeListener(this);

		// Assumes getData found content; the first question and its options are shown.
		addGroupItem(0);
		mInfo.setText(content.html.get(0).title);
		mTitle.setText(content.info.title);
		mCount.setText("共" + content.info.count + "题");
		// Integer division: at index 0 of a 10-question test, progress is 0.
		mProgressBar
				.setProgress(currentIndex * 100 / Integer
						.parseInt(content.info.count));
		// Branching ("duo") tests hide the progress row.
		if (content.info.types.equals("duo")) {
			ry_progress.setVisibility(View.GONE);
		}
	}

	private void addGroupItem(int index) {
		for (int i = 0; i < content.html.get(index).option.size(); i++) {
			currentSel = i;
			RadioButton tempButton = new RadioButton(getActivity());
			tempButton.setBackgroundResource(R.drawable.sel_com);
			tempButton.setButtonDrawable(R.drawable.selector_radiobutton);
			tempButton.setPadding(60, 30, 0, 30);
			tempButton.setText(content.html.get(index).option.get(i).title);
			// Each button's id is its option index, so checkedId indexes the option list directly;
			// separators get no id.
			tempButton.setId(i);
			group.addView(tempButton, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A one-pixel gray line goes between options but not after the last one.
			if (i != content.html.get(index).option.size() - 1) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setBackgroundColor(getResources().getColor(R.color.my_gray_light));
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				group.addView(imageView);
			}
			// Clearing leaves the new question unchecked; the -1 this can report is ignored in
			// onCheckedChanged.
			group.clearCheck();
		}
	}

	private void getData() {

		if (getArguments() != null) {
			content = (Data_news_content) getArguments().getSerializable(
					"data");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		}
	}

	@Override 
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.d("TAG", "checkId" + checkedId);
		// -1 means the group was cleared, not answered.
		if (-1 != checkedId) {
			if (content.info.types.equals("dan")) {
				BackManager.popFragment();
				CeshiDetail frag = new CeshiDetail();
				Bundle bundle = new Bundle();
				bundle.putString("id", content.info.id);
				// A "dan" answer is the chosen option's id.
				bundle.putString("answer",
						content.html.get(currentIndex).option.get(checkedId).id);
				bundle.putString("type", "dan");
				frag.setArguments(bundle);
				BackManager.replaceFragment(frag);
			} else if (content.info.types.equals("duo")) {
				if (null == content.html.get(currentIndex).option
						.get(checkedId).next) {

					BackManager.popFragment();
					CeshiDetail frag = new CeshiDetail();
					Bundle bundle = new Bundle();
					bundle.putString("id", content.info.id);
					bundle.putString("type", "duo");
					bundle.putString("answer",
							content.html.get(currentIndex).option.get(checkedId).anwser);
					frag.setArguments(bundle);
					BackManager.replaceFragment(frag);
				} else {
					// next is a 1-based question number: "3" moves to index 2.
					currentIndex = Integer.parseInt(content.html
							.get(currentIndex).option.get(checkedId).next) - 1;
				}
			

				// The group is rebuilt for the question at currentIndex.
				group.removeAllViews();
				addGroupItem(currentIndex);
				mInfo.setText(content.html.get(currentIndex).title);
			} else if (content.info.types.equals("jifen")) {
				// The index is advanced first, so currentIndex - 1 is the question just answered.
				currentIndex++;
				if (null == content.html.get(currentIndex - 1).option.get(
						checkedId).next) {
					// An option without next scores its anwser value; otherwise its next value is
					// parsed as the points, e.g. next "5" adds 5.
					jifenCount += Integer.parseInt(content.html
							.get(currentIndex - 1).option.get(checkedId).anwser);
				} else {
					jifenCount += Integer
							.parseInt(content.html.get(currentIndex - 1).option
									.get(checkedId).next);
				}
				// With count "10", the tenth answer brings currentIndex to 10 and ends the test.
				if (currentIndex == Integer.parseInt(content.info.count)) {
					BackManager.popFragment();
					CeshiDetail frag = new CeshiDetail();
					Bundle bundle = new Bundle();
					bundle.putString("id", content.info.id);
					bundle.putString("type", "jifen");
					bundle.putString("answer", String.valueOf(jifenCount));
					frag.setArguments(bundle);
					BackManager.replaceFragment(frag);
				} else {
					group.removeAllViews();
					
					Log.d("TAG", "currentIndex= "
							+ currentIndex);
					addGroupItem(currentIndex);
					mCount.setText("共" + content.info.count + "题");
					// The label is 1-based: index 3 shows 第 4 题.
					mCurrent.setText("第 " + (currentIndex + 1) + " 题");
					// For example, index 3 of 10 gives 30.
					int progress = currentIndex * 100
							/ Integer.parseInt(content.info.count);

					mProgressBar.setProgress(progress);
					mInfo.setText(content.html.get(currentIndex).title);
				}

			}

		}
	}
}
