/*
 * Holds one saved entry as public strings, pairing user_id and target_id with the title, url and
 * content kept for it.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_favlist extends BaseData {

	private static final long serialVersionUID = -6292792161266543660L;
	
	public String id;
	public String user_id;
	public String target_id;
	public String types;
	public String add_time;
	public String title;
	public String url;
	public String views;
	public String content;

}
