/*
 * Holds an int error and content, a list of the nested Data_zanlist entries.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;
import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * X_心情聊聊赞过的人 返回参数
 * 
 */
public class Respone_zanlist extends BaseResponse {
	private static final long serialVersionUID = -6379309159207602227L;
	public int error;
	public ArrayList<Data_zanlist> content;

	/**
	 * Each entry keeps user_id, nickname and pic as Strings, and because the class is not static
	 * it needs an enclosing reply instance.
	 */
	public class Data_zanlist extends BaseData {
		private static final long serialVersionUID = -6714377042724342451L;
		public String user_id;
		public String nickname;
		public String pic;
	}
}
