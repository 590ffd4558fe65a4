/*
 * Shows the discovery screen and routes each tapped entry to its feature. Most entries open a new
 * fragment through BackManager.replaceFragment, the wish entry and the eight paid entries start
 * activities, and the fate-match entry first checks DataManager.isLogin. onCreateView inflates the
 * layout once and caches it in view, so init wires the click listeners only on the first call and
 * later calls reuse the same tree. Each registered view routes to onClick, which switches on the
 * view id; several branches set Square_new.tag to 0 or call Square_new.getHits with a code before
 * navigating.
 */
package com.bw.xzbuluo.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.find.fufei.FuFeiAvtivity;
import com.bw.xzbuluo.find.xingwen.Xingwen_new;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.square.Square_new;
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
import com.bw.xzbuluo.tools.xuyuan.XuYuanActivity;
import com.jalmebex.custom.MyToast;

import java.util.Random;

/***
 * 发现页面
 */
public class FindFragment extends BaseFragment {

	/**
	 * Cached root view; it is non-null after the first onCreateView, which is what makes later
	 * calls skip inflation and listener setup.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * 如果view不为空，那么说明该View已经被加载过，主动将其移除。
		 * */
		if (view != null) {
			// A View can have only one parent, and returning one still attached to its old
			// container would make the framework's addView throw, so it is detached first.
			ViewGroup group = (ViewGroup) view.getParent();
			if (group != null) {
				group.removeView(view);
			}

		} else {
			view = inflater.inflate(R.layout.fragment_find, null);
			// Listeners are set only here, so any view added to fragment_find that needs clicks
			// must also be registered in init.
			init(view);
		}

		return view;
	}

	private void init(View view) {

		// Each registration passes this, so every id below lands in onClick; an id registered here
		// but missing from the switch falls to default and does nothing.
		view.findViewById(R.id.textView1).setOnClickListener(this);
		view.findViewById(R.id.textView2).setOnClickListener(this);
		view.findViewById(R.id.textView3).setOnClickListener(this);
		view.findViewById(R.id.textView4).setOnClickListener(this);
		view.findViewById(R.id.textView5).setOnClickListener(this);
		view.findViewById(R.id.textView6).setOnClickListener(this);
		view.findViewById(R.id.textView7).setOnClickListener(this);
		view.findViewById(R.id.textView8).setOnClickListener(this);
		view.findViewById(R.id.textView9).setOnClickListener(this);
		view.findViewById(R.id.textView10).setOnClickListener(this);
		view.findViewById(R.id.textView11).setOnClickListener(this);
		view.findViewById(R.id.textView12).setOnClickListener(this);
		view.findViewById(R.id.textView13).setOnClickListener(this);
		view.findViewById(R.id.textView14).setOnClickListener(this);
		view.findViewById(R.id.textView15).setOnClickListener(this);

		view.findViewById(R.id.rel_xz_zxxy).setOnClickListener(this);
		view.findViewById(R.id.rel_xz_zixun).setOnClickListener(this);
		view.findViewById(R.id.rel_xz_youyuanren).setOnClickListener(this);
		view.findViewById(R.id.rel_xz_xingbi).setOnClickListener(this);
		view.findViewById(R.id.rel_xz_paihang).setOnClickListener(this);

		view.findViewById(R.id.tv_fufei01).setOnClickListener(this);
		view.findViewById(R.id.tv_fufei02).setOnClickListener(this);
		view.findViewById(R.id.tv_fufei03).setOnClickListener(this);
		view.findViewById(R.id.tv_fufei04).setOnClickListener(this);
		view.findViewById(R.id.tv_fufei05).setOnClickListener(this);
		view.findViewById(R.id.tv_fufei06).setOnClickListener(this);
		view.findViewById(R.id.tv_fufei07).setOnClickListener(this);
		view.findViewById(R.id.tv_fufei08).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The base class handler runs for every click before the id switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textView1:
			BackManager.replaceFragment(new Main_XZyunshi());
			break;
		case R.id.textView2:
			// Square_new.tag is a shared static that this branch and most tool branches reset to 0
			// before navigating; textView1, textView8 and textView9 leave it unchanged.
			Square_new.tag = 0;
			BackManager.replaceFragment(new Xzchaxun());

			break;
		case R.id.textView3:

			Square_new.tag = 0;

			BackManager.replaceFragment(new XZpeidui());

			break;
		case R.id.textView4:

			Square_new.tag = 0;

			BackManager.replaceFragment(new XZshengxiao());
			break;
		case R.id.textView5:
			Square_new.tag = 0;
			BackManager.replaceFragment(new XZxuexing());

			break;
		case R.id.textView6:

			Square_new.tag = 0;

			BackManager.replaceFragment(new SRmima());

			break;

		// Braces give this case its own scope, so its local bundle does not clash with the bundle
		// declared later in the youyuanren branch.
		case R.id.rel_xz_zixun: {
			Square_new.getHits(getActivity(), "t17");
			Xingwen_new xingwen = new Xingwen_new();
			Bundle bundle = new Bundle();
			// The new fragment receives the string "no" under the key isMain in its arguments.
			bundle.putString("isMain", "no");
			xingwen.setArguments(bundle);
			BackManager.replaceFragment(xingwen);

			break;
		}

		case R.id.rel_xz_zxxy:

			// intent is declared in this case but its scope is the whole switch block; the
			// tv_fufei cases below assign it afresh before use, and wrapping this case in braces
			// would leave them without a declaration.
			Intent intent = new Intent(getActivity(), XuYuanActivity.class);
			startActivity(intent);

			break;

		case R.id.rel_xz_paihang:

			Square_new.getHits(getActivity(), "t20");

			BackManager.replaceFragment(new PaiHangFragment());

			break;
		case R.id.rel_xz_xingbi:

			Square_new.getHits(getActivity(), "t19");

			BackManager.replaceFragment(new XingBiFragment());

			break;
		case R.id.rel_xz_youyuanren:

			Square_new.getHits(getActivity(), "t18");

			// Without a logged-in user the branch shows a toast and opens the login activity
			// without navigating, so the fragment is only built for a logged-in user.
			if (!DataManager.isLogin()) {
				MyToast.show("请先登录！");
				startActivity(new Intent(getActivity(), MainLoginActivity.class));
			} else {
				YouYuanRenFragment youyuan = new YouYuanRenFragment();
				Bundle bundle = new Bundle();
				int max = 9, min = 1;
				// rand.nextInt(max) yields 0 to 8, the % 9 leaves that unchanged, and + 1 shifts
				// it to 1 to 9; for example a draw of 8 gives 8 % 9 + 1 = 9.
				Random rand = new Random();
				// 随机页码 1 到 9
				int result = rand.nextInt(max) % (max - min + 1) + min;

				// The page number travels to YouYuanRenFragment as the int argument page.
				bundle.putInt("page", result);
				youyuan.setArguments(bundle);
				BackManager.replaceFragment(youyuan);

			}

			break;
		case R.id.textView8:

			BackManager.replaceFragment(new GYlingqian());

			break;
		case R.id.textView10:

			Square_new.tag = 0;

			BackManager.replaceFragment(new XMceshi());

			break;
		case R.id.textView11:

			Square_new.tag = 0;
			BackManager.replaceFragment(new BZsuanming());

			break;
		case R.id.textView13:

			Square_new.tag = 0;
			BackManager.replaceFragment(new QSjinsheng());

			break;
		case R.id.textView7:

			Square_new.tag = 0;
			BackManager.replaceFragment(new Sxpeidui());

			break;
		case R.id.textView9:

			BackManager.replaceFragment(new ZGjiemeng());

			break;
		case R.id.textView14:

			Square_new.tag = 0;
			BackManager.replaceFragment(new ZGshensuan());

			break;
		case R.id.textView15:// 姓名配对
			Square_new.tag = 0;

			XMpeidui fragment = new XMpeidui();
			BackManager.replaceFragment(fragment);
			break;

		case R.id.textView12:

			Square_new.tag = 0;
			BackManager.replaceFragment(new XXpeidui());

			break;

		
		
		case R.id.tv_fufei01:
			
			// Each paid entry starts FuFeiAvtivity with an int extra flag equal to its number,
			// from tv_fufei01 sending 1 to tv_fufei08 sending 8.
			intent = new Intent(getActivity(), FuFeiAvtivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			
			break;
		case R.id.tv_fufei02:
			
			intent = new Intent(getActivity(), FuFeiAvtivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			
			break;
		case R.id.tv_fufei03:
			
			intent = new Intent(getActivity(), FuFeiAvtivity.class);
			intent.putExtra("flag", 3);
			startActivity(intent);
			
			break;
		case R.id.tv_fufei04:
			
			intent = new Intent(getActivity(), FuFeiAvtivity.class);
			intent.putExtra("flag", 4);
			startActivity(intent);
			
			break;
		case R.id.tv_fufei05:
			intent = new Intent(getActivity(), FuFeiAvtivity.class);
			intent.putExtra("flag", 5);
			startActivity(intent);
			
			break;
		case R.id.tv_fufei06:
			
			intent = new Intent(getActivity(), FuFeiAvtivity.class);
			intent.putExtra("flag", 6);
			startActivity(intent);
			
			break;
		case R.id.tv_fufei07:
			
			intent = new Intent(getActivity(), FuFeiAvtivity.class);
			intent.putExtra("flag", 7);
			startActivity(intent);
			
			break;
		case R.id.tv_fufei08:
			
			intent = new Intent(getActivity(), FuFeiAvtivity.class);
			intent.putExtra("flag", 8);
			startActivity(intent);
			
			break;
		// ibTitlebarBack is not registered in init; when that id does reach onClick, this branch
		// pops the current fragment through BackManager.
		case R.id.ibTitlebarBack:
			BackManager.popFragment();
			break;
		default:
			break;
		}

	}

}
