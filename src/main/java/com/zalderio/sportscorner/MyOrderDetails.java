/*
 * Shows the details of one order. It reads an order id from the launching intent, posts an
 * order_detail request through JSONReader, and fills the header text views and the item list from
 * the reply. onCreate wires the views and starts the request. getServerResponse receives the raw
 * reply and parses it into fields the class shares, then rebinds the adapter and header texts even
 * when parsing fails. Dates are reduced to weekday, month name, day and year for display, and Back
 * first closes the sliding drawer if it is open.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.MyOrdersListAdapter;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads OrderDetail.
 */
public class MyOrderDetails extends Activity implements JSONReader.GetServerResponse {

    private PullToRefreshListView ordersList;

    private MyOrdersListAdapter orderListAdapter;

    /**
     * One map per ordered item with keys image, name, price, qty, color and size; it is cleared
     * only when a reply has a positive count, so a failed reply keeps the earlier rows.
     */
    List<Map<String, String>> ordersDetails = new ArrayList<Map<String, String>>();

    private ImageView ivMenu;

    private EditText Date;

    private JSONReader jsonReader;

    /**
     * Passed as the last argument of every sendRequest call; getServerResponse sets it back to
     * true and nothing in this class sets it false.
     */
    boolean progress = true;

    private TextView orderNumber, orderedDateValue, deliveredDateValue, totalAmountValue;

    private String orderId;

    private Bundle bundle;

    private TextView deliverTitle;

    /**
     * Filled from the reply in getServerResponse and read when the header texts are set, so they
     * are null until a reply parses.
     */
    String status, totalAmount, orderedDate, orderedMonthName, deliveredMonthName,
            deliveredDate, orderSize, orderColor;

    private String deliveredWeekday, placedWeekday;

    private String[] daysOfWeek, daysOfWeeks;

    DrawerLayout mDrawerLayout;
    PopupWindow popupMenu;

    /**
     * Calendar fields of the two dates: months are zero-based and day of week runs from 1 for
     * Sunday to 7 for Saturday.
     */
    private int deliveredDayOfMonth, orderedMonth, orderedYear, orderedDayOfWeek, orderedDayOfMonth, deliveredYear,
            deliveredMonth, deliveredDayOfWeek;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myorder_detail_list);

        jsonReader = new JSONReader();
        ordersList = (PullToRefreshListView) findViewById(R.id.list_content);
        findViewById(R.id.search_icons).setVisibility(View.GONE);
        // Kept so onBackPressed can close the drawer before leaving the screen.
        mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);
        ordersList.setMode(PullToRefreshBase.Mode.DISABLED);
        orderNumber = (TextView) findViewById(R.id.order_number);
        deliverTitle = (TextView) findViewById(R.id.delivered_text);
        orderedDateValue = (TextView) findViewById(R.id.ordered_date);
        totalAmountValue = (TextView) findViewById(R.id.total_amout_value);
        deliveredDateValue = (TextView) findViewById(R.id.delivered_date);
        bundle = this.getIntent().getExtras();
        // Without an order_id extra no request is sent, so the header keeps its layout defaults
        // apart from what is set here.
        if (bundle != null && bundle.containsKey("order_id")) {
            orderId = bundle.getString("order_id");
            orderNumber.setText(orderId);
            orderDetailsServiceCall();
        }

        findViewById(R.id.cart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart needs a signed-in user; otherwise a toast explains why and
                // SportsCorner.activityIntent is called instead.
                if (SportsCorner.isUserLogged(MyOrderDetails.this)) {
                    startActivity(new Intent(MyOrderDetails.this, Cart.class));
                } else {
                    SportsCorner.showToast(MyOrderDetails.this, MyOrderDetails.this.getString(R.string.user_should_logged),
                                    Toast.LENGTH_LONG);
                    SportsCorner.activityIntent(MyOrderDetails.this);
                }
            }
        });

        ivMenu = (ImageView) findViewById(R.id.menu);
        ivMenu.setOnClickListener(new OnClickListener() {
            @SuppressLint({ "NewApi", "InflateParams" })
            @Override
            public void onClick(View v) {
                MenuList menuList = new MenuList();
                // The popup menu is anchored to the header view and kept in popupMenu.
                popupMenu = menuList.getMenu(MyOrderDetails.this, findViewById(R.id.header));
            }
        });
    }

    /**
     * Service call for getting Order list details.
     */
    private void orderDetailsServiceCall() {
        // Offline, only the network error is shown and no request is sent.
        if (SportsCorner.isNetConnected(this)) {
            JSONObject reqObj = new JSONObject();
            try {
                // The body names the action and the order; it goes to myordersapi.indexAction with
                // this activity, which implements GetServerResponse, passed in.
                reqObj.put("action", "order_detail");
                reqObj.put("order_id", orderId);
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
        // Reset so that the next request is again sent with progress true.
        progress = true;
        if (result != null) {
            try {
                JSONObject totalData = new JSONObject(result);
                // A missing count, or a results value that is not an object, throws here even for
                // an empty order, and the catch below logs it.
                int resultCount = totalData.getInt("count");
                JSONObject orderData = totalData.getJSONObject("results");
                if (resultCount > 0) {
                    // Cleared only once the reply is known to carry data, so rows from an earlier
                    // reply survive a failed one.
                    ordersDetails.clear();
                    status = orderData.getString("status");
                    totalAmount = orderData.getString("total_amount");
                    orderedDate = orderData.getString("order_date");
                    deliveredDate = orderData.getString("deliver_date");

                    // Both dates must be in yyyy-MM-dd HH:mm:ss form; any other shape throws
                    // ParseException, which is logged and leaves the date fields as they were.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date orderedDateTime = inputFormat.parse(orderedDate);
                    Date deliveredDateTime = inputFormat.parse(deliveredDate);
                    SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    String formated = outFormat.format(orderedDateTime);
                    // Formatting to dd-MM-yyyy and parsing back drops the time of day, so each
                    // Date becomes midnight of its day in the default time zone.
                    String deliveredFormat = outFormat.format(deliveredDateTime);
                    // Break the order date into calendar fields.
                    Date orderedDay = outFormat.parse(formated);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(orderedDay);
                    orderedDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    orderedDayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);
                    orderedYear = calendar.get(Calendar.YEAR);
                    orderedMonth = calendar.get(Calendar.MONTH);
                    daysOfWeek = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
                    // MONTH is zero-based, so a value of 2 yields the third month name from
                    // getMonthForInt.
                    orderedMonthName = getMonthForInt(orderedMonth);
                    // DAY_OF_WEEK runs from 1 to 7, so subtracting one indexes the array: a value
                    // of 4 gives daysOfWeek[3], Wednesday.
                    placedWeekday = daysOfWeek[orderedDayOfWeek-1];
                    //deliver date
                    Date deliveredDay = outFormat.parse(deliveredFormat);
                    Calendar deliveredCalendar = Calendar.getInstance();
                    deliveredCalendar.setTime(deliveredDay);
                    deliveredDayOfMonth = deliveredCalendar.get(Calendar.DAY_OF_MONTH);
                    deliveredDayOfWeek=deliveredCalendar.get(Calendar.DAY_OF_WEEK);
                    deliveredYear = deliveredCalendar.get(Calendar.YEAR);
                    deliveredMonth = deliveredCalendar.get(Calendar.MONTH);
                    daysOfWeeks = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
                    deliveredMonthName = getMonthForInt(deliveredMonth);
                    // Same weekday lookup as for the order date, using the delivery calendar.
                    deliveredWeekday = daysOfWeeks[deliveredDayOfWeek-1];
                    deliveredDate = orderData.getString("deliver_date");
                    JSONArray arrayItems = orderData.getJSONArray("items");
                    for (int i = 0; i < arrayItems.length(); i++) {
                        Map<String, String> item = new HashMap<String, String>();
                        JSONObject itemObject = arrayItems.getJSONObject(i);
                        // Reset for each item so that one without values stores null color and
                        // size rather than the previous item's.
                        orderSize = orderColor = null;
                        if(itemObject.has("values")){
                            JSONArray valueArray = itemObject.getJSONArray("values");
                            // With exactly two value entries the loop runs once, taking the first
                            // as size and the second as color; with zero or one entry it does not
                            // run and both stay null; with more it repeats the same two reads.
                            for (int j = 0; j < valueArray.length()-1; j++) {
                                orderSize = valueArray.getJSONObject(0).getString("value");
                                orderColor = valueArray.getJSONObject(1).getString("value");
                            }
                       }
                        item.put("image", itemObject.getString("image"));
                        item.put("name", itemObject.getString("name"));
                        item.put("price", itemObject.getString("price"));
                        // The raw price is stored only to be read back, passed through formatPrice
                        // and prefixed with QAR.
                        item.put("price", "QAR " + SportsCorner.formatPrice(item.get("price")));
                        item.put("qty", itemObject.getString("qty"));
                        item.put("color", orderColor);
                        item.put("size", orderSize);
                        ordersDetails.add(item);
                    }
                }
            } catch (Exception e) {
                Log.e("Exception:::", e.toString());
            }
        }
        // Runs for every reply, including a null one or one that failed to parse, so the list and
        // header show whatever the fields hold at this point.
        orderListAdapter = new MyOrdersListAdapter(this, R.layout.order_list_row, ordersDetails);
        ordersList.setAdapter(orderListAdapter);
        deliverTitle.setText(status);
        totalAmountValue.setText("QAR "+SportsCorner.formatPrice(totalAmount));
        orderedDateValue.setText(placedWeekday + "," + " "+orderedMonthName + " " + orderedDayOfMonth + "," + " " +orderedYear);
        deliveredDateValue.setText(deliveredWeekday + "," + " " +deliveredMonthName + " " + deliveredDayOfMonth + "," + " " +deliveredYear);
    }

    /**
     * Looks up a month name for a zero-based index in the default locale's DateFormatSymbols, so
     * month names follow the device language while the weekday names above are always English; an
     * index outside 0 to 11 returns invalid.
     */
    private static String getMonthForInt(int monthIndex) {
        String month = "invalid";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (monthIndex >= 0 && monthIndex <= 11 ) {
            month = months[monthIndex];
        }
        return month;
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
