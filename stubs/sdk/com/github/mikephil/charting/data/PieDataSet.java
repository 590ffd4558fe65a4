// Stand-in for the chart library (MPAndroidChart): the slice values of a pie with their colours,
// the gap between slices (degrees) and how far a selected slice moves out (pixels).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

public class PieDataSet {
	private final List<Entry> yVals;
	private final String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;
	private float selectionShift;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public List<Integer> getColors() {
		return colors;
	}

	/** The colour of slice index, the colours repeating. */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setSelectionShift(float px) {
		selectionShift = px;
	}

	public float getSelectionShift() {
		return selectionShift;
	}
}
