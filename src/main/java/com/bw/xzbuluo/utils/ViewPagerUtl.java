/*
 * Binds an image array to a ViewPager with a circle indicator and, the first time it is called
 * with images, makes the pager advance one page every five seconds. The scroll runnable reposts
 * itself on the pager, and an attach-state listener cancels it when the pager is detached and
 * restarts it when it is attached again.
 */
package com.bw.xzbuluo.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.jalmebex.activity.adapter.MyImagePagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * ViewPager通用类
 */
public class ViewPagerUtl {
    /**
     * Static and never reset, so only the first call with a non-empty array gets auto-scroll;
     * later pagers only get their adapter and indicator.
     */
    private static boolean mHaveInitScroll = false;

    public static void initViewPager(String[] images, Context context,
            final ViewPager mViewPager, CirclePageIndicator mIndicator) {
        LayoutInflater inflater = LayoutInflater.from(context);
        MyImagePagerAdapter adapter = new MyImagePagerAdapter(images, inflater);
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        final int length = images.length;
        // With no images the modulo in the runnable would divide by zero, so auto-scroll is
        // skipped and the flag stays false.
        if (length == 0 || mHaveInitScroll) {
            return;
        }
        mHaveInitScroll = true;
        // 自动滚动viewpager
        final Runnable scroll = new Runnable() {
            @Override
            public void run() {
                int currentItem = mViewPager.getCurrentItem();
                // Wraps to the first page, e.g. with 3 images 0→1→2→0, every 5 seconds. The
                // runnable reposts itself while the pager is attached to a window.
                mViewPager.setCurrentItem((++currentItem) % length);
                mViewPager.postDelayed(this, 5 * 1000);
            }
        };
        mViewPager.postDelayed(scroll, 5 * 1000);
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing the runnable first keeps two copies from being queued when the pager is
                // attached again.
                v.removeCallbacks(scroll);
                v.postDelayed(scroll, 5 * 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeCallbacks(scroll);
            }
        });
    }
}
