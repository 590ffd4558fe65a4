// Stand-in for the share / sign-in SDK (umeng social): a third-party sign-in handler, which takes
// the result of the platform's sign-in screen. None exists here (SocializeConfig finds none).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
