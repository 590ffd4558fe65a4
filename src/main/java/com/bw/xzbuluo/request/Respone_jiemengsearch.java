/*
 * Holds an int error and a list of Data_jiemengview items, the type that Respone_jiemengview
 * carries singly.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_jiemengsearch extends BaseResponse {
	private static final long serialVersionUID = -5597953375129848887L;
	public int error;
	public ArrayList<Data_jiemengview> content;

}
