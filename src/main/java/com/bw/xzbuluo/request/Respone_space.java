/*
 * Holds an int error and a content object with a Data_liaoliao list and a member.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;
import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * @declaration X_我的心情 返回参数
 */
public class Respone_space extends BaseResponse {
	private static final long serialVersionUID = 1503155250007473726L;
	public int error;
	public Data_content content;

	/**
	 * member reuses Data_login, the type that Respone_login returns.
	 */
	public class Data_content extends BaseData {
		private static final long serialVersionUID = -1981853168534137730L;
		public ArrayList<Data_liaoliao> list;
		public Data_login member;
	}

}
