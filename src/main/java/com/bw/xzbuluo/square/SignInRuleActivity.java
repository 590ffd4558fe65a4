/*
 * Shows a fixed sign-in rules screen: onCreate inflates activity_sign_in_rule, sets the title bar
 * text, wires the back button to finish() and fills tv_sign_in_rule with four hard-coded rule
 * lines.
 */
package com.bw.xzbuluo.square;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;

/**
 * @declaration 签到规则
 */
public class SignInRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null and the
		// setText calls throw.
		setContentView(R.layout.activity_sign_in_rule);
		((TextView) findViewById(R.id.tvTitlebarTitle)).setText("签到规则");
		findViewById(R.id.ibTitlebarBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				});
		((TextView) findViewById(R.id.tv_sign_in_rule))
				.setText("1、每日登录可签到1次,更新时间为每日的00:00;\r\n"
						+ "2、每个月有3次补签机会,每天限制一次补签,补签卡不累计至下个月使用;\r\n"
						+ "3、签到后当日获取的礼物自动发放、达到指定的天数,礼物盒手动领取;\r\n"
						+ "4、每月的第一天00:00重置当月的奖励类别。");
	}

}
