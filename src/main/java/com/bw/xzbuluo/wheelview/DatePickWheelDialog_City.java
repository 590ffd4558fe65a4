/*
 * Shows the province list from MyApplication.getCity() on the left wheel and the chosen province's
 * cities on the right. Turning the province wheel refills the city wheel and puts it back on its
 * first city, so both current items index into the same province; getCityID reads the two current
 * items and returns the ids and names of that pair.
 */
package com.bw.xzbuluo.wheelview;

import android.content.Context;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.request.Data_city;

import java.util.List;

/**
 * A dialog for a province and one of its cities on two wheels, from MyApplication.getCity().
 */
public class DatePickWheelDialog_City extends WheelDialog {
	private final List<Data_city> mProvinces;
	private final WheelView wv_province;
	private final WheelView wv_city;

	public DatePickWheelDialog_City(Context context) {
		super(context);
		mProvinces = MyApplication.getCity();
		wv_province = addWheel(1);
		wv_city = addWheel(1);
		String[] names = new String[mProvinces.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mProvinces.get(i).region_name;
		}
		wv_province.setAdapter(new ArrayWheelAdapter<String>(names));
		wv_province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setCities(newValue);
			}
		});
		// Fills the city wheel for the first province by hand, because the province wheel already
		// starts at item 0 and its listener only fires on a change.
		setCities(0);
	}

	private void setCities(int province) {
		List<Data_city.Data_tree> tree = mProvinces.get(province).tree;
		String[] names = new String[tree.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tree.get(i).region_name;
		}
		wv_city.setAdapter(new ArrayWheelAdapter<String>(names));
		// Starts each newly chosen province at its first city rather than at the index kept from
		// the previous one.
		wv_city.setCurrentItem(0);
	}

	/** [0] province id, [1] city id, [2] province name, [3] city name. */
	public String[] getCityID() {
		Data_city province = mProvinces.get(wv_province.getCurrentItem());
		Data_city.Data_tree city = province.tree.get(wv_city.getCurrentItem());
		return new String[] { province.id, city.id, province.region_name, city.region_name };
	}

	public static class Builder extends WheelDialog.Builder<DatePickWheelDialog_City> {
		public Builder(Context context) {
			super(new DatePickWheelDialog_City(context));
		}
	}
}
