/*
 * Pages a ViewPager through an array of image addresses, inflating one layout per page. Each
 * picture loads asynchronously with Universal Image Loader, using the loader and options from
 * UilManager, while a spinner shows during the load. instantiateItem adds each page view to the
 * pager and returns that same view as the page key, which isViewFromObject matches and destroyItem
 * removes. An optional click listener is attached to every image, together with tags for its
 * position and the full array. getIconResId serves the indicator icons.
 */
package com.jalmebex.activity.adapter;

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

import com.jalmebex.R;
import com.jalmebex.activity.FullScreenPictrueBrowse;
import com.jalmebex.manager.UilManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.IconPagerAdapter;

/**
 *
 * <适配器类>
 *
 *     功能 ：图片分页Adapter
 *
 *
 */
public class MyImagePagerAdapter extends PagerAdapter implements IconPagerAdapter {


    protected static final String TAG = "MyImagePagerAdapter";

    protected final int[] ICONS = new int[] {R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher,
            R.drawable.ic_launcher,};

    private String[] images;
    private LayoutInflater mInflater;
    /**
     * Null when built with the two-argument constructor; images then get no click handling and no
     * tags.
     */
    private View.OnClickListener mOnClickListener;


    public MyImagePagerAdapter(String[] images, LayoutInflater inflater) {
        this.images = images;
        this.mInflater = inflater;
    }

    public MyImagePagerAdapter(String[] images, LayoutInflater inflater, View.OnClickListener listener) {
        this.images = images;
        this.mInflater = inflater;
        this.mOnClickListener = listener;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // images must be non-null; its length is the page count.
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = mInflater.inflate(R.layout.item_pager_image, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        // Pages shown inside FullScreenPictrueBrowse stretch the image to fill its view.
        if (FullScreenPictrueBrowse.class.isInstance(mOnClickListener)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (mOnClickListener != null) {
            // The tags let a click handler find which page was tapped and the whole image list.
            imageView.setTag(position);
            imageView.setTag(R.id.tag_imgs, images);
            imageView.setOnClickListener(mOnClickListener);

        }




        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

        // Universal-Image-Loader 异步加载网络图片到android客户端
        final ImageLoader loader = UilManager.getLoader();
        DisplayImageOptions option = UilManager.getOption();
        // Loads images[position] into imageView; the listener shows the spinner on start and hides
        // it on completion or failure.
        loader.displayImage(images[position], imageView, option, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Maps the failure type to a text for the error log.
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
                    default:
                        break;
                }
                Log.e(TAG, message);
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);
            }
        });

        ((ViewPager) view).addView(imageLayout, 0);
        // The returned layout is the key object later passed to isViewFromObject and destroyItem.
        return imageLayout;


    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }


    @Override
    public int getIconResId(int index) {
        // The modulo wraps any non-negative index onto the icon array, e.g. index 5 with 4 icons
        // gives ICONS[1].
        return ICONS[index % ICONS.length];
    }
}
