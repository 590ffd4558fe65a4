/*
 * Holds one record of seventeen public string fields with no logic.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_xingzuoyunshiview extends BaseData {
	private static final long serialVersionUID = -3300883525478747576L;
	/**
	 * date is a string, not a date type, so any date handling needs parsing first; number is
	 * likewise text.
	 */
	public String date;
	public String general;
	public String job;
	public String love;
	public String money;
	public String study;
	public String health;
	public String work;
	public String supei;
	public String xingxing;
	public String color;
	public String number;
	public String luckey;
	public String dfxz;
	public String qhxz;

	public String description;
	public String astro;
}
