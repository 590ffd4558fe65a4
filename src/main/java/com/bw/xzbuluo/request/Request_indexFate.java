/*
 * Abstract request for the indexFate call: Respone_indexfate is the declared reply type, and
 * onDispatchMessage casts the delivered object to it and passes it to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_indexFate extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/indexFate";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_indexfate.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_indexfate respone = (Respone_indexfate) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_indexfate data);
}
