/*
 * Response with an error code and a list of Data_comment entries in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_commentlist extends BaseResponse {
	private static final long serialVersionUID = 7005281310453973906L;
	public int error;
	public ArrayList<Data_comment> content;
}
