/*
 * Holds one post with the author's nick and picture, text, counters kept as strings, and images.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_userzone extends BaseData {

	private static final long serialVersionUID = 9087873223433107297L;
	public String id;
	public String user_id;
	public String content;
	public String address;
	public String addtime;
	public String comment_count;
	public String good;
	public String status;
	public String sex;
	public String format_time;
	public String user_pic;
	public String user_nick;
	/**
	 * img_count is a separate int that reads 0 when unset, whatever this list holds.
	 */
	public ArrayList<String> img_list;
	public int img_count;
}
