/*
 * Abstract request for the friends list: getResponseClass declares Respone_Myfriends as the reply
 * type, and onDispatchMessage casts the delivered object to it and passes it to the caller's
 * onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_myfriends extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/myfriends";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_Myfriends.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_Myfriends respone = (Respone_Myfriends) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_Myfriends data);
}
