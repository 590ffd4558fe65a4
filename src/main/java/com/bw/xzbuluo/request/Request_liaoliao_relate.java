/*
 * Abstract request for the conversation detail of one post: Respone_liaoliao_relate is its
 * declared reply type, and onDispatchMessage casts the delivered object to it before passing it to
 * the subclass's onRespond.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.BaseResponse;

public abstract class Request_liaoliao_relate extends BaseRequest {

	@Override
	public String getUrl() {
		// One conversation about a post: the detail of getxiangguan.
		return "http://app.starsign.example/xingzuoapp202/getxiangguan_detail";
	}

	@Override
	public Class<? extends BaseResponse> getResponseClass() {
		return Respone_liaoliao_relate.class;
	}

	@Override
	public void onDispatchMessage(Object data) {
		Respone_liaoliao_relate respone = (Respone_liaoliao_relate) data;
		onRespond(respone);
	}

	public abstract void onRespond(Respone_liaoliao_relate data);
}
