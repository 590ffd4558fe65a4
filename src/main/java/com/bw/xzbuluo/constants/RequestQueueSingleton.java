package com.bw.xzbuluo.constants;

import java.net.URI;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bw.xzbuluo.MyApplication;

/**
 * The app's one Volley queue and image loader. When the system property app.server is set (e.g.
 * http://127.0.0.1:8808), the scheme and host of every request URL are replaced by it.
 */
public class RequestQueueSingleton {
	private static RequestQueueSingleton instance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private RequestQueueSingleton(Context context) {
		mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return rewrite(originalUrl);
			}
		}));
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static String rewrite(String url) {
		String server = System.getProperty("app.server");
		if (server == null || server.length() == 0)
			return url;
		URI u = URI.create(url.replace(" ", "%20"));
		return server + u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
	}

	/** The context may be null: the queue lives on the application's context. */
	public static synchronized RequestQueueSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new RequestQueueSingleton(MyApplication.getInstance());
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		mRequestQueue.add(req);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
