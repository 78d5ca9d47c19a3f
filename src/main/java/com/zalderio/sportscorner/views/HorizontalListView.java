/*
 * A change in the adapter only sets dataChanged and requests a layout. The next onMeasure rebuilds
 * every child, offering the old child at the same index for reuse, and onLayout places the
 * children side by side, shifted left by scrollPos, and works out maxScroll. Drags and flings go
 * through moveTo, which offsets the children directly without a new layout. A fling runs on the
 * Scroller and advances in computeScroll on each frame.
 */
package com.zalderio.sportscorner.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out left to right that scrolls and flings sideways. Every item of the adapter gets
 * its view (the lists here are short); a tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged;
	private boolean scrolling;
	/** How far the items are scrolled to the left, 0 to maxScroll. */
	private int scrollPos;
	private int maxScroll;
	private final Scroller scroller;
	private final GestureDetector detector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// This only marks the change; the next measure pass rebuilds the children.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any fling, and returning true makes the detector report the rest
				// of the gesture.
				scroller.forceFinished(true);
				scrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrolling = true;
				// Keeps a scrolling parent from taking the drag once it has started sideways.
				getParent().requestDisallowInterceptTouchEvent(true);
				// dx is positive when the finger moves left, which scrolls further into the list.
				moveTo(scrollPos + (int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated because a leftward fling, with negative vx, must raise
				// the scroll position. The fling stays within 0 to maxScroll and runs through
				// computeScroll.
				scroller.fling(scrollPos, 0, (int) -vx, 0, 0, maxScroll, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child edges already include the scroll offset, and the tap is in view
					// coordinates. Child i is adapter item i because every item has a child, in
					// order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The old views are dropped so that none is handed to the new adapter for reuse.
		removeAllViewsInLayout();
		scrollPos = 0;
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item to the left edge (as far as the list goes). */
	@Override
	public void setSelection(int position) {
		if (position < getChildCount()) {
			// A child's left edge minus the padding is its distance from the content edge, and
			// adding scrollPos gives the scroll that puts it there. With scrollPos 50, padding 10
			// and left 130, moveTo(170) moves the child to 10.
			moveTo(getChildAt(position).getLeft() - getPaddingLeft() + scrollPos);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			List<View> old = new ArrayList<View>();
			for (int i = 0; i < getChildCount(); i++) {
				old.add(getChildAt(i));
			}
			removeAllViewsInLayout();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// The old view at the same index is offered for reuse; items beyond the old count
				// get null.
				View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// preventRequestLayout is true because a layout is already under way.
				addViewInLayout(child, -1, params, true);
			}
		}
		int padding = getPaddingTop() + getPaddingBottom();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// The width is unconstrained, so each item takes its own width; the height follows the
			// parent's spec minus the padding.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), 0, params.width), getChildMeasureSpec(
					heightMeasureSpec, padding, params.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// An exact height is kept. Otherwise the height is the tallest child plus padding, within
		// the spec's limit.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec
						.getSize(heightMeasureSpec) : resolveSize(height + padding,
						heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// For example, children 900 wide in a 400-pixel view with 10 padding on each side leave
		// 380 visible, so maxScroll is 520.
		maxScroll = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		// Clamped so that fewer or narrower items leave no gap at the right.
		scrollPos = Math.min(scrollPos, maxScroll);
		int x = getPaddingLeft() - scrollPos;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop()
					+ child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void moveTo(int position) {
		position = Math.max(0, Math.min(position, maxScroll));
		for (int i = 0; i < getChildCount(); i++) {
			// The children shift by the change alone, with no new layout; a later onLayout gives
			// the same places from scrollPos.
			getChildAt(i).offsetLeftAndRight(scrollPos - position);
		}
		scrollPos = position;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Called while drawing. moveTo invalidates, so frames continue until the fling ends.
			moveTo(scroller.getCurrX());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the children do, including events a child consumes.
		boolean handled = detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || handled;
	}

	/** Once the finger drags sideways the items stop getting the touch. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrolling;
	}
}
