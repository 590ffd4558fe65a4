/*
 * Abstract request for the version check: getResponseClass declares Respone_getversion as the
 * reply type, and onDispatchMessage casts the delivered object to that type before calling the
 * caller's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_getversion extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/getversion";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_getversion.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_getversion respone = (Respone_getversion) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_getversion data);
}
