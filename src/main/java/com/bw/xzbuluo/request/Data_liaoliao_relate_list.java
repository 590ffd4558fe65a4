/*
 * Holds one reply plus a tree of child replies; parent and child declare the same eleven string
 * fields, so values map across field by field.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_liaoliao_relate_list extends BaseData {

	private static final long serialVersionUID = -4017905280657784448L;
	public String id;
	public String parent_id;
	public String user_id;
	public String user_nick;
	public String user_pic;
	public String content;
	public String status;
	public String types;
	public String target_id;
	public String good;
	public String format_time;

	public ArrayList<Data_liaoliao_relate_tree> tree;

	/**
	 * Non-static inner class, so each tree entry is bound to an enclosing
	 * Data_liaoliao_relate_list and cannot be created without one.
	 */
	public class Data_liaoliao_relate_tree extends BaseData {
		private static final long serialVersionUID = -4381017020203485054L;
		public String id;
		public String parent_id;
		public String user_id;
		public String user_nick;
		public String user_pic;
		public String content;
		public String status;
		public String types;
		public String target_id;
		public String good;
		public String format_time;
	}
}
