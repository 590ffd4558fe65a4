/*
 * Holds one record of eleven public string fields with no logic; every field stays null until
 * assigned.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_shengxiaopeidui extends BaseData {
	private static final long serialVersionUID = -8312978096262260516L;
	public String id;
	public String description;
	public String nan;
	public String nv;
	public String hunyin;
	public String qinqing;
	public String aiqing;
	public String youqing;
	public String content;
	public String add_time;
	public String status;
}
