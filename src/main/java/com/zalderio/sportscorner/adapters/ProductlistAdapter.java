/*
 * Renders product rows from one map per product: image, name, price, brand, id, star rating,
 * wishlist state and an out-of-stock overlay. getView reuses recycled rows through a
 * listViewHolder tag, copies the position's map, loads the image with AQuery and then sets each
 * view. The wishlist icon, overlay visibility and row alpha are set on every branch, so a recycled
 * row does not keep another product's state. Prices pass through SportsCorner.formatPrice and are
 * prefixed with QAR.
 */
package com.zalderio.sportscorner.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalderio.sportscorner.SportsCorner;
import com.sportscorner.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  This ProductlistAdapter class is used for our product list category in our application
 *
 */

public class ProductlistAdapter extends BaseAdapter {

    public class listViewHolder {
        ImageView ivLogo;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvBrand;
        TextView tvId;
        ImageView ivWishList;
        RatingBar ratingBar;
        RelativeLayout relOutOfSTock;
    }

    // --------------- Globle Variable ---------------------------

    private Context mcontext;
    /**
     * One map per product, with keys image_url, name, price, brand, id and ratings, and optionally
     * wishlist and stock; the list is held by reference.
     */
    private List<Map<String, String>> aListProductsData;
    /**
     * Static, so every instance uses the inflater set by the latest constructor.
     */
    private static LayoutInflater inflater = null;

    AQuery aquery;

    public ProductlistAdapter(Context context, List<Map<String, String>> data) {
        aListProductsData = data;
        mcontext = context;
        aquery = new AQuery(context);
        // A failure getting the inflater is only logged, and the static inflater is left as it
        // was.
        try {

            inflater = (LayoutInflater) mcontext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {

            Log.e("Exception:::", e.toString());
        }
    }

    @Override
    public int getCount() {
        return aListProductsData.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0, so selection handlers must use the position
        // against their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * getView method is used to customized the product list with appropriate data like brand, price, image, ratings
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final listViewHolder holder;
        View viewItem = convertView;

        if (convertView == null) {
            viewItem = inflater.inflate(R.layout.productlist_item, null);
            holder = new listViewHolder();

            holder.tvTitle = (TextView) viewItem
                    .findViewById(R.id.product_title);
            holder.tvPrice = (TextView) viewItem.findViewById(R.id.price);
            holder.ivLogo = (ImageView) viewItem
                    .findViewById(R.id.product_image);
            holder.ratingBar = (RatingBar) viewItem
                    .findViewById(R.id.rating_bar);
            holder.tvBrand = (TextView) viewItem.findViewById(R.id.brand);
            holder.tvId = (TextView) viewItem.findViewById(R.id.product_id);
            holder.ivWishList = (ImageView) viewItem.findViewById(R.id.wishlist);
            holder.relOutOfSTock = (RelativeLayout) viewItem.findViewById(R.id.out_of_stock_holder);
            viewItem.setTag(holder);

        } else {
            holder = (listViewHolder) viewItem.getTag();
        }

        // The position's entries are copied into a new map, and values are read from there.
        Map<String, String> hmProduct = new HashMap<String, String>();
        hmProduct.putAll(aListProductsData.get(position));

        Drawable logoSizeDefination = mcontext.getResources().getDrawable(
                R.drawable.default_thumb);

        // The default thumbnail's intrinsic width becomes AQuery's target width, and the same
        // drawable is the fallback when loading fails.
        int logoWidth = logoSizeDefination.getIntrinsicWidth();

        aquery.id(holder.ivLogo).image(hmProduct.get("image_url"),
                true, true, logoWidth, R.drawable.default_thumb);

        holder.tvTitle.setText(hmProduct.get("name"));
        holder.tvPrice.setText("QAR " + SportsCorner.formatPrice(hmProduct.get("price")));
        holder.tvBrand.setText(hmProduct.get("brand"));
        holder.tvId.setText(hmProduct.get("id"));

        // ratings must be a numeric string; for example, "3.5" sets the rating to 3.5. A missing
        // or non-numeric value throws out of getView, which has no catch.
        holder.ratingBar.setRating(Float.parseFloat(hmProduct.get("ratings")));


        // A wishlist value of 1 shows the yellow icon, and any other integer or a missing key
        // shows the gray one; a value that is not an integer throws NumberFormatException.
        if (hmProduct.containsKey("wishlist")) {
            if (Integer.parseInt(hmProduct.get("wishlist")) == 1) {
                holder.ivWishList.setBackgroundResource(R.drawable.yellow_wishlist);
            } else {
                holder.ivWishList.setBackgroundResource(R.drawable.wishlist_gray);
            }
        } else {
            holder.ivWishList.setBackgroundResource(R.drawable.wishlist_gray);
        }

        /**
         * Here stock is used to display if its available or not available
         */

        if (hmProduct.containsKey("stock")) {
            // Any stock value other than "1" counts as out of stock: the wishlist icon is hidden,
            // the overlay is shown and the row is drawn at 40 percent opacity. All branches set
            // visibility and alpha because reused rows may carry the other state; no stock value
            // counts as in stock.
            if (!hmProduct.get("stock").equalsIgnoreCase("1")) {
                holder.ivWishList.setVisibility(View.GONE);
                holder.relOutOfSTock.setVisibility(View.VISIBLE);
                viewItem.setAlpha((float) 0.4);
            } else {
                holder.ivWishList.setVisibility(View.VISIBLE);
                holder.relOutOfSTock.setVisibility(View.GONE);
                viewItem.setAlpha((float) 1.0);

            }

        } else {
            holder.ivWishList.setVisibility(View.VISIBLE);
            holder.relOutOfSTock.setVisibility(View.GONE);
            viewItem.setAlpha((float) 1.0);
        }
        return viewItem;
    }
}
