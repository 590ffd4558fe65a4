package com.bw.xzbuluo.base;

import com.jalmebex.base.BaseResponse;

/**
 * The answer to an upload: error 1 is success.
 */
public class MyResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public int error;

	public boolean isSuccess() {
		return error == 1;
	}
}
