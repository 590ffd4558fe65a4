/*
 * Bare response carrying only an integer error, shared by several requests.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_com extends BaseResponse {
	private static final long serialVersionUID = 6531808491857364795L;
	public int error;
}
