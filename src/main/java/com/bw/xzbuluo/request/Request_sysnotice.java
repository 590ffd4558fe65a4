/*
 * Abstract request for the sysnotice endpoint. The reply, typed Respone_sysnotice, is delivered to
 * the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_sysnotice extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/sysnotice";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_sysnotice.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// Keep this cast in step with getResponseClass, or dispatch throws ClassCastException.
		Respone_sysnotice respone = (Respone_sysnotice) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_sysnotice data);
}
