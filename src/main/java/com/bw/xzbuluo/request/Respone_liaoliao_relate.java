/*
 * Holds an int error and a content object that groups a Data_liaoliao_relate_list list with one
 * Data_liaoliao_relate_info record.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseResponse;

import java.util.ArrayList;

/**
 * @declaration
 *              S_心情聊聊详情-相关心情\用户最新\标签热门心情 返回参数
 */
public class Respone_liaoliao_relate extends BaseResponse {
	private static final long serialVersionUID = 7203988969333122012L;
	public int error;
	public Data_liaoliao_relate_content content;

	/**
	 * This inner class is not static, so each instance needs an enclosing Respone_liaoliao_relate.
	 */
	public class Data_liaoliao_relate_content extends BaseResponse {
		private static final long serialVersionUID = -4998378149782053105L;
		public ArrayList<Data_liaoliao_relate_list> list;
		public Data_liaoliao_relate_info info;

	}

}
