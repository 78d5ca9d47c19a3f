/*
 * Shows every store as a marker on a Google map and opens that store's details when its info
 * window is tapped. onCreate sets up the map controls, the sliding drawer and the header buttons,
 * then, if the network is up, asks the server for the full store list with this activity as the
 * callback. getServerResponse parses the reply, adds one marker per store and records each marker
 * id against its store_id in storeIdByMarker. onInfoWindowClick later reads that map, so it can
 * only resolve markers that getServerResponse added.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.utils.JSONReader.GetServerResponse;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class StoreMap.
 */
public class StoreMap extends FragmentActivity implements GetServerResponse, OnInfoWindowClickListener {

	/** Instance of GoogleMap. */
	GoogleMap gMap;

	/**
	 * To parse JSON String from the string request and will send the JSON String to Server side to get response in String
	 * format.
	 */
	private JSONReader jsonReader;

	/** The side bar. */
	DrawerLayout mDrawerLayout;

	/** The ivMenu. */
	private ImageView ivMenu;

	/** The MenuList popup. */
	PopupWindow popupMenu;

	/** Map to hold the store id values. */
	Map<String, String> storeIdByMarker = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storemap);
		jsonReader = new JSONReader();

		findViewById(R.id.search_icons).setVisibility(View.GONE);
		// The map must be obtained here because every later step, including the markers added in
		// getServerResponse, works on gMap.
		gMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.storesview)).getMap();

		gMap.setMyLocationEnabled(true);
		gMap.getUiSettings().setAllGesturesEnabled(true);
		gMap.getUiSettings().setZoomGesturesEnabled(true);
		gMap.getUiSettings().setZoomControlsEnabled(true);
		gMap.getUiSettings().setMyLocationButtonEnabled(true);
		// Kept in a field so onBackPressed can close the drawer before leaving the screen.
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(StoreMap.this, 2);
		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new OnClickListener() {
			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v) {

				MenuList menuList = new MenuList();
				// Each tap builds a new MenuList and replaces the reference held in popupMenu.
				popupMenu = menuList.getMenu(StoreMap.this, findViewById(R.id.header));
			}
		});

		findViewById(R.id.cart).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only a logged-in user reaches the cart; anyone else gets a long toast and is
				// passed to SportsCorner.activityIntent instead.
				if(SportsCorner.isUserLogged(StoreMap.this)){
					Intent cartIntent = new Intent(StoreMap.this, Cart.class);
					startActivity(cartIntent);
					
				}else{
					
					SportsCorner.showToast(StoreMap.this, getString(R.string.user_should_logged),Toast.LENGTH_LONG);
					SportsCorner.activityIntent(StoreMap.this);
				}
			}
		});
		if (SportsCorner.isNetConnected(this)) {
			try {
				// Sends an empty JSON body; the reply comes back through getServerResponse because
				// this activity is passed as the callback.
				jsonReader.sendRequest(this, this, null, new JSONObject(), "storeapi.allStoreList", true);
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
			}

		} else {
			// With no connection nothing is requested, so the map shows no store markers.
			SportsCorner.showNetworkError(StoreMap.this);
		}
	}

	@Override
	public void getServerResponse(String response) {
		try {
			JSONObject jsonobject = new JSONObject(response);
			// A missing key or an unparsable coordinate throws, and the catch below ends the loop,
			// so markers added for earlier stores stay on the map.
			JSONArray stores = jsonobject.getJSONArray("result");
			List<Map<String, String>> latlong = new ArrayList<Map<String, String>>();
			for (int index = 0; index < stores.length(); index++) {
				JSONObject store = stores.getJSONObject(index);
				Map<String, String> item = new HashMap<String, String>();
				item.put("store_id", store.getString("store_id"));
				item.put("store_name", store.getString("store_name"));
				item.put("latitude", store.getString("latitude"));
				item.put("longitude", store.getString("longitude"));
				// Keys by the id the map gives the new marker, so a tapped marker can be traced
				// back to its store_id; for example, the marker placed for a store with store_id
				// "7" maps to "7".
				storeIdByMarker.put(
						gMap.addMarker(
								new MarkerOptions()
										.position(
												new LatLng(Double.parseDouble(store.getString("latitude")), Double
														.parseDouble(store.getString("longitude"))))
										.title(store.getString("store_name"))
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.store_marker))).getId(),
						store.getString("store_id"));
				latlong.add(item);
			}
			// Registered only after all markers are in; if parsing failed earlier this line is
			// skipped and tapping an info window does nothing.
			gMap.setOnInfoWindowClickListener(this);
			// Centres on a fixed point at zoom level 8 rather than fitting the camera to the
			// markers.
			CameraUpdate camUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(25.354826, 51.183884), 8);
			gMap.animateCamera(camUpdate);
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Intent storeDetail = new Intent(this, StoreDetail.class);
		// A marker that is not in storeIdByMarker starts StoreDetail with a null store_id extra.
		storeDetail.putExtra("store_id", storeIdByMarker.get(marker.getId()));
		startActivity(storeDetail);
	}

	/**
	 * Handling back button action.
	 */
	@Override
	public void onBackPressed() {
		// A back press first closes an open drawer; only when the drawer is hidden does it leave
		// the screen.
		if (mDrawerLayout.isDrawerVisible(Gravity.START))
			mDrawerLayout.closeDrawer(Gravity.START);
		else
			super.onBackPressed();
	}
}
