/*
 * Account hub screen that hides the search icon, opens the shared menu popup from the menu icon,
 * and lets logged-in users open the cart. The onclick handler routes taps on four account rows to
 * their screens by view id, and each route checks network connectivity at tap time and shows a
 * network error instead of navigating when offline.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

public class MyAccountActivity extends Activity {
	DrawerLayout mDrawerLayout;
	PopupWindow popupMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_account);
		initView();
	}

	private void initView() {
		// Built by the same SlidingDrawer helper HomeActivity uses.
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);

		findViewById(R.id.search_icons).setVisibility(View.GONE);
		findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint( { "NewApi", "InflateParams" })
			public void onClick(View v) {
				MenuList menuList = new MenuList();
				// Kept in a field, but this activity never dismisses it.
				popupMenu = menuList.getMenu(MyAccountActivity.this,
						findViewById(R.id.header));
			}
		});

		findViewById(R.id.cart).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike HomeActivity, a guest here gets only the toast, with no follow-up
				// navigation.
				if (SportsCorner.isUserLogged(MyAccountActivity.this)) {
					startActivity(new Intent(MyAccountActivity.this, Cart.class));
				} else {
					SportsCorner.showToast(
							MyAccountActivity.this,
							getString(R.string.user_should_logged),
							Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * Public with a View parameter so views can reach it by id. Ids outside the four cases are
	 * ignored, and each case navigates only while SportsCorner.isNetConnected reports a
	 * connection.
	 */
	public void onclick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.address_layout:
			if (SportsCorner.isNetConnected(this))
				startActivity(new Intent(this, AddressList.class));
			else
				SportsCorner.showNetworkError(this);
			break;
		case R.id.person_info_layout:
			if (SportsCorner.isNetConnected(this))
				startActivity(new Intent(this, PersonalDetails.class));
			else
				SportsCorner.showNetworkError(this);
			break;
		case R.id.orders_layout:
			if (SportsCorner.isNetConnected(this))
				startActivity(new Intent(this, MyOrderList.class));
			else
				SportsCorner.showNetworkError(this);
			break;
		case R.id.wishlist_layout:
			if (SportsCorner.isNetConnected(this))
				startActivity(new Intent(this, Wishlist.class));
			else
				SportsCorner.showNetworkError(this);
			break;
		}
	}

}
