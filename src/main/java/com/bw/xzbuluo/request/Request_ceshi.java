/*
 * Fixes the endpoint and response type for one request; a concrete subclass implements onRespond
 * to receive the typed Respone_ceshi.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_ceshi extends BaseRequest {
	
	@Override
	public String getUrl() {
		return "http://app.astro-api.example/xingzuoapp202/ceshilist";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_ceshi.class;
	}

	@Override
	public void onDispatchMessage(Object response) {
		// Casting null succeeds, so a null response reaches onRespond as null.
		Respone_ceshi respone = (Respone_ceshi) response;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_ceshi respone);

}
