/*
 * Expanding stores the group and the start time in the adapter before expanding, so the child rows
 * the list builds in the next layout grow from one pixel; rows built more than DURATION later
 * appear at full height. Collapsing shrinks each visible row of the group and lets the end of the
 * animation post the real collapse. The adapter remembers each animated row's layout height in a
 * weak map and puts it back when the list reuses the row.
 */
package com.zalderio.sportscorner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * An expandable list whose groups can open and close with an animation: the child rows grow
 * from one pixel to their height, or shrink to one pixel before the group closes. Its adapter
 * must be an {@link AnimatedExpandableListAdapter}.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int DURATION = 250;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		AnimatedExpandableListAdapter adapter = (AnimatedExpandableListAdapter) getExpandableListAdapter();
		// These must be set before expandGroup, which triggers the layout that calls getChildView.
		adapter.expandingGroup = groupPos;
		adapter.expandStart = AnimationUtils.currentAnimationTimeMillis();
		return expandGroup(groupPos);
	}

	/**
	 * Shrinks the group's rows on screen, then collapses the group (right away when none of its
	 * rows is on screen).
	 */
	public boolean collapseGroupWithAnimation(final int groupPos) {
		AnimatedExpandableListAdapter adapter = (AnimatedExpandableListAdapter) getExpandableListAdapter();
		Runnable collapse = new Runnable() {
			@Override
			public void run() {
				collapseGroup(groupPos);
			}
		};
		boolean animated = false;
		for (int i = 0; i < getChildCount(); i++) {
			// getChildAt counts from the first visible row, so adding getFirstVisiblePosition
			// gives the flat list position to unpack.
			long position = getExpandableListPosition(getFirstVisiblePosition() + i);
			if (getPackedPositionType(position) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(position) == groupPos) {
				View row = getChildAt(i);
				// Each matching row shrinks from its current height to 1 pixel and posts the
				// collapse when it ends; the group stays open until then.
				adapter.animate(row, this, row.getHeight(), 1, collapse);
				animated = true;
			}
		}
		// With no row of the group on screen there is nothing to animate, so the group collapses
		// at once.
		return animated || collapseGroup(groupPos);
	}

	/**
	 * Adapter whose child rows come from getRealChildView / getRealChildrenCount; it animates the
	 * rows of a group opened with expandGroupWithAnimation.
	 */
	public static abstract class AnimatedExpandableListAdapter extends
			BaseExpandableListAdapter {

		/**
		 * -1 matches no group, so nothing animates before the first animated expand.
		 */
		private int expandingGroup = -1;
		private long expandStart;
		/** Layout height of each row that was animated, given back when the row is reused. */
		private final Map<View, Integer> heights = new WeakHashMap<View, Integer>();

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A reused row may still hold the 1-pixel height left by a collapse, or a running
			// animation. Both are undone before the subclass fills the row.
			if (convertView != null && heights.containsKey(convertView)) {
				convertView.clearAnimation();
				convertView.getLayoutParams().height = heights.get(convertView);
			}
			View row = getRealChildView(groupPosition, childPosition, isLastChild,
					convertView, parent);
			// Rows of the expanding group animate only within DURATION of the expand, so rows
			// scrolled in later are not animated again.
			if (groupPosition == expandingGroup && row.getLayoutParams() != null
					&& AnimationUtils.currentAnimationTimeMillis() - expandStart < DURATION) {
				int height = row.getLayoutParams().height;
				// WRAP_CONTENT and MATCH_PARENT are negative, so the row is measured at the list's
				// width with free height to get a target in pixels.
				if (height <= 0) {
					row.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
							View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
					height = row.getMeasuredHeight();
				}
				animate(row, parent, 1, height, null);
			}
			return row;
		}

		/**
		 * Animates the row's height. Growing rows get their layout height back at the end;
		 * shrinking rows keep one pixel until reused, and the list runs whenDone after the
		 * frame.
		 */
		void animate(final View row, final View list, final int from, final int to,
				final Runnable whenDone) {
			final ViewGroup.LayoutParams params = row.getLayoutParams();
			// Only the first height is kept, so a row animated again while it is at 1 pixel still
			// gets its real height back.
			if (!heights.containsKey(row)) {
				heights.put(row, params.height);
			}
			params.height = from;
			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float time, Transformation t) {
					// time runs from 0 to 1: growing from 1 to 81 pixels gives 41 at the halfway
					// point.
					params.height = from + Math.round((to - from) * time);
					row.requestLayout();
				}
			};
			animation.setDuration(DURATION);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (whenDone == null) {
						params.height = heights.get(row);
						row.requestLayout();
					} else {
						// Posting runs the collapse after the current frame instead of inside the
						// animation callback.
						list.post(whenDone);
					}
				}
			});
			row.startAnimation(animation);
		}
	}
}
