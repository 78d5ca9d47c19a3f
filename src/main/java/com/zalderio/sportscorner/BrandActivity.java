/*
 * Shows brands in a pull-to-refresh grid that loads in pages of 15 from a SOAP
 * "brandapi.brandList" call. onCreate starts page 1 behind a blocking progress dialog. Each pull
 * from the end increments pageCount, sets isLoading and starts BrandListElement again. The task
 * fetches into its own pageList and, on the UI thread, either appends it to brandList or replaces
 * brandList for a first load. brandList is the same list the grid adapter holds, so notifying the
 * adapter redraws the grid, while failed pulls roll pageCount back and onDestroy cancels the
 * running load.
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
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.BrandGridAdapter;
import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.ProgressWheel;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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

public class BrandActivity extends Activity {
    private PullToRefreshGridView gridView;

    /**
     * Backing list of the grid adapter. It is changed only on the UI thread in onPostExecute and
     * never replaced, so the adapter keeps seeing it.
     */
    List<Map<String, String>> brandList = new ArrayList<Map<String, String>>();

    private BrandGridAdapter gridAdapter;

    private Dialog pDialog;

    private ProgressWheel wheel;

    String brandId;

    String brandName;

    String brandImage;

    /**
     * True while a pull-to-refresh load runs. It hides the progress dialog, makes results append
     * instead of replace, and tells onPostExecute to finish the pull indicator.
     */
    private boolean isLoading = false;

    int sucess;

    String sessionId;

    private ImageView ivMenu;

    PopupWindow popupMenu;

    DrawerLayout mDrawerLayout;

    /**
     * One-based number of the last requested page, sent in the request as a string, for example
     * "2".
     */
    int pageCount = 1;

    /**
     * Holds only the latest load. A second pull while one is running overwrites it, so onDestroy
     * cancels just the newest task.
     */
    AsyncTask<String, String, String> brandTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brand_gridview);

        gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        // Only pulling from the end is enabled, so a pull always means loading the next page and
        // never a reload from the top.
        gridView.setMode(Mode.PULL_FROM_END);
        findViewById(R.id.search_icons).setVisibility(View.GONE);
        // Drawer reference that onBackPressed uses to close the drawer before leaving.
        mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);

        ivMenu = (ImageView) findViewById(R.id.menu);
        ivMenu.setOnClickListener(new OnClickListener() {
            @SuppressLint({
                    "NewApi", "InflateParams"
            })
            @Override
            public void onClick(View v) {
                MenuList menuList = new MenuList();

                popupMenu = menuList.getMenu(BrandActivity.this, findViewById(R.id.header));
            }

        });
        findViewById(R.id.cart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SportsCorner.isUserLogged(BrandActivity.this)) {
                    Intent cartIntent = new Intent(BrandActivity.this, Cart.class);
                    startActivity(cartIntent);
                } else {
                    SportsCorner.showToast(BrandActivity.this,
                            getString(R.string.user_should_logged), Toast.LENGTH_LONG);
                    SportsCorner.activityIntent(BrandActivity.this);
                }
            }
        });
        // onPostExecute cannot run before onCreate returns, since both run on the UI thread, so
        // the adapter created next exists by then. onPostExecute also checks gridAdapter for null.
        brandTask = new BrandListElement().execute();
        gridAdapter = new BrandGridAdapter(BrandActivity.this, R.layout.brand_gridview_row,
                brandList);
        gridView.setAdapter(gridAdapter);

        gridView.setOnRefreshListener(new OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                isLoading = true;
                // With pages 1 and 2 loaded, a pull asks for 3. If it fails, pageCount drops back
                // to 2, so the next pull asks for 3 again.
                pageCount++;

                brandTask = new BrandListElement().execute();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The running load would answer a destroyed screen, and its progress dialog would leak the
        // screen's window.
        if (brandTask != null) {
            // cancel(false) does not interrupt the request in flight. AsyncTask then skips
            // onPostExecute, so the cancelled task never touches the grid.
            brandTask.cancel(false);
        }
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the screen.
        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
    // Asynctask class for getting the brand list
    /**
     * Loading list.
     */
    class BrandListElement extends AsyncTask<String, String, String> {

        /**
         * Per-task results, filled off the UI thread and merged into brandList only in
         * onPostExecute, so the adapter's list is never changed in the background.
         */
        List<Map<String, String>> pageList = new ArrayList<Map<String, String>>();
        /**
         * Set by any exception in doInBackground. It decides whether onPostExecute shows the error
         * or merges pageList.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            wheel = new ProgressWheel(BrandActivity.this);
            wheel.setCircleRadius(100);
            wheel.setBarWidth(8);
            wheel.setBarColor(getResources().getColor(R.color.blue));
            wheel.spin();
            // The dialog is built for every load but shown only for non-pull loads. Pull loads
            // rely on the pull indicator instead.
            pDialog = new Dialog(BrandActivity.this);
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
                env.dotNet = false;
                env.xsd = SoapSerializationEnvelope.XSD;
                env.enc = SoapSerializationEnvelope.ENC;

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.API_URL);

                // Same session scheme as the review screen: the id is stored under "sessionid",
                // fetched by GET when absent, and stored even when the reply lacked one.
                sessionId = Utils.readPreferences(BrandActivity.this, "sessionid", null);
                if (sessionId == null) {
                    JSONParser json = new JSONParser();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    JSONObject jobj = json.makeHttpRequest(Constants.SESSION_ID_URL, "GET",
                            params);
                    try {
                        sessionId = jobj.getString("sessionId");
                    } catch (JSONException e) {
                        sessionId = null;
                        Log.e("Exception:::", e.toString());
                    }
                    Utils.savePreferences(BrandActivity.this, "sessionid", sessionId);
                }

                SoapObject requests = new SoapObject("Magento", "call");
                requests.addProperty("sessionId", sessionId);
                requests.addProperty("resourcePath", "brandapi.brandList");

                JSONObject json = new JSONObject();

                // page and limit are sent as strings in the JSON args; the third pull-free request
                // sequence sends page "3" with limit "15".
                json.put("page", "" + pageCount);
                json.put("limit", "15");

                String params = json.toString();

                requests.addProperty("args", params);

                env.setOutputSoapObject(requests);
                androidHttpTransport.call("", env);
                Object results = env.getResponse();
                if (results.toString() != null) {
                    JSONObject totalData = new JSONObject(results.toString());
                    JSONArray brandListData = totalData.getJSONArray("results");
                    // The loop runs to the reply's "count" field rather than the array length. If
                    // count exceeds the array size, getJSONObject throws and the whole page counts
                    // as failed. A count of 0 leaves pageList empty, which still counts as success
                    // and appends nothing.
                    int brandCount = totalData.getInt("count");

                    if (brandCount > 0) {
                        for (int i = 0; i < brandCount; i++) {
                            JSONObject brandJson = brandListData.getJSONObject(i);
                            Map<String, String> brandItem = new HashMap<String, String>();
                            brandItem.put("brand_id", brandJson.getString("brand_id"));
                            brandItem.put("brand_name", brandJson.getString("brand_name"));
                            brandItem.put("brand_image", brandJson.getString("brand_image"));
                            pageList.add(brandItem);

                        }

                    }

                }

            } catch (Exception e) {
                failed = true;
                Log.e("Exception:::", e.toString());
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after every load that was not cancelled, so the dialog is
            // dismissed even when it was never shown.
            wheel.stopSpinning();
            pDialog.dismiss();

            if (failed) {
                // The next pull asks the same page again.
                SportsCorner.showNetworkError(BrandActivity.this);
                if (isLoading) {
                    pageCount--;
                }
            } else {
                // A non-pull load replaces the list and a pull appends to it; for example, a first
                // page of 15 and a full second page give 30 brands.
                if (!isLoading) {
                    brandList.clear();
                }
                brandList.addAll(pageList);
            }
            if (gridAdapter != null) {
                // The grid keeps its adapter, so a page load keeps the scroll position.
                gridAdapter.notifyDataSetChanged();
            }
            // The pull indicator is released after both success and failure; otherwise the grid
            // would stay in its refreshing state.
            if (isLoading) {
                isLoading = false;
                gridView.onRefreshComplete();
            }

        }
    }
}
