/*
 * Holds an int error and one Data_whotest object in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_whotest extends BaseResponse {

	private static final long serialVersionUID = 4317928439412865952L;
	public int error;
	public Data_whotest content;

}
