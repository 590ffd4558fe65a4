/*
 * Parsed reply shared by the wish and yuanwanglist requests: an integer error code plus the
 * Data_xuyuan items in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_xuyuanlist extends BaseResponse{
	private static final long serialVersionUID = 353263647153948803L;
	public int error;
//	列表
	public ArrayList<Data_xuyuan> content;
}
