/*
 * Holds one list entry as public fields, mostly strings, plus an image count and image list.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_ceshi extends BaseData {
	private static final long serialVersionUID = -4806970513501120582L;
	public String id;
	public String title;
	public String content;
	public String cat_id;
	public String tags;
	public String add_time;
	public String status;
	/**
	 * Unlike the string counters, this is an int, so it reads 0 when unset; nothing here keeps it
	 * equal to img_list's size.
	 */
	public int img_count;
	public String recommend;
	public String types;
	public String good;
	public String bad;
	public String views;

	public ArrayList<String> img_list;
}
