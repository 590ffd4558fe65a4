package com.bw.xzbuluo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text box of a new post.
 */
public class BiuEditText extends EditText {

	public BiuEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
