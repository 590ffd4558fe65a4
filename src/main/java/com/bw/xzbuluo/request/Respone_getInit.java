/*
 * Response holding an error code and one Data_getInit object with three string fields.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;
import com.jalmebex.base.BaseResponse;

public class Respone_getInit extends BaseResponse {
	private static final long serialVersionUID = -3085345277376144636L;
	public int error;
	public Data_getInit content;

	/**
	 * This is a non-static inner class, so instances belong to an enclosing Respone_getInit.
	 * Because month_day_count is a String, any count arithmetic needs parsing first.
	 */
	public class Data_getInit extends BaseData {
		private static final long serialVersionUID = -6037850141358079285L;

		public String now_day;

		public String now_week_day;

		public String month_day_count;

	}
}
