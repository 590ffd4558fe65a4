/*
 * Abstract request for the xingzuomimaview endpoint, reading the reply as Respone_xingzuomimaview
 * and delivering it to the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_xingzuomimaview extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/xingzuomimaview";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_xingzuomimaview.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// The cast depends on getResponseClass. Null passes through, and other types throw
		// ClassCastException.
		Respone_xingzuomimaview respone = (Respone_xingzuomimaview) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_xingzuomimaview data);
}
