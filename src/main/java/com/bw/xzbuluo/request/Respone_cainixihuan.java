/*
 * Response with an integer error field and content holding a list of Data_cainixihuan items.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_cainixihuan extends BaseResponse {
	private static final long serialVersionUID = 6412904424729369300L;
	public int error;
	public ArrayList<Data_cainixihuan> content;
}
