/*
 * Holds one content item as plain public strings; even good, bad and views are text, so they need
 * parsing before any arithmetic.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_cainixihuan extends BaseData {

	private static final long serialVersionUID = -4295177211394359574L;
	public String id;
	public String title;
	public String pic;
	public String content;
	public String url;
	public String add_time;
	public String status;
	public String leixing;
	public String good;
	public String bad;
	public String views;
	public String types;
}
