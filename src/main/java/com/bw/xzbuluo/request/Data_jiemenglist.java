/*
 * Groups Data_jiemenglist_2 items under one cat_id and cat_name; list stays null until assigned.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_jiemenglist extends BaseData {

	private static final long serialVersionUID = -5523594192635204718L;

	public String cat_id;
	public String cat_name;
	public ArrayList<Data_jiemenglist_2> list;
}
