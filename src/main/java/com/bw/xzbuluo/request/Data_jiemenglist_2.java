/*
 * Holds one list item: a title and the cat_id it sits under.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_jiemenglist_2 extends BaseData {

	private static final long serialVersionUID = 5046987843113018452L;

	public String cat_id;
	public String title;

}
