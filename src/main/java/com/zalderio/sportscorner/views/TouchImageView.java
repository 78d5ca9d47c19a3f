/*
 * The matrix maps the picture into the view, and fit resets it to a centred fit at zoom 1 whenever
 * the picture or the size changes. Pinches scale the matrix about the fingers, keeping zoom
 * between 1 and MAX_ZOOM. Drags translate it. After each gesture, keepInView shifts the picture to
 * close gaps or centre it. canScrollHorizontally reports from the same mapped rectangle whether
 * the picture can still move, which a surrounding pager checks.
 */
package com.zalderio.sportscorner.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view whose picture fits the view and can be zoomed with two fingers (up to four
 * times), moved with one finger while zoomed, and fitted again with a double tap. While the
 * zoomed picture can still move sideways, a surrounding pager does not change page.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	/**
	 * Maps picture coordinates to view coordinates; every gesture edits it and then hands it to
	 * the view.
	 */
	private Matrix matrix;
	/**
	 * The scale on top of the fitted scale, kept between 1 and MAX_ZOOM.
	 */
	private float zoom = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The new zoom is clamped first and the factor is derived from it: zoom
						// 3.5 and a gesture factor of 1.5 would give 5.25, so the factor becomes 4
						// / 3.5 and zoom ends at 4.
						float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom
								* detector.getScaleFactor())) / zoom;
						zoom *= factor;
						// Scaling about the fingers' focus keeps the point under them still.
						matrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						keepInView();
						return true;
					}
				});
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// Scroll distances point opposite to the finger's motion, so they are
						// negated to move the picture with the finger.
						matrix.postTranslate(-dx, -dy);
						keepInView();
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						fit();
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture always starts fitted at zoom 1.
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, so a new size fits the picture again.
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (event.getPointerCount() > 1) {
			// Two fingers mean a pinch, so the parent may not take the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always true, so the view keeps getting the later events of the gesture.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF shown = shownRect();
		// A negative direction asks about picture hidden past the left edge; a positive one asks
		// about picture past the right edge.
		return shown != null && (direction < 0 ? shown.left < 0 : shown.right > getWidth());
	}

	/** Shows the whole picture centred, at zoom 1. */
	private void fit() {
		// setImageDrawable runs from ImageView's constructor, before the matrix exists.
		if (matrix == null) {
			return;
		}
		zoom = 1f;
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0 && getWidth() > 0) {
			// CENTER keeps the aspect ratio, fits the whole picture inside and centres it.
			matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable
					.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()),
					Matrix.ScaleToFit.CENTER);
		} else {
			matrix.reset();
		}
		setImageMatrix(matrix);
	}

	/** Centres the picture on each side where it is smaller than the view, else leaves no gap. */
	private void keepInView() {
		RectF shown = shownRect();
		if (shown == null) {
			return;
		}
		matrix.postTranslate(shift(shown.left, shown.right, getWidth()),
				shift(shown.top, shown.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, float size) {
		if (end - start <= size) {
			// Example: a picture from 10 to 210 in a 300-wide view moves by 40, to 50 to 250.
			return (size - end - start) / 2;
		}
		// A larger picture moves only to close a gap: from -120 to 280 in a 300-wide view it moves
		// by 20, and from -50 to 350 it stays.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	private RectF shownRect() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || matrix == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		// mapRect gives the picture's bounds in view coordinates, the rectangle that keepInView
		// and the pager check use.
		matrix.mapRect(rect);
		return rect;
	}
}
