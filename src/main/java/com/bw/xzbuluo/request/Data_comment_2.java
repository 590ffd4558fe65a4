/*
 * Holds one nested reply, the element type of Data_comment.tree, as public strings, keeping raw
 * add_time and format_time side by side.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_comment_2 extends BaseData {

	private static final long serialVersionUID = 6593742779080744067L;
	public String id;
	public String user_id;
	public String user_pic;
	public String user_nick;
	public String content;
	public String status;
	public String add_time;
	public String types;
	public String target_id;
	public String format_time;
}
