package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_getinfo extends BaseRequest {

	@Override
	public String getUrl() {
		// The server has no getinfo path: the user's data comes from profile.
		return "http://app.starsign.example/xingzuoapp202/profile";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_login.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_login respone = (Respone_login) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_login data);
}
