/*
 * Bundles the child views of one list row under generic names, so an adapter looks them up once
 * and reuses them on recycled rows.
 */
package com.bw.xzbuluo.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bw.xzbuluo.my.NoScrollGridView;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.FilletImageView;

/**
 * The views of one list row, kept as the row's tag.
 */
public class UniversalViewHolder {
	/**
	 * An adapter fills only the fields its row layout has; the others stay null.
	 */
	public TextView tv1, tv2, tv3, tv4, tv5, tv6;
	public ImageView iv1, iv2, iv3, iv4, iv5, iv6;
	public FilletImageView filletImg;
	public CircleImageView c1;
	public LinearLayout ly1, ly2;
	public Button btn1, btn2;
	public ProgressBar pb1;
	public NoScrollGridView nsGridView;
	public View view1;
	public ListView listview1;
}
