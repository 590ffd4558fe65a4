/*
 * Holds one full entry as public strings, including a cat_id field named like the one in
 * Data_jiemenglist.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_jiemengview extends BaseData {

	private static final long serialVersionUID = 1371621713673127187L;

	public String id;
	public String title;
	public String cat_id;
	public String values;
	public String views;
	public String add_time;
	public String content;
}
