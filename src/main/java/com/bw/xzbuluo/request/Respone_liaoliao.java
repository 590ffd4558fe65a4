/*
 * Holds an int error field and content, a list of Data_liaoliao entries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_liaoliao extends BaseResponse {
	private static final long serialVersionUID = -1902129534846482072L;
	public int error;
	public ArrayList<Data_liaoliao> content;

}
