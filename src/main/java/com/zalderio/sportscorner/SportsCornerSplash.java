/*
 * Opening screen that loads home-page data before handing over to HomeActivity. onCreate
 * initializes the Plot library, starts a background Google Cloud Messaging registration whose id
 * is saved as the "gcmid" preference, and, when a network is available, sends a "Homepage" request
 * with this activity as the callback. getServerResponse clears and refills the static offer,
 * new-arrival and best-seller lists held by the three fragment classes, then starts HomeActivity
 * even when the result is null or parsing fails. Without a network, a dialog whose OK button
 * finishes the activity is shown instead.
 */
package com.zalderio.sportscorner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.BestSellerFragment;
import com.zalderio.sportscorner.views.NewArrivalsFragment;
import com.zalderio.sportscorner.views.OffersFragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.plotprojects.retail.android.Plot;
import com.plotprojects.retail.android.PlotConfiguration;
import com.sportscorner.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * SportCornerSplash is splash screen activity class. This class is
 * extended from Activity class.
 * </p>
 */

public class SportsCornerSplash extends Activity implements JSONReader.GetServerResponse {

	/**
	 * <p>
	 * JSONParser object initialization.
	 * </p>
	 */
	JSONParser jsonParser = new JSONParser();

	/**
	 * <p>
	 * Variable declared for the splash time out
	 */
	int splashTimeOut = 2000;
	Handler splashHandler;
	Runnable splashRunnable;
	String mRegistrationId;
	GoogleCloudMessaging gcm;
	String projectNumber = "YOUR_GCM_SENDER_ID";
	boolean tryAnotherTime = false;

	public static final String ACTION = "com.zalderio.sportscorner.OPEN_NOTIFICATION";

	private static String PLOT_PUBLIC_KEY ="YOUR_PLOT_PUBLIC_KEY"; 

	
	/**
	 * Built once per process from the static key and reused by Plot.init on every onCreate.
	 */
	private static PlotConfiguration config = new PlotConfiguration(
			PLOT_PUBLIC_KEY);
	private JSONReader jsonReader;

	String sessionId;

	/*
	 * onCreate(Bundle)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Plot.init(this, config);

		setContentView(R.layout.splash);

		jsonReader = new JSONReader();

		// Registration runs in the background, so the home request below is sent without waiting
		// for an id.
		getRegId();

		if (SportsCorner.isNetConnected(SportsCornerSplash.this)) {
			try {
				JSONObject reqObj = new JSONObject();
				reqObj.put("action", "Homepage");
				jsonReader.sendRequest(this, this, null, reqObj,
						"homeapi.indexAction", false);
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
			}

		} else {
			showNetworkError();
		}

	}

	private void showNetworkError() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.no_internet));
		// Unlike SportsCorner.showNetworkError, OK here finishes the splash rather than only
		// dismissing the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
	}

	/*
	 * onBackPressed()
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */

	public void onBackPressed() {
		/* Remove the handler callback methods */
		if (splashHandler != null)
			splashHandler.removeCallbacks(splashRunnable);
		super.onBackPressed();
	}

	public String getRegId() {

		// The method returns the field as it stands when the task starts: null on the first call,
		// or an id set by an earlier finished registration on this instance. The new id is
		// reachable only through the field and the "gcmid" preference once doInBackground ends.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				try {
					// The client is created lazily on the background thread and kept for later
					// registrations.
					if (gcm == null) {
						gcm = GoogleCloudMessaging
								.getInstance(getApplicationContext());
					}
					// If registration throws, nothing is saved, so an id stored by an earlier
					// launch stays as "gcmid".
					mRegistrationId = gcm.register(projectNumber);
				} catch (IOException ex) {
					Log.e("Exception:::", ex.toString());
					// On failure the field keeps its previous value, which may be null.
					return mRegistrationId;
				}

				Utils.savePreferences(SportsCornerSplash.this,
						"gcmid", mRegistrationId);

				return mRegistrationId;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);

		return mRegistrationId;

	}

	@Override
	protected void onRestart() {

		// Coming back to the splash from a later screen finishes it, so it is not shown a second
		// time.
		finish();
		super.onRestart();
	}

	@Override
	public void getServerResponse(String result) {

		// A null result skips parsing, but the home screen is still opened below with the lists as
		// they were.
		if (result != null) {
			try {
				JSONObject homeObject = new JSONObject(result.toString());

				// Sections are parsed in order and each list is cleared just before its own loop,
				// so if an earlier section throws, later lists keep their old contents and the
				// failing list holds only the items added before the error.
				JSONArray offersArray = homeObject.getJSONArray("offers");
				OffersFragment.OffersList.clear();
				for (int i = 0; i < offersArray.length(); i++) {
					JSONObject offerJson = offersArray.getJSONObject(i);

					// Storing each json item in variable
					Map<String, String> offer = new HashMap<String, String>();
					// getString throws on a missing key, which ends all remaining parsing through
					// the catch below.
					offer.put("id", offerJson.getString("id"));
					offer.put("name", offerJson.getString("name"));
					offer.put("desc", offerJson.getString("desc"));
					offer.put("offer_img", offerJson.getString("offer_img"));
					offer.put("thumb_img", offerJson.getString("thumb_img"));
					offer.put("bg_color", offerJson.getString("bg_color"));

					OffersFragment.OffersList.add(offer);
				}

				JSONArray newArrivalsArray = homeObject
						.getJSONArray("newArrivals");
				NewArrivalsFragment.NewArrivalsList.clear();
				for (int i = 0; i < newArrivalsArray.length(); i++) {
					JSONObject productJson = newArrivalsArray.getJSONObject(i);

					// Storing each json item in variable
					Map<String, String> product = new HashMap<String, String>();

					product.put("id", productJson.getString("id"));
					product.put("name", productJson.getString("name"));
					product.put("price", productJson.getString("price"));
					product.put("image_url", productJson.getString("image_url"));
					product.put("ratings", productJson.getString("ratings"));
					product.put("brand", productJson.getString("brand"));
					product.put("stock", productJson.getString("stock"));
					product.put("wishlist", productJson.getString("wishlist"));

					NewArrivalsFragment.NewArrivalsList.add(product);
				}

				JSONArray bestsellerArray = homeObject
						.getJSONArray("bestseller");
				BestSellerFragment.BestSellersList.clear();
				for (int i = 0; i < bestsellerArray.length(); i++) {
					JSONObject productJson = bestsellerArray.getJSONObject(i);

					// Storing each json item in variable
					Map<String, String> product = new HashMap<String, String>();
					product.put("id", productJson.getString("id"));
					product.put("name", productJson.getString("name"));
					product.put("price", productJson.getString("price"));
					product.put("image_url", productJson.getString("image_url"));
					product.put("ratings", productJson.getString("ratings"));
					product.put("brand", productJson.getString("brand"));
					product.put("stock", productJson.getString("stock"));
					product.put("wishlist", productJson.getString("wishlist"));

					BestSellerFragment.BestSellersList.add(product);
				}

			} catch (Exception exception) {
				Log.e("Exception:::", exception.toString());
			}
		}
		// Reached after success, a null result or any parse failure, so HomeActivity opens
		// whenever a response arrives.
		Intent intent = new Intent(SportsCornerSplash.this, HomeActivity.class);
		startActivity(intent);
	}
}
