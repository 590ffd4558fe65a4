/*
 * Plain mutable record of one contact (username, nick, header letter and avatar path); UserDao
 * reads each getter to write one table row per contact.
 */
package com.bw.xzbuluo.friends;

/**
 * 好友；header 为列表分组用的首字母
 */
public class User {
	private String username;
	private String nick;
	private String header;
	private String headImg;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
