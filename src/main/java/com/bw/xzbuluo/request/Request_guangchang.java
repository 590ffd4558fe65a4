/*
 * Abstract request for the square list. It supplies the endpoint and Respone_guangchang as the
 * type to parse into, and onDispatchMessage casts the parsed object and hands it to the subclass's
 * onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_guangchang extends BaseRequest {
	@Override
	public String getUrl() {
		return "http://app.stars.example/xingzuoapp106/guangchang";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_guangchang.class;
	}

	@Override
	public void onDispatchMessage(Object object) {
		// The cast relies on getResponseClass above; a different object type would throw
		// ClassCastException here.
		Respone_guangchang respone = (Respone_guangchang) object;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_guangchang object);

}
