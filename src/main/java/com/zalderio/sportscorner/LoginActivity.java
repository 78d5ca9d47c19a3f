/*
 * Hosts two tabs, sign-in and register, in a pager whose tabs are each half the screen width, and
 * hides the header icons. The pager is kept in a static field so setCurrentItem can switch tabs
 * from outside. Google sign-in recovery goes through static fields of Common. resolveSignInError
 * starts the pending resolution with request code 0, and onActivityResult handles that code by
 * clearing the in-progress flag and reconnecting the client.
 */
package com.zalderio.sportscorner;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zalderio.sportscorner.utils.Common;
import com.zalderio.sportscorner.views.LoginFragment;
import com.zalderio.sportscorner.views.PagerSlidingTabStrip;
import com.zalderio.sportscorner.views.RegisterFragment;
import com.google.android.gms.common.ConnectionResult;
import com.sportscorner.R;

public class LoginActivity extends SherlockFragmentActivity {
	private Common common;
	/**
	 * Static, so it points at the pager of the most recently created LoginActivity.
	 */
	public static ViewPager mPager;

	ConnectionResult mConnectionResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// Overwrites the shared tab width; on a 1080 px display each of the two tabs gets 540 px.
		PagerSlidingTabStrip.width = width / 2;

		setContentView(R.layout.loginpager);
		common = new Common(this);

		findViewById(R.id.menu).setVisibility(ImageView.INVISIBLE);
		findViewById(R.id.search_icons).setVisibility(View.INVISIBLE);
		findViewById(R.id.cart).setVisibility(View.INVISIBLE);

		mPager = (ViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setIndicatorColor(getResources().getColor(R.color.blue));
		tabs.setIndicatorHeight(5);
		tabs.setTextColor(getResources().getColor(R.color.blue));
		FragmentManager fm = getSupportFragmentManager();
		ViewPagerAdapter adapter = new ViewPagerAdapter(fm);
		mPager.setAdapter(adapter);
		tabs.setViewPager(mPager);
	}

	public class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Its length sets the page count, and its order must match the getItem switch: 0 is
		 * sign-in, 1 is register.
		 */
		private String TITLES[] = { "SIGN IN", "REGISTER" };

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public SherlockFragment getItem(int position) {
			// Any position other than 0 or 1 would return null, but getCount limits the pager to
			// those two.
			SherlockFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new LoginFragment();
				break;
			case 1:
				fragment = new RegisterFragment();
				break;

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}

	public void resolveSignInError() {
		if (Common.mConnectionResult != null) {
			// Acts only when a stored result can be resolved; otherwise the call does nothing.
			if (Common.mConnectionResult.hasResolution()) {
				try {
					// Set before starting so other code can tell a resolution is already running.
					// Request code 0 is what onActivityResult checks.
					Common.mIntentInProgress = true;
					Common.mConnectionResult.startResolutionForResult(
							Common.con, 0);
				} catch (IntentSender.SendIntentException e) {
					// If the resolution intent cannot be sent, the flag is cleared and the client
					// simply reconnects.
					Common.mIntentInProgress = false;
					Common.mGoogleApiClient.connect();
				}
			}
		}
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mPager != null) {
			mPager.setCurrentItem(item, smoothScroll);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Only request code 0, the one used by resolveSignInError, is treated as a sign-in
		// resolution result.
		if (requestCode == 0) {
			if (responseCode != RESULT_OK) {
				// A cancelled or failed resolution clears mSignInClicked, but the client still
				// reconnects below.
				Common.mSignInClicked = false;
			}

			Common.mIntentInProgress = false;

			// Skips connect while a connection attempt is already under way.
			if (!Common.mGoogleApiClient.isConnecting()) {
				Common.mGoogleApiClient.connect();
			}
		}
	}
}
