/*
 * Abstract request for the jiemengsearch call: it declares Respone_jiemengsearch as its reply
 * type, and onDispatchMessage casts whatever is delivered to that type and passes it to the
 * caller's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_jiemengsearch extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/jiemengsearch";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_jiemengsearch.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_jiemengsearch respone = (Respone_jiemengsearch) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_jiemengsearch data);
}
