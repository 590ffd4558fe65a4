/*
 * Holds one result record of string fields plus an html list of key and baifenbi string pairs.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_news_result extends BaseData {

	private static final long serialVersionUID = -1731870894248840401L;
	public String id;
	public String cat_id;
	public String title;
	public String content;
	public String pic;
	public String model;
	public String types;
	public String url;
	public String add_time;
	public String status;
	public String good;
	public String bad;
	public String views;
	public String answer;
	public ArrayList<Data_html> html;

	/**
	 * A different class from Data_news_content.Data_html despite the same simple name, so
	 * references must use the outer class name to tell them apart.
	 */
	public class Data_html extends BaseData {
		private static final long serialVersionUID = 1496322480927122565L;
		public String key;
		public String baifenbi;
	}
}
