/*
 * Abstract request for the jiemengview call: Respone_jiemengview is the declared reply type, and
 * onDispatchMessage casts the delivered object to it before calling the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_jiemengview extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/jiemengview";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_jiemengview.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_jiemengview respone = (Respone_jiemengview) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_jiemengview data);
}
