/*
 * Main screen that lays out the header, the search bar and the tabbed product content. onCreate
 * sets the shared tab width to a third of the screen before inflating the layout, then initView
 * wires the menu popup, the search toggle, search submission and the login-gated cart. The tab
 * fragment is added only on first creation. Back presses close the drawer before leaving, popups
 * are dismissed on stop, and activity results are forwarded to the content fragment before the
 * default handling.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.PageSlidingTabStripFragment;
import com.zalderio.sportscorner.views.PagerSlidingTabStrip;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

public class HomeActivity extends SherlockFragmentActivity {

	DrawerLayout mDrawerLayout;
	private ImageView searchIcon;
	private ImageView ivMenu;
	SearchView search;
	RelativeLayout header;
	PopupWindow popupMenu;
	private RelativeLayout searchHead;
	String searchStrQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// The width is static and shared with other screens, so it is set before inflation; on a
		// 1080 px display each tab is 360 px. LoginActivity overwrites it with half the width.
		PagerSlidingTabStrip.width = width / 3;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initView();

		// After recreation the fragment manager restores the existing fragment, so adding it again
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	private void initView() {
		header = (RelativeLayout) findViewById(R.id.headers);
		// This is the drawer that onBackPressed checks and closes.
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);

		ivMenu = (ImageView) findViewById(R.id.menu);
		searchHead = (RelativeLayout) findViewById(R.id.head);
		ivMenu.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint( { "NewApi", "InflateParams" })
			public void onClick(View v) {
				MenuList menuList = new MenuList();
				// The popup is kept so onStop can dismiss it.
				popupMenu = menuList.getMenu(HomeActivity.this,
						findViewById(R.id.header));
			}
		});

		searchIcon = (ImageView) findViewById(R.id.search_icons);
		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search field is always expanded first. If the search header is already
				// showing, it is then hidden and collapsed; otherwise it is shown and stays
				// expanded.
				search.setIconifiedByDefault(false);
				search.onActionViewExpanded();
				if (searchHead.getVisibility() == RelativeLayout.VISIBLE) {
					searchHead.setVisibility(RelativeLayout.GONE);
					search.onActionViewCollapsed();
				} else {
					searchHead.setVisibility(RelativeLayout.VISIBLE);
					search.onActionViewExpanded();
				}
			}
		});
		search = (SearchView) findViewById(R.id.search);
		search.setQueryHint("Search all products");
		// SearchView's internal button and plate have no public ids, so they are looked up by
		// framework resource name to recolour the plate and replace the icon.
		int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
		int searchPlateId = search.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlateView = search.findViewById(searchPlateId);
		if (searchPlateView != null) {
			searchPlateView.setBackgroundColor(getResources().getColor(R.color.search_color));
		}
		ImageView image = (ImageView) search.findViewById(searchImgId);
		image.setImageResource(R.drawable.search_icon);
		search.setOnCloseListener(new SearchView.OnCloseListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onClose() {
				// On close the header icon returns and the SearchView itself is hidden.
				searchIcon.setVisibility(ImageView.VISIBLE);
				search.setVisibility(View.INVISIBLE);
				return false;
			}
		});

		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The query is copied before setQuery clears the field, so the text still reaches
				// SearchActivity. An empty category_id goes with it.
				searchStrQuery = query;
				searchHead.setVisibility(RelativeLayout.GONE);
				search.setQuery("", false);
				search.clearFocus();
				Intent searchIntent = new Intent(HomeActivity.this,
						SearchActivity.class);
				searchIntent.putExtra("search_text", searchStrQuery);
				searchIntent.putExtra("category_id", "");
				startActivity(searchIntent);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				return false;
			}
		});

		findViewById(R.id.cart).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests get a toast and are passed to SportsCorner.activityIntent instead of
				// reaching the cart.
				if (SportsCorner.isUserLogged(HomeActivity.this)) {
					startActivity(new Intent(HomeActivity.this, Cart.class));
				} else {
					SportsCorner.showToast(HomeActivity.this,
							getString(R.string.user_should_logged),
							Toast.LENGTH_LONG);
					SportsCorner.activityIntent(HomeActivity.this);
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/** Swaps fragments in the main content view */
	private void selectItem(int position) {

		// Only position 0 is handled; other values leave the content empty.
		switch (position) {
		case 0:
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.content,
							PageSlidingTabStripFragment.newInstance(),
							PageSlidingTabStripFragment.TAG).commit();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Null until the menu icon has been tapped once.
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// With the start drawer visible, back closes the drawer and the activity stays open.
		if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Expects a fragment in R.id.content, which selectItem(0) or state restoration provides.
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.content);
		fragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
