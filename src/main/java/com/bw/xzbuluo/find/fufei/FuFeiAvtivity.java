/*
 * Shows one of eight paid readings, chosen by the "flag" extra, and unlocks its text once Billing
 * reports the purchase.
 */
package com.bw.xzbuluo.find.fufei;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.billing.Billing;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.jalmebex.custom.MyToast;

/**
 * 付费测算：flag 为第几项（1..8），购买后才能查看
 */
public class FuFeiAvtivity extends BaseActivity {
	private static final String[] TITLES = { "付费测算一", "付费测算二", "付费测算三",
			"付费测算四", "付费测算五", "付费测算六", "付费测算七", "付费测算八" };
	private int flag;
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fufei);
		flag = getIntent().getIntExtra("flag", 1);
		// flag is 1-based; with no extra it is 1 and the first title is used.
		setMyTitle(TITLES[flag - 1]);
		tvContent = (TextView) findViewById(R.id.tv_fufei_content);
		findViewById(R.id.btn_fufei_buy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_fufei_buy:
			// The product id joins "fufei" and flag, so flag 3 buys "fufei3".
			Billing.buy(this, "fufei" + flag, new Billing.Callback() {
				@Override
				public void onResult(boolean paid, String message) {
					// When paid is false, Billing's message is shown and the text stays unchanged.
					if (paid) {
						tvContent.setText(TITLES[flag - 1] + "：已解锁，欢迎查看");
					} else {
						MyToast.show(message);
					}
				}
			});
			break;
		}
	}
}
