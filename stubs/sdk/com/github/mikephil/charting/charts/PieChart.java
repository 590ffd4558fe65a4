// Stand-in for the chart library (MPAndroidChart): a pie chart View. It keeps the data it is given
// (getData()) and draws it in onDraw: one colour a slice, clockwise from the rotation angle, each
// slice with its value (as a percent of the total with setUsePercentValues(true)), the legend
// (colour and label a slice) to the right. Sizes of the hole and the translucent circle around it
// are percents of the radius. A drag turns the pie (setRotationEnabled); a tap selects a slice,
// which then moves out by the data set's selection shift. animateXY grows the slices from nothing.
package com.github.mikephil.charting.charts;

import java.util.List;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * In the chart library, PieChart descends through its chart base classes from ViewGroup; this stub
 * extends View directly.
 */
public class PieChart extends View {
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF oval = new RectF();
	private PieData data;
	private String description = "";
	private boolean holeColorTransparent;
	private boolean drawHole = true;
	private boolean rotationEnabled = true;
	private boolean usePercentValues;
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private float rotationAngle = 270f;
	private float phase = 1f;
	private int selected = -1;
	private float centerX, centerY, radius, touchAngle;
	private boolean turned;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PieData data) {
		this.data = data;
		selected = -1;
		invalidate();
	}

	public PieData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setHoleColorTransparent(boolean transparent) {
		holeColorTransparent = transparent;
		invalidate();
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
		invalidate();
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
		invalidate();
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
		invalidate();
	}

	/** The app sets no centre text, so there is none to draw. */
	public void setDrawCenterText(boolean enabled) {
	}

	public void setRotationAngle(float degrees) {
		rotationAngle = degrees;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
		invalidate();
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		// The library animates the X and Y phases separately, each over its own duration; this
		// stub uses a single phase for the slice sweep, running over the longer of the two
		// durations.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationMillisX, durationMillisY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float px(int unit, float value) {
		return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
	}

	private float total(List<Entry> values) {
		float total = 0;
		for (Entry e : values) {
			total += e.getVal();
		}
		return total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no data this stub draws nothing, while the library draws its no-data text.
		if (data == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<Entry> values = set.getYVals();
		List<String> labels = data.getXVals();
		float pad = px(TypedValue.COMPLEX_UNIT_DIP, 8);
		float square = px(TypedValue.COMPLEX_UNIT_DIP, 10);
		float xSpace = px(TypedValue.COMPLEX_UNIT_DIP, legend.getXEntrySpace());
		float ySpace = px(TypedValue.COMPLEX_UNIT_DIP, legend.getYEntrySpace());
		paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, 12));
		float labelWidth = 0;
		for (String label : labels) {
			labelWidth = Math.max(labelWidth, paint.measureText(label));
		}
		float pieWidth = getWidth() - (square + xSpace + labelWidth + pad);
		float shift = set.getSelectionShift();
		radius = Math.min(pieWidth, getHeight()) / 2 - pad - shift;
		if (radius <= 0) {
			return;
		}
		centerX = pieWidth / 2;
		centerY = getHeight() / 2f;
		float inner = drawHole ? radius * holeRadius / 100 : 0;
		float total = total(values);
		float start = rotationAngle;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < values.size(); i++) {
			float value = values.get(i).getVal();
			float sweep = total == 0 ? 0 : value / total * 360f * phase;
			double mid = Math.toRadians(start + sweep / 2);
			float x = centerX, y = centerY;
			if (i == selected) {
				x += (float) Math.cos(mid) * shift;
				y += (float) Math.sin(mid) * shift;
			}
			float gap = Math.min(set.getSliceSpace(), sweep);
			path.reset();
			oval.set(x - radius, y - radius, x + radius, y + radius);
			path.arcTo(oval, start + gap / 2, Math.min(sweep - gap, 359.99f));
			if (inner > 0) {
				oval.set(x - inner, y - inner, x + inner, y + inner);
				path.arcTo(oval, start + sweep - gap / 2, -Math.min(sweep - gap, 359.99f));
			} else {
				path.lineTo(x, y);
			}
			path.close();
			paint.setColor(set.getColor(i));
			canvas.drawPath(path, paint);
			float textRadius = inner > 0 ? (radius + inner) / 2 : radius * 0.65f;
			String text = usePercentValues ? String.format("%.1f %%", total == 0 ? 0 : value / total * 100)
					: String.valueOf(value);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, x + (float) Math.cos(mid) * textRadius,
					y + (float) Math.sin(mid) * textRadius - (paint.ascent() + paint.descent()) / 2, paint);
			start += sweep;
		}
		if (drawHole && transparentCircleRadius > holeRadius) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius * (transparentCircleRadius - holeRadius) / 100);
			paint.setColor(Color.argb(100, 255, 255, 255));
			canvas.drawCircle(centerX, centerY, radius * (transparentCircleRadius + holeRadius) / 200, paint);
			paint.setStyle(Paint.Style.FILL);
		}
		if (inner > 0 && !holeColorTransparent) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, inner, paint);
		}
		paint.setColor(Color.DKGRAY);
		if (!TextUtils.isEmpty(description)) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
		}
		// the legend, to the right of the pie
		paint.setTextAlign(Paint.Align.LEFT);
		float rowHeight = Math.max(square, paint.descent() - paint.ascent());
		float top = centerY - (labels.size() * (rowHeight + ySpace) - ySpace) / 2;
		for (int i = 0; i < labels.size(); i++) {
			float rowTop = top + i * (rowHeight + ySpace);
			paint.setColor(set.getColor(i));
			canvas.drawRect(pieWidth, rowTop + (rowHeight - square) / 2, pieWidth + square,
					rowTop + (rowHeight + square) / 2, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(labels.get(i), pieWidth + square + xSpace,
					rowTop + (rowHeight - paint.ascent() - paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data == null || radius <= 0) {
			return super.onTouchEvent(event);
		}
		float angle = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchAngle = angle;
			turned = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float delta = ((angle - touchAngle) % 360 + 540) % 360 - 180;
			if (rotationEnabled && Math.abs(delta) > 1) {
				rotationAngle += delta;
				touchAngle = angle;
				turned = true;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!turned && Math.hypot(event.getX() - centerX, event.getY() - centerY) <= radius) {
				int slice = sliceAt(angle);
				selected = slice == selected ? -1 : slice;
				invalidate();
				performClick();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private int sliceAt(float angle) {
		List<Entry> values = data.getDataSet().getYVals();
		float total = total(values);
		float a = ((angle - rotationAngle) % 360 + 360) % 360;
		float end = 0;
		for (int i = 0; i < values.size(); i++) {
			end += total == 0 ? 0 : values.get(i).getVal() / total * 360f;
			if (a < end) {
				return i;
			}
		}
		return -1;
	}
}
