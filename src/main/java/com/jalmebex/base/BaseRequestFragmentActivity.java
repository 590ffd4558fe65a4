package com.jalmebex.base;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.jalmebex.manager.UilManager;

/**
 * An activity that sends requests and shows images from URLs.
 */
public class BaseRequestFragmentActivity extends FragmentActivity implements IRequestAgent {

	public void loadImage(String url, ImageView iv) {
		UilManager.getLoader().displayImage(url, iv, UilManager.getOption());
	}

	@Override
	public void showMyProgress() {
	}

	@Override
	public void closeMyProgress() {
	}
}
