/*
 * Holds an int error and one Data_name_test result object in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

/**
 * X_姓名摸底 返回参数
 * 
 */
public class Respone_name_test extends BaseResponse {
	private static final long serialVersionUID = -7380762242732014011L;
	public int error;
	public Data_name_test content;

}
