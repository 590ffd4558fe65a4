/*
 * Response with an integer error field and a content list of Data_Myfriends entries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_Myfriends extends BaseResponse {
	private static final long serialVersionUID = -7638625016752534640L;
	public int error;
	public ArrayList<Data_Myfriends> content;
}
