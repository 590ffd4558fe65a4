/*
 * Abstract request for the wish list. It returns the xuyuan endpoint and Respone_xuyuanlist as the
 * response type, and onDispatchMessage casts the parsed reply before passing it to the subclass's
 * onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

/**
 * 许愿
 */
public abstract class Request_xuyuanlist extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.stars.example/xingzuoapp106/xuyuan";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_xuyuanlist.class;
	}

	@Override
	public void onDispatchMessage(Object object) {
		Respone_xuyuanlist respone = (Respone_xuyuanlist) object;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_xuyuanlist object);

}
