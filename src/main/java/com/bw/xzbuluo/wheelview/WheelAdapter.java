package com.bw.xzbuluo.wheelview;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	/** The length of the longest item, in characters, for the wheel's width. */
	int getMaximumLength();
}
