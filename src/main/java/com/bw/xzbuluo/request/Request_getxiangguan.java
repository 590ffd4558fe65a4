/*
 * Abstract request for the getxiangguan list: it declares Respone_getxiangguan as its reply type,
 * and onDispatchMessage casts the delivered object to it and hands it to the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_getxiangguan extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/getxiangguan";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_getxiangguan.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_getxiangguan respone = (Respone_getxiangguan) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_getxiangguan data);
}
