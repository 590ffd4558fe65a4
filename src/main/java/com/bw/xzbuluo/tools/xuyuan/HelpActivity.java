/*
 * Shows a static help screen. It inflates the help layout, puts TAG in the title bar and closes
 * when the title bar back button is tapped.
 */
package com.bw.xzbuluo.tools.xuyuan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;

public class HelpActivity extends BaseActivity {
    /**
     * Not used for logging: its value becomes the title bar text.
     */
    private String TAG = "许愿帮助";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adapter_xuyuan_help);

        findViewById(R.id.ibTitlebarBack).setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {

                HelpActivity.this.finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitlebarTitle);
        tvTitle.setText(TAG);
    }
}
