/*
 * Holds an int error and one Data_xingzuoyunshiview detail object in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

/**
 * X_星座命运详情 返回参数
 * 
 */
public class Respone_xingzuoyunshiview extends BaseResponse {
	private static final long serialVersionUID = -7975596418809137974L;
	public int error;
	public Data_xingzuoyunshiview content;

}
