/*
 * Runs the shake step of the lot draw. A shake detected through the Umeng shake service vibrates
 * the device, plays the GIF and makes the strategy post a SENSOR_SHAKE message. The handler then
 * waits 1750 ms before stopping shake detection and showing a lot number from 1 to 99. The
 * canInent flag links these steps: it stays false while shaking is allowed, and once it turns true
 * onStart no longer re-registers the listener and a tap on the layout opens GYzhibei with the
 * number as its "index" argument.
 */
package com.bw.xzbuluo.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.utils.GifView;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.socialize.sensor.strategy.UMSensorStrategy;

/**
 * 功用：观音灵签 摇签
 */
public class GYyaoyao extends BaseFragment {
	private GifView gifView;
	private static final int SENSOR_SHAKE = 10;
	SensorManager sensorManager = null;
	Vibrator vibrator = null;
	private UMShakeService mShakeController;
	private UMSensorStrategy mShakeStrategy;
	private TextView title, tips;
	private ImageView finalImage;
	/**
	 * Drawn lot number, set only by the delayed handler runnable and passed on as the "index"
	 * argument.
	 */
	private int random;
	/**
	 * False until a number has been drawn; gates both the layout click and the re-registration in
	 * onStart.
	 */
	private boolean canInent = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.layout_gylingqian_yy, null);
		// This local title is the title-bar text; the field of the same name is bound to textView1
		// in init.
		TextView title = (TextView) layout.findViewById(R.id.tvTitlebarTitle);
		layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
		canInent = false;
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps before the delayed result has run do nothing, so the user cannot move on
				// without a number.
				if (canInent) {
					GYzhibei frag = new GYzhibei();
					Bundle bundle = new Bundle();
					bundle.putInt("index", random);
					frag.setArguments(bundle);
					BackManager.replaceFragment(frag);
				}
			}
		});

		title.setText("观音灵签");
		// initYY must run first because the shake strategy built in init calls vibrator.
		initYY(layout);
		init(layout);
		return layout;
	}

	private void initYY(View layout) {
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);

	}

	@SuppressLint("NewApi")
	private void init(View layout) {
		this.title = (TextView) layout.findViewById(R.id.textView1);
		title.setVisibility(View.INVISIBLE);
		this.tips = (TextView) layout.findViewById(R.id.textView2);

		this.finalImage = (ImageView) layout.findViewById(R.id.finalImg);

		gifView = (GifView) layout.findViewById(R.id.gifview);
		gifView.setGifImage(R.drawable.ic_qiuqian_0);
		gifView.showCover();
		mShakeController = UMShakeServiceFactory
				.getShakeService("write.your.content");
		mShakeStrategy = new UMSensorStrategy() {

					@Override
					public void shakeComplete() {
						vibrator.vibrate(500);
						gifView.showAnimation();
						Message msg = new Message();
						msg.what = SENSOR_SHAKE;
						handler.sendMessage(msg);

					}
				};
		mShakeController.registerShake(this.getActivity(), mShakeStrategy);

	};

	@Override
	public void onStart() {
		super.onStart();
		// Before a number is drawn, clears the activity's shake registration and registers the
		// strategy again; after the draw the listener stays off.
		if (!canInent && mShakeController != null) {
			mShakeController.unregisterShakeListener(this.getActivity());
			mShakeController.registerShake(this.getActivity(), mShakeStrategy);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		mShakeController.unregisterShakeListener(this.getActivity());

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				try {
					// The 1750 ms delay gives the GIF time to play before the result replaces it.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mShakeController
									.unregisterShakeListener(GYyaoyao.this
											.getActivity());
							gifView.showCover();
							gifView.setVisibility(View.GONE);
							title.setVisibility(View.VISIBLE);
							// Math.random() lies in [0,1), so the result is 1 to 99; e.g. 0.5
							// gives 1 + 49.5, cast to 50.
							random = (int) (1 + Math.random() * 99);
							SpannableString result = new SpannableString(
									"恭喜您抽到了第" + random + "签");
							ForegroundColorSpan mySpan = new ForegroundColorSpan(
									getActivity().getResources().getColor(
											R.color.my_red));
							// The prefix "恭喜您抽到了第" is 7 characters, so the red span starts at 7
							// and covers one digit for 1-9 or two for 10-99; e.g. 50 spans 7 to 9.
							result.setSpan(mySpan, 7,
									7 + (random > 9 ? 2 : 1),
									0);
							title.setText(result);
							SpannableString tip = new SpannableString(
									"您还需要摇三次圣杯才算灵签，您现在可以点击屏幕开始掷杯!");
							// Offsets 19 to 28 colour the closing words "点击屏幕开始掷杯!" at the end of
							// the 28-character tip.
							tip.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.my_red)), 19, 28,
									0);
							tips.setText(tip);
							tips.setTextSize(18);
							finalImage.setVisibility(View.VISIBLE);
							canInent = true;
						}
					}, 1750);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitlebarBack:// 返回
			BackManager.popFragment();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Drops the pending delayed runnable so it cannot touch the views or getActivity() after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		gifView = null;
	}
}
