/*
 * Abstract request for the xingzuoxuexingview endpoint. The reply, typed Respone_xingzuoxuexing,
 * is forwarded to the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_xingzuoxuexing extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/xingzuoxuexingview";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_xingzuoxuexing.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// The cast must match getResponseClass, otherwise ClassCastException is thrown.
		Respone_xingzuoxuexing respone = (Respone_xingzuoxuexing) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_xingzuoxuexing data);
}
