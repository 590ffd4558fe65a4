/*
 * Abstract request for the lingqianview call: Respone_lingqianview is its declared reply type, and
 * onDispatchMessage casts whatever is delivered to it and passes it to the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_lingqianview extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/lingqianview";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_lingqianview.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_lingqianview respone = (Respone_lingqianview) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_lingqianview data);
}
