/*
 * Fixes the endpoint and response type for one request; a concrete subclass implements onRespond
 * to receive the typed Respone_cainixihuan.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_cainixihuan extends BaseRequest {
	
	@Override
	public String getUrl() {
		return "http://app.astro-api.example/xingzuoapp202/cainixihuan";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_cainixihuan.class;
	}

	@Override
	public void onDispatchMessage(Object response) {
		// The cast assumes the class named by getResponseClass, so change both together or this
		// line throws ClassCastException.
		Respone_cainixihuan respone = (Respone_cainixihuan) response;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_cainixihuan respone);

}
