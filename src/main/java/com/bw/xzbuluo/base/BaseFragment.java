package com.bw.xzbuluo.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;
import com.jalmebex.manager.UilManager;

/**
 * Base of the pages: the progress dialog of the activity that holds them, images from URLs, share.
 * Clicks are the subclasses' own.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, IRequestAgent {

	@Override
	public void onClick(View v) {
	}

	@Override
	public void showMyProgress() {
		if (getActivity() instanceof BaseActivity)
			((BaseActivity) getActivity()).showMyProgress();
	}

	@Override
	public void closeMyProgress() {
		if (getActivity() instanceof BaseActivity)
			((BaseActivity) getActivity()).closeMyProgress();
	}

	public void loadImage(String url, ImageView iv) {
		UilManager.getLoader().displayImage(url, iv, UilManager.getOption());
	}

	public void setShareContent(String content, String image, String title, String url) {
		UMServiceFactory.getUMSocialService("com.umeng.share").share(getActivity(), content, image, title,
				url, new SocializeListeners.SnsPostListener() {
					@Override
					public void onComplete(int eCode) {
						if (eCode == UMSocialService.ST_CODE_SUCCESSED)
							MyToast.show("分享成功");
					}
				});
	}

	/** type names the kind of page shared; every kind is shared the same way. */
	public void setShareContent(String content, String image, String title, String url, String type) {
		setShareContent(content, image, title, url);
	}
}
