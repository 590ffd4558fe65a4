/*
 * Holds one post with its author's id, nick and picture, text, counters and profile details, all
 * as strings.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_xuyuan extends BaseData {

	private static final long serialVersionUID = -8018184686600364270L;
	public String id;
	public String user_id;
	public String user_nick;
	public String user_pic;
	public String title;
	public String content;
	public String add_time;
	public String comment_count;
	public String good;
	public String lz;
	public String status;
	public String tel;// 电话号码
	/**
	 * height and the other profile values are strings, so numeric use needs parsing and a null
	 * check.
	 */
	public String height;
	public String sex;
	public String xingzuo;
	public String format_time;
	public String sns_key;

}
