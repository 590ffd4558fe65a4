/*
 * Abstract request for the shengxiaopeiduiview endpoint that reads the reply as
 * Respone_xuexingpeiduiview, the reply type also used by the xingzuopeiduiview and
 * xuexingpeiduiview requests.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_shengxiaopeiduiview extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/shengxiaopeiduiview";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_xuexingpeiduiview.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// The cast must agree with getResponseClass; a mismatch throws ClassCastException.
		Respone_xuexingpeiduiview respone = (Respone_xuexingpeiduiview) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_xuexingpeiduiview data);
}
