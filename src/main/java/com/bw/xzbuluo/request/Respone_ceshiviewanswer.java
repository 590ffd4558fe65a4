/*
 * Response with an error code and a single Data_news_result. It is the reply type of
 * Request_xingxunview.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_ceshiviewanswer extends BaseResponse {
	private static final long serialVersionUID = -6287159564553549543L;
	public int error;
	public Data_news_result content;
}
