/*
 * Abstract request for the liaoliaoview call: getResponseClass declares Respone_liaoliaoview as
 * the reply type, and onDispatchMessage casts the delivered object to that type before calling the
 * subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_liaoliaoview extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/liaoliaoview";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_liaoliaoview.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_liaoliaoview respone = (Respone_liaoliaoview) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_liaoliaoview data);
}
