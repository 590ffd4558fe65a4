// Stand-in for the chart library (MPAndroidChart): the legend of a chart, a colour square and a
// label a slice, in rows; xEntrySpace is the gap (dp) after the square, yEntrySpace the gap between
// rows.
package com.github.mikephil.charting.components;

public class Legend {
	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
	private float xEntrySpace = 6f;
	private float yEntrySpace = 5f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public void setXEntrySpace(float dp) {
		xEntrySpace = dp;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public void setYEntrySpace(float dp) {
		yEntrySpace = dp;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}
}
