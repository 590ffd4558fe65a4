/*
 * Response pairing an error code with a list of Data_ceshi entries in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_ceshi extends BaseResponse {
	private static final long serialVersionUID = 281993060390436002L;
	public int error;
	public ArrayList<Data_ceshi> content;
}
