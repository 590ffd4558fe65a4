/*
 * Holds one item as strings plus images, keeping add_time and format_time side by side.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_xingxun extends BaseData {

	private static final long serialVersionUID = -4806970513501120582L;
	public String id;
	public String title;
	public String content;

	public String add_time;
	public String status;
	/**
	 * An int, so it reads 0 when unset, independent of how many strings img_list holds.
	 */
	public int img_count;
	public String types;
	public String good;
	public String bad;
	public String views;
	public String format_time;

	public ArrayList<String> img_list;
	public String model;
	public String pic;
	public String url;
}
