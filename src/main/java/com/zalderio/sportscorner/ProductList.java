/*
 * Shows a paged, sortable and filterable product list for one category, whose id and name come
 * from the launching intent. Each load runs a FilterProductList task: it builds a JSON argument
 * from the category, page, sort and filter fields, sends it in a SOAP call, and parses the
 * returned rows into pageList. onPostExecute then either replaces or appends to productList,
 * depending on isLoading, orders the rows by stock and binds them to the list. Sort choices come
 * from a dialog opened in onclick. Filter choices travel to and from ProductFilter through static
 * arrays on SportsCorner and ProductFilter, which onActivityResult copies into this activity's own
 * fields. Pulling past the bottom raises pageCount to fetch the next page, and a ProductDetail
 * result updates the wishlist value of the row that was opened.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.ProductlistAdapter;
import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.ProgressWheel;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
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

/**
 * ProductList activity loads product list by using category id & name using
 * filter API service
 */
public class ProductList extends Activity implements
		JSONReader.GetServerResponse {

	/**
	 * Drawer from SlidingDrawer; onBackPressed closes it before letting Back leave the activity.
	 */
	DrawerLayout mDrawerLayout;
	PullToRefreshListView lvProducts;
	ProductlistAdapter productsAdapter;
	/**
	 * Rows shown by the adapter, each a map with the keys id, name, price, image_url, ratings,
	 * brand, stock and wishlist filled in doInBackground. The adapter is built over this same list
	 * instance, so in-place edits followed by notifyDataSetChanged refresh the screen.
	 */
	List<Map<String, String>> productList = new ArrayList<Map<String, String>>();
	private ImageView ivMenu;
	String strCategoryID, strCategory;
	PopupWindow popupMenu;
	Dialog pDialog;
	/**
	 * Set when a load fails before any rows are shown, or when a load comes back empty while
	 * SportsCorner.outofChecked is null. While it is true, the filter button shows a toast instead
	 * of opening ProductFilter.
	 */
	private boolean productNull = false;
	/**
	 * True only between a pull-to-refresh and the end of that task's onPostExecute. It decides
	 * whether the progress dialog is shown, whether rows are appended or replaced, and whether
	 * pageCount is rolled back on failure.
	 */
	private boolean isLoading = false;
	RelativeLayout header;
	private ImageView searchIcon;
	SearchView search;
	private RelativeLayout searchHead;
	private Dialog sortFilterDialog;
	private ImageView closeButton;
	Dialog sortDialog;
	Typeface customFont;
	private RadioButton ascToDesradioButton;
	private RadioButton desToAscradioButton;
	private RadioButton highToLowradioButton;
	private RadioButton lowToHighradioButton;
	private RadioButton popularityradioButton;
	ProgressWheel wheel;
	/**
	 * This activity's own copies of the filter selections. Each slot lines up with the same index
	 * in the matching ProductFilter list, a value of 1 marks that entry as selected, and null
	 * means no selection at all.
	 */
	private int[] filterBrandChecked;
	private int[] filterSizeChecked;
	private int[] filterColorChecked;
	private int[] filterOutofChecked;
	/**
	 * A value of 0 means no bound and is sent to the server as an empty string.
	 */
	private int filterMinPrice, filterMaxPrice;
	String searchStrQuery;
	TextView searchTextView;
	/**
	 * One-based page number sent as "page"; it is reset to 1 whenever the sort or the filter
	 * changes.
	 */
	int pageCount = 1;
	/**
	 * View id of the last chosen sort radio button, used to re-check it when the dialog opens
	 * again. It starts at 0, which matches no button, so the default ascending-name choice is
	 * checked.
	 */
	private int popupselectionItem;
	private String sortName;
	private String sortOrder;
	/**
	 * Index into productList of the row opened in ProductDetail, read back in onActivityResult for
	 * request code 18.
	 */
	private int selectedPostion;

	String sessionId;
	private List<String> wishlist = new ArrayList<String>();
	boolean progress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_list);

		customFont = Typeface.createFromAsset(getAssets(), "fonts/Calibre-Light.otf");

		// The category id is sent as category_id and passed on to the search and filter screens;
		// the name becomes the title and the search hint.
		strCategoryID = getIntent().getStringExtra("id");
		strCategory = getIntent().getStringExtra("name");
		sortName = "atoz";
		sortOrder = "SORT_ASC";
		
		// When the integer extra "category_id" equals 3, the sort and filter controls are hidden
		// and made unclickable, so only the list remains.
		if (getIntent().getIntExtra("category_id", 0) == 3) {
			findViewById(R.id.sort_holder).setVisibility(View.INVISIBLE);
			findViewById(R.id.sort_holder).setClickable(false);
			findViewById(R.id.filter_holder).setVisibility(View.INVISIBLE);
			findViewById(R.id.filter_holder).setClickable(false);
			findViewById(R.id.sort_filter).setBackgroundColor(Color.WHITE);
		}

		lvProducts = (PullToRefreshListView) findViewById(R.id.list_content);
		// Only a pull past the bottom fires onRefresh, so every refresh means "load the next
		// page".
		lvProducts.setMode(Mode.PULL_FROM_END);
		lvProducts
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// isLoading is set before the task starts so onPreExecute skips the dialog
						// and onPostExecute appends. pageCount is raised first, so after page 1
						// the task asks for page 2.
						isLoading = true;
						pageCount++;
						new FilterProductList().execute();
					}
				});
		lvProducts.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (SportsCorner.isNetConnected(ProductList.this)) {
							// The click position is shifted down by one to get the productList
							// index that onActivityResult later replaces.
							selectedPostion = position - 1;
							// The id sent to ProductDetail is read from the row's product_id text,
							// not from productList.
							TextView tvID = (TextView) view.findViewById(R.id.product_id);
							Intent productDetail = new Intent(ProductList.this,
									ProductDetail.class);
							productDetail.putExtra("id", tvID.getText().toString()
									.trim());
							// Request code 18 is matched in onActivityResult to refresh this row's
							// wishlist value.
							startActivityForResult(productDetail, 18);
						} else {
							SportsCorner
									.showNetworkError(ProductList.this);
						}

					}
				});

		// initView resets the static filter state before the first task runs, so page 1 loads with
		// the default sort and no filters.
		initView();
		new FilterProductList().execute();

	}

	private void initView() {

		TextView tvCategory;
		tvCategory = (TextView) findViewById(R.id.category);
		tvCategory.setText(strCategory);

		// Clears the shared static filter state that another category's filter screen left.
		ProductFilter.iMinPrice = 0;
		ProductFilter.iMaxPrice = 0;
		SportsCorner.brandChecked = null;
		SportsCorner.sizeChecked = null;
		SportsCorner.colorChecked = null;
		SportsCorner.outofChecked = null;
		
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(ProductList.this,0);
				
		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new OnClickListener() {
			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v) {

				MenuList menuList = new MenuList();
				// The popup is kept in a field so onStop can dismiss it.
				popupMenu = menuList.getMenu(ProductList.this,findViewById(R.id.header));
					
			}
		});

		findViewById(R.id.cart).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart needs a logged-in user; otherwise a toast is shown and
				// SportsCorner.activityIntent is called.
				if (SportsCorner.isUserLogged(ProductList.this)) {
					startActivity(new Intent(ProductList.this, Cart.class));
				} else {
					SportsCorner.showToast(
							ProductList.this,
							getString(R.string.user_should_logged),
							Toast.LENGTH_LONG);
					SportsCorner.activityIntent(ProductList.this);
				}
			}
		});

		header = (RelativeLayout) findViewById(R.id.headers);

		search = (SearchView) findViewById(R.id.search);
		searchHead = (RelativeLayout) findViewById(R.id.head);
		searchIcon = (ImageView) findViewById(R.id.search_icons);

		search.setQueryHint("Search in " + strCategory);
		// Looks up the SearchView's internal button, plate and text views by their framework ids
		// so their icon, background and text size can be changed.
		int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
		int searchPlateId = search.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlateView = search.findViewById(searchPlateId);
		searchPlateView.setBackgroundColor(getResources().getColor(R.color.search_text_color));
		int searchTextId = search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		searchTextView = (TextView) search.findViewById(searchTextId);

		((ImageView) search.findViewById(searchImgId)).setImageResource(R.drawable.search_icon);

		searchTextView.setTextSize(16);

		searchIcon.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				search.setIconifiedByDefault(false);
				search.onActionViewExpanded();

				// The search icon toggles the search bar: a visible bar is hidden and collapsed, a
				// hidden one is shown and expanded.
				if (searchHead.getVisibility() == View.VISIBLE) {
					searchHead.setVisibility(View.GONE);
					search.onActionViewCollapsed();
				} else {
					searchHead.setVisibility(View.VISIBLE);
					search.onActionViewExpanded();
				}
			}
		});

		search.setOnQueryTextListener(new OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {

				// A submitted query does not filter this list. The query and the category id are
				// handed to SearchActivity, and the text is cleared and the bar hidden first.
				searchStrQuery = query;
				searchTextView.setText("");
				searchHead.setVisibility(View.GONE);
				Intent intent = new Intent(ProductList.this,
						SearchActivity.class);
				intent.putExtra("search_text", searchStrQuery);
				intent.putExtra("category_id", strCategoryID);
				startActivity(intent);
				return false;
			}

			public boolean onQueryTextChange(String newText) {

				return false;
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
	
	}

	/**
	 * handle the onClick events in the ProductList activity
	 * 
	 * @param clickedView
	 */
	public void onclick(View clickedView) {
		switch (clickedView.getId()) {

		case R.id.filter_holder:
			// Copies this activity's selections into the static SportsCorner arrays so
			// ProductFilter opens with the current choices. The copies mean edits made there reach
			// the filter fields only through onActivityResult on RESULT_OK with code 101.
			if (!productNull) {
				if (filterBrandChecked != null) {
					SportsCorner.brandChecked = Arrays.copyOf(filterBrandChecked, filterBrandChecked.length);
				} else {
					SportsCorner.brandChecked = null;
				}
				if (filterColorChecked != null) {
					SportsCorner.colorChecked = Arrays.copyOf(filterColorChecked, filterColorChecked.length);
				} else {
					SportsCorner.colorChecked = null;
				}
				if (filterSizeChecked != null) {
					SportsCorner.sizeChecked = Arrays.copyOf(filterSizeChecked, filterSizeChecked.length);
				} else {
					SportsCorner.sizeChecked = null;
				}

				if (filterOutofChecked != null) {
					SportsCorner.outofChecked = Arrays.copyOf(filterOutofChecked, filterOutofChecked.length);
				} else {
					SportsCorner.outofChecked = null;
				}
				Intent productFilter = new Intent(ProductList.this,ProductFilter.class);
				productFilter.putExtra("id", strCategoryID);
				startActivityForResult(productFilter, 101);
			} else {
				SportsCorner.showToast(getApplicationContext(),getString(R.string.no_filter), Toast.LENGTH_LONG);
			}
			break;
		case R.id.sort_holder:

			// The sort dialog opens only when rows are loaded; otherwise a toast is shown.
			if (productList != null && productList.size() > 0) {
				sortFilterDialog = new Dialog(ProductList.this);
				sortFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				sortFilterDialog.setContentView(R.layout.sortfilterrow);
				closeButton = (ImageView) sortFilterDialog.findViewById(R.id.close_button);
				closeButton .setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sortFilterDialog.dismiss();
					}
				});
				
				
				ascToDesradioButton   = (RadioButton) sortFilterDialog.findViewById(R.id.asc_to_des);
				desToAscradioButton   = (RadioButton) sortFilterDialog.findViewById(R.id.des_to_asc);
				highToLowradioButton   = (RadioButton) sortFilterDialog.findViewById(R.id.high_to_low);
				lowToHighradioButton   = (RadioButton) sortFilterDialog.findViewById(R.id.low_to_high);
				popularityradioButton   = (RadioButton) sortFilterDialog.findViewById(R.id.popularity);
				
				ascToDesradioButton.setTypeface(customFont);
				desToAscradioButton.setTypeface(customFont);
				highToLowradioButton.setTypeface(customFont);
				lowToHighradioButton.setTypeface(customFont);
				popularityradioButton.setTypeface(customFont);
				
				// All five buttons share one listener, which maps the clicked id to sortName and
				// sortOrder.
				ascToDesradioButton.setOnClickListener(radioButtonOnClickListener);
				desToAscradioButton.setOnClickListener(radioButtonOnClickListener);
				highToLowradioButton.setOnClickListener(radioButtonOnClickListener);
				lowToHighradioButton.setOnClickListener(radioButtonOnClickListener);
				popularityradioButton.setOnClickListener(radioButtonOnClickListener); 
				sortFilterDialog.setCancelable(true);
				sortFilterDialog.show();
				
				// After showing the dialog, the button whose id matches popupselectionItem is
				// checked, falling back to ascending by name, which matches the defaults set in
				// onCreate.
				if(ascToDesradioButton.getId() == popupselectionItem){
					ascToDesradioButton.setChecked(true);
				} else if(desToAscradioButton.getId() == popupselectionItem){
					desToAscradioButton.setChecked(true);
				} else if(highToLowradioButton.getId() == popupselectionItem){
					highToLowradioButton.setChecked(true);
				} else if(lowToHighradioButton.getId() == popupselectionItem){
					lowToHighradioButton.setChecked(true);
				} else if(popularityradioButton.getId() == popupselectionItem){
					popularityradioButton.setChecked(true);
				} else {
				ascToDesradioButton.setChecked(true);
				}
				
			} else {
				SportsCorner.showToast(getApplicationContext(),getString(R.string.no_sort), Toast.LENGTH_LONG);
			}
			break;
		}
	}

	private final OnClickListener radioButtonOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any sort choice restarts at page 1 and leaves isLoading false, so the new task
			// replaces the rows. The dialog is closed by onPostExecute, not here.
			pageCount = 1;
			popupselectionItem = v.getId();
			switch (v.getId()) {
			case R.id.asc_to_des:
				sortName = "atoz";
				sortOrder = "SORT_ASC";
				new FilterProductList().execute();
				break;
			case R.id.des_to_asc:
				// Both name orders use "atoz" and differ only in sortOrder. low_to_high and
				// high_to_low likewise share "lowtohigh", and popularity is always SORT_DESC.
				sortName = "atoz";
				sortOrder = "SORT_DESC";
				new FilterProductList().execute();
				
				
				break;
			case R.id.low_to_high:
				sortName = "lowtohigh";
				sortOrder = "SORT_ASC";
				new FilterProductList().execute();
				
				break;
			case R.id.high_to_low:
				sortName = "lowtohigh";
				sortOrder = "SORT_DESC";

				new FilterProductList().execute();
				
				break;
			case R.id.popularity:
				sortName = "popularity";
				sortOrder = "SORT_DESC";
				new FilterProductList().execute();
				break;

			// Any other clicked id only closes the dialog, without a reload.
			default:
				sortFilterDialog.dismiss();
				break;
			}
		}
	};

	@Override
	public void getServerResponse(String result) {
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the menu popup so it does not outlive the visible activity.
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// After a confirmed filter, the static selections and price bounds are copied into this
		// activity's fields, and the list reloads from page 1 with them.
		if (resultCode == Activity.RESULT_OK && requestCode == 101) {
			pageCount = 1;
			filterBrandChecked = Arrays.copyOf(SportsCorner.brandChecked,SportsCorner.brandChecked.length);
			filterColorChecked = Arrays.copyOf(SportsCorner.colorChecked,SportsCorner.colorChecked.length);
			filterSizeChecked = Arrays.copyOf(SportsCorner.sizeChecked,SportsCorner.sizeChecked.length);
			filterOutofChecked = Arrays.copyOf(SportsCorner.outofChecked,SportsCorner.outofChecked.length);
			filterMinPrice = ProductFilter.iMinPrice;
			filterMaxPrice = ProductFilter.iMaxPrice;
			new FilterProductList().execute();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 18) {
			// The same map is removed and reinserted at selectedPostion with the wishlist value
			// returned by ProductDetail, so the row keeps its place, and the adapter then redraws
			// it.
			Map<String, String> item = productList.remove(selectedPostion);
			item.put("wishlist", data.getStringExtra("wishlist"));
			productList.add(selectedPostion, item);
			productsAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Joins the "id" of every mappedData entry whose slot in data is 1; for example, data {1,0,1}
	 * over ids "7","9","12" gives "7,12". A null array or no selected slots gives "". mappedData
	 * needs an entry for each selected index.
	 */
	private String getCommaSeparated(int[] data, List<Map<String, String>> mappedData) {
		if (data != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < data.length; i++) {
				if (data[i] == 1) {
					String appendID = mappedData.get(i).get("id");
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(appendID);
				}

			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * One list load. Rows are parsed into pageList on the background thread and merged into
	 * productList only in onPostExecute; failed records any exception raised along the way.
	 */
	class FilterProductList extends AsyncTask<String, String, String> {

		List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
		boolean failed;

		@Override
		protected void onPreExecute() {
			// A new progress wheel and dialog are built for each run, and the dialog is shown only
			// when the run is not a page load.
			wheel = new ProgressWheel(ProductList.this);
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();
			pDialog = new Dialog(ProductList.this);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);

			if (!isLoading) {
				pDialog.show();
			}

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			
			try {
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// SOAP 1.1 envelope in non-.NET style, using the standard XML Schema and SOAP
				// encoding namespaces.
				env.dotNet = false;
				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.API_URL);
				// The session id is cached in preferences. When it is absent, it is fetched once
				// from SESSION_ID_URL and saved, and null is saved when the response lacks
				// "sessionId".
				sessionId = Utils.readPreferences(ProductList.this, "sessionid", null);
				if (sessionId == null) {
					JSONParser json = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					JSONObject jobj = json.makeHttpRequest(Constants.SESSION_ID_URL,"GET", params);
					try {
						sessionId = jobj.getString("sessionId");

					} catch (JSONException e) {
						sessionId = null;
						Log.e("Exception:::", e.toString());
					}
					Utils.savePreferences(ProductList.this, "sessionid",sessionId);
				}

				// The call carries three properties: the session id, the resource path
				// "filter.indexAction", and args, a JSON string holding every filter and paging
				// value.
				SoapObject requests = new SoapObject("Magento", "call");

				requests.addProperty("sessionId", sessionId);
				requests.addProperty("resourcePath", "filter.indexAction");

				JSONObject json = new JSONObject();
				
				json.put("category_id", strCategoryID);
				json.put("page", pageCount);
				// Pages hold 10 rows; for example, page 3 asks for rows 21 to 30 of the filtered
				// result.
				json.put("limit", "10");
				String customerID = "";
				// customer_id stays empty unless a user is logged in.
				if (SportsCorner.isUserLogged(ProductList.this)) {
					customerID = SportsCorner.getUserDetails(ProductList.this).get("customer_id");
				}
				json.put("customer_id", customerID);
				// Brand, size and color are sent as comma-separated id lists built against
				// ProductFilter's static lists.
				json.put("brand", getCommaSeparated(filterBrandChecked, ProductFilter.BrandList));

				// A bound of 0 is sent as ""; for example, min 0 and max 500 send min_price "" and
				// max_price 500.
				if(filterMinPrice==0){
					  json.put("min_price", "");
				}else{
					  json.put("min_price", filterMinPrice);
				}
				if(filterMaxPrice==0){
				 json.put("max_price", "");
				}else{
				 json.put("max_price", filterMaxPrice);
				}
				
				// size_type comes from preferences and defaults to "".
				json.put("size_type", Utils.readPreferences(ProductList.this, "size_type", ""));
				json.put("size", getCommaSeparated(filterSizeChecked, ProductFilter.SizeList));
				json.put("color", getCommaSeparated(filterColorChecked, ProductFilter.ColorList));
				
				// Only the first slot of filterOutofChecked is read; a nonzero value sends
				// availability "1".
				if(filterOutofChecked == null){
					  json.put("availability", "");
				}else {
				 if(filterOutofChecked[0] == 0 ){
					  json.put("availability", "");
				    }else{
					  json.put("availability", "1");
				    }
	
				}
				json.put("sort_order", sortOrder);
				json.put("sort_name",sortName);

				String params = json.toString();

				requests.addProperty("args", params);

				env.setOutputSoapObject(requests);

				// The call is made with an empty SOAP action to Constants.API_URL.
				androidHttpTransport.call("", env);

				Object results = env.getResponse();
			
				if (results.toString() != null) {

					// The response text is read as a JSON object with a "results" array and a
					// "count". The loop runs count times, reading results by index, and any
					// missing key throws JSONException, which lands in the catch below.
					JSONObject totalData = new JSONObject(results.toString());
					JSONArray productListData = totalData.getJSONArray("results");
					int productCount = totalData.getInt("count");

					if (productCount > 0) {

						for (int i = 0; i < productCount; i++) {
							JSONObject productJson = productListData.getJSONObject(i);
							Map<String, String> item = new HashMap<String, String>();
							item.put("id", productJson.getString("id"));
							item.put("name", productJson.getString("name").trim());
							item.put("price", productJson.getString("price"));
							item.put("image_url", productJson.getString("image_url"));
							item.put("ratings", productJson.getString("ratings"));
							item.put("brand", productJson.getString("brand"));
							item.put("stock", productJson.getString("stock"));
							item.put("wishlist", productJson.getString("wishlist"));

							pageList.add(item);

						}
					}

				}
			} catch (Exception e) {
				// Any exception marks the run failed, and it also sets productNull when no rows
				// were on screen yet.
				if (productList == null || productList.size() == 0)
					productNull = true;
				failed = true;
				Log.e("Exception:::", e.toString());
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Stops the wheel and closes both the progress dialog and any open sort dialog before
			// touching the rows.
			wheel.stopSpinning();
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
			if (sortFilterDialog != null) {
				if (sortFilterDialog.isShowing()) {
					sortFilterDialog.dismiss();
				}
			}
			if (failed) {
				// The rows stay as they were and the next pull asks the same page again.
				SportsCorner.showNetworkError(ProductList.this);
				if (isLoading) {
					pageCount--;
				}
			} else {
				// A fresh load replaces the old rows, while a page load keeps them and appends.
				if (!isLoading) {
					productList.clear();
					wishlist.clear();
				}
				productList.addAll(pageList);
			}
			runOnUiThread(new Runnable() {
				public void run() {

					// The whole list, including newly appended pages, is reordered by stock parsed
					// as an integer, highest first; for example, stocks 0, 5, 2 become 5, 2, 0.
					Collections.sort(productList,
							new Comparator<Map<String, String>>() {

								@Override
								public int compare(Map<String, String> lhs,
										Map<String, String> rhs) {
									return Integer.parseInt(rhs.get("stock"))
											- Integer.parseInt(lhs.get("stock"));
								}
							});

					if (productList != null) {
						if (productList.size() > 0) {
							lvProducts.setVisibility(View.VISIBLE);
							findViewById(R.id.emptyView).setVisibility(View.GONE);
							// A page load with an existing adapter only notifies it; a fresh load,
							// or the first one, builds a new adapter over productList.
							if (isLoading && productsAdapter != null) {
								productsAdapter.notifyDataSetChanged();
							} else {

								productsAdapter = new ProductlistAdapter(
										ProductList.this, productList);
								lvProducts.setAdapter(productsAdapter);
							}
						} else {
							// productNull is set only while SportsCorner.outofChecked is null, so
							// an empty result with that array set leaves the filter button usable.
							if(SportsCorner.outofChecked == null){
							productNull = true;
							}
							lvProducts.setVisibility(View.GONE);
							findViewById(R.id.emptyView).setVisibility(View.VISIBLE);

							
						}
					}
				}
			});

			// isLoading is cleared only after the steps above have read it, and the list is told
			// to hide its refresh indicator.
			if (isLoading) {
				isLoading = false;
				lvProducts.onRefreshComplete();
			}

			super.onPostExecute(result);
		};
	}
	
	@Override
    public void onBackPressed() {

        // Back closes the open drawer first and leaves the activity only when no drawer is
        // showing.
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {

            super.onBackPressed();
        }
    }
}
