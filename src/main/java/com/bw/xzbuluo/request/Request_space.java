/*
 * Abstract request for the space endpoint, reading the reply as Respone_space and forwarding it to
 * onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_space extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/space";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_space.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// A null payload passes the cast and arrives at onRespond as null.
		Respone_space respone = (Respone_space) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_space data);
}
