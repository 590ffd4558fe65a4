/*
 * Abstract request for the xingxun endpoint, reading the reply as Respone_xingxun and handing it
 * to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_xingxun extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/xingxun";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_xingxun.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// This cast and getResponseClass must name the same type.
		Respone_xingxun respone = (Respone_xingxun) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_xingxun data);
}
