/*
 * Holds an int error and one Data_xingzuoshengxiao object in content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

public class Respone_xingzuoshengxiao extends BaseResponse {
	private static final long serialVersionUID = -3927902383089779179L;
	public int error;
	public Data_xingzuoshengxiao content;

}
