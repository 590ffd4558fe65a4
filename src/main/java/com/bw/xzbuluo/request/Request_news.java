/*
 * Points BaseRequest at the news URL with Respone_news as the response class; onDispatchMessage
 * casts the parsed data to that class and passes it to the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_news extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/news";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_news.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_news respone = (Respone_news) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_news data);
}
