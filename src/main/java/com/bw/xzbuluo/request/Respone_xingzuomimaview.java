/*
 * Holds an int error and one Data_xingzuomimaview detail object in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

/**
 * X_星座密码详情数据 返回参数
 * 
 */
public class Respone_xingzuomimaview extends BaseResponse {
	private static final long serialVersionUID = -897241690834150223L;
	public int error;
	public Data_xingzuomimaview content;

}
