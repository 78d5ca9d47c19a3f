/*
 * Creates a pager whose three tab fragments live in this fragment's child fragment manager, links
 * the tab strip to it, and hands activity results to the static result handler of the tab being
 * shown.
 */
package com.zalderio.sportscorner.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.sportscorner.R;

/**
 * Home screen tabs: Offers, New arrivals and Best sellers in a ViewPager under a tab strip.
 */
public class PageSlidingTabStripFragment extends SherlockFragment {

	public static final String TAG = PageSlidingTabStripFragment.class.getSimpleName();

	private ViewPager pager;

	public static PageSlidingTabStripFragment newInstance() {
		return new PageSlidingTabStripFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page_sliding_tab_strip,
				container, false);
		pager = (ViewPager) view.findViewById(R.id.pager);
		// The adapter must be set before setViewPager, which reads the page count and the titles
		// from it.
		pager.setAdapter(new TabsAdapter(getChildFragmentManager()));
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setIndicatorColor(getResources().getColor(R.color.blue));
		// The indicator height is in pixels.
		tabs.setIndicatorHeight(5);
		tabs.setTextColor(getResources().getColor(R.color.blue));
		tabs.setViewPager(pager);
		return view;
	}

	/**
	 * HomeActivity hands on each result with the request code as the support library made it when
	 * a tab started ProductDetail: (tab's index in the child fragment manager + 1) << 16, plus 18.
	 * The activity's own dispatch then looks that index up among its own fragments and may reach
	 * this fragment again with the bare code; that second call is skipped. The row was tapped in
	 * the tab shown, so that tab's list takes the wishlist state.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: tab index 0 gives (0 + 1) << 16 plus 18 = 65554, whose upper bits are 1. The
		// bare code 18 shifts to 0 and is skipped.
		if (requestCode >> 16 == 0) {
			return;
		}
		// The Offers tab, index 0, gets no result here.
		if (pager.getCurrentItem() == 1) {
			NewArrivalsFragment.onresult(requestCode, resultCode, data);
		} else if (pager.getCurrentItem() == 2) {
			BestSellerFragment.onresult(requestCode, resultCode, data);
		}
	}

	private class TabsAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = { "OFFERS", "NEW ARRIVALS", "BEST SELLERS" };

		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Valid positions are 0 to 2, one per title.
			return TITLES[position];
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for that page yet,
			// and each fragment gets its own index. Any position above 1 gives Best sellers.
			switch (position) {
			case 0:
				return OffersFragment.newInstance(position);
			case 1:
				return NewArrivalsFragment.newInstance(position);
			default:
				return BestSellerFragment.newInstance(position);
			}
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}
}
