/*
 * Holds one friend record as public string fields, read and written directly with no accessors or
 * checks.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_Myfriends extends BaseData {

	private static final long serialVersionUID = 6963039399967200122L;
	public String id;
	public String sns_key;
	public String username;
	public String nickname;
	public String tel;
	public String pic;
	public String mtype;
}
