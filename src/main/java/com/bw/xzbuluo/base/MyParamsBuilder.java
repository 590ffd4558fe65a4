/*
 * Registers form fields in four lists that addParam keeps index-aligned, checks the required ones,
 * and builds the request map from their trimmed text.
 */
package com.bw.xzbuluo.base;

import java.util.ArrayList;
import java.util.HashMap;

import android.widget.TextView;

import com.jalmebex.custom.MyToast;

/**
 * The params of a form, read from its fields; a required field may not be empty.
 */
public class MyParamsBuilder {
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<TextView> views = new ArrayList<TextView>();
	private ArrayList<Boolean> required = new ArrayList<Boolean>();

	public void addParam(String label, String key, TextView view, boolean isRequired) {
		labels.add(label);
		keys.add(key);
		views.add(view);
		required.add(isRequired);
	}

	private int firstEmpty() {
		for (int i = 0; i < views.size(); i++) {
			// Returns the first required field, in the order added, whose trimmed text is empty; a
			// field holding only spaces counts as empty.
			if (required.get(i) && views.get(i).getText().toString().trim().length() == 0)
				return i;
		}
		return -1;
	}

	public boolean isCanPost() {
		return firstEmpty() < 0;
	}

	public void showToast() {
		int i = firstEmpty();
		if (i >= 0)
			MyToast.show(labels.get(i) + "不能为空");
	}

	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < views.size(); i++) {
			// Optional empty fields still go in as empty strings; a repeated key keeps the later
			// field's text.
			params.put(keys.get(i), views.get(i).getText().toString().trim());
		}
		return params;
	}
}
