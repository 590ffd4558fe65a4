/*
 * Tools menu fragment. It inflates a grid with sixteen text entries and a back button, and
 * registers itself as the click listener for all of them. In onClick it maps each view id to a new
 * fragment, which BackManager swaps in. Showing this screen also hides the host activity's tab
 * bar. The wish entry is the only one that passes arguments, giving the new fragment ishome set to
 * true.
 */
package com.bw.xzbuluo.square;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.tools.BZsuanming;
import com.bw.xzbuluo.tools.GYlingqian;
import com.bw.xzbuluo.tools.Main_XZyunshi;
import com.bw.xzbuluo.tools.QSjinsheng;
import com.bw.xzbuluo.tools.SRmima;
import com.bw.xzbuluo.tools.Sxpeidui;
import com.bw.xzbuluo.tools.XMceshi;
import com.bw.xzbuluo.tools.XMpeidui;
import com.bw.xzbuluo.tools.XXpeidui;
import com.bw.xzbuluo.tools.XZpeidui;
import com.bw.xzbuluo.tools.XZshengxiao;
import com.bw.xzbuluo.tools.XZxuexing;
import com.bw.xzbuluo.tools.Xzchaxun;
import com.bw.xzbuluo.tools.ZGjiemeng;
import com.bw.xzbuluo.tools.ZGshensuan;
import com.bw.xzbuluo.xuyuan.XuyuanFrag_new;

/**
 * 工具箱
 *
 */
public class Alltools extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout parameters on the XML root are not resolved
		// against container; the fragment manager attaches the returned view itself.
		View layout = inflater.inflate(R.layout.home_frag, null);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText("工具");
		init(layout);
		// This needs a view with android.R.id.tabs in the host activity, or it throws
		// NullPointerException; nothing in this class makes the tabs visible again.
		getActivity().findViewById(android.R.id.tabs).setVisibility(View.GONE);
		return layout;
	}

	/**
	 * Every id wired here needs a matching case in onClick; an id without one falls through to the
	 * empty default branch and the tap does nothing.
	 */
	private void init(View layout) {
		layout.findViewById(R.id.textView1).setOnClickListener(this);
		layout.findViewById(R.id.textView2).setOnClickListener(this);
		layout.findViewById(R.id.textView3).setOnClickListener(this);
		layout.findViewById(R.id.textView4).setOnClickListener(this);
		layout.findViewById(R.id.textView5).setOnClickListener(this);
		layout.findViewById(R.id.textView6).setOnClickListener(this);
		layout.findViewById(R.id.textView7).setOnClickListener(this);
		layout.findViewById(R.id.textView8).setOnClickListener(this);
		layout.findViewById(R.id.textView9).setOnClickListener(this);
		layout.findViewById(R.id.textView10).setOnClickListener(this);
		layout.findViewById(R.id.textView11).setOnClickListener(this);
		layout.findViewById(R.id.textView12).setOnClickListener(this);
		layout.findViewById(R.id.textView13).setOnClickListener(this);
		layout.findViewById(R.id.textView14).setOnClickListener(this);
		layout.findViewById(R.id.textView15).setOnClickListener(this);
		layout.findViewById(R.id.textView16).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseFragment's own click handling runs first, before the id switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			// The back button pops the current fragment instead of replacing it, so the user
			// returns to whatever screen opened the tools.
			BackManager.popFragment();
			break;
		case R.id.textView1:// 每日运势
			// Each tap builds a fresh fragment instance, so no state carries over from an earlier
			// visit to the same tool.
			BackManager.replaceFragment(new Main_XZyunshi());
			break;
		case R.id.textView2:// 星座查询
			BackManager.replaceFragment(new Xzchaxun());
			break;
		case R.id.textView3:// 星座配对
			BackManager.replaceFragment(new XZpeidui());
			break;
		case R.id.textView4:// 星座生肖
			BackManager.replaceFragment(new XZshengxiao());
			break;
		case R.id.textView5:
			BackManager.replaceFragment(new XZxuexing());
			break;
		case R.id.textView6:
			BackManager.replaceFragment(new SRmima());
			break;
		case R.id.textView7:
			BackManager.replaceFragment(new Sxpeidui());
			break;
		case R.id.textView8:// 观音灵签
			BackManager.replaceFragment(new GYlingqian());
			break;
		case R.id.textView9:// 周公解梦
			BackManager.replaceFragment(new ZGjiemeng());
			break;
		case R.id.textView10:
			BackManager.replaceFragment(new XMceshi());
			break;
		case R.id.textView11:// 八字算命
			BackManager.replaceFragment(new BZsuanming());
			break;
		case R.id.textView12:
			BackManager.replaceFragment(new XXpeidui());
			break;
		case R.id.textView13:
			BackManager.replaceFragment(new QSjinsheng());
			break;
		case R.id.textView14:
			BackManager.replaceFragment(new ZGshensuan());
			break;
		case R.id.textView15:
			XMpeidui frag = new XMpeidui();
			BackManager.replaceFragment(frag);
			break;
		case R.id.textView16:
			XuyuanFrag_new frag2 = new XuyuanFrag_new();
			// The arguments must be set before replaceFragment so that XuyuanFrag_new can already
			// read ishome when it is created.
			Bundle bundle = new Bundle();
			bundle.putBoolean("ishome", true);
			frag2.setArguments(bundle);
			BackManager.replaceFragment(frag2);
			break;
		default:
			break;
		}
	}

}
