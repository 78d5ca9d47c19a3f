/*
 * spin stores the start time and redraws. Each draw works out the arc's start and length from the
 * time since then and asks for another frame, so the wheel animates until stopSpinning; after
 * that, draws return early without asking for another frame.
 */
package com.zalderio.sportscorner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * Progress indicator: an arc that turns round a circle and grows and shrinks while spinning.
 * Sizes are in pixels.
 */
public class ProgressWheel extends View {

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circle = new RectF();
	private int circleRadius = 40;
	private int barWidth = 4;
	private boolean spinning;
	private long startTime;

	public ProgressWheel(Context context) {
		super(context);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(Color.DKGRAY);
	}

	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
		requestLayout();
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
		barPaint.setStrokeWidth(barWidth);
		requestLayout();
	}

	public void setBarColor(int barColor) {
		barPaint.setColor(barColor);
		invalidate();
	}

	public void spin() {
		spinning = true;
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The stroke is centred on the circle, so half the bar width sticks out on each side:
		// radius 40 and bar 4 need 84 pixels plus padding.
		int size = 2 * circleRadius + barWidth;
		setMeasuredDimension(
				resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!spinning) {
			return;
		}
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		// The circle is centred in the view, whatever the padding.
		circle.set(x - circleRadius, y - circleRadius, x + circleRadius, y + circleRadius);
		long time = SystemClock.uptimeMillis() - startTime;
		// One turn a second; the arc goes from 20 to 270 degrees and back every 1.6 seconds.
		float start = time * 0.36f % 360;
		// At 400 ms the cosine is 0, giving a sweep of 145 degrees. Angles start at three o'clock
		// and run clockwise.
		float sweep = 20 + 125 * (1 - (float) Math.cos(time * Math.PI / 800));
		canvas.drawArc(circle, start, sweep, false, barPaint);
		// This runs only while spinning, since a stopped wheel returns before reaching it.
		postInvalidateOnAnimation();
	}
}
