/*
 * Shows the image addresses passed in the launching Intent as swipeable pages with a circle
 * indicator, and closes on a tap. setViewPager binds a MyImagePagerAdapter with this activity as
 * its click listener. Taps on the images, the pager or the root layout therefore all reach
 * onClick, which finishes the activity.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalmebex.R;
import com.jalmebex.activity.adapter.MyImagePagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;

/**
 *
 * 功能：图片浏览界面
 * 加载ViewPager进行分页显示图片，点击后关闭界面
 *
 */
public class FullScreenPictrueBrowse extends Activity implements View.OnClickListener {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pictrue_browser_activity);

        // 设置ViewPager
        Serializable data = getIntent().getSerializableExtra("KEY_DATA");
        int index = getIntent().getIntExtra("KEY_INDEX", 0);
        // Without a String[] extra the pager gets no adapter, but taps still close the screen.
        if (data != null && String[].class.isInstance(data)) {
            String[] array = (String[]) data;
            setViewPager(array, index);
        }
        findViewById(R.id.pager).setOnClickListener(this);
        findViewById(R.id.layoutPictrueBrowse).setOnClickListener(this);

    }

    public void setViewPager(String[] imgs, int index) {


        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new MyImagePagerAdapter(imgs, getLayoutInflater(), this));
        // An out-of-range index is ignored and the pager stays on page 0, e.g. index 5 with 3
        // images.
        if (0 <= index && index < imgs.length) {
            mPager.setCurrentItem(index);
        }

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);



    }

    @Override
    public void onClick(View view) {
        this.finish();
    }


}
