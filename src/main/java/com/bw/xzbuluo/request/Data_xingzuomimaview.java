/*
 * Holds one record of public strings, with yue and ri as two separate strings rather than a date
 * type.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_xingzuomimaview extends BaseData {
	private static final long serialVersionUID = -1520349454861768702L;
	public String id;
	public String name;
	public String yue;
	public String ri;
	public String content;
	public String status;
	public String add_time;
}
