/*
 * Holds one entry: an id plus the user_nick and user_pic shown for it.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_whotest_list extends BaseData {

	private static final long serialVersionUID = 6747499917667452318L;

	public String id;
	public String user_nick;
	public String user_pic;

}
