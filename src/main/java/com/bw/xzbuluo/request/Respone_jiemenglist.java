/*
 * Holds an int error field and content, a list of Data_jiemenglist results for a dream search.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * X_解梦-梦境搜索 返回参数
 * 
 */
public class Respone_jiemenglist extends BaseResponse {
	private static final long serialVersionUID = 4842809238725835102L;
	public int error;
	public ArrayList<Data_jiemenglist> content;

}
