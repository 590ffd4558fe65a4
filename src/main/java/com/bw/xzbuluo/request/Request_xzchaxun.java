/*
 * Abstract request for the Xingzuochaxunview endpoint, reading the reply as Respone_xzchaxun and
 * passing it to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_xzchaxun extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/Xingzuochaxunview";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_xzchaxun.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// The cast relies on getResponseClass returning Respone_xzchaxun.
		Respone_xzchaxun respone = (Respone_xzchaxun) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_xzchaxun data);
}
