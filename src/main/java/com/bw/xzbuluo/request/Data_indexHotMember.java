/*
 * Holds one member entry as public strings; nian, yue and ri stay three separate text fields
 * rather than one date value.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_indexHotMember extends BaseData {

	private static final long serialVersionUID = 4834388762689713602L;
	public String id;
	public String nickname;
	public String user_pic;
	public String sex;
	public String isrun;
	public String xingzuo;
	public String nian;
	public String yue;
	public String ri;
}
