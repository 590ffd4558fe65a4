/*
 * Holds an int error and content of type Data_shengxiaopeidui, shared with
 * Respone_shengxiaopeidui.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_xuexingpeiduiview extends BaseResponse {
	private static final long serialVersionUID = -7085392725130810225L;
	public int error;
	public Data_shengxiaopeidui content;

}
