/*
 * Holds one record of public strings pairing a shengxiao value with a xingzuo value, plus name and
 * content.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_xingzuoshengxiao extends BaseData {
	private static final long serialVersionUID = -7543229985166471764L;
	public String id;
	public String shengxiao;
	public String xingzuo;
	public String content;
	public String add_time;
	public String status;
	public String name;
}
