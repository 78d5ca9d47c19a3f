/*
 * Drives the app under Robolectric from its splash activity into the home screen, then walks every
 * page of the home pager and prints each page's title followed by the non-empty texts of its
 * visible views. start selects each tab with setCurrentItem, waits through waitFor, finds that
 * page's view with page, and prints it depth-first with print.
 */
package com.zalderio.sportscorner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sportscorner.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command of the README: the app from its launcher activity on the shop server
 * stand-in, printing what each home tab shows. Not part of the test run (run it with -Dtest=StartApp).
 */
public class StartApp extends ShopTestBase {

	@Test
	public void start() {
		System.out.println("Shop stand-in at " + System.getProperty("sportscorner.server"));
		// setup takes the splash through its lifecycle; the activity it starts next is then opened
		// as the home screen.
		SportsCornerSplash splash = Robolectric.buildActivity(SportsCornerSplash.class).setup().get();
		HomeActivity home = open(HomeActivity.class, nextStarted(splash));
		System.out.println("Screen: " + home.getClass().getSimpleName());
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
			pager.setCurrentItem(tab, false);
			waitFor(() -> true);
			System.out.println("== tab " + pager.getAdapter().getPageTitle(tab));
			print(page(pager, tab));
		}
	}

	private static View page(ViewPager pager, int tab) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages are matched by horizontal offset, one pager width per tab: with a width of
			// 480, tab 2 is the child whose left edge is at 960. When no child matches, null is
			// returned and print then prints nothing.
			if (page.getLeft() == tab * pager.getWidth()) {
				return page;
			}
		}
		return null;
	}

	/** Prints the texts of the visible views, in the order they are laid out. */
	private static void print(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
