/*
 * Chooses the sign to show before the page is created and stores it as the xingzuo and index
 * arguments. The saved choice for the user id, or for youke when no one is logged in, takes
 * priority; 99 falls back to the profile's xingzuo, or else to index 0.
 */
package com.bw.xzbuluo.tools;

import android.os.Bundle;

import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.utils.SaveUserXZUtls;

/**
 * 星座运势(工具栏和发现页进入): 不带参数打开,显示首页所选的星座
 */
public class Main_XZyunshi extends Xzyunshi {
	private String[] xx = { "baiyangzuo", "jinniuzuo", "shuangzizuo",
			"juxiezuo", "shizizuo", "chunvzuo", "tianchengzuo", "tianxiezuo",
			"sheshouzuo", "mojiezuo", "shuipingzuo", "shuangyuzuo" };

	public Main_XZyunshi() {
		int index = SaveUserXZUtls.getcollection(DataManager.isLogin() ? DataManager.getUserId() : "youke");
		if (index == 99) {// 没选过: 登录用户用资料里的星座
			index = 0;
			if (DataManager.isLogin() && DataManager.getcontent().xingzuo != null) {
				// A profile value not found in xx leaves index at 0.
				for (int i = 0; i < xx.length; i++) {
					if (DataManager.getcontent().xingzuo.equals(xx[i])) {
						index = i;
					}
				}
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("xingzuo", xx[index]);
		bundle.putInt("index", index);
		setArguments(bundle);
	}
}
