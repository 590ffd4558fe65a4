/*
 * Abstract request for the startup data call: it declares Respone_getInit as its reply type, and
 * onDispatchMessage casts whatever arrives to it and passes it to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_getInit extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/getInit";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_getInit.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_getInit respone = (Respone_getInit) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_getInit data);
}
