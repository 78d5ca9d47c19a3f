/*
 * Lists stores and opens the detail screen for the tapped one. onCreate sets up the drawer, header
 * menu, list and cart button, then requests page "1" with limit "10" from "storeapi.storeList".
 * getServerResponse turns the "result" array into maps of id, name and image and sets a new
 * StoreListAdapter on the list. Tapping a row passes that row's store id to StoreDetail as the
 * "store_id" extra, which StoreDetail sends in its own request. The viewstores button opens
 * StoreMap.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.StoreListAdapter;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * StoreList is a activity class which displays the store listing and store
 * detail view option. This class is extended from Activity class.
 * </p>
 */

public class StoreList extends Activity implements JSONReader.GetServerResponse {

	DrawerLayout mDrawerLayout;
	PopupWindow popupMenu;
	ListView lvStoreList;
	private ImageView ivMenu;
	private JSONReader jsonReader;

	/*
	 * onCreate(Bundle)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storelist);
		jsonReader = new JSONReader();
		initView();

		if (SportsCorner.isNetConnected(this)) {

			JSONObject reqObj = new JSONObject();
			try {
				// Page and limit are sent as strings; this activity asks only for this first page.
				reqObj.put("page", "1");
				reqObj.put("limit", "10");

				jsonReader.sendRequest(this, this, null, reqObj,
						"storeapi.storeList", true);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(this);
		}
	}

	/*
	 * initView() - Initialize the view.
	 */
	private void initView() {

		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 2);

		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v) {
				MenuList menuList = new MenuList();
				popupMenu = menuList
						.getMenu(StoreList.this, findViewById(R.id.header));
			}
		});

		findViewById(R.id.search_icons).setVisibility(View.GONE);
		lvStoreList = (ListView) findViewById(R.id.store_list);
		lvStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The id is read from the row's store_id text view, not from the adapter data, so
				// each row must contain that view. The text is trimmed before it is passed on.
				TextView tvID = (TextView) view
						.findViewById(R.id.store_id);
				Intent storeDetail = new Intent(StoreList.this,
						StoreDetail.class);
				storeDetail.putExtra("store_id", tvID.getText().toString()
						.trim());
				startActivity(storeDetail);

			}

		});
		findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a stored login state of "1" opens the cart.
				if (SportsCorner.isUserLogged(StoreList.this)) {
					startActivity(new Intent(StoreList.this, Cart.class));
				} else {
					// After the toast, the login screen is opened.
					SportsCorner.showToast(StoreList.this,
							getString(R.string.user_should_logged), Toast.LENGTH_LONG);
					SportsCorner.activityIntent(StoreList.this);
				}
			}
		});
	}

	/*
	 * onclick(View)
	 */
	public void onclick(View view) {

		switch (view.getId()) {

		case R.id.viewstores:
			// Opens StoreMap with no extras; this screen stays underneath.
			Intent storemap = new Intent(this, StoreMap.class);
			startActivity(storemap);
			break;

		default:
			break;
		}
	}

	@Override
	public void getServerResponse(String result) {

		try {
			// Each response builds a new list and adapter, replacing what the list showed. Bad
			// JSON or a missing key logs the error, shows the network-error dialog and leaves the
			// previous adapter in place.
			JSONObject jobj = new JSONObject(result);
			JSONArray storesArray = jobj.getJSONArray("result");

			List<Map<String, String>> storeList = new ArrayList<Map<String, String>>();

			for (int i = 0; i < storesArray.length(); i++) {
				JSONObject json_data = storesArray.getJSONObject(i);

				// Storing each json item in variable
				Map<String, String> store = new HashMap<String, String>();

				// Only these three fields are copied; getString throws if any is missing, which
				// drops the whole list.
				store.put("store_id", json_data.getString("store_id"));
				store.put("store_name", json_data.getString("store_name"));
				store.put("store_image", json_data.getString("store_image"));

				storeList.add(store);
			}

			StoreListAdapter storeListAdapter = new StoreListAdapter(
					StoreList.this, storeList);
			lvStoreList.setAdapter(storeListAdapter);
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
			SportsCorner.showNetworkError(this);
		}

	}

	/*
	 * Close the drawer if it is open, otherwise go back
	 */
	@Override
	public void onBackPressed() {

		if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else
			super.onBackPressed();

	}
}
