/*
 * Shows a paged product list fetched from a SOAP endpoint in one of three modes picked from the
 * launching intent: a brand's products, a text search, or a category listing. currentCase records
 * the mode so that each pull at the bottom of the list re-runs the same kind of task with
 * pageCount advanced. Each task builds its page in a private list off the main thread. showPage
 * then merges that page into the shared productList, which is re-sorted by stock and shown through
 * one adapter. isLoading tells an appended page from a fresh load, and selectedPostion ties a
 * clicked row to the wishlist value the detail screen sends back.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.ProductlistAdapter;
import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.ProgressWheel;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import java.util.ArrayList;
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

public class SearchActivity extends Activity {

    private SearchView search;
    private PullToRefreshListView lvProducts;
    private ImageView searchIcon;
    /**
     * Text sent as search_text by SearchGeneralProductElements; set from the search_text extra or
     * from a submitted query.
     */
    String searchProductStrQuery;
    private TextView searchTextView;
    /**
     * Sent as category_id by both the category and the search tasks; a query submitted from the
     * search box reuses whatever value is already here.
     */
    String strCategoryID;
    private int searchPlateId;
    private View searchPlateView;
    private RelativeLayout searchHead;

    /**
     * The one list every task merges into; the adapter is built over this same instance, so later
     * clear, addAll, sort and row swaps show up after notifyDataSetChanged.
     */
    List<Map<String, String>> productList = new ArrayList<Map<String, String>>();
    /**
     * Page number sent to the server, starting at 1 for every fresh load; a pull raises it before
     * the request, and showPage lowers it again when that pull fails.
     */
    int pageCount = 1;
    ProductlistAdapter productsAdapter;
    /**
     * True only while a pull-to-load-more request runs: it keeps the blocking dialog hidden, makes
     * showPage append instead of replace, and makes onPostExecute finish the pull indicator.
     */
    private boolean isLoading = false;
    String success;
    String firstNames;
    String sessionId;
    String strCategory;
    /**
     * 1 = brand, 2 = search, 3 = category; the pull listener switches on it to pick the task for
     * the next page.
     */
    int currentCase;
    DrawerLayout mDrawerLayout;

    private ImageView ivMenu;
    private PopupWindow popupMenu;
    String brandId;
    /**
     * Sent as sort_name and sort_order by the brand and category tasks only; the brand mode sets
     * the order to "ASC" and the category mode to "SORT_ASC".
     */
    private String sortName;
    private String sortOrder;
    private Bundle bundle;
    /**
     * Index into productList of the row last opened in ProductDetail, read back in
     * onActivityResult.
     */
    int selectedPostion;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_listview);

        search = (SearchView) findViewById(R.id.search);
        searchHead = (RelativeLayout) findViewById(R.id.head);
        searchIcon = (ImageView) findViewById(R.id.search_icons);

        // Get the search button image view
        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView searchImage = (ImageView) search.findViewById(searchImgId);

        // Get the search text field
        int searchTextId = search.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        searchTextView = (TextView) search.findViewById(searchTextId);
        searchTextView.setHint("Search all products");

        searchPlateId = search.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        searchPlateView = search.findViewById(searchPlateId);
        // Recolour the search plate background
        searchPlateView.setBackgroundColor(getResources().getColor(R.color.search_text_color));

        // Custom images
        searchImage.setImageResource(R.drawable.search_icon);

        lvProducts = (PullToRefreshListView) findViewById(R.id.list_content);

        // The icon toggles the search header: it hides the header and collapses the view when
        // shown, and otherwise shows it, expands it and re-applies the hint and plate colour.
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view is expanded before the branch runs, so in the hide branch the collapse
                // call right after undoes it.
                search.setIconifiedByDefault(false);
                search.onActionViewExpanded();

                if (searchHead.getVisibility() == View.VISIBLE) {
                    searchHead.setVisibility(View.GONE);
                    search.onActionViewCollapsed();
                } else {
                    searchHead.setVisibility(View.VISIBLE);
                    search.onActionViewExpanded();
                    search.setQueryHint("Search all products");

                    // Recolour the search plate background
                    int searchPlateId = search.getContext().getResources()
                            .getIdentifier("android:id/search_plate", null, null);
                    View searchPlateView = search.findViewById(searchPlateId);
                    searchPlateView.setBackgroundColor(getResources().getColor(
                            R.color.search_text_color));
                }
            }
        });
        // A submitted query starts a fresh search: page back to 1 and mode 2, so later pulls page
        // through this query instead of the mode the screen opened with.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchProductStrQuery = query;
                pageCount = 1;
                currentCase = 2;
                new SearchGeneralProductElements().execute();
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // The extras decide the mode, checked in this order: brand_id wins even if search_text is
        // also present.
        bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("brand_id")) {
            currentCase = 1;
            sortName = "atoz";
            sortOrder = "ASC";
            brandId = bundle.getString("brand_id");
            strCategory = bundle.getString("name");
            searchTextView.setHint(strCategory);
            new BrandProductLists().execute();

        } else if (bundle != null && bundle.containsKey("search_text")
                && bundle.containsKey("category_id")) {
            currentCase = 2;
            searchProductStrQuery = bundle.getString("search_text");
            strCategoryID = bundle.getString("category_id");
            searchTextView.setHint("Search all products");
            new SearchGeneralProductElements().execute();

        } else {
            // Category mode reads the plain id and name extras and sorts A to Z by default.
            currentCase = 3;
            strCategoryID = getIntent().getStringExtra("id");
            strCategory = getIntent().getStringExtra("name");
            sortName = "atoz";
            sortOrder = "SORT_ASC";
            searchTextView.setHint("Search in " + strCategory);
            searchTextView.setTextSize(16);

            new GetProductLists().execute();
        }

        // Only pulling past the last row fires the listener, which the listener below treats as a
        // request for the next page.
        lvProducts.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvProducts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // For example, after page 1 a pull sends page 2 with isLoading true; if that
                // request fails, showPage puts pageCount back to 1.
                pageCount++;
                isLoading = true;

                switch (currentCase) {
                    case 1:
                        new BrandProductLists().execute();
                        break;

                    case 2:
                        new SearchGeneralProductElements().execute();
                        break;

                    case 3:
                        new GetProductLists().execute();
                        break;

                    default:
                        break;
                }
            }
        });

        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracting one maps the clicked list position to its index in productList;
                // onActivityResult uses this index to patch the row.
                selectedPostion = position - 1;
                TextView tvID = (TextView) view.findViewById(R.id.product_id);
                Intent productDetail = new Intent(SearchActivity.this, ProductDetail.class);
                // The product id comes from the row's own text view, not from productList.
                productDetail.putExtra("id", tvID.getText().toString().trim());

                // 18 is the request code that onActivityResult matches to apply the returned
                // wishlist value.
                startActivityForResult(productDetail, 18);

            }
        });

        initialiseView();

    }

    /**
     * Loads one page of a single brand's products; page, brand and sort come from the activity's
     * fields at the moment the task runs.
     */
    class BrandProductLists extends AsyncTask<String, String, String> {

        private Dialog pDialog;
        private ProgressWheel wheel;
        /**
         * Rows for this page only, filled off the main thread and handed to showPage afterwards,
         * so the shared list is not touched from the background thread.
         */
        private List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
        private boolean failed;

        /**
         * The non-cancelable dialog blocks the screen only for a fresh load; during a pull the
         * list's own footer shows progress instead.
         */
        protected void onPreExecute() {

            wheel = new ProgressWheel(SearchActivity.this);
            wheel.setCircleRadius(100);
            wheel.setBarWidth(8);
            wheel.setBarColor(getResources().getColor(R.color.blue));
            wheel.spin();

            pDialog = new Dialog(SearchActivity.this);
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

        protected String doInBackground(String... args) {
            try {
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                env.dotNet = false;
                env.xsd = SoapSerializationEnvelope.XSD;
                env.enc = SoapSerializationEnvelope.ENC;

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.API_URL);

                // The session id is cached in preferences and fetched once over HTTP only when
                // nothing is stored yet; a failed parse of that reply leaves it null.
                sessionId = Utils.readPreferences(SearchActivity.this, "sessionid", null);

                if (sessionId == null) {
                    JSONParser json = new JSONParser();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    JSONObject jobj = json.makeHttpRequest(Constants.SESSION_ID_URL,
                            "GET", params);

                    try {
                        sessionId = jobj.getString("sessionId");
                    } catch (JSONException e) {
                        sessionId = null;
                        Log.e("Exception:::", e.toString());
                    }
                    Utils.savePreferences(SearchActivity.this, "sessionid", sessionId);
                }

                // Every request is a SOAP "call" carrying the session id, a resource path naming
                // the server method, and its arguments as one JSON string.
                SoapObject requests = new SoapObject("Magento", "call");
                requests.addProperty("sessionId", sessionId);
                
                requests.addProperty("resourcePath", "brandapi.brandProducts");
                JSONObject json = new JSONObject();
                // Pages hold 10 rows; page is the activity's current pageCount.
                json.put("page", pageCount);
                json.put("limit", "10");
                // Guests send an empty customer_id; logged-in users send their stored id.
                if (SportsCorner.isUserLogged(SearchActivity.this)) {
                    json.put("customer_id", SportsCorner.getUserDetails(SearchActivity.this).get("customer_id"));
                }else{
                    json.put("customer_id", "");   
                }
                json.put("sort_name", sortName);
                json.put("brand_id", brandId);
                json.put("sort_order", sortOrder);

                String params = json.toString();
                requests.addProperty("args", params);

                env.setOutputSoapObject(requests);
                // The SOAP action is empty; the reply body is expected to be a JSON string holding
                // a results array and a count.
                androidHttpTransport.call("", env);
                Object results = env.getResponse();

                if (results.toString() != null) {
                    JSONObject totalData = new JSONObject(results.toString());
                    JSONArray productListData = totalData.getJSONArray("results");

                    int productCount = totalData.getInt("count");

                    if (productCount > 0) {
                        for (int i = 0; i < productCount; i++) {
                            JSONObject productJson;
                            productJson = productListData.getJSONObject(i);
                            Map<String, String> item = new HashMap<String, String>();

                            item.put("id", productJson.getString("id"));
                            item.put("name", productJson.getString("product_name"));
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
                failed = true;
                Log.e("Exception:::", e.toString());
            }
            return null;
        }

        /**
         * onPostExecute already runs on the main thread, so runOnUiThread below runs its Runnable
         * right away, after showPage has merged the page.
         */
        protected void onPostExecute(String result) {
            
            wheel.stopSpinning();
            if (pDialog != null & pDialog.isShowing()) {
                pDialog.dismiss();
            }

            showPage(failed, pageList);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Sorts the whole list by stock, highest first, after every page: stocks 0, 5,
                    // 2 become 5, 2, 0, so rows from a new page can move above older ones. The
                    // sort is stable, so rows with equal stock keep their order.
                    Collections.sort(productList, new Comparator<Map<String, String>>() {

                        @Override
                        public int compare(Map<String, String> lhs, Map<String, String> rhs) {

                            return (Integer.parseInt(rhs.get("stock")) - (Integer
                                    .parseInt(lhs.get("stock"))));
                        }

                    });

                    // Three outcomes: a pull finishes the footer and refreshes the existing
                    // adapter; a fresh load with rows binds a new adapter; a fresh load with no
                    // rows hides the list and shows the empty view.
                    if (isLoading) {
                        isLoading = false;
                        lvProducts.onRefreshComplete();
                        productsAdapter.notifyDataSetChanged();
                    } else if (productList != null && productList.size() > 0) {
                        productsAdapter = new ProductlistAdapter(SearchActivity.this, productList);
                        lvProducts.setAdapter(productsAdapter);
                    } else {
                        lvProducts.setVisibility(View.GONE);
                        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    }
                }
            });

            super.onPostExecute(result);
        }

    }

    /**
     * get the specified category data
     */

    class GetProductLists extends AsyncTask<String, String, String> {

        /**
         * Same fields and dialog handling as BrandProductLists, but loading one page of a category
         * listing.
         */
        private Dialog pDialog;
        private ProgressWheel wheel;
        private List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
        private boolean failed;

        protected void onPreExecute() {
            wheel = new ProgressWheel(SearchActivity.this);
            wheel.setCircleRadius(100);
            wheel.setBarWidth(8);
            wheel.setBarColor(getResources().getColor(R.color.blue));
            wheel.spin();

            pDialog = new Dialog(SearchActivity.this);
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

        protected String doInBackground(String... args) {

            try {
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                env.dotNet = false;
                env.xsd = SoapSerializationEnvelope.XSD;
                env.enc = SoapSerializationEnvelope.ENC;

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.API_URL);

                sessionId = Utils.readPreferences(SearchActivity.this, "sessionid", null);

                if (sessionId == null) {

                    JSONParser json = new JSONParser();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    JSONObject jobj = json.makeHttpRequest(Constants.SESSION_ID_URL, "GET", params);

                    try {
                        sessionId = jobj.getString("sessionId");
                    } catch (JSONException e) {
                        sessionId = null;
                        Log.e("Exception:::", e.toString());
                    }
                    Utils.savePreferences(SearchActivity.this, "sessionid", sessionId);
                }

                SoapObject requests = new SoapObject("Magento", "call");

                requests.addProperty("sessionId", sessionId);
                // Category pages come from a separate sorted listing method, keyed by category_id
                // together with the sort name and order.
                requests.addProperty("resourcePath", "sortapi.indexAction");

                JSONObject json = new JSONObject();

                // category_id comes from the id extra read in the category branch of onCreate.
                json.put("category_id", strCategoryID);
                json.put("page", pageCount);
                json.put("limit", "10");
                if (SportsCorner.isUserLogged(SearchActivity.this)) {
                    json.put("customer_id", SportsCorner.getUserDetails(SearchActivity.this).get("customer_id"));
                }else{
                    json.put("customer_id", "");    
                }
                json.put("sort_name", sortName);
                json.put("sort_order", sortOrder);

                String params = json.toString();
                requests.addProperty("args", params);

                env.setOutputSoapObject(requests);
                androidHttpTransport.call("", env);

                Object results = env.getResponse();

                // Parsed the same way as the brand reply: a results array read by index up to
                // count, with product_name mapped to the name key.
                if (results.toString() != null) {
                    JSONObject totalData = new JSONObject(results.toString());
                    JSONArray productListData = totalData.getJSONArray("results");

                    int productCount = totalData.getInt("count");

                    if (productCount > 0) {
                        for (int i = 0; i < productCount; i++) {
                            JSONObject productJson;
                            productJson = productListData.getJSONObject(i);

                            Map<String, String> item = new HashMap<String, String>();
                            item.put("id", productJson.getString("id"));
                            item.put("name", productJson.getString("product_name"));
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
                failed = true;
                Log.e("Exception:::", e.toString());
            }
            return null;
        }

        /**
         * Same merge, sort and bind sequence as the brand task, so pulls from either mode behave
         * alike.
         */
        protected void onPostExecute(String result) {
            
            wheel.stopSpinning();
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog.dismiss();
            showPage(failed, pageList);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Collections.sort(productList, new Comparator<Map<String, String>>() {

                        @Override
                        public int compare(Map<String, String> lhs, Map<String, String> rhs) {

                            return (Integer.parseInt(rhs.get("stock")) - (Integer
                                    .parseInt(lhs.get("stock"))));
                        }

                    });
                    if (isLoading) {
                        isLoading = false;
                        lvProducts.onRefreshComplete();
                        productsAdapter.notifyDataSetChanged();
                    } else if (productList != null && productList.size() > 0) {
                        productsAdapter = new ProductlistAdapter(SearchActivity.this, productList);
                        lvProducts.setAdapter(productsAdapter);
                    } else {
                        lvProducts.setVisibility(View.GONE);
                        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    }
                }
            });
            super.onPostExecute(result);
        }

    }

    /**
     * Initialize views with listener
     */

    private void initialiseView() {
        // The drawer layout is kept so onBackPressed can close an open drawer before leaving.
        SlidingDrawer slidingDrawer = new SlidingDrawer();
        mDrawerLayout = slidingDrawer.getDrawerLayout(this, 0);

        ivMenu = (ImageView) findViewById(R.id.menu);
        ivMenu.setOnClickListener(new View.OnClickListener() {

            @SuppressLint({
                "NewApi", "InflateParams"
            })
            @Override
            public void onClick(View v) {
                MenuList menuList = new MenuList();
                // The popup is kept so onStop can dismiss it when the screen is no longer visible.
                popupMenu = menuList.getMenu(SearchActivity.this, findViewById(R.id.header));
            }
        });
        findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The cart needs a logged-in user; otherwise the user gets a toast and is sent on
                // through activityIntent.
                if (SportsCorner.isUserLogged(SearchActivity.this)) {
                    startActivity(new Intent(SearchActivity.this, Cart.class));
                } else {
                    SportsCorner.showToast(SearchActivity.this, getString(R.string.user_should_logged),
                            Toast.LENGTH_LONG);
                    SportsCorner.activityIntent(SearchActivity.this);
                }

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // popupMenu stays null until the menu button has been tapped once.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Puts a loaded page into the shown list on the main thread: a fresh load replaces the rows, a
     * pull appends them. A failed load leaves the rows as they were, and the next pull asks the
     * same page again.
     */
    private void showPage(boolean failed, List<Map<String, String>> pageList) {
        // Runs on the main thread from each task's onPostExecute, before the sort and the adapter
        // update that read productList.
        if (failed) {
            SportsCorner.showNetworkError(SearchActivity.this);
            if (isLoading) {
                pageCount--;
            }
        } else {
            if (!isLoading) {
                // A fresh load (first page, new search, opening mode) clears old rows; a pull
                // keeps them and appends.
                productList.clear();
            }
            productList.addAll(pageList);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open start drawer and only finishes the activity when no drawer is
        // showing.
        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    /**
     * Reads the framework's status_bar_height dimension by name and returns 0 pixels when that
     * resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Runs a text search; reached from the search extras in onCreate, from a submitted query, and
     * from pulls while in mode 2.
     */
    class SearchGeneralProductElements extends AsyncTask<String, String, String> {

        private Dialog pDialog;
        private ProgressWheel wheel;
        private List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
        private boolean failed;

        protected void onPreExecute() {
            wheel = new ProgressWheel(SearchActivity.this);
            wheel.setCircleRadius(100);
            wheel.setBarWidth(8);
            wheel.setBarColor(getResources().getColor(R.color.blue));
            wheel.spin();

            pDialog = new Dialog(SearchActivity.this);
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

        protected String doInBackground(String... args) {

            try {
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                env.dotNet = false;
                env.xsd = SoapSerializationEnvelope.XSD;
                env.enc = SoapSerializationEnvelope.ENC;

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.API_URL);

                sessionId = Utils.readPreferences(SearchActivity.this, "sessionid", null);

                if (sessionId == null) {
                    JSONParser json = new JSONParser();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    JSONObject jobj = json.makeHttpRequest(Constants.SESSION_ID_URL,
                            "GET", params);

                    try {
                        sessionId = jobj.getString("sessionId");
                    } catch (JSONException e) {
                        sessionId = null;
                        Log.e("Exception:::", e.toString());
                    }
                    Utils.savePreferences(SearchActivity.this, "sessionid", sessionId);
                }

                SoapObject requests = new SoapObject("Magento", "call");
                requests.addProperty("sessionId", sessionId);

                // Search requests call a separate search method and carry no sort fields.
                requests.addProperty("resourcePath", "searchapi.indexAction");
                JSONObject json = new JSONObject();

                // The search scope is fixed to products for every query.
                json.put("search", "Products");
                json.put("page", pageCount);
                json.put("limit", "10");
                // org.json drops a key whose value is null, so when strCategoryID is null no
                // category_id is sent at all.
                json.put("search_text", searchProductStrQuery);
                json.put("category_id", strCategoryID);
                if (SportsCorner.isUserLogged(SearchActivity.this)) {
                    json.put("customer_id", SportsCorner.getUserDetails(SearchActivity.this).get("customer_id"));
                }else{
                    json.put("customer_id", "");    
                }
                String params = json.toString();
                requests.addProperty("args", params);

                env.setOutputSoapObject(requests);
                androidHttpTransport.call("", env);

                Object results = env.getResponse();
                // Search results name the product field name rather than product_name; the row
                // keys stay the same, so the adapter reads all three modes alike.
                if (results.toString() != null) {
                    JSONObject totalData = new JSONObject(results.toString());
                    JSONArray productListData = totalData.getJSONArray("results");

                    int productCount = totalData.getInt("count");

                    if (productCount > 0) {
                        for (int i = 0; i < productCount; i++) {
                            JSONObject productJson;
                            productJson = productListData.getJSONObject(i);

                            Map<String, String> item = new HashMap<String, String>();
                            item.put("id", productJson.getString("id"));
                            item.put("name", productJson.getString("name"));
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
                failed = true;
                Log.e("Exception:::", e.toString());
            }
            return null;
        }

        /**
         * Same merge, sort and bind sequence as the other two tasks, with one difference in the
         * fresh-load branch.
         */
        protected void onPostExecute(String result) {

            wheel.stopSpinning();
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            showPage(failed, pageList);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Collections.sort(productList, new Comparator<Map<String, String>>() {

                        @Override
                        public int compare(Map<String, String> lhs, Map<String, String> rhs) {

                            return (Integer.parseInt(rhs.get("stock")) - (Integer
                                    .parseInt(lhs.get("stock"))));
                        }

                    });

                    if (isLoading) {
                        isLoading = false;
                        lvProducts.onRefreshComplete();
                        productsAdapter.notifyDataSetChanged();
                    } else if (productList != null && productList.size() > 0) {
                        productsAdapter = new ProductlistAdapter(SearchActivity.this, productList);
                        lvProducts.setAdapter(productsAdapter);
                        lvProducts.setVisibility(View.VISIBLE);
                        findViewById(R.id.emptyView).setVisibility(View.GONE);
                    } else {
                        lvProducts.setVisibility(View.GONE);
                        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    }
                }
            });

            super.onPostExecute(result);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from ProductDetail (request 18) changes anything; other results
		// pass straight to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 18) {
				// The row map is removed and re-inserted at the same index with its wishlist value
				// replaced, so the order and the other fields stay the same and only the adapter
				// needs refreshing.
				Map<String, String> replacingDatas = productList.remove(selectedPostion);
				replacingDatas.put("wishlist", data.getStringExtra("wishlist"));
				productList.add(selectedPostion, replacingDatas);
				productsAdapter.notifyDataSetChanged();
			}		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
