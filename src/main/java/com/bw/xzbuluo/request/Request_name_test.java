/*
 * Points BaseRequest at the name_Test URL with Respone_name_test as the response class;
 * onDispatchMessage casts the parsed data to that class and passes it to the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_name_test extends BaseRequest {

	@Override
	public String getUrl() {
		return "http://app.starsign.example/xingzuoapp202/name_Test";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_name_test.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_name_test respone = (Respone_name_test) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_name_test data);
}
