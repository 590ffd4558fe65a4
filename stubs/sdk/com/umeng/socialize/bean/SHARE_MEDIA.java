// Stand-in for the share / sign-in SDK (umeng social): the platforms of a third-party sign-in.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, SINA, WEIXIN
}
