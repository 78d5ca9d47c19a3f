/*
 * Shows the products of one offer in a pull-to-refresh list, fetched ten at a time through a SOAP
 * call whose arguments are a JSON string. onCreate starts the first load, and each pull from the
 * bottom raises pageCount and starts another GetOffersList task. Each task appends its page to the
 * shared offersList, re-sorts it and binds or refreshes the adapter. Tapping a row opens the
 * product detail screen with request code 18, and onActivityResult writes the returned wishlist
 * value back into the tapped row. The isLoading flag marks pull-triggered loads, which skip the
 * blocking spinner dialog that the first load shows.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

public class OffersList extends Activity {
    PullToRefreshListView lvProducts;
    String strOfferID;
    /**
     * Every page loaded so far, one map per product keyed id, name, price, image_url, ratings,
     * brand, wishlist and stock; the adapter shows this same list, so indexes here match row
     * order.
     */
    List<Map<String, String>> offersList = new ArrayList<Map<String, String>>();
    String firstNames;
    private ProductlistAdapter productsAdapter;
    DrawerLayout mDrawerLayout;
    String success;
    PopupWindow popupMenu;
    Dialog pDialog;
    ProgressWheel wheel;

    private ImageView ivMenu;
    String sessionId;
    /**
     * One-based page number sent with each request; raised before a pull load and lowered again if
     * that load fails.
     */
    int pageCount = 1;
    /**
     * True only while a load started by a pull is running; onPreExecute and onPostExecute read it.
     */
    boolean isLoading;
    /**
     * Index into offersList of the last tapped row, read back when the detail screen returns.
     */
    private int selectedPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.offers_list);
        strOfferID = getIntent().getStringExtra("id");
        lvProducts = (PullToRefreshListView) findViewById(R.id.list_content);
        // Only pulling up at the bottom of the list triggers a refresh, which is used here to
        // fetch the next page.
        lvProducts.setMode(Mode.PULL_FROM_END);
        lvProducts.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Set before execute so the new task's onPreExecute sees it and leaves the dialog
                // hidden.
                isLoading = true;
                pageCount++;
                new GetOffersList().execute();
            }
        });
        // First load: isLoading is still false, so the blocking dialog is shown.
        new GetOffersList().execute();
        lvProducts
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (SportsCorner.isNetConnected(OffersList.this)) {
                            // The pull-to-refresh list reports positions shifted by one header
                            // row, so subtracting one gives the index into offersList.
                            selectedPostion = position - 1;
                            TextView tvID = (TextView) view
                                    .findViewById(R.id.product_id);
                            Intent productDetail = new Intent(OffersList.this,
                                    ProductDetail.class);
                            productDetail.putExtra("id", tvID.getText().toString()
                                    .trim());
                            // Request code 18 is the one onActivityResult checks before updating
                            // the row.
                            startActivityForResult(productDetail, 18);
                        } else {
                            SportsCorner.showNetworkError(OffersList.this);
                        }
                    }
                });
        initView();
    }

    /**
     * Hides the search icon and wires the side drawer, the header menu popup and the cart button.
     */
    private void initView() {
        findViewById(R.id.search_icons).setVisibility(View.GONE);
        SlidingDrawer drawer = new SlidingDrawer();
        mDrawerLayout = drawer.getDrawerLayout(this, 0);

        ivMenu = (ImageView) findViewById(R.id.menu);
        ivMenu.setOnClickListener(new OnClickListener() {
            @SuppressLint({"NewApi", "InflateParams"})
            @Override
            public void onClick(View v) {
                MenuList menuList = new MenuList();
                // The popup is kept in a field so onStop can dismiss it; it stays null until the
                // menu is first opened.
                popupMenu = menuList.getMenu(OffersList.this, findViewById(R.id.header));
            }

        });
        findViewById(R.id.cart).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cart opens only for a logged-in user; otherwise a toast explains why before
                // SportsCorner.activityIntent is called.
                if (SportsCorner.isUserLogged(OffersList.this)) {
                    startActivity(new Intent(OffersList.this, Cart.class));
                } else {
                    SportsCorner.showToast(OffersList.this, getString(R.string.user_should_logged), Toast.LENGTH_LONG);
                    SportsCorner.activityIntent(OffersList.this);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open start-edge drawer and only leaves the activity when no drawer
        // is showing.
        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 18) {
            // Removing and re-adding at the same index keeps the row in place while its wishlist
            // value is replaced.
            Map<String, String> item = offersList.remove(selectedPostion);
            item.put("wishlist", data.getStringExtra("wishlist"));
            offersList.add(selectedPostion, item);
            productsAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads one page on a background thread. Rows go into pageList and are merged into offersList
     * only on the UI thread, and only if nothing failed.
     */
    class GetOffersList extends AsyncTask<String, String, String> {

        List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
        /**
         * Set when any exception occurs during the request or parsing; a partly filled pageList is
         * then dropped.
         */
        boolean failed;

        /**
         * Builds a non-cancelable spinner dialog on every run but shows it only for a load that no
         * pull started.
         */
        protected void onPreExecute() {
            wheel = new ProgressWheel(OffersList.this);
            wheel.setCircleRadius(100);
            wheel.setBarWidth(8);
            wheel.setBarColor(getResources().getColor(R.color.blue));
            wheel.spin();
            pDialog = new Dialog(OffersList.this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pDialog.setCancelable(false);
            pDialog.setContentView(wheel);
            if (!isLoading) {
                pDialog.show();
            }
            super.onPreExecute();
        }

        /**
         * Reuses the session id saved in preferences, fetching and saving a new one first when
         * none is stored. It then sends offerproducts.indexAction with JSON args. For page 2 as a
         * guest these are, for example, {"offer_id":"5","page":2,"limit":"10","customer_id":""}.
         * The return value is always null and unused.
         */
        protected String doInBackground(String... args) {
            try {
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                env.dotNet = false;
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Constants.API_URL);
                sessionId = Utils.readPreferences(OffersList.this, "sessionid",
                        null);
                // create session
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
                    Utils.savePreferences(OffersList.this, "sessionid", sessionId);
                }
                SoapObject requests = new SoapObject("Magento", "call");
                requests.addProperty("sessionId", sessionId);
                requests.addProperty("resourcePath", "offerproducts.indexAction");
                JSONObject json = new JSONObject();
                json.put("offer_id", strOfferID);
                json.put("page", pageCount);
                json.put("limit", "10");
                if (SportsCorner.isUserLogged(OffersList.this)) {
                    Map<String, String> userDetails = SportsCorner.getUserDetails(OffersList.this);
                    json.put("customer_id",
                            userDetails.get("customer_id"));
                } else {
                    // Guests send an empty customer_id rather than leaving the key out.
                    json.put("customer_id", "");
                }
                String params = json.toString();
                requests.addProperty("args", params);
                env.setOutputSoapObject(requests);
                androidHttpTransport.call("", env);
                Object results = env.getResponse();
                if (results.toString() != null) {

                    JSONObject totalData = new JSONObject(results.toString());
                    // The loop runs to count, not to the array length; an index past the array
                    // throws, and the outer catch turns that into a failed load.
                    int listCount = totalData.getInt("count");
                    if (listCount > 0) {
                        JSONArray dataArray = totalData.getJSONArray("results");
                        for (int i = 0; i < listCount; i++) {
                            JSONObject productJson = dataArray.getJSONObject(i);
                            Map<String, String> item = new HashMap<String, String>();
                            // Every field is read with getString, so one product missing any key
                            // fails the whole page.
                            item.put("id", productJson.getString("id"));
                            item.put("name", productJson.getString("name"));
                            item.put("price", productJson.getString("price"));
                            item.put("image_url", productJson.getString("image_url"));
                            item.put("ratings", productJson.getString("ratings"));
                            item.put("brand", productJson.getString("brand"));
                            item.put("wishlist", productJson.getString("wishlist"));
                            item.put("stock", productJson.getString("stock"));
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

        protected void onPostExecute(String result) {
            // Stops the spinner and closes the dialog for both outcomes, including a pull load
            // whose dialog was never shown.
            wheel.stopSpinning();
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (failed) {
                // The next pull asks the same page again.
                SportsCorner.showNetworkError(OffersList.this);
                if (isLoading) {
                    pageCount--;
                }
            } else {
                offersList.addAll(pageList);
            }
            // Clears the pull indicator after both success and failure, so the next pull can start
            // a new load.
            if (isLoading) {
                isLoading = false;
                lvProducts.onRefreshComplete();
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (offersList != null && offersList.size() > 0) {
                        // highest stock first
                        Collections.sort(offersList, new Comparator<Map<String, String>>() {

                            @Override
                            public int compare(Map<String, String> itemLhs,
                                               Map<String, String> itemRhs) {
                                // Stock values are parsed as integers; a value that is not numeric
                                // throws here. With lhs stock 3 and rhs stock 7 the result is 4,
                                // so the lhs row sorts after the rhs row. Collections.sort is
                                // stable, so rows with equal stock keep their order.
                                int rhsStock = Integer.parseInt(itemRhs.get("stock"));
                                int lhsStock = Integer.parseInt(itemLhs.get("stock"));
                                return rhsStock - lhsStock;
                            }
                        });
                        // The whole accumulated list is re-sorted on every load, so rows from a new
                        // page are merged by stock rather than kept after earlier pages. The list
                        // keeps its adapter, so a page load keeps the scroll position.
                        if (productsAdapter == null) {
                            // The adapter is created on the first non-empty load and reused
                            // afterwards.
                            productsAdapter = new ProductlistAdapter(OffersList.this,
                                    offersList);
                            lvProducts.setAdapter(productsAdapter);
                        } else {
                            productsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Shown when no rows have been loaded at all, for example when the first
                        // page is empty or fails.
                        lvProducts.setVisibility(View.GONE);
                        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    }
                }
            });

            super.onPostExecute(result);
        }
    }
}
