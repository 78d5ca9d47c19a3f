/*
 * Draws three strokes on a 24 by 24 grid that is scaled to the bounds, moving their end points
 * linearly with the parameter and rotating the whole grid. Callers set the parameter as the drawer
 * slides and set the flip flag once it has fully opened. Every setter invalidates, so the host
 * redraws.
 */
package com.zalderio.sportscorner.drawerlayout;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer toggle icon: three bars (closed drawer, parameter 0) that turn into an arrow
 * pointing left (open drawer, parameter 1) while rotating half a turn. Flipped (set once the
 * drawer is fully open), the icon goes on turning the same way as the drawer closes.
 */
public class DrawerArrowDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private float parameter;
	private boolean flip;

	public DrawerArrowDrawable(Resources resources) {
		// The intrinsic size is 24 dp in pixels, for example 48 at density 2.
		size = Math.round(24 * resources.getDisplayMetrics().density);
		paint.setStyle(Paint.Style.STROKE);
		// In units of the 24 x 24 grid draw scales to the bounds.
		paint.setStrokeWidth(2);
		paint.setStrokeCap(Paint.Cap.SQUARE);
	}

	public void setStrokeColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	/** 0 shows the bars, 1 the arrow. */
	public void setParameter(float parameter) {
		this.parameter = parameter;
		invalidateSelf();
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float unit = Math.min(bounds.width(), bounds.height()) / 24f;
		float p = parameter;
		canvas.save();
		canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
		// Unflipped, the turn runs from 0 to 180 degrees as the parameter rises. Flipped, it runs
		// from 180 up to 360 as the parameter falls back to 0, so closing keeps turning clockwise
		// and ends at 360, which looks the same as 0.
		canvas.rotate(flip ? 360 - 180 * p : 180 * p);
		canvas.scale(unit, unit);
		// Drawn on a 24 x 24 grid centred on 0: the arrow points right before the rotation.
		canvas.drawLine(-8, 0, 8 - p, 0, paint);
		canvas.drawLine(-8 + 10 * p, -6 + p, 8 - p, -6 + 6 * p, paint);
		canvas.drawLine(-8 + 10 * p, 6 - p, 8 - p, 6 - 6 * p, paint);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent, because the strokes leave most pixels of the bounds uncovered.
		return PixelFormat.TRANSLUCENT;
	}
}
