/*
 * Gives page JavaScript a checkLogin method: when DataManager reports no login, it shows a toast
 * and opens the login activity from the stored context.
 */
package com.bw.xzbuluo.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.jalmebex.custom.MyToast;

public class WebAppInterface{

    Context mContext;
 	
    public WebAppInterface(Context c) {
        mContext = c;
    }
 	
    @JavascriptInterface
    public void checkLogin(){
    	if(!DataManager.isLogin()){
    		MyToast.show("请登录");
    		mContext.startActivity(new Intent(mContext, MainLoginActivity.class));
    	}
    }
    
}
