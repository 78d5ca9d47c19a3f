/*
 * Fills the rows of an order's item list from maps of product fields and loads each item's image
 * through AQuery. getView inflates the layout only for new rows and keeps the views in a
 * ViewHolder set as the row's tag. It copies the map at the position and writes the name,
 * quantity, price and, when both are present, color and size into the row. The image is fetched by
 * URL with memory and file caching, with the default large drawable's width as the target width
 * and a thumbnail as the fallback. Any exception during binding is logged and the row is still
 * returned.
 */
package com.zalderio.sportscorner.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalderio.sportscorner.SportsCorner;
import com.sportscorner.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  This MyOrdersListAdapter class shows " Product Name, no of items, total amount"
 *         details in myorderdetail's screen
 */

public class MyOrdersListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * One map per ordered item, with keys name, qty, price, image and optionally color and size;
     * the list is held by reference.
     */
    private List<Map<String, String>> ordersDetailList;
    private Activity activity;
    private int resource;
    ViewHolder viewHolder;
    /**
     * A single AQuery bound to the activity serves the image request of every row.
     */
    private AQuery aquery;

    public MyOrdersListAdapter(Activity activity, int resId,
                               List<Map<String, String>> data) {

        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.resource = resId;
        ordersDetailList = data;
        this.activity = activity;

        aquery = new AQuery(activity);

    }

    @Override
    public int getCount() {
        return ordersDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return ordersDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;

        try {
            /**
             *  Here we specify the information of amount,product details, items count
             */
            if (v == null) {
                viewHolder = new ViewHolder();
                v = layoutInflater.inflate(resource, null);
                viewHolder.productTitle = (TextView) v
                        .findViewById(R.id.product_title);
                viewHolder.noOfItems = (TextView) v.findViewById(R.id.items);
                viewHolder.totalAmountTitle = (TextView) v
                        .findViewById(R.id.total_amount_title);
                viewHolder.amountPrice = (TextView) v
                        .findViewById(R.id.total_amout_value);

                viewHolder.productImage = (ImageView) v
                        .findViewById(R.id.product_image);
                viewHolder.productColor = (TextView) v.findViewById(R.id.color);
                viewHolder.productSize = (TextView) v.findViewById(R.id.size);

                v.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // The row's entries are copied into a new map, and only the copy is read below.
            final Map<String, String> orderItem = new HashMap<String, String>();
            orderItem.putAll(ordersDetailList.get(position));

            viewHolder.productTitle.setText(orderItem.get("name"));
            viewHolder.noOfItems.setText("Quantity : "
                    + SportsCorner.formatItem(orderItem.get("qty")));
            viewHolder.totalAmountTitle.setText(orderItem.get("name"));
            // We will set the text as price
            viewHolder.amountPrice.setText(orderItem.get("price"));
            // Color and size are shown only when both are present
            if (orderItem.get("color") != null && orderItem.get("size") != null) {
                viewHolder.productColor.setVisibility(View.VISIBLE);
                viewHolder.productSize.setVisibility(View.VISIBLE);
                viewHolder.productColor.setText("Color : " + orderItem.get("color"));
                viewHolder.productSize.setText("Size : " + orderItem.get("size"));
            } else {
                // Hiding here matters for recycled rows, which may still show an earlier item's
                // color and size lines.
                viewHolder.productColor.setVisibility(View.GONE);
                viewHolder.productSize.setVisibility(View.GONE);
            }

            /**
             * The width of the default large drawable is used as the image width
             */
            Drawable logoSizeDefination = activity.getResources().getDrawable(
                    R.drawable.default_large);
            // The intrinsic width, in pixels at the device density, is passed to AQuery as the
            // target width for the decoded bitmap.
            int logoWidth = logoSizeDefination.getIntrinsicWidth();

            /**
             * Loads the product image from its URL
             */
            aquery.id(viewHolder.productImage).image(
                    orderItem.get("image"), true, true, logoWidth,
                    R.drawable.default_thumb);

        } catch (Exception e) {
            // Any exception ends binding for this row and is logged; the view is still returned to
            // the list.
            Log.e("Exception:::", e.toString());
        }
        return v;

    }

    public static class ViewHolder {
        private TextView totalAmountTitle;
        private TextView noOfItems;
        private TextView productTitle;
        private TextView amountPrice;

        private TextView productColor;
        private TextView productSize;

        private ImageView productImage;
    }

}
