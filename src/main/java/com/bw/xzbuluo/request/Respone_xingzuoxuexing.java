/*
 * Holds an int error and one Data_xingzuoxuexing detail object in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

/**
 * X_星座性向详情 返回参数
 * 
 */
public class Respone_xingzuoxuexing extends BaseResponse {
	private static final long serialVersionUID = -5443021404664877250L;
	public int error;
	public Data_xingzuoxuexing content;

}
