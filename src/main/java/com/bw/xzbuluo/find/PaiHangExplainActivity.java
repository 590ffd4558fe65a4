/*
 * Shows the leaderboard explanation screen: it loads a fixed layout, sets the title bar text and
 * closes itself when the back button is pressed.
 */
package com.bw.xzbuluo.find;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;

public class PaiHangExplainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihang_explain);

		TextView tvTitle =(TextView) findViewById(R.id.tvTitlebarTitle);
		tvTitle.setText("排行榜说明");
		findViewById(R.id.ibTitlebarBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends this activity, returning to whichever screen launched it.
				finish();
				
			}
		});
	}

}
