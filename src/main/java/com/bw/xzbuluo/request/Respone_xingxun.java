/*
 * Holds an int error and a Data_xingxun list, the item type that Respone_news also uses.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * X_星座淘宝资讯 返回参数
 * 
 */
public class Respone_xingxun extends BaseResponse {
	private static final long serialVersionUID = 7512678866891644571L;
	public int error;
	public ArrayList<Data_xingxun> content;

}
