/*
 * Fixes the endpoint and response type for one request; a concrete subclass implements onRespond
 * to receive the typed Respone_ceshiviewlist.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_ceshiviewlist extends BaseRequest {
	
	@Override
	public String getUrl() {
		return "http://app.astro-api.example/xingzuoapp202/ceshiviewlist";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_ceshiviewlist.class;
	}

	@Override
	public void onDispatchMessage(Object response) {
		// The cast must match the class from getResponseClass, or it throws ClassCastException.
		Respone_ceshiviewlist respone = (Respone_ceshiviewlist) response;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_ceshiviewlist respone);

}
