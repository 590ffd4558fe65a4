// Stand-in for the chart library (MPAndroidChart): what a pie chart shows: one label a slice
// (xVals) and the slices.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
	private final List<String> xVals;
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}
}
