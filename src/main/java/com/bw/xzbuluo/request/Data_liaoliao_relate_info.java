/*
 * Holds six public strings: three user_ fields, username, tel and content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_liaoliao_relate_info extends BaseData {

	private static final long serialVersionUID = 2774607346716910287L;
	public String tel;
	public String user_nick;
	public String user_id;
	public String user_pic;
	public String username;
	public String content;
}
