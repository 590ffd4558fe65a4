/*
 * Holds an int error field and content, a list of Data_sysnotice notices.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * X_消息提醒 返回参数
 * 
 */
public class Respone_sysnotice extends BaseResponse {
	private static final long serialVersionUID = 1269156578044029513L;
	public int error;
	public ArrayList<Data_sysnotice> content;

}
