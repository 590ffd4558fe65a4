/*
 * Pairs an int count with a list of Data_whotest_list entries; count is not computed from the
 * list.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_whotest extends BaseData {

	private static final long serialVersionUID = -6817784721604480260L;

	public int count;
	public ArrayList<Data_whotest_list> list;
}
