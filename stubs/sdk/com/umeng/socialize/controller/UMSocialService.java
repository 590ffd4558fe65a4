// Stand-in for the share / sign-in SDK (umeng social). A share keeps what it was given (readable
// through the getters), offers the text to the phone's share targets (ACTION_SEND chooser) and
// reports done to the listener. Third-party sign-in is not available here: it answers through the
// listener's onError.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

public class UMSocialService {
	/** eCode of a share that is done */
	public static final int ST_CODE_SUCCESSED = 200;

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private String shareImage;
	private String shareTitle;
	private String shareUrl;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** image: the URL of an image, or null. listener may be null. */
	public void share(Activity activity, String content, String image, String title, String url,
			SnsPostListener listener) {
		shareContent = content;
		shareImage = image;
		shareTitle = title;
		shareUrl = url;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, url == null ? content : content + "\n" + url);
		activity.startActivity(Intent.createChooser(send, title));
		if (listener != null) {
			listener.onComplete(ST_CODE_SUCCESSED);
		}
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareImage() {
		return shareImage;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/** Third-party sign-in: not available on this machine. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onError("第三方登录不可用", platform);
	}
}
