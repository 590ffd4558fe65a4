/*
 * Holds an int error and one Data_content record whose fields are all strings.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;
import com.jalmebex.base.BaseResponse;

/**
 * X_领签详情 返回参数
 * 
 */
public class Respone_lingqianview extends BaseResponse {
	private static final long serialVersionUID = -8097685947681898181L;
	public int error;
	public Data_content content;
	
	/**
	 * Counts and times such as views and add_time are Strings too, so callers must parse them
	 * before doing arithmetic.
	 */
	public class Data_content extends BaseData{
		private static final long serialVersionUID = 6866436755967675214L;
		public String id;
		public String cat_id;
		public String title;
		public String content;
		public String add_time;
		public String views;
		public String status;
	}

}
