/*
 * Holds one record of twenty-five public string fields, so every value, including day, month and
 * year, is text.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_xzchaxun extends BaseData {
	private static final long serialVersionUID = 3727746143564413449L;
	public String id;
	public String name;
	public String pic;
	public String xiangzheng;
	public String sixiangxing;
	public String xinyunhaoma;
	public String jinshu;
	public String jinju;
	public String zuidatezheng;
	public String yinyangxing;
	public String zhuguanxing;
	public String zhangguangongwei;
	public String zhangguanshenti;
	public String zhubao;
	public String pinyin;
	public String yanse;
	public String sanfangguan;
	/**
	 * day, month and year are stored apart from add_time and datetime; nothing here keeps them
	 * consistent.
	 */
	public String day;
	public String month;
	public String year;
	public String add_time;
	public String datetime;
	public String status;
	public String guanjianzi; //关键字
	public String content; //内容    
}
