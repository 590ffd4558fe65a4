/*
 * Response with an error code and a list of Data_userlist matches, so one query can return several
 * entries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;
import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

public class Respone_getuserinfobyusername extends BaseResponse {
	private static final long serialVersionUID = 6421842568647448324L;
	public int error;
	public ArrayList<Data_userlist> content;

	/**
	 * Non-static inner class; each entry carries id, pic, tel and nickname as strings.
	 */
	public class Data_userlist extends BaseData {
		private static final long serialVersionUID = 3670825319906372284L;
		public String id;
		public String pic;
		public String tel;
		public String nickname;
	}
}
