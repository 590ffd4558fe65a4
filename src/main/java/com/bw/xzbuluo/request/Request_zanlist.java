/*
 * Abstract request for the zanlist endpoint. The reply, read as Respone_zanlist, goes to the
 * subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_zanlist extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/zanlist";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_zanlist.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// If data is another type, this cast throws ClassCastException.
		Respone_zanlist respone = (Respone_zanlist) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_zanlist data);
}
