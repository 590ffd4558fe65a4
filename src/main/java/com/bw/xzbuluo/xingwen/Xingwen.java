/*
 * Shows a bundled HTML page in a WebView and connects it to the app's login state.
 * readHtmlFormAssets turns on JavaScript, DOM storage and the app cache, and shows the app's
 * progress indicator while a page loads. After each load it shows either the tab bar or the
 * title-bar back button, depending on whether the WebView has history. Page scripts call the
 * "setData" bridge. Bridge calls are posted through the handler, which sends the user's fields
 * back as escaped arguments of a javascript: URL, but only while the WebView is on an asset page.
 */
package com.bw.xzbuluo.xingwen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.bw.xzbuluo.request.Data_login;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.jalmebex.custom.MyToast;

@SuppressLint("SetJavaScriptEnabled")
public class Xingwen extends BaseFragment {

	private WebView webView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BackManager.isFirstStep=false;
		View layout = inflater.inflate(R.layout.frag_trade, null);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		TextView tvTitle = ((TextView) layout.findViewById(R.id.tvTitlebarTitle));
		tvTitle.setText("星文");
		init(layout);
		return layout;
	}

	/**
	 * Created in init while onCreateView runs. JavascriptInterface methods are invoked on a
	 * WebView background thread, so each bridge call posts its WebView work through this handler
	 * instead of touching the view directly.
	 */
	private Handler handler;
	private void init(View layout){
		webView = (WebView)layout.findViewById(R.id.webView1);
		handler = new Handler();
		readHtmlFormAssets(layout);
	}
	

    @SuppressLint("JavascriptInterface")
    private void readHtmlFormAssets(final View layout) {
    	WebSettings webSettings = webView.getSettings(); 
    	webView.getSettings().setJavaScriptEnabled(true);  
    	webSettings.setDomStorageEnabled(true);  
    	// Private app directory named "cache", used as the WebView's application cache path.
    	String appCacheDir = getActivity().getApplicationContext().getDir("cache",Context.MODE_PRIVATE).getPath();  
    	webSettings.setAppCachePath(appCacheDir);  
    	webSettings.setAllowFileAccess(true);  
    	webSettings.setAppCacheEnabled(true);
    	webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
    	// Gives the WebView focus on each press and release. Returning false leaves the event for
    	// the WebView's own handling, such as scrolling and clicks.
    	webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) { 
		        case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_UP: 
		            v.requestFocusFromTouch(); 
		            break;                
		        } 
				return false;
			}
		});
    	webView.setWebChromeClient(new WebChromeClient(){   	
    		@Override  
    		public void onProgressChanged(WebView view, int newProgress) {  
    			// At 100 the native progress indicator closes. Any lower value asks the page to
    			// hide its own loading indicator and shows the native one instead, so only one is
    			// visible.
    			if (100 == newProgress) {
					closeMyProgress();
				} else {
					view.loadUrl("javascript:hideLoading()");
					showMyProgress();
				}
    			super.onProgressChanged(view, newProgress);  
    		}
    	});

		// Page scripts reach the bridge as the global object setData. Its two methods either
		// request the user data or reload the page.
		webView.addJavascriptInterface(new setUserDataInterface(getActivity()), "setData");
		webView.setWebViewClient(new WebViewClient() {
			// Every link loads in this same WebView; returning true tells it the app has handled
			// the navigation.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Undoes the software layer set in onPageStarted, so software rendering lasts only
				// while a page loads.
				webView.setLayerType(View.LAYER_TYPE_NONE, null);
				// The bar and button are switched only off tab index 0 and while attached. With no
				// history, the tab bar shows and the back button hides; once the user has
				// navigated inside the page, the reverse holds.
				if (BackManager.currentTabIndex!=0 && getActivity() != null) {
					if (!webView.canGoBack()) {
						getActivity().findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
						layout.findViewById(R.id.ibTitlebarBack).setVisibility(View.GONE);
					}else {
						getActivity().findViewById(android.R.id.tabs).setVisibility(View.GONE);
						layout.findViewById(R.id.ibTitlebarBack).setVisibility(View.VISIBLE);
					}
				}
				closeMyProgress();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Loading switches to a software layer, which onPageFinished resets to none.
				Log.d("TAG", "onPageStarted");
				//始终显示progressBar  
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				showMyProgress();
				super.onPageStarted(view, url, favicon);
			}
		});
		// This URL starts with ASSET_PAGE_PREFIX and has no "..", so isAssetPage accepts it and
		// the page can receive user data.
		webView.loadUrl("file:///android_asset/www/xingxun.html");
		// A background colour of 0 is fully transparent, so the drawable set next shows behind the
		// page.
		webView.setBackgroundColor(0);

		webView.setBackgroundResource(R.drawable.abc);
    }

	public class setUserDataInterface {
		Context context;
		public setUserDataInterface(Context c) {
			context = c;
		}
		@JavascriptInterface
		public void setUserData() {
			// Delegates to checkLogin, which does its WebView work through the handler.
			checkLogin();
		}
		// 刷新数据
		@JavascriptInterface
		public void refreshData()
		{
			// Reload is posted because this method runs on the WebView's bridge thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					webView.reload();
				}
			});
		}
	}

	private static final String ASSET_PAGE_PREFIX = "file:///android_asset/";

	// 只有本地 assets 页面可以取得用户数据
	private boolean isAssetPage(String url) {
		return url != null && url.startsWith(ASSET_PAGE_PREFIX)
				&& !url.contains("..");
	}

	/**
	 * Posted to the handler, so the URL check and the loadUrl call both run on the handler's
	 * thread. A logged-in user gets logindata called with eleven escaped string arguments,
	 * including the user md5 value. Otherwise the page gets applogout, a toast is shown and the
	 * login activity opens.
	 */
	private void checkLogin(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The URL is read when the runnable runs, not when the bridge was called, so a
				// page that has navigated off the assets gets nothing.
				if (!isAssetPage(webView.getUrl())) {
					return;
				}
				if (DataManager.isLogin()) {
					Data_login userData = DataManager.getcontent();
					webView.loadUrl("javascript:logindata('"+jsString(userData.id)+"','"+jsString(userData.username)+
							"','"+jsString(userData.nickname)+"','"+jsString(userData.nian)+"','"+jsString(userData.yue)+"','"+jsString(userData.ri)+"','"+
							jsString(userData.sex)+"','"+jsString(userData.birthtype)+"','"+jsString(DataManager.getUsermd5())+"','"+jsString(userData.pic)+"','"+jsString(userData.isrun)+"')");
				}else {
					//需要登录
					webView.loadUrl("javascript:applogout()");
					MyToast.show("请登录");
					startActivity(new Intent(getActivity(), MainLoginActivity.class));
				}
			}
		});
	}

	private static String jsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibTitlebarBack:
			// Back walks the WebView history first and pops the fragment only when no page is left
			// to return to.
			if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
			}else {
				BackManager.popFragment();
			}
			break;
		default:
			break;
		}
	}

}
