/*
 * Holds one record of public strings pairing a xingzuo value with a xuexing value, plus name and
 * content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_xingzuoxuexing extends BaseData {

	private static final long serialVersionUID = -5717120529475803904L;
	public String id;
	public String xingzuo;
	public String xuexing;
	public String content;
	public String add_time;
	public String status;
	public String name;
}
