// Stand-in for the share / sign-in SDK (umeng social): the listeners of a share and of a
// third-party sign-in.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {
	public interface SnsPostListener {
		/** eCode is UMSocialService.ST_CODE_SUCCESSED when the share is done. */
		void onComplete(int eCode);
	}

	public interface UMAuthListener {
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(String message, SHARE_MEDIA platform);
	}
}
