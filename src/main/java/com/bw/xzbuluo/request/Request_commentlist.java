/*
 * Abstract request for a comment list: it declares Respone_commentlist as its reply type, and
 * onDispatchMessage casts whatever is delivered to that type before calling the caller's
 * onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_commentlist extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/commentlist";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_commentlist.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_commentlist respone = (Respone_commentlist) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_commentlist data);
}
