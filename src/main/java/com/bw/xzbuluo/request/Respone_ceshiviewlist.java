/*
 * Response with an error code and one Data_news_content object as content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_ceshiviewlist extends BaseResponse {
	private static final long serialVersionUID = 338273547365449243L;
	public int error;
	public Data_news_content content;
}
