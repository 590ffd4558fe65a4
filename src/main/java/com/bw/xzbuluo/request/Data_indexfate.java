/*
 * Holds one member entry with the same profile and date strings as Data_indexHotMember, plus
 * sns_key and tel.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_indexfate extends BaseData {

	private static final long serialVersionUID = -4569640767711864914L;
	public String id;
	public String nian;
	public String yue;
	public String ri;
	public String isrun;
	public String sex;
	public String xingzuo;
	public String nickname;
	public String user_pic;
	public String sns_key;
	public String tel;
}
