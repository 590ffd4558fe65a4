/*
 * Holds an int error, an md5key string beside the content, and a Data_login record.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

/**
 * X_登录 返回参数
 * 
 */
public class Respone_login extends BaseResponse {
	private static final long serialVersionUID = 1280337092555786471L;
	public int error;
	public String md5key;
	public Data_login content;

}
