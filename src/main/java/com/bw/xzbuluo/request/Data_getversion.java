/*
 * Holds release details as public fields.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_getversion extends BaseData {
	private static final long serialVersionUID = -6885580050201983929L;
	public String content;
	/**
	 * versioncode and size are ints, so they read 0 when unset and compare numerically without
	 * parsing.
	 */
	public int versioncode;
	public String versionname;
	public String url;
	public int size;
}
