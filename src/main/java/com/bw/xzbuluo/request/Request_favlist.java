/*
 * Abstract request for the favourites list: getResponseClass declares Respone_favlist, and
 * onDispatchMessage casts the delivered object to it and passes it to the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_favlist extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/favlist";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_favlist.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_favlist respone = (Respone_favlist) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_favlist data);
}
