/*
 * Abstract request for the indexLiaoliao list: it declares Respone_indexLiaoliao as its reply
 * type, and onDispatchMessage casts the delivered object to that type before calling the caller's
 * onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_indexLiaoliao extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/indexLiaoliao";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_indexLiaoliao.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_indexLiaoliao respone = (Respone_indexLiaoliao) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_indexLiaoliao data);
}
