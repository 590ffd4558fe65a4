/*
 * Holds one comment with its author, the user it replies to, and nested replies in tree as
 * Data_comment_2 entries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_comment extends BaseData {

	private static final long serialVersionUID = -4295177211394359574L;
	public String id;
	public String user_id;
	public String user_pic;
	public String user_nick;
	public String parent_user_id;
	public String parent_user_pic;
	public String parent_user_nick;
	public String parent_sex;
	public String content;
	public String types;
	public String good;
	public ArrayList<Data_comment_2> tree;
	/**
	 * Starts as "1" whenever an instance is built through its constructor, while every other
	 * object field here starts null.
	 */
	public String sex = "1";
	public String format_time;
	//回复数
	public String huifushu;
	
}
