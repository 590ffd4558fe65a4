/*
 * Holds one entry as twenty public string fields with no logic, so any field left unset stays
 * null.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_getxiangguan extends BaseData {
	private static final long serialVersionUID = 3802339607430859414L;
	public String id;
	public String types;
	public String task_id;
	public String status;
	public String content;
	public String title;
	public String add_time;
	public String description;
	public String pic;
	public String nickname;
	/**
	 * comment_id, target_id, member_id and my_id are plain strings, so compare them with equals
	 * rather than ==.
	 */
	public String comment_id;
	public String target_id;
	public String member_id;
	public String my_id;
	public String sex;
	public String format_time;
	public String user_id;
	public String user_nick;
	public String user_pic;
	public String is_show;
}
