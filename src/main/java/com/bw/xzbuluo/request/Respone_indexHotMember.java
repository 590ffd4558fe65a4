/*
 * Holds an int error field and content, a list of Data_indexHotMember entries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * X_首页活跃会员(新人) 返回参数
 * 
 */
public class Respone_indexHotMember extends BaseResponse {
	private static final long serialVersionUID = 6873068194134224528L;
	public int error;
	public ArrayList<Data_indexHotMember> content;

}
