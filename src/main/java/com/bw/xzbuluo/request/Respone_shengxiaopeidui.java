/*
 * Holds an int error and one Data_shengxiaopeidui, the type that Respone_xuexingpeiduiview reuses.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

/**
 * X_生肖配对 返回参数
 * 
 */
public class Respone_shengxiaopeidui extends BaseResponse {
	private static final long serialVersionUID = -7380762242732014011L;
	public int error;
	public Data_shengxiaopeidui content;

}
