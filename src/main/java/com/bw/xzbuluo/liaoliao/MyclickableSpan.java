/*
 * A clickable text span, drawn in a given color, that opens UserZone for the stored user id when
 * tapped.
 */
package com.bw.xzbuluo.liaoliao;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.my.UserZone;

/**
 * 设置点击某个人的名字进入用户中心
 * 
 */
public class MyclickableSpan extends ClickableSpan {
	String string;
	String userId;
	int color;
	public  MyclickableSpan(String clickname,String userId,int color)
	{
		this.string=clickname;
		this.userId=userId;
		this.color=color;
		
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		
		// Only the color is set and super is not called, so the default link underline is not
		// applied.
		ds.setColor(color);
	}
	@Override
	public void onClick(View widget) {
		UserZone userZone=new UserZone();
		Bundle bundle= new Bundle();
		bundle.putString("id", userId);
		// isself is true only when someone is logged in and the logged-in id equals userId; in
		// every other case it is false.
		if (DataManager.isLogin()) {
			if (DataManager.getUserId().equals(userId)) {
				bundle.putBoolean("isself", true);
			}else {
				bundle.putBoolean("isself", false);
			}
		}else {
			bundle.putBoolean("isself", false);
		}
		userZone.setArguments(bundle);
		BackManager.replaceFragment(userZone);
	}

}
