/*
 * Response with an error code and a content list of Data_favlist entries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_favlist extends BaseResponse {
	private static final long serialVersionUID = 6876831110956624694L;
	public int error;
	public ArrayList<Data_favlist> content;
}
