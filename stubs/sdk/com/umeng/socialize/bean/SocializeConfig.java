// Stand-in for the share / sign-in SDK (umeng social): its settings. No third-party sign-in handler
// is registered here, so none is found for a request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
