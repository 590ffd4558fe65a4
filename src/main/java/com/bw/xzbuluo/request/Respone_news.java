/*
 * Holds an int error and a list of Data_xingxun items, the same type Respone_xingxun carries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * X_星座运势-贴吧首页 返回参数
 * 
 */
public class Respone_news extends BaseResponse {
	private static final long serialVersionUID = -833524332789949755L;
	public int error;
	public ArrayList<Data_xingxun> content;

}
