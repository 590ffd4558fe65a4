/*
 * Holds one post with its author details, text, counters kept as strings, and attached images.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_liaoliao extends BaseData {

	private static final long serialVersionUID = -1992242803794213702L;

	public String id;
	public String user_nick;
	public String user_pic;
	public String user_id;
	public String nickname;
	public String address;
	public String dengji;
	public String geyan;
	public String addtime;
	public String username;
	public String tel;
	public String content;
	public String comment_count;
	public String status;
	public String good;
	public String sex;
	public String xingzuo;
	/**
	 * Images arrive as strings in img_list while img_count is a separate int that reads 0 when
	 * unset; nothing in this class keeps the two in step.
	 */
	public ArrayList<String> img_list;
	public String format_time;
	public int img_count;
}
