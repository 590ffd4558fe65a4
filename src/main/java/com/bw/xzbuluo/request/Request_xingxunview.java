/*
 * Abstract request for the xingxunview endpoint whose reply is read as Respone_ceshiviewanswer,
 * holding one Data_news_result as content, and passed to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_xingxunview extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/xingxunview";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_ceshiviewanswer.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// Throws ClassCastException if data is not a Respone_ceshiviewanswer.
		Respone_ceshiviewanswer respone = (Respone_ceshiviewanswer) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_ceshiviewanswer data);
}
