/*
 * Shows the brand, price, size, colour and stock filters for one product category and finishes
 * with RESULT_OK once a valid price range is applied. On the first opening, when
 * SportsCorner.outofChecked is null, GetProductFilter fetches the filter data through a SOAP call,
 * fills the static lists and price bounds, and then calls loadData to build the list adapters. On
 * later openings loadData runs at once, reusing the static data and the last chosen prices. The
 * tab buttons go through onclick, which highlights a tab with setSelectedBG and switches between
 * the list and the price panel with changeVisibility.
 */
package com.zalderio.sportscorner;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.FilterAdapter;
import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.ProgressWheel;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProductFilter extends Activity {

	/**
	 * minPrice and maxPrice are the rounded server bounds, and iMinPrice and iMaxPrice are the
	 * chosen range. They are static, so they outlive this activity instance and loadData(false)
	 * can restore them.
	 */
	static int maxPrice, minPrice, iMaxPrice, iMinPrice;
	/**
	 * Filled by doInBackground and cleared before each refill. Each map holds "id" and "name", and
	 * colour entries also hold "color_code".
	 */
	public static final List<Map<String, String>> BrandList = new ArrayList<Map<String, String>>();
	public static final List<Map<String, String>> ColorList = new ArrayList<Map<String, String>>();
	public static final List<Map<String, String>> SizeList = new ArrayList<Map<String, String>>();
	String sessionId, strCategoryID;
	FilterAdapter brandAdapter, sizeAdapter, colorAdapter, stockAdapter;	
	ListView lvFilter;
	EditText etMinPrice, etMaxPrice;
	ProgressWheel wheel;
	Dialog pDialog;
	
	/**
	 * Kept in the order brand, price, size, colour, available, so that list index plus one equals
	 * the type number that setSelectedBG expects.
	 */
	ArrayList<Button> filterViews;

	/*
	 * Default functions of ACTIVITY
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filter);
		// Sent to the server as category_id in the filter request.
		strCategoryID = getIntent().getStringExtra("id");
		// Must run before either loading path, because loadData writes to the edit texts and the
		// list view found here.
		initView();
		
		//load only when SportsCorner.outofChecked is null
		if(SportsCorner.outofChecked == null)
			new GetProductFilter().execute();
		else
			loadData(false);
	}

	/*
	 * To initiate the views
	 */
	private void initView() {

		findViewById(R.id.menu).setVisibility(View.INVISIBLE);
		findViewById(R.id.search_icons).setVisibility(View.INVISIBLE);
		findViewById(R.id.cart).setVisibility(View.INVISIBLE);

		lvFilter = (ListView) findViewById(R.id.list_content);
		etMinPrice = (EditText) findViewById(R.id.minEntry);
		etMaxPrice = (EditText) findViewById(R.id.maxEntry);
		

		// add filter views in array list
		filterViews = new ArrayList<Button>();
		filterViews.add((Button) findViewById(R.id.filter_brand));
		filterViews.add((Button) findViewById(R.id.filter_price));
		filterViews.add((Button) findViewById(R.id.filter_size));
		filterViews.add((Button) findViewById(R.id.filter_color));
		filterViews.add((Button) findViewById(R.id.filter_available));

		// set default selected as brand
		setSelectedBG(1);
	}

	/*
	 * On click of views
	 */
	public void onclick(View clickedView) {

		// The price case only swaps in the price panel and leaves the list adapter unchanged,
		// since price is entered as text rather than picked from a list.
		switch (clickedView.getId()) {
		case R.id.filter_brand:
			setSelectedBG(1);
			changeVisibility(1);
			lvFilter.setAdapter(brandAdapter);
			break;
		case R.id.filter_price:
			setSelectedBG(2);
			changeVisibility(0);
			break;
		case R.id.filter_size:
			setSelectedBG(3);
			changeVisibility(1);
			lvFilter.setAdapter(sizeAdapter);
			break;
		case R.id.filter_color:
			setSelectedBG(4);
			changeVisibility(1);
			lvFilter.setAdapter(colorAdapter);
			break;
		case R.id.filter_available:
			setSelectedBG(5);
			changeVisibility(1);
			lvFilter.setAdapter(stockAdapter);
			break;
			
		case R.id.clear_all:
			// Clearing this makes the next creation of the activity fetch from the server again.
			// loadData(true) then puts the server bounds back into both fields and rebuilds the
			// adapters.
			SportsCorner.outofChecked = null;
			loadData(true);
			setSelectedBG(1);
			changeVisibility(1);
			break;
			
		case R.id.apply:
			// An empty field falls back to its bound. Only the first failing check in the chain
			// below applies per press, and any failure keeps the activity open.
			try {
				String strMinPrice = etMinPrice.getText().toString().trim();
				if(strMinPrice.length() > 0)
					iMinPrice = Integer.parseInt(strMinPrice);
				else
					iMinPrice = minPrice;
				
				String strMaxPrice = etMaxPrice.getText().toString().trim();
				if(strMaxPrice.length() > 0)
					iMaxPrice = Integer.parseInt(strMaxPrice);
				else
					iMaxPrice = maxPrice;

				// With bounds 50..500, entering 100 and 600 clamps iMaxPrice to 500 and shows the
				// range toast. Entering 100 and 80 passes the first two checks and resets both
				// values to the bounds in the third branch.
				if (maxPrice < iMaxPrice) {
					iMaxPrice = maxPrice;
					SportsCorner.showToast(this, getString(R.string.min_gr_min)
							+ "QAR " + minPrice + " & " + maxPrice, Toast.LENGTH_LONG);
				} else if(minPrice > iMinPrice){
					iMinPrice = minPrice;
					SportsCorner.showToast(this, getString(R.string.min_gr_min)
							+ "QAR " + minPrice + " & " + maxPrice, Toast.LENGTH_LONG);
				} else if (iMaxPrice < iMinPrice) {
					iMaxPrice = maxPrice;
					iMinPrice = minPrice;
					SportsCorner.showToast(this, getString(R.string.min_max), Toast.LENGTH_LONG);
				} else {
					// Only a range inside the bounds with min not above max reaches here, and it
					// finishes the activity with RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}

			} catch (Exception e) {
				// Reached when Integer.parseInt rejects the text. iMinPrice may already hold the
				// new value if only the max field failed to parse.
				e.printStackTrace();
				SportsCorner.showToast(this, getString(R.string.min_max), Toast.LENGTH_LONG);
			}
			break;
		}
	}

	/**
	 * set the selected BG for selected filter button
	 * 
	 * @param type
	 */
	private void setSelectedBG(int type) {

		// hide soft keyboard
		SportsCorner.hideSoftKeyboard(this);

		// One-based so that i matches the type numbers used by onclick. Only the matching button
		// turns white with black text, and all others get the repeating background.
		for (int i = 1; i <= filterViews.size(); i++) {
			Button filterButton = filterViews.get(i - 1);
			if (i == type) {
				filterButton.setBackgroundColor(Color.WHITE);
				filterButton.setTextColor(Color.BLACK);
			} else {
				filterButton.setBackgroundResource(R.drawable.bg_repeat);
				filterButton.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * change the visibilty of editext and listview
	 * 
	 * @param type
	 */
	private void changeVisibility(int type) {
		// Type 1 shows the option list, and any other value shows the price entry panel instead.
		if (type == 1) {
			lvFilter.setVisibility(View.VISIBLE);
			findViewById(R.id.price_content).setVisibility(View.GONE);
		} else {
			lvFilter.setVisibility(View.GONE);
			findViewById(R.id.price_content).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * load the data based on the filter parameters
	 * 
	 * @param isreload
	 */
	private void loadData(boolean isreload) {

		etMinPrice.setHint("Min (" + minPrice + ")");
		etMaxPrice.setHint("Max (" + maxPrice + ")");
		
		InputFilter[] filters = new InputFilter[1];
		// Caps both fields at the digit count of maxPrice. For example, a maxPrice of 500 allows
		// three characters, so at most 999 can be typed and the apply checks catch the overflow.
		filters[0] = new InputFilter.LengthFilter(String.valueOf(maxPrice).length());
		etMinPrice.setFilters(filters);
		etMaxPrice.setFilters(filters);
		
		// True shows the server bounds; false restores the range chosen on an earlier opening.
		if(isreload){
			etMinPrice.setText(minPrice+"");
			etMaxPrice.setText(maxPrice+"");
		}
		else {
			etMinPrice.setText(iMinPrice+"");
			etMaxPrice.setText(iMaxPrice+"");
		}
			
		
		brandAdapter = new FilterAdapter(ProductFilter.this, BrandList, 1);
		// Attached at once because brand is the default selected tab.
		lvFilter.setAdapter(brandAdapter);

		sizeAdapter = new FilterAdapter(ProductFilter.this, SizeList, 2);
		colorAdapter = new FilterAdapter(ProductFilter.this, ColorList, 3);
		
		/*
		 * This is for stock filter
		 */
		List<Map<String, String>> outofStock = new ArrayList<Map<String, String>>();
		
		// The stock tab has a single fixed option built here, not one from the server.
		Map<String, String> item = new HashMap<String, String>();
		item.put("name", "Exclude out of stocks");
		outofStock.add(item);
		
		stockAdapter = new FilterAdapter(ProductFilter.this, outofStock, 4);
	}

	/*
	 * AsyncTask to get the Filter details
	 */
	class GetProductFilter extends AsyncTask<String, String, String> {

		/**
		 * Set on the background thread and read in onPostExecute, where it decides whether to show
		 * the network error.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {

			// Progress bar settings
			wheel = new ProgressWheel(ProductFilter.this);
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();

			pDialog = new Dialog(ProductFilter.this);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Neither cancellable nor dismissable by an outside touch, so the screen stays blocked
			// until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			pDialog.show();// to show the progress dialog
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {

			String result = null;

			try {
				// to get the response from the web service function

				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				env.dotNet = false;

				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.API_URL);

				// The session id is cached in preferences. When it is missing, one is fetched, and
				// it is stored even when null because the JSON lacked "sessionId".
				sessionId = Utils.readPreferences(ProductFilter.this,
						"sessionid", null);

				if (null == sessionId) {

					JSONParser json = new JSONParser();
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					final JSONObject responseObj = json.makeHttpRequest(
							Constants.SESSION_ID_URL, "GET", params1);

					try {
						sessionId = responseObj.getString("sessionId");
					} catch (JSONException e) {
						sessionId = null;
						Log.e("Exception:::", e.toString());
					}
					Utils.savePreferences(ProductFilter.this, "sessionid",
							sessionId);
				}

				// The server method is "call". The filter arguments travel as a single JSON string
				// in "args", not as separate SOAP properties.
				SoapObject requests = new SoapObject("Magento", "call");
				requests.addProperty("sessionId", sessionId);
				requests.addProperty("resourcePath", "filterhomeapi.indexAction");

				/*
				 * Now set the parameters
				 */
				JSONObject paramsObj = new JSONObject();
				paramsObj.put("category_id", strCategoryID);
				paramsObj.put("size_type",
						Utils.readPreferences(ProductFilter.this,
								"size_type", ""));
				String jsonParams = paramsObj.toString();

				requests.addProperty("args", jsonParams);
				env.setOutputSoapObject(requests);
				androidHttpTransport.call("", env);

				Object soapResult = env.getResponse();
				/*
				 * if got the result, parse the filter data
				 */
				if (null != soapResult.toString()) {
					// The counts drive the loops. If a count exceeds its array length,
					// getJSONObject throws, and the catch below marks the task failed with the
					// lists partly filled.
					JSONObject totalData = new JSONObject(soapResult.toString());

					int brandCount = totalData.getInt("brandCount");
					BrandList.clear();
					if (brandCount > 0) {
						JSONArray brandsArray = totalData
								.getJSONArray("brand");
						for (int k = 0; k < brandCount; k++) {
							JSONObject brandJson = brandsArray.getJSONObject(k);
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("id", brandJson.getString("brand_id"));
							item.put("name", brandJson.getString("brand_name"));
							BrandList.add(item);
						}
					}

					int colorCount = totalData.getInt("colorCount");
					ColorList.clear();
					if (colorCount > 0) {
						JSONArray colorArray = totalData.getJSONArray("color");
						for (int k = 0; k < colorCount; k++) {
							JSONObject colorJson = colorArray.getJSONObject(k);
							Map<String, String> item = new HashMap<String, String>();
							item.put("id", colorJson.getString("color_id"));
							item.put("name", colorJson.getString("color_name"));
							item.put("color_code",
									colorJson.getString("color_code"));
							ColorList.add(item);
						}
					}

					int sizeCount = totalData.getInt("sizeCount");
					SizeList.clear();
					if (sizeCount > 0) {
						JSONArray sizeArray = totalData.getJSONArray("size");
						for (int k = 0; k < sizeCount; k++) {
							JSONObject sizeJson = sizeArray.getJSONObject(k);
							Map<String, String> item = new HashMap<String, String>();
							item.put("id", sizeJson.getString("size_id"));
							item.put("name", sizeJson.getString("size_name"));
							SizeList.add(item);
						}
					}

					// Prices arrive as decimal strings and are rounded to whole numbers; "49.5"
					// becomes 50.
					minPrice = Math.round(Float.parseFloat(totalData.getString("min_price")));
					maxPrice = Math.round(Float.parseFloat(totalData.getString("max_price")));

				}

			} catch (Exception e) {
				// Any failure, whether network, SOAP or JSON, ends up here. Bounds that were not
				// reached keep their earlier values.
				failed = true;
				Log.e("Exception:::", e.toString());
			}

			// Always null. The outcome is carried by failed, not by the return value.
			return result;
		}

		protected void onPostExecute(String result) {
			// dismiss the dialog after getting the response from the web service
			wheel.stopSpinning();
			pDialog.dismiss();
			if (failed) {
				SportsCorner.showNetworkError(ProductFilter.this);
			}
			// Runs even after a failure, so the fields and adapters are built from whatever bounds
			// and lists are present. Selected prices are reset to the bounds.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					iMinPrice = minPrice;
					iMaxPrice = maxPrice;
					loadData(true);
					
				}
			});
			super.onPostExecute(result);
		}
	}

	
	@Override
	public void onBackPressed() {
		// Finishes without setResult, so the caller gets the default RESULT_CANCELED.
		finish();
	}
}
