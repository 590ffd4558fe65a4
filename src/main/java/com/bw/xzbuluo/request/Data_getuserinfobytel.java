/*
 * Holds one user record of five public string fields with no logic.
 */
package com.bw.xzbuluo.request;

import com.jalmebex.base.BaseData;

public class Data_getuserinfobytel extends BaseData {
	private static final long serialVersionUID = 6823425579568505074L;
	public String id;
	public String nickname;
	public String tel;
	public String username;
	public String pic;

}
