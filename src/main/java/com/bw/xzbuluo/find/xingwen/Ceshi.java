/*
 * Shows a local assets HTML page in a WebView with JavaScript and DOM storage on, and exposes a
 * JavaScript bridge named "setData" to it. When the page calls setUserData, the logged-in user's
 * fields are pushed back into the page's logindata function; if no one is logged in, the page gets
 * applogout and the login screen opens. refreshData reloads the page. The bridge methods post
 * their work through the shared handler, so WebView calls happen on the thread that created it in
 * init. After each page load, the tab bar and the back button switch depending on whether the
 * WebView has history.
 */
package com.bw.xzbuluo.find.xingwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.request.Data_login;
import com.jalmebex.custom.MyToast;

@SuppressLint("SetJavaScriptEnabled") public class Ceshi extends BaseFragment {
	
	
	private WebView webView;
	/**
	 * Created in init on the UI thread; JavascriptInterface methods run on a WebView background
	 * thread and post here so they can touch webView.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BackManager.isFirstStep = false;
		View layout = inflater.inflate(R.layout.frag_trade, null);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		TextView mTitle = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
		mTitle.setText("心理测试");
		init(layout);
		return layout;
	}

	private void init(View layout) {
		webView = (WebView) layout.findViewById(R.id.webView1);
		handler = new Handler();
		readHtmlFormAssets(layout);
	}



	@SuppressLint("JavascriptInterface") private void readHtmlFormAssets(final View layout) {
	   WebSettings settings = webView.getSettings();
	   settings.setJavaScriptEnabled(true);
	   settings.setDomStorageEnabled(true);
	   // Software rendering is used only while loading; onPageFinished switches the layer type
	   // back to none.
	   webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The app cache lives in the app's private "cache" directory.
		String cacheDirPath = getActivity().getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(cacheDirPath);
		// 允许访问文件
		settings.setAllowFileAccess(true);
		// 开启 Application Caches 功能

		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webView.setWebChromeClient(new WebChromeClient() {
			 
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the fragment's progress is closed; every earlier progress tick calls the
				// page's hideLoading and shows the fragment's own progress.
				if (100 == newProgress) {
					closeMyProgress();
				}else {
					view.loadUrl("javascript:hideLoading()");;
					showMyProgress();
					
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		    // Any page loaded into this WebView can call window.setData, which is why checkLogin
		    // checks the current URL before sending data.
		    webView.addJavascriptInterface(new setUserDataInterface(getActivity()), "setData");
		    webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 所有页面的跳转都由webView来处理
					view.loadUrl(url);
					// Returning true after loadUrl keeps every link inside this WebView instead of
					// handing it to another app.
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					webView.setLayerType(View.LAYER_TYPE_NONE, null);
					// Only when the current tab is not index 0 and the fragment is attached: the
					// root page shows the tabs and hides back, and deeper pages do the opposite.
					if (BackManager.currentTabIndex!=0 && getActivity() != null) {
						if (!webView.canGoBack()) {
							getActivity().findViewById(android.R.id.tabs).setVisibility(
									View.VISIBLE);
							layout.findViewById(R.id.ibTitlebarBack)
									.setVisibility(View.GONE);
						} else {
							getActivity().findViewById(android.R.id.tabs).setVisibility(
									View.GONE);
							layout.findViewById(R.id.ibTitlebarBack)
									.setVisibility(View.VISIBLE);
						}
					}
				
					
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

			
		});
		 // This page passes isAssetPage, so it is allowed to receive user data.
		 webView.loadUrl("file:///android_asset/www/ceshi.html");
		    // A transparent background lets the layout behind show through the page.
		    webView.setBackgroundColor(0); 
	    	webView.setBackgroundResource(0);
	 
	}

	/**
	 * js调用的接口
	 */
	public class setUserDataInterface {
		Context context;

		public setUserDataInterface(Context c) {
			this.context = c;
		}

		@JavascriptInterface
		public void setUserData() {
			checkLogin();
		}

		@JavascriptInterface
		public void refreshData() {
			// The reload is posted because this method runs off the UI thread.
			handler.post(new Runnable() {
				public void run() {
					webView.reload();
				}
			});
		}
	}

	// 转义后放入 js 单引号字符串
	private static String jsEscape(Object value) {
		// Backslashes are escaped first so the ones added for quotes are not doubled; it's becomes
		// it\'s, and a null field becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private static final String ASSET_PAGE_PREFIX = "file:///android_asset/";

	// 只有本地 assets 页面可以取得用户数据
	private boolean isAssetPage(String url) {
		return url != null && url.startsWith(ASSET_PAGE_PREFIX)
				&& !url.contains("..");
	}

	private void checkLogin() {
		handler.post(new Runnable() {
			public void run() {
				// The URL is read when the runnable runs, so a page that navigated away in the
				// meantime gets nothing.
				if (!isAssetPage(webView.getUrl())) {
					return;
				}
				if (DataManager.isLogin()) {
					final Data_login userData = DataManager.getcontent();
					// Eleven single-quoted arguments in a fixed order: id, username, nickname,
					// year, month, day, sex, birthtype, the user md5, pic, isrun; the page's
					// logindata must take them in that order.
					webView.loadUrl("javascript:logindata('" + jsEscape(userData.id)
							+ "','" + jsEscape(userData.username) + "','"
							+ jsEscape(userData.nickname) + "','" + jsEscape(userData.nian) + "','"
							+ jsEscape(userData.yue) + "','" + jsEscape(userData.ri) + "','"
							+ jsEscape(userData.sex) + "','" + jsEscape(userData.birthtype) + "','"
							+ jsEscape(DataManager.getUsermd5()) + "','" + jsEscape(userData.pic) + "','" + jsEscape(userData.isrun) + "')");
				} else {
					// The page is told to log out before the toast and the login activity.
					webView.loadUrl("javascript:applogout()");
					
					MyToast.show("请登录");
					startActivity(new Intent(getActivity(), MainLoginActivity.class));
				}
			}
		});
	}

	
	 @Override 
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			// At the first page, the back button pops this fragment; otherwise it walks the
			// history back to the first page.
			if (!webView.canGoBack()) {
				BackManager.popFragment();
			}else {
				while (webView.canGoBack()) {
					webView.goBack();
				}
			}
			
			break;

		default:
			break;
		}
	}

	
}
