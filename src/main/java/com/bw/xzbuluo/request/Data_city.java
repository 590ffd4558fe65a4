/*
 * Holds a region and its child regions in tree, where each child carries the same four string
 * fields as its parent.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

import java.util.ArrayList;

public class Data_city extends BaseData {

	private static final long serialVersionUID = 5369380901279753018L;
	public String id;
	public String region_name;
	public String parent_id;
	public String region_type;
	public ArrayList<Data_tree> tree;

	/**
	 * Non-static inner class, so each Data_tree instance is bound to an enclosing Data_city
	 * instance.
	 */
	public class Data_tree extends BaseData {
		private static final long serialVersionUID = 1380662953787141939L;
		public String id;
		public String region_name;
		public String parent_id;
		public String region_type;
	}
}
