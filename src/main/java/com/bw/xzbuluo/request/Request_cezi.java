/*
 * Fixes one endpoint whose response is parsed as Respone_name_test, then handed to a subclass's
 * onRespond in that typed form.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_cezi extends BaseRequest {
	
	@Override
	public String getUrl() {
		return "http://app.astro-api.example/xingzuoapp202/cezi";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_name_test.class;
	}

	@Override
	public void onDispatchMessage(Object response) {
		// The cast relies on getResponseClass returning Respone_name_test; keep the two in step to
		// avoid ClassCastException.
		Respone_name_test respone = (Respone_name_test) response;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_name_test respone);

}
