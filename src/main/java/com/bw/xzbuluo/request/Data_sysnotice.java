/*
 * Holds one notice as public strings, keeping add_time and format_time side by side rather than
 * deriving one from the other.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_sysnotice extends BaseData {

	private static final long serialVersionUID = -1217597500918250543L;
	public String id;
	public String title;
	public String description;
	public String add_time;
	public String status;
	public String task_id;
	public String types;
	public String format_time;
}
