/*
 * Abstract request bound to the changeprofile endpoint, whose reply is read as Respone_login and
 * handed to a subclass through onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_notifyinfo extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/changeprofile";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_login.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// The cast must match the type getResponseClass returns, or it throws ClassCastException.
		Respone_login respone_regist = (Respone_login) data;
		onRespond(respone_regist);
	}

	public abstract void onRespond(Respone_login data);
}
