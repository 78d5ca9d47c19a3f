/*
 * Shows one tip's title and description, read from the Intent extras "tips_title" and
 * "tips_description", beneath the shared header with its drawer, menu popup and cart button.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

/**
 * The TrainersFoodDetails for show details of trainers food details.
 */

public class TrainersFoodDetails extends Activity {

	/** The views showing the tip title and description. */

	TextView foodTitle;

	TextView foodDescription;

	/**
	 * Copies of the extras shown in foodTitle and foodDescription.
	 */
	private String foodStringTitle;

	private String foodStringDescription;

	/** Sidebar. */
	DrawerLayout mDrawerLayout;

	/** The ivMenu. */
	private ImageView ivMenu;

	/** The bundle holding the tip title and description. */
	private Bundle bundle;

	/** The MenuList popup. */
	PopupWindow popupMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.food_and_health_details);
		foodTitle = (TextView) findViewById(R.id.food_detail_title);
		foodDescription = (TextView) findViewById(R.id.food_detail_description);
		// This screen offers no search, so the header's search icon is hidden.
		findViewById(R.id.search_icons).setVisibility(View.GONE);
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(TrainersFoodDetails.this, 0);
		bundle = getIntent().getExtras();
		// Both keys must be present before either text is set; if there are no extras or either
		// key is missing, both views keep their layout text.
		if (null != bundle && bundle.containsKey("tips_title") && bundle.containsKey("tips_description")) {
			foodStringTitle = bundle.getString("tips_title");
			foodStringDescription = bundle.getString("tips_description");
			
			
			foodTitle.setText(foodStringTitle);
			foodDescription.setText(foodStringDescription);

		}
		findViewById(R.id.cart).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The cart opens only for a logged-in user; otherwise a long toast is shown and
				// SportsCorner.activityIntent is called.
				if(SportsCorner.isUserLogged(TrainersFoodDetails.this)){
				Intent cartIntent = new Intent(TrainersFoodDetails.this, Cart.class);
				startActivity(cartIntent);
				}else{
					SportsCorner.showToast(TrainersFoodDetails.this, getString(R.string.user_should_logged),Toast.LENGTH_LONG);
					SportsCorner.activityIntent(TrainersFoodDetails.this);
				}
			}
		});

		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new OnClickListener() {
			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View vs) {

				MenuList menuList = new MenuList();
				// Each tap builds a new MenuList and keeps only the latest popup in popupMenu.
				popupMenu = menuList.getMenu(TrainersFoodDetails.this, findViewById(R.id.header));
			}
		});
	}

	/**
	 * Handling back key action.
	 */
	@Override
	public void onBackPressed() {

		// Back closes an open drawer first and otherwise finishes the screen as usual.
		if (mDrawerLayout.isDrawerVisible(Gravity.START))
			mDrawerLayout.closeDrawer(Gravity.START);
		else
			super.onBackPressed();
	}

}
