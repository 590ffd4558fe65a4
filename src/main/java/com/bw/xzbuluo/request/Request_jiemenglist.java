/*
 * Abstract request for the jiemenglist call: getResponseClass declares Respone_jiemenglist as the
 * reply type, and onDispatchMessage casts the delivered object to it and hands it to onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_jiemenglist extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/jiemenglist";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_jiemenglist.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_jiemenglist respone = (Respone_jiemenglist) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_jiemenglist data);
}
