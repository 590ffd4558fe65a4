/*
 * Sets up the image loader once with default settings and keeps one set of display options for
 * every picture shown by URL. init must run first: until then getOption returns null and the
 * loader is not initialised.
 */
package com.jalmebex.manager;

import android.content.Context;

import com.jalmebex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The one image loader for pictures from URLs, with its display options.
 */
public class UilManager {
	private static DisplayImageOptions option;

	public static void init(Context appContext) {
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(appContext).build());
		// The launcher icon fills the view while loading and after a failed load; images are
		// cached both in memory and on disk.
		option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static ImageLoader getLoader() {
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getOption() {
		return option;
	}
}
