/*
 * Abstract request for the whotest endpoint that reads the reply as Respone_whotest and forwards
 * it to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_whotest extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/whotest";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_whotest.class;
	}

	/**
	 * The cast assumes the object matches getResponseClass; otherwise it throws
	 * ClassCastException.
	 */
	@Override
	public void onDispatchMessage(Object data) {
		Respone_whotest respone = (Respone_whotest) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_whotest data);
}
