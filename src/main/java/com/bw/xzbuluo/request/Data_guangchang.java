/*
 * Plain data holder for one item in the square list; Respone_guangchang carries a list of these in
 * its content field. Every public field is a String except img_list, which holds a list of image
 * strings.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_guangchang extends BaseData {
	private static final long serialVersionUID = -1555069211600349305L;
	 public ArrayList<String> img_list;
	 public String title;
	 public String content;
	 public String pic;
	 public String url;
	 public String user_nick;
	 public String sex;
	 public String model;
	 public String xingzuo;
	 public String user_pic;
	 public String cat_id;
	 public String format_time;
	 public String user_id;
	 public String recomment;
	 public String types;
	 public String id;
	 public String views;
	 public String good;
	 public String comment_count;
	 public String bad;
	 public String status;
	 public String add_time;
	 public String target_id;
	 public String address;
}
