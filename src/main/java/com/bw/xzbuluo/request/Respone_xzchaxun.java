/*
 * Holds an int error and one Data_xzchaxun object in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_xzchaxun extends BaseResponse {
	private static final long serialVersionUID = 3267288272927568461L;
	public int error;
	public Data_xzchaxun content;

}
