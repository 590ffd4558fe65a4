/*
 * Holds an int error and a Data_liaoliao list in content, the same item type Respone_liaoliao
 * uses.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * X_首页心情聊聊 返回参数
 * 
 */
public class Respone_indexLiaoliao extends BaseResponse {
	private static final long serialVersionUID = 8935281014467805969L;
	public int error;
	public ArrayList<Data_liaoliao> content;

}
