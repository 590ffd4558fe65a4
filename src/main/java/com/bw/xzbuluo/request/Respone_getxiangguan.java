/*
 * Response with an error code and a content list of Data_getxiangguan entries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_getxiangguan extends BaseResponse {
	private static final long serialVersionUID = 6767719161094011181L;
	public int error;
	public ArrayList<Data_getxiangguan> content;
}
