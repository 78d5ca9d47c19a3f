/*
 * Binds order maps to rows of an order-history list and opens MyOrderDetails when a row's
 * information area is tapped. The list calls getCount and getView. getView inflates the layout
 * only when no row is recycled, caches its views in a ViewHolder kept as the row's tag, and fills
 * the row from the map at that position. The status picks the text color, and the date string is
 * reformatted. Any exception while filling is logged and the row view is returned.
 */
package com.zalderio.sportscorner.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderio.sportscorner.MyOrderDetails;
import com.sportscorner.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * My order History Details page is loaded in this  MyOrdersDetailAdapter class
 *
 */

public class MyOrdersDetailAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    /**
     * Each map is one order, read by the keys order_id, item_count, status and order_date; the
     * caller's list is held by reference, not copied.
     */
    private List<Map<String, String>> ordersList;

    private Activity activity;

    private int resource;

    /**
     * Shared by all calls: getView reassigns it to the holder of the row it is filling, so it only
     * has meaning inside one call.
     */
    ViewHolder viewHolder;

    public MyOrdersDetailAdapter(Activity act, int resId,
                                 List<Map<String, String>> data) {
        layoutInflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resId;
        this.ordersList = data;
        this.activity = act;

    }

    @Override
    public int getCount() {
        return ordersList.size();
    }

    @Override
    public Object getItem(int position) {
        return ordersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            if (v == null) {
                viewHolder = new ViewHolder();
                v = layoutInflater.inflate(resource, null);
                viewHolder.orderIdNumber = (TextView) v
                        .findViewById(R.id.my_orders_info_number);
                viewHolder.statusResult = (TextView) v
                        .findViewById(R.id.status_result);
                viewHolder.orderDate = (TextView) v
                        .findViewById(R.id.order_date_result);
                viewHolder.orderItemCount = (TextView) v
                        .findViewById(R.id.order_item_count);

                viewHolder.orderInformationLayout = (RelativeLayout) v
                        .findViewById(R.id.order_information_layout);
                v.setTag(viewHolder);

            } else {
                // Recycled rows carry their holder in the tag, so the findViewById lookups run
                // once per row view.
                viewHolder = (ViewHolder) v.getTag();
            }

            final Map<String, String> order = ordersList.get(position);
            viewHolder.orderIdNumber.setText(order.get("order_id"));
            viewHolder.orderItemCount.setText(order.get("item_count"));
            // A missing status key leaves this null, so the equalsIgnoreCase call below throws
            // into the catch and the rest of the row is skipped.
            final String orderStatus = order.get("status");
            final String orderId = order.get("order_id");
            // Set Text color change based on status
            if (orderStatus.equalsIgnoreCase("pending")) {
                viewHolder.statusResult.setTextColor(activity.getResources()
                        .getColor((R.color.blue)));
            } else if (orderStatus.equalsIgnoreCase("delivered")) {
                // Delivered and cancelled get fixed colors parsed from hex strings; pending and
                // every unmatched status use the blue resource.
                viewHolder.statusResult.setTextColor(Color
                        .parseColor("#00BC0D"));

            } else if (orderStatus.equalsIgnoreCase("cancelled")) {
                viewHolder.statusResult.setTextColor(Color
                        .parseColor("#D60808"));
            } else {
                viewHolder.statusResult.setTextColor(activity.getResources()
                        .getColor(R.color.blue));
            }
            viewHolder.statusResult.setText(orderStatus);
            String dateTimeString = order.get("order_date");

            // The incoming date must match year-month-day hours:minutes:seconds; otherwise parse
            // throws ParseException, which the catch logs, and this call sets neither the date
            // text nor the click listener.
            SimpleDateFormat inputFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = inputFormat.parse(dateTimeString);

            // The output is day-month-year; with three y letters the year still prints in full,
            // because SimpleDateFormat shortens the year only when exactly two are given.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyy",
                    Locale.ENGLISH);

            String formated = outputFormat.format(date);

            viewHolder.orderDate.setText(formated);
            /**
             * Here user can click order history details  information and it redirects to myorderdetail page
             */
            viewHolder.orderInformationLayout
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // orderId is a final local captured per call, so each listener opens
                            // the order its row was bound to, even after the shared viewHolder has
                            // moved on.
                            Intent intent = new Intent(activity,
                                    MyOrderDetails.class);
                            intent.putExtra("order_id", orderId);
                            activity.startActivity(intent);

                        }
                    });

        } catch (Exception e) {
            // Errors are only logged, and the view is returned as far as binding got.
            Log.e("Exception:::", e.toString());
        }
        return v;

    }

    public static class ViewHolder {

        private TextView orderIdNumber;
        private TextView statusResult;
        private TextView orderDate;
        private TextView orderItemCount;
        private RelativeLayout orderInformationLayout;
    }
}
