/*
 * Holds an int error and a single Data_liaoliao, the item type that the list replies carry.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

/**
 * X_心情聊聊详情 返回参数
 * 
 */
public class Respone_liaoliaoview extends BaseResponse {
	private static final long serialVersionUID = 6322463332838227102L;
	public int error;
	public Data_liaoliao content;

}
