/*
 * Holds an int error field and content, a list of Data_indexfate entries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * X_命运姻缘-星座缘 返回参数
 * 
 */
public class Respone_indexfate extends BaseResponse {
	private static final long serialVersionUID = -8018516996613571352L;
	public int error;
	public ArrayList<Data_indexfate> content;

}
