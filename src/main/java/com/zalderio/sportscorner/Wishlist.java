/*
 * Shows the user's wishlist from a single server request and opens a product's details when a row
 * is tapped. onCreate sets up the menu, hides the search and cart icons and sends the
 * wishlist_list request. getServerResponse parses the results array into rows for WishlistAdapter,
 * or shows an empty message.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalderio.sportscorner.adapters.WishlistAdapter;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wishlist extends Activity implements JSONReader.GetServerResponse{

	/** object for PopupWindow. */
	PopupWindow popupMenu;
	
	DrawerLayout mDrawerLayout;
	
	/**
	 * Set to 18 before the request so getServerResponse knows which reply it is parsing; any other
	 * value makes the reply ignored.
	 */
	int currentCase;
	
	private JSONReader jsonReader;
	
	/** {@link ImageView} object for the popup menu image. */
	private ImageView ivMenu;
	
	PullToRefreshListView lvWishlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wishlist);
		jsonReader = new JSONReader();
		initView();
		if (SportsCorner.isNetConnected(this)) {
			currentCase = 18;
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("action", "wishlist_list");
				jsonReader.sendRequest(this, this, null, reqObj, "wishlistapi.indexAction", true);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(this);
		}
	}

	private void initView() {
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);
		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v) {
				MenuList menuList = new MenuList();
				popupMenu = menuList.getMenu(Wishlist.this, findViewById(R.id.header));

			}
		});

		findViewById(R.id.search_icons).setVisibility(View.INVISIBLE);
		findViewById(R.id.cart).setVisibility(View.INVISIBLE);

		lvWishlist = (PullToRefreshListView) findViewById(R.id.list_content);
		// Pull-to-refresh is switched off, so the list loads only once, in onCreate.
		lvWishlist.setMode(PullToRefreshBase.Mode.DISABLED);
		
		lvWishlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (SportsCorner.isNetConnected(Wishlist.this)) {
					// The product id is read back from the row's product_id view rather than from
					// the data list, and trimmed before being passed as the id extra.
					TextView tvID = (TextView) view.findViewById(R.id.product_id);
					Intent productDetail = new Intent(Wishlist.this, ProductDetail.class);
					productDetail.putExtra("id", tvID.getText().toString().trim());
					startActivity(productDetail);
				} else {
					SportsCorner.showNetworkError(Wishlist.this);
				}
			}
		});

	}

	@Override
	public void getServerResponse(String result) {
		switch (currentCase) {
		case 18:
			List<Map<String, String>> wishlistData = null;
			try {
				JSONObject wishListResponse = new JSONObject(result);
				JSONArray wishList = wishListResponse.getJSONArray("results");
				// The list is created only after the reply parses and holds a results array, so a
				// reply that fails earlier leaves it null and the empty message is shown.
				wishlistData = new ArrayList<Map<String, String>>();
				for (int i = 0; i < wishList.length(); i++) {
					JSONObject itemJson = wishList.getJSONObject(i);
					Map<String, String> item = new HashMap<String, String>();
					item.put("product_id", itemJson.getString("product_id"));
					item.put("product_name", itemJson.getString("product_name").trim());
					item.put("image", itemJson.getString("image"));
					item.put("brand", itemJson.getString("brand"));
					item.put("price", itemJson.getString("price"));
					item.put("added_date", itemJson.getString("added_date"));
					item.put("stock", itemJson.getString("stock"));
					wishlistData.add(item);
				}


			} catch (Exception e) {
				// A failure partway through keeps the rows parsed so far: if the third entry lacks
				// stock, the first two are still shown.
				Log.e("Exception:::", e.toString());
			}
			// An empty results array and a failed parse both lead to the empty view with the
			// no_wishlist text.
			if (wishlistData != null && wishlistData.size() > 0) {
				final WishlistAdapter adapter = new WishlistAdapter(this, wishlistData);
				lvWishlist.setAdapter(adapter);
			} else {
				lvWishlist.setVisibility(View.GONE);
				TextView tvEmptyview = (TextView) findViewById(R.id.emptyView);
				tvEmptyview.setVisibility(View.VISIBLE);
				tvEmptyview.setText(getString(R.string.no_wishlist));
			}

			break;
		default:
			break;
		}

	}

	// Closing the left sliding menu
		@Override
		public void onBackPressed() {
			if (mDrawerLayout.isDrawerVisible(Gravity.START))
				mDrawerLayout.closeDrawer(Gravity.START);
			else
				super.onBackPressed();
		}
}
