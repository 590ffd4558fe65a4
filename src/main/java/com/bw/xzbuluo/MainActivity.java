/*
 * Builds the main screen as a FragmentTabHost whose five tabs come from the parallel arrays
 * TAB_TITLES and TAB_HOSTS, and keeps the current tab's tag in mLastTabId and BackManager. Public
 * static flags decide which tabs show a red dot when refresh runs; checkVersion sets
 * hasVersionNew. An intent carrying an "id" extra is read in onResume and opens a UserZone page on
 * the current tab. Back presses and activity results go first to the pages inside the current tab.
 */
package com.bw.xzbuluo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.friends.User;
import com.bw.xzbuluo.my.UserCenter;
import com.bw.xzbuluo.my.UserZone;
import com.bw.xzbuluo.request.Data_guangchang;
import com.bw.xzbuluo.request.Data_xingzuoyunshiview;
import com.bw.xzbuluo.request.Request_getversion;
import com.bw.xzbuluo.request.Respone_getversion;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;

/**
 * The app's start: five tabs tagged "1".."5", each a host that keeps its own pages.
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
	/**
	 * Must stay index-aligned with TAB_HOSTS: entry i labels the tab whose host class is
	 * TAB_HOSTS[i].
	 */
	private static final String[] TAB_TITLES = { "首页", "聊聊", "发现", "许愿", "我的" };
	private static final Class<?>[] TAB_HOSTS = { Main_Square.class, Main_Liaoliao.class,
			Main_Find.class, Main_ZXxuyuan.class, Main_Usercenter.class };

	public static MainActivity sActivity;
	public static TabWidget tabWidget;
	public static ImageView ivTabLine;
	public static String mLastTabId = "1";
	/**
	 * Read only by refresh here: hasMessage drives the dot on the second tab, and the other three
	 * together drive the dot on the fifth.
	 */
	public static boolean hasVersionNew, hasMessage, hasMessageNew, hasContactNew;
	public static String userzone_id = "";
	public static Data_xingzuoyunshiview squareHeadviewData;
	public static ArrayList<Data_guangchang> squreList;

	public FragmentTabHost mTabHost;
	/** The red dot of each tab. */
	private View[] tabDots = new View[TAB_HOSTS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		setContentView(R.layout.activity_main);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		for (int i = 0; i < TAB_HOSTS.length; i++) {
			tabDots[i] = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
			((TextView) tabDots[i].findViewById(R.id.tab_text)).setText(TAB_TITLES[i]);
			// The tag is i + 1, so tabs are "1".."5" rather than 0-based; onTabChanged passes
			// these strings on.
			mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i + 1)).setIndicator(tabDots[i]), TAB_HOSTS[i], null);
			// The indicator is swapped for its inner dot view only after it has been added, so
			// tabDots ends up holding the dots that refresh toggles.
			tabDots[i] = tabDots[i].findViewById(R.id.tab_dot);
		}
		mTabHost.setOnTabChangedListener(this);
		// The first tab is current without a change: its index is set here, not left from an earlier start.
		onTabChanged(mTabHost.getCurrentTabTag());
		tabWidget = mTabHost.getTabWidget();
		ivTabLine = (ImageView) findViewById(R.id.tab_line);
		// 添加的好友加入本地好友列表
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactAdded(List<String> usernameList) {
				for (String username : usernameList) {
					User user = new User();
					user.setUsername(username);
					MyApplication.getInstance().getContactList().put(username, user);
				}
			}
		});
		checkVersion();
	}

	@Override
	public void onTabChanged(String tabId) {
		BackManager.setCurrentTabIndex(tabId);
		mLastTabId = tabId;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the onResume that follows reads the new extras instead of
		// the first launch's.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
		final Intent intent = getIntent();
		final String id = intent.getStringExtra("id");
		if (id != null) {
			// Removed before posting, so a later resume with the same intent does not open the
			// page a second time.
			intent.removeExtra("id");
			mTabHost.post(new Runnable() {
				@Override
				public void run() {
					openUserZone(id, intent.getStringExtra("flag"), intent.getBooleanExtra("isself", false));
				}
			});
		}
	}

	/** A user's page above the current tab; its back button returns to where it was opened. */
	private void openUserZone(String id, String flag, boolean isself) {
		UserZone zone = new UserZone();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putBoolean("isself", isself);
		bundle.putString("from", flag);
		zone.setArguments(bundle);
		BackManager.replaceFragment(zone);
	}

	/** The red dots of the tabs: new messages on the posts tab, a new version on the user's tab. */
	public void refresh() {
		// Indices 1 and 4 follow TAB_HOSTS order: the second and fifth tabs.
		tabDots[1].setVisibility(hasMessage ? View.VISIBLE : View.GONE);
		tabDots[4].setVisibility(hasVersionNew || hasMessageNew || hasContactNew ? View.VISIBLE : View.GONE);
	}

	/** hasVersionNew when the server has a newer version than this one. */
	private void checkVersion() {
		new Request_getversion() {
			@Override
			public void onRespond(Respone_getversion respone) {
				if (respone.error == 1 && respone.content != null) {
					try {
						// Compares integer version codes: a server code of 12 against an installed
						// 11 sets the flag, and 11 against 11 clears it.
						hasVersionNew = respone.content.versioncode > getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						hasVersionNew = false;
					}
					refresh();
				}
			}
		}.execute(new HashMap<String, String>(), this);
	}

	/** A result goes to the page that asked for it, the top page of the current tab. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment host = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
		// The host's top page sits in its R.id.frame container; with no host the result goes
		// nowhere.
		Fragment top = host == null ? null : host.getChildFragmentManager().findFragmentById(R.id.frame);
		// UserCenter receives the result through setData instead of onActivityResult.
		if (top instanceof UserCenter) {
			((UserCenter) top).setData(requestCode, resultCode, data);
		} else if (top != null) {
			top.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first tries to pop a page inside the current tab; only when popFragment returns
		// false does the activity handle the key and may close.
		if (keyCode == KeyEvent.KEYCODE_BACK && BackManager.popFragment()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
