/*
 * Abstract request for the xingzuoshengxiaoview endpoint, reading the reply as
 * Respone_xingzuoshengxiao and passing it to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_xingzuoshengxiao extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/xingzuoshengxiaoview";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_xingzuoshengxiao.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		// A reply of another type throws ClassCastException, while null reaches onRespond as null.
		Respone_xingzuoshengxiao respone = (Respone_xingzuoshengxiao) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_xingzuoshengxiao data);
}
