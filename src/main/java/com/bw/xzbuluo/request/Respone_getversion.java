/*
 * Response with an error code and one Data_getversion object as content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_getversion extends BaseResponse {
	private static final long serialVersionUID = -5899958511126272545L;
	public int error;
	public Data_getversion content;
}
