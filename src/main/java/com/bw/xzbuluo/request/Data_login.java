/*
 * Holds the full account record as public fields, mostly strings, plus one boolean flag and four
 * int counters.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_login extends BaseData {

	private static final long serialVersionUID = -6259240369945440044L;

	public String id;
	/**
	 * Primitive boolean, so it reads false unless something sets it.
	 */
	public boolean isOtherLogin;
	public String sns_type;
	public String mtype;
	/**
	 * password, pwd_salt and pwd are independent strings; nothing in this class derives one from
	 * another.
	 */
	public String password;
	public String pwd_salt;
	public String get_pwd_key;
	public String get_time;
	public String pwd;
	public String username;
	public String nickname;
	public String pic;
	public String sex;
	public String qq;
	public String tel;
	public String vali;
	public String status;
	public String lz_number;
	public String lz_get_time;
	public String kmd_number;
	public String kmd_get_count;
	public String kmd_get_time;
	public String geyan;
	public String aihao;
	public String create_time;
	public String update_time;
	public String sns_key;
	public String xingzuo;
	public String taurus;
	public String address;
	public String login_count;
	public String last_login_ip;
	public String last_login_time;
	public String views;
	public String isrun;
	/**
	 * The birth date is split into nian, yue and ri strings next to a separate birthday string,
	 * and this class does not keep them consistent.
	 */
	public String nian;
	public String yue;
	public String ri;
	public String blood;
	public String birthday;
	public String birthtype;
	public String xingbi;
	public String meili;
	public String comment_count;
	public String city_id;
	public String province_id;
	/**
	 * These four trailing counters are ints, so they default to 0 and need no parsing, unlike
	 * string counters above such as login_count and views.
	 */
	public int bfb;
	public int dengji;
	public int jingyan;
	public int nextjingyan;
}
