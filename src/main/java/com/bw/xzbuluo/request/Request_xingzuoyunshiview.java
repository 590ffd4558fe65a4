/*
 * Abstract request for the xingzuoyunshiview endpoint, reading the reply as
 * Respone_xingzuoyunshiview and delivering it to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_xingzuoyunshiview extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/xingzuoyunshiview";
	}

	/**
	 * The type returned here and the cast in onDispatchMessage must change together.
	 */
	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_xingzuoyunshiview.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_xingzuoyunshiview respone = (Respone_xingzuoyunshiview) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_xingzuoyunshiview data);
}
