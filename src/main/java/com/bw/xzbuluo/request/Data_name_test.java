/*
 * Wraps a single html string as the whole payload.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_name_test extends BaseData {

	private static final long serialVersionUID = 6954417174678916446L;
	public String html;

}
