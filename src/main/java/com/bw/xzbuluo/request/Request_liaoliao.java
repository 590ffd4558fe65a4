/*
 * Abstract request for the liaoliao list: getResponseClass declares Respone_liaoliao as the reply
 * type, and onDispatchMessage casts the delivered object to it and passes it to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_liaoliao extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/liaoliao";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_liaoliao.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_liaoliao respone = (Respone_liaoliao) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_liaoliao data);
}
