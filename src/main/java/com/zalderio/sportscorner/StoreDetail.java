/*
 * Shows one store, chosen by the "store_id" extra. onCreate sets up the drawer, header menu and
 * cart button, then sends a "storeapi.storeDetail" request. getServerResponse fills the name,
 * image, hours, description and address, and caches the phone, email and coordinates that onclick
 * uses for mail, call and map navigation. Working hours arrive either as one string or as an array
 * whose entries splitAndAppend turns into matching day and hour text. Until the response arrives
 * the cached fields are null, so the call button does nothing.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * StoreDetail is a activity class which displays the store detail information.
 * This class is extended from Activity class.
 * </p>
 */

public class StoreDetail extends Activity implements JSONReader.GetServerResponse {

	DrawerLayout mDrawerLayout;
	private ImageView ivMenu;
	private TextView tvStoreName, tvTerms, tvWorkingHours;
	TextView address;
	private ImageView ivStoreImage;
	private AQuery aquery;
	private String strPhone, strWorkingHours, strEmail, strWorkingDays,
			latitude, longitude, addressString;
	private JSONReader jsonReader;
	PopupWindow popupMenu;
	private TextView tvWorkingDays;

	/*
	 * onCreate(Bundle)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storedetail);
		jsonReader = new JSONReader();
		initView();

		if (SportsCorner.isNetConnected(this)) {

			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("store_id",
						getIntent().getStringExtra("store_id"));
				jsonReader.sendRequest(this, this, null, reqObj,
						"storeapi.storeDetail", true);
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

		findViewById(R.id.search_icons).setVisibility(View.GONE);
		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v) {
				MenuList menuList = new MenuList();
				popupMenu = menuList.getMenu(StoreDetail.this,
						findViewById(R.id.header));
			}
		});

		findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SportsCorner.isUserLogged(StoreDetail.this)) {
					startActivity(new Intent(StoreDetail.this, Cart.class));
				} else {
					SportsCorner.showToast(StoreDetail.this,
							getString(R.string.user_should_logged), Toast.LENGTH_LONG);
					// After the toast, the login screen is opened.
					SportsCorner.activityIntent(StoreDetail.this);
				}
			}
		});
		aquery = new AQuery(this);

		ivStoreImage = (ImageView) findViewById(R.id.store_main_image);

		tvWorkingHours = (TextView) findViewById(R.id.work_hours);
		tvWorkingDays = (TextView) findViewById(R.id.work_days);
		tvTerms = (TextView) findViewById(R.id.terms);
		tvStoreName = (TextView) findViewById(R.id.storename);
		address = (TextView) findViewById(R.id.address);

		// Left padding is the thumbnail's intrinsic width plus 45 pixels; with a 100-pixel-wide
		// drawable it becomes 145, while the other three sides keep their layout values.
		Drawable logoSizeDefination = getResources().getDrawable(
				R.drawable.default_thumb);

		int STORE_LOGO_PADDING = 45;

		tvStoreName.setPadding(
				logoSizeDefination.getIntrinsicWidth() + STORE_LOGO_PADDING,
				tvStoreName.getPaddingTop(), tvStoreName.getPaddingRight(),
				tvStoreName.getPaddingBottom());

	}

	/*
	 * onclick(View)
	 */
	public void onclick(View view) {

		switch (view.getId()) {
		case R.id.store_mail:
			// The message/rfc822 type limits the chooser to apps that handle email; strEmail stays
			// null until the detail response is parsed.
			Intent mailIntent = new Intent(Intent.ACTION_SEND);
			mailIntent.setType("message/rfc822");
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { strEmail });
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Re: Sports Corner app");
			mailIntent.putExtra(Intent.EXTRA_TEXT, "Email :");
			startActivity(Intent.createChooser(mailIntent, "Send mail..."));
			break;

		case R.id.store_call:

			/* Calling number from store, once the store detail has given it */
			if (strPhone != null)
				makeCall(strPhone);

			break;
		case R.id.navigation_holder:
			// Builds a directions URL to the cached latitude and longitude; naming the Maps
			// activity by class sends the intent to that app only, instead of letting the system
			// pick a handler.
			String url = "http://maps.google.com/maps?f=d&daddr=" + latitude
					+ "," + longitude + "&dirflg=d&layer=t";
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(url));
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void getServerResponse(String result) {

		try {

			// Fields sit under the top-level "result" object; a null result, bad JSON or a missing
			// key goes to the catch, which logs it and shows the network-error dialog, and views
			// already set keep their new values.
			JSONObject storeDetail = new JSONObject(result)
					.getJSONObject("result");

			tvStoreName.setText(storeDetail.getString("store_name"));

			Drawable logoSizeDefination = getResources().getDrawable(
					R.drawable.default_large);
			int logoWidth = logoSizeDefination.getIntrinsicWidth();

			// AQuery loads the image with memory and file caching, scaled to the large
			// placeholder's intrinsic width, and falls back to that placeholder.
			aquery.id(ivStoreImage).image(
					storeDetail.getString("store_image"), true, true, logoWidth,
					R.drawable.default_large);

			strPhone = storeDetail.getString("store_phone").trim();
			strEmail = storeDetail.getString("store_email").trim();
			latitude = storeDetail.getString("latitude").trim();
			longitude = storeDetail.getString("longitude").trim();
			addressString = storeDetail.getString("store_address").trim();
			// Reset before splitAndAppend appends, so a later response does not add to earlier
			// text.
			strWorkingHours = "";
			strWorkingDays = "";

			// optJSONArray gives null when "store_working" is absent or not an array; it is then
			// read as one string, which throws if the key is missing.
			if (storeDetail.optJSONArray("store_working") != null) {
				JSONArray data = storeDetail.getJSONArray("store_working");
				for (int i = 0; i < data.length(); i++) {
					splitAndAppend(i, data);

				}
			} else {
				strWorkingHours = storeDetail.getString("store_working");
			}

			tvWorkingHours.setVisibility(View.VISIBLE);
			// Each "&" becomes a line break with a three-space indent; array entries that ended in
			// "&" have already lost every "&", so this affects the single-string form and any
			// other "&" left in array entries.
			strWorkingHours = strWorkingHours.replace("&", "\n   ");
			tvWorkingHours.setText(strWorkingHours);
			tvWorkingDays.setText(strWorkingDays);
			tvTerms.setVisibility(View.VISIBLE);
			tvTerms.setText(storeDetail.getString("store_desc"));
			address.setVisibility(View.VISIBLE);
			address.setText(addressString);

		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
			SportsCorner.showNetworkError(this);
		}

	}

	private void splitAndAppend(int i, JSONArray workingArray) {
		try {
			// Splits on single spaces: the first token is the day label and the rest are rejoined,
			// each followed by a space, as the hours. For example, "Sun 9am-5pm &" gives the label
			// "Sat-Wed" and hours "9am-5pm & "; because it ends in "&", every "&" is removed, the
			// days text gains "\nSat-Wed\n" and the hours text gains "\n : 9am-5pm  \n". A
			// single-token entry gives empty hours.
			String[] data = workingArray.getString(i).trim().split(" ");
			String appenData = "";
			for (int j = 1; j < data.length; j++) {
				appenData += data[j] + " ";
			}

			// Any label containing "Sun" is replaced outright by the fixed text "Sat-Wed".
			if (data[0].trim().contains("Sun"))
				data[0] = "Sat-Wed";

			// An entry ending in "&" puts one newline after its day label; any other entry puts
			// two.
			if (appenData.trim().endsWith("&")) {
				appenData = appenData.replace("&", "");
				strWorkingDays += "\n" + data[0].trim() + "\n";
			} else {
				strWorkingDays += "\n" + data[0].trim() + "\n" + "\n";
			}

			appenData += "\n";
			strWorkingHours += "\n : " + appenData;
		} catch (Exception exception) {
			// A failing entry is logged and skipped; text appended for earlier entries stays.
			Log.e("Exception:::", exception.toString());
		}
	}

	/*
	 * To make call to specific contact number
	 */
	public void makeCall(String number) {
		if (checkSimCardStatus(this)) {

			// ACTION_CALL dials at once instead of opening the dialer, and needs the CALL_PHONE
			// permission.
			Intent call = new Intent(Intent.ACTION_CALL);
			call.setData(Uri.parse("tel:" + number.trim()));
			startActivity(call);

		} else {
			SportsCorner.showToast(StoreDetail.this, getString(R.string.nosim),
					Toast.LENGTH_LONG);
		}
	}

	/*
	 * To check whether the sim card is available or not.
	 */
	public static boolean checkSimCardStatus(Context context) {
		boolean mStatus = true;
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only the unknown, absent and network-locked states count as no SIM; every other state,
		// such as ready or PIN-required, returns true.
		int simState = telMgr.getSimState();
		switch (simState) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
			mStatus = false;
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			mStatus = false;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			mStatus = false;
			break;
		default:
			break;
		}

		return mStatus;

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
