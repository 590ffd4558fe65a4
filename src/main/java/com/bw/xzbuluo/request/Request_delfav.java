/*
 * Abstract request for deleting a favourite: it declares Respone_com as the reply type, and
 * onDispatchMessage casts the delivered object before handing it to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_delfav extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/delfav";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_com.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_com respone = (Respone_com) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_com data);
}
