/*
 * Holds an item's info record plus an ordered html list of entries, each with a title, an image
 * and a list of options.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_news_content extends BaseData {

	private static final long serialVersionUID = -3396244459688340304L;
	public Data_info info;
	public ArrayList<Data_html> html;

	/**
	 * Non-static inner classes, so each Data_info, Data_html and Data_option instance needs an
	 * enclosing instance of the class around it.
	 */
	public class Data_info extends BaseData {
		private static final long serialVersionUID = -5951264725982487539L;
		public String id;
		public String cat_id;
		public String title;
		public String content;
		public String pic;
		public String model;
		public String count;
		public String types;
		public String url;
		public String add_time;
		public String status;
		public String good;
		public String bad;
		public String views;
	}

	public class Data_html extends BaseData {
		private static final long serialVersionUID = 4903707236375751987L;

		public String title;
		public String image;
		public ArrayList<Data_option> option;

		/**
		 * Nested two levels deep, so creating one needs a Data_html, which in turn needs a
		 * Data_news_content.
		 */
		public class Data_option extends BaseData {
			private static final long serialVersionUID = 332507389225008476L;
			public String id;
			public String title;
			/**
			 * next and anwser are both kept as plain strings; this class resolves no link between
			 * options.
			 */
			public String next;
			public String anwser;
		}
	}
}
