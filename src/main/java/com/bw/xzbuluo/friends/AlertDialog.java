/*
 * An activity that shows the "msg" extra as its message and finishes when its OK button is
 * pressed.
 */
package com.bw.xzbuluo.friends;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bw.xzbuluo.R;

/**
 * 提示框：显示传入的msg，点确定关闭
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friends_alert);
		((TextView) findViewById(R.id.tv_alert_msg)).setText(getIntent()
				.getStringExtra("msg"));
		findViewById(R.id.btn_alert_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
