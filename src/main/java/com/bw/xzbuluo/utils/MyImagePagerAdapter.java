/*
 * Pages through an array of image URIs. For each position it inflates an item layout, loads the
 * image with Universal Image Loader and shows a spinner while loading. Once an image loads, a
 * PhotoViewAttacher allows zooming from 1x to 6x, and a tap finishes the activity passed to the
 * four-argument constructor. When a click listener is given, each ImageView carries its position
 * and the whole array as tags, so the listener can tell which image was clicked.
 */
package com.bw.xzbuluo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.liaoliao.photo.PhotoViewAttacher;
import com.jalmebex.activity.FullScreenPictrueBrowse;
import com.jalmebex.manager.UilManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.IconPagerAdapter;

public class MyImagePagerAdapter extends PagerAdapter implements IconPagerAdapter {
	protected static final String TAG = "MyImagePagerAdapter";
	/**
	 * This array supplies both the page count and each page's URI.
	 */
	private String[] images;
	private LayoutInflater mInflater;
	private View.OnClickListener mOnClickListener;
	private Activity mContext;

	public MyImagePagerAdapter(String[] images, LayoutInflater inflater) {
		this.images = images;
		this.mInflater = inflater;
		
	}
	public MyImagePagerAdapter(String[] images, LayoutInflater inflater, View.OnClickListener onClickListener, Activity activity) {
		this.images = images;
		this.mInflater = inflater;
		this.mOnClickListener = onClickListener;
		this.mContext = activity;
	}

	/**
	 * Removes the layout that instantiateItem added for this page.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    ((ViewPager) container).removeView((View)object);
	}
	
	
	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = mInflater.inflate(R.layout.item_pager_image, view, false);
		final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		// A FullScreenPictrueBrowse listener gets images stretched to fill their bounds.
		if(FullScreenPictrueBrowse.class.isInstance(mOnClickListener)){
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if(mOnClickListener!=null){
			// The default tag holds the position, and R.id.tag_imgs holds the full array.
			imageView.setTag(position);
			imageView.setTag(R.id.tag_imgs,images);
			imageView.setOnClickListener(mOnClickListener);
		}
		
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		ImageLoader loader = UilManager.getLoader();
		DisplayImageOptions option = UilManager.getOption();
		loader.displayImage(images[position],imageView, option, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case DECODING_ERROR:
						message = "Image can't be decoded";
						break;
					case NETWORK_DENIED:
						message = "Downloads are denied";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
						break;
				}
				Log.e(TAG, message);
				spinner.setVisibility(View.GONE);
				// Any load failure makes PictrueBrowse.btnSave unclickable.
				PictrueBrowse.btnSave.setClickable(false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
				// mAttacher is a single field, so it holds the attacher of whichever page finished
				// loading last.
				mAttacher = new PhotoViewAttacher(imageView);
				mAttacher.setMinScale(1f);
				mAttacher.setMaxScale(6f);
				mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View imageView, float x, float y) {
						Log.d("TAG", "onPhotoTap");
						// A tap closes the activity only when the four-argument constructor
						// supplied one.
						if (mContext != null) {
							mContext.finish();
						}
					}
				});
				mAttacher.update();
			}
		});

		((ViewPager) view).addView(imageLayout, 0);
		// The returned layout is the object that isViewFromObject later compares against the page
		// view.
		return imageLayout;
	}

	private PhotoViewAttacher mAttacher;

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	/**
	 * getIconResId cycles through these four entries by index modulo their count. For example,
	 * index 5 gives ICONS[1].
	 */
	protected final int[] ICONS = new int[] { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher, R.drawable.ic_launcher,

	};

	@Override
	public int getIconResId(int index) {
		return ICONS[index % ICONS.length];
	}
}
