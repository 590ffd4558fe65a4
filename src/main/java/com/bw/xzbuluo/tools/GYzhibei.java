/*
 * Runs the cup-throwing step for the lot number passed in as "index". Each shake plays the GIF,
 * and after 1750 ms a random outcome is chosen. A throw that counts raises mCount, and the third
 * one stops shake detection, sets canPost and requests the lot text by id; any other outcome stops
 * detection and offers a button to start over. mListening and mStopped together decide whether
 * onStart registers the shake listener again. The inflated layout is kept in a field, so a
 * recreated view reuses the same views and state, and the result button either pops back or, once
 * canPost is set, shows the fetched text.
 */
package com.bw.xzbuluo.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.request.Request_lingqianview;
import com.bw.xzbuluo.request.Respone_lingqianview;
import com.bw.xzbuluo.utils.GifView;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.socialize.sensor.strategy.UMSensorStrategy;

import java.util.HashMap;

/**
 * 功用：观音灵签 掷圣杯
 */
public class GYzhibei extends BaseFragment {
	private GifView gifView;
	private static final int SENSOR_SHAKE = 10;
	Vibrator vibrator = null;
	private UMShakeService mShakeController;
	private TextView title, tips;
	private ImageView finalImage;
	private Button resultBtn;
	private int index;
	private View layout;
	private SpannableString result;
	private UMSensorStrategy mShakeStrategy;
	private boolean mListening = false;// 摇一摇监听是否应处于注册状态
	/**
	 * True between onStop and the next onStart, so the first onStart, right after init has
	 * registered, does not register a second time.
	 */
	private boolean mStopped = false;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept layout is detached from its old parent so it can be returned again; init and the
		// route call run only on the first creation.
		if (layout != null) {
			ViewGroup p = (ViewGroup) layout.getParent();
			if (p != null) {
				p.removeView(layout);
			}
		} else {
			layout = inflater.inflate(R.layout.layout_gylingqian_zb, null);
			TextView title = (TextView) layout
					.findViewById(R.id.tvTitlebarTitle);
			layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);

			resultBtn = (Button) layout.findViewById(R.id.btn_datetime_sure);
			resultBtn.setOnClickListener(this);

			title.setText("观音灵签");
			// Without arguments index stays 0, and that is the id later requested.
			Bundle bundle = getArguments();
			if (bundle != null) {
				index = getArguments().getInt("index");
			}
			initYY(layout);
			init(layout);

			// 用户的行为统计
			String userId = DataManager.isLogin() ? DataManager.getUserId()
					: null;
			SetUserRoute.setUserRoute(this, userId, null, "gylq", "view");
		}
		return layout;
	}

	private void initYY(View layout) {
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);

	}

	@SuppressLint("NewApi")
	private void init(View layout) {
		this.title = (TextView) layout.findViewById(R.id.textView1);
		this.tips = (TextView) layout.findViewById(R.id.textView2);

		this.finalImage = (ImageView) layout.findViewById(R.id.finalImg);

		gifView = (GifView) layout.findViewById(R.id.gifview);
		gifView.setGifImage(R.drawable.ic_shengbeidonghua);
		gifView.showCover();
		mShakeController = UMShakeServiceFactory
				.getShakeService("write.your.content");
		mShakeStrategy = new UMSensorStrategy() {

					@Override
					public void shakeComplete() {
						finalImage.setVisibility(View.GONE);
						gifView.setVisibility(View.VISIBLE);
						vibrator.vibrate(500);
						gifView.showAnimation();
						Message msg = new Message();
						msg.what = SENSOR_SHAKE;
						handler.sendMessage(msg);

					}
				};
		mShakeController.registerShake(this.getActivity(), mShakeStrategy);
		mListening = true;
	};

	@Override
	public void onStart() {
		super.onStart();
		// Re-registers only when coming back from a stop while throws are still expected.
		if (mStopped && mListening) {
			mShakeController.registerShake(this.getActivity(), mShakeStrategy);
		}
		mStopped = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mStopped = true;
		mShakeController.unregisterShakeListener(this.getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending delayed runnable so it cannot run against the destroyed view.
		handler.removeCallbacksAndMessages(null);
		gifView = null;
	}

	/**
	 * Counts throws that landed; the third ends the throwing.
	 */
	private int mCount = 0;// 掷杯次数计数
	private boolean canPost = false;// 是否可以解签

	Handler handler = new Handler() {
		// Index 0 is the image shown for a counted throw; indexes 1 and 2 are picked by the
		// outcome table for a failed throw.
		private int[] finalImgs = new int[] { R.drawable.ic_zhibei_shengbei,
				R.drawable.ic_zhibei_xiaobeia, R.drawable.ic_zhibei_xiaobeib };

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Outcome table: 0 counts the throw, and any other value is the image index for a
			// failed throw.
			final int[] percent = new int[] { 0, 0, 0, 0, 1, 2 };
			switch (msg.what) {
			case SENSOR_SHAKE:
				try {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// random is 0 to 4, so indexes 0-3 give 0 and index 4 gives 1; about
							// four throws in five count.
							int random = (int) (Math.random() * 5);
							gifView.showCover();
							if (percent[random] == 0) {
								mCount += 1;
								// The first two counted throws show 2 and then 1 remaining; at 3
								// listening ends and the lot text is requested.
								if (mCount >= 3) {
									canPost = true;
									mListening = false;
									mShakeController
											.unregisterShakeListener(GYzhibei.this
													.getActivity());
									gifView.setVisibility(View.INVISIBLE);
									finalImage.setImageResource(finalImgs[0]);
									finalImage.setVisibility(View.VISIBLE);
									SpannableString span = new SpannableString(
											"您摇到圣杯可以开始解签了");
									// Offsets 3 to 5 colour "圣杯" in the message.
									span.setSpan(
											new ForegroundColorSpan(
													getResources().getColor(
															R.color.my_red)),
											3, 5,
											0);
									title.setText(span);
									getResult(index);
								} else {
									gifView.setVisibility(View.INVISIBLE);
									finalImage.setImageResource(finalImgs[0]);
									finalImage.setVisibility(View.VISIBLE);
									SpannableString span = new SpannableString(
											"您还须置杯" + (3 - mCount) + "次才可以解签");
									// "您还须置杯" is 5 characters, so offsets 5 to 6 colour the single
									// remaining-count digit (1 or 2).
									span.setSpan(
											new ForegroundColorSpan(
													getResources().getColor(
															R.color.my_red)),
											5, 6,
											0);
									title.setText(span);
								}
							} else {
								// A failed throw ends the round; canPost stays false, so the
								// button pops back instead of showing text.
								mShakeController
										.unregisterShakeListener(GYzhibei.this
												.getActivity());
								canPost = false;
								mListening = false;
								gifView.setVisibility(View.GONE);
								finalImage.setVisibility(View.VISIBLE);
								finalImage.setImageResource(finalImgs[percent[random]]);
								title.setText("请重新求签!");
								resultBtn.setText("重新求签");
								resultBtn.setVisibility(View.VISIBLE);
								resultBtn.setOnClickListener(GYzhibei.this);
							}
						}
						private void getResult(int index) {
							Request_lingqianview request = new Request_lingqianview() {

								@Override
								public void onRespond(
										Respone_lingqianview respone) {
									// The button appears and result is filled only when
									// respone.error is non-zero; until then result stays null.
									if (respone.error != 0) {
										resultBtn.setVisibility(View.VISIBLE);
										result = new SpannableString(
												Html.fromHtml(respone.content.content
														.toString()));
									}
								}
							};
							HashMap<String, String> map = new HashMap<String, String>();
							// The lot number drawn in GYyaoyao is sent as the "id" parameter.
							map.put("id", String.valueOf(index));
							request.execute(map, GYzhibei.this);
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
		case R.id.btn_datetime_sure:
			// Without canPost the button leaves this fragment; with it, the fetched text goes into
			// tips and the button hides.
			if (!canPost) {
				BackManager.popFragment();
			} else {
				tips.setText(result);
				tips.setTextSize(18);
				v.setVisibility(View.GONE);
			}
			break;
		}
	}
}
