/*
 * Response for the qiandao list request: an error code plus one Data_getqiandaolist, which itself
 * holds a list of Data_task entries. Both are non-static inner classes.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;
import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_getqiandaolist extends BaseResponse {
	private static final long serialVersionUID = 6227887282824536402L;
	public int error;
	public Data_getqiandaolist content;

	/**
	 * Top-level content. Here day_count is an int, while Data_task.day_count is a String, so
	 * compare them only after parsing.
	 */
	public class Data_getqiandaolist extends BaseData {
		private static final long serialVersionUID = 7191424497295407479L;

		public String bu_qian;

		public String member_id;

		public String qian;

		public String add_time;

		public int day_count;

		public ArrayList<Data_task> task;

		/**
		 * Every field of a task is a String, so sorting by row_order is textual unless parsed:
		 * compared as text, "10" sorts before "9".
		 */
		public class Data_task extends BaseData {
			private static final long serialVersionUID = 1755553706837751897L;

			public String pic;

			public String task_types;

			public String meili;

			public String id;

			public String row_order;

			public String day_count;

			public String status;

			public String jingyan;

			public String get_time;

			public String name;

			public String types;

			public String frequency;

			public String xingbi;

		}
	}
}
