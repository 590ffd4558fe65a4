/*
 * Response with an error code and a single Data_getuserinfobytel as content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_getuserinfobytel extends BaseResponse {
	private static final long serialVersionUID = 8022164677796503615L;
	public int error;
	public Data_getuserinfobytel content;
}
