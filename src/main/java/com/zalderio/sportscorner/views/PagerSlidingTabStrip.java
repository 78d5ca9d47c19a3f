/*
 * setViewPager builds one text tab per page that switches the pager when tapped, then listens to
 * the pager's scrolling. dispatchDraw draws the bar under the current tab, sliding it toward the
 * next tab by the scroll offset. The text color and size are kept in fields and applied to every
 * tab whenever they change or the tabs are rebuilt.
 */
package com.zalderio.sportscorner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, showing the page titles; a tap on a tab shows its page and a
 * bar under the tabs follows the pager as it slides.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	/**
	 * Width of one tab in pixels, read when the tabs are built: the screen width divided by the
	 * number of tabs, set by the activity. 0 shares the strip's width evenly.
	 */
	public static int width;

	private final Paint indicatorPaint = new Paint();
	private int indicatorHeight = 4;
	private int textColor = Color.BLACK;
	private int textSize;
	private int position;
	private float offset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		indicatorPaint.setColor(Color.BLACK);
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		// The color and size apply to tabs already built, and setViewPager applies them again to
		// new tabs, so they may be set before it.
		updateTabs();
	}

	/** Text size in pixels. */
	public void setTextSize(int size) {
		textSize = size;
		updateTabs();
	}

	/**
	 * Builds one tab per page of the pager's adapter (which must be set) and follows the pager.
	 * The strip takes the pager's OnPageChangeListener.
	 */
	public void setViewPager(final ViewPager pager) {
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			// A set width gives every tab that fixed size; otherwise zero width with weight 1
			// splits the strip evenly.
			addView(tab, width > 0 ? new LayoutParams(width, LayoutParams.MATCH_PARENT)
					: new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		updateTabs();
		// The bar starts under the current page until the pager first reports scrolling.
		position = pager.getCurrentItem();
		offset = 0;
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// position is the page at the left of the view, and offset goes from 0 to 1 as the
				// next page slides in.
				PagerSlidingTabStrip.this.position = position;
				PagerSlidingTabStrip.this.offset = offset;
				invalidate();
			}
		});
		invalidate();
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextColor(textColor);
			// 0, the initial value, keeps the TextView's default size.
			if (textSize > 0) {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the bar over the tabs.
		super.dispatchDraw(canvas);
		// Covers an empty strip, before setViewPager or with an adapter that has no pages.
		if (position >= getChildCount()) {
			return;
		}
		View tab = getChildAt(position);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (offset > 0 && position + 1 < getChildCount()) {
			View next = getChildAt(position + 1);
			// Example: tabs at 0 to 120 and 120 to 240 with offset 0.25 give a bar from 30 to 150.
			left += offset * (next.getLeft() - left);
			right += offset * (next.getRight() - right);
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(),
				indicatorPaint);
	}
}
