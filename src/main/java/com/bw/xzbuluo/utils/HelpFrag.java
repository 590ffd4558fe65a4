/*
 * Shows a help screen whose title bar reads TAG, and removes itself from the back stack when the
 * title bar's back button is clicked.
 */
package com.bw.xzbuluo.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;

/**
 * 许愿帮助
 */
public class HelpFrag extends BaseFragment {
    private static final String TAG = "许愿帮助";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adapter_xuyuan_help,null);
        // The fragment handles the click itself.
        view.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
        TextView tvTitlebarTitle = (TextView) view.findViewById(R.id.tvTitlebarTitle);
        tvTitlebarTitle.setText(TAG);
        return view ;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button is the only view given this listener, so every click that arrives here
        // pops the fragment.
        BackManager.popFragment();
    }
}
