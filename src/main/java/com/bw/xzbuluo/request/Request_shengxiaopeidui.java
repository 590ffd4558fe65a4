/*
 * Abstract request for the shengxiaopeiduiview endpoint, whose reply is read as
 * Respone_shengxiaopeidui and passed to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_shengxiaopeidui extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/shengxiaopeiduiview";
	}

	/**
	 * Request_shengxiaopeiduiview targets the same endpoint and reads the reply as
	 * Respone_xuexingpeiduiview. This class differs from it only in the reply type.
	 */
	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_shengxiaopeidui.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_shengxiaopeidui respone = (Respone_shengxiaopeidui) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_shengxiaopeidui data);
}
