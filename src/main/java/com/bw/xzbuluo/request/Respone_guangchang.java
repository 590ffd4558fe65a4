/*
 * Parsed reply to Request_guangchang: an integer error code plus the Data_guangchang items in
 * content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_guangchang extends BaseResponse{
	private static final long serialVersionUID = 1256149717755525066L;
	public int error;
//	列表
	public ArrayList<Data_guangchang> content;
}
