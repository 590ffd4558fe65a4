/*
 * Holds an int error and one Data_jiemengview object rather than a list.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_jiemengview extends BaseResponse {

	private static final long serialVersionUID = -6387669293664477607L;
	public int error;
	public Data_jiemengview content;

}
