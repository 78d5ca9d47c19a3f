/*
 * Lists the user's orders. onCreate sets up the header controls and posts a get_orders request
 * through JSONReader. getServerResponse turns the reply's results array into one map per order for
 * MyOrdersDetailAdapter. When nothing was collected, because the reply was null, empty or
 * malformed, the list is hidden and an empty-state message is shown instead. Back closes the
 * sliding drawer before leaving.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.MyOrdersDetailAdapter;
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

/**
 * Loads the orderlist.
 */
public class MyOrderList extends Activity implements JSONReader.GetServerResponse {

    private PullToRefreshListView ordersList;

    private MyOrdersDetailAdapter orderListAdapter;

    /**
     * Each map holds order_id, status, order_date and item_count as strings; it is cleared only
     * when a reply carries at least one order.
     */
    List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();

    private ImageView ivMenu;

    private JSONReader jsonReader;

    /**
     * Passed to sendRequest and set to true on each reply; this class never sets it false.
     */
    boolean progress = true;
    
    DrawerLayout mDrawerLayout;

    PopupWindow popupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myorder_list);

        jsonReader = new JSONReader();
        ordersList = (PullToRefreshListView) findViewById(R.id.list_content);

        findViewById(R.id.search_icons).setVisibility(View.GONE);

        ordersList.setMode(PullToRefreshBase.Mode.DISABLED);

        mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);

        findViewById(R.id.cart).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cart needs a signed-in user; otherwise a toast explains why and
                // SportsCorner.activityIntent is called.
                if (SportsCorner.isUserLogged(MyOrderList.this)) {
                    startActivity(new Intent(MyOrderList.this, Cart.class));
                } else {
                    SportsCorner.showToast(MyOrderList.this, MyOrderList.this.getString(R.string.user_should_logged),
                                    Toast.LENGTH_LONG);
                    SportsCorner.activityIntent(MyOrderList.this);
                }
            }
        });

        ivMenu = (ImageView) findViewById(R.id.menu);
        ivMenu.setOnClickListener(new OnClickListener() {
            @SuppressLint({ "NewApi", "InflateParams" })
            @Override
            public void onClick(View v) {
                MenuList menuList = new MenuList();
                popupMenu = menuList.getMenu(MyOrderList.this, findViewById(R.id.header));
            }
        });
        // Sent once per creation; pull-to-refresh is disabled above, so a fresh list needs a new
        // activity.
        OrdersListCall();
    }

    /**
     * Service call for getting Order list details.
     */
    private void OrdersListCall() {
        // Offline, only the network error is shown and no request is sent.
        if (SportsCorner.isNetConnected(this)) {
            JSONObject reqObj = new JSONObject();
            try {
                // Only the action is sent, with no order id, to the same myordersapi.indexAction
                // endpoint that MyOrderDetails uses.
                reqObj.put("action", "get_orders");
                jsonReader.sendRequest(this, this, null, reqObj, "myordersapi.indexAction", progress);
            } catch (JSONException e) {
                Log.e("Exception:::", e.toString());
            }
        } else {
            SportsCorner.showNetworkError(this);
        }
    }

    @Override
    public void getServerResponse(String result) {
        try {
            progress = true;
            if (result != null) {
                JSONObject totalData = new JSONObject(result);
                // A missing results array, or a missing field in any order, throws; orders added
                // before the failure stay in the list.
                JSONArray myOrdersDatas = totalData.getJSONArray("results");
                if (myOrdersDatas.length() > 0) {
                    orderList.clear();
                    for (int i = 0; i < myOrdersDatas.length(); i++) {
                        JSONObject orderJson = myOrdersDatas.getJSONObject(i);
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("order_id", orderJson.getString("order_id"));
                        item.put("status", orderJson.getString("status"));
                        item.put("order_date", orderJson.getString("order_date"));
                        item.put("item_count", orderJson.getString("item_count"));
                        orderList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception:::", e.toString());
        }
        // Picks list or empty view by what was collected: a null or empty reply, or one that
        // failed before its first order, leaves orderList empty and shows the message.
        if (orderList != null && orderList.size() > 0) {
            orderListAdapter = new MyOrdersDetailAdapter(this, R.layout.my_order, orderList);
            ordersList.setAdapter(orderListAdapter);
        } else {
            ordersList.setVisibility(View.GONE);
            TextView tvEmptyview = (TextView) findViewById(R.id.emptyView);
            tvEmptyview.setVisibility(View.VISIBLE);
            tvEmptyview.setText("No Orders yet.");
        }
     }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does the usual back
        // handling run.
        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
}
