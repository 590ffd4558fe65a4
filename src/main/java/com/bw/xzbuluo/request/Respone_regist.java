/*
 * Holds an int error and content as a plain String rather than a data object.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

/**
 * X_注册 返回参数
 * 
 */
public class Respone_regist extends BaseResponse {
	private static final long serialVersionUID = 6059989270572070730L;
	public int error;
	public String content;

}
