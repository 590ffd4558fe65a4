/*
 * Sends a comment post request with the given types, content and user id, and shows the server's
 * message as a toast when the response arrives. Empty content shows a prompt and returns false
 * without sending. The login name and password are added only when isLogin is true, and the result
 * is whatever Request_commentpost.execute returns.
 */
package com.bw.xzbuluo.utils;

import com.bw.xzbuluo.request.Request_commentpost;
import com.bw.xzbuluo.request.Respone_com;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;

import java.util.HashMap;

public class PostGuesterComments {
	public boolean postComments(IRequestAgent iRequestAgent,String userId,String userLoginName,String userLoginPWd,String tid,String types,String content,boolean isLogin){
		Request_commentpost Request_commentpost = new Request_commentpost() {

			@Override
			public void onRespond(Respone_com respond) {
				MyToast.show(respond.message);
				int error = respond.error;
			}

		};
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("types",types);
		if (!content.isEmpty()) {
			param.put("content", content);
		}else{
			MyToast.show("请输入评论内容！");
			return false;
		}
		param.put("user_login_id", userId);
		// 用户登录信息
		if (isLogin) {
			param.put("user_login_name", userLoginName);
			param.put("user_login_password", userLoginPWd);
		}

		return Request_commentpost.execute(param, iRequestAgent);
	}
}
