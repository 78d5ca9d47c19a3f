/*
 * Binds offer maps to rows of the offers_item layout. Each row shows a title, a description, the
 * offer id, a tinted background taken from the offer's color, a thumbnail and a banner image.
 * getView reuses recycled rows through a listViewHolder tag, copies the position's map, and turns
 * bg_color into a parseable color string before setting it on both text views. One AQuery instance
 * loads the thumbnail into the logo view, and it loads the banner through a callback that sets the
 * bitmap as the banner layout's background, choosing the setter by SDK level. The same thumbnail
 * URL is also handed to ImageLoader for the logo view.
 */
package com.zalderio.sportscorner.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zalderio.sportscorner.utils.ImageLoader;
import com.sportscorner.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint check for newer APIs; setBackground in the banner callback runs only when
 * osVersion is above 15.
 */
@SuppressLint("NewApi")
public class OffersAdapter extends BaseAdapter {

    public class listViewHolder {
        TextView tvTitle;
        TextView tvDescription;
        ImageView ivLogo;
        TextView tvOfferId;
        RelativeLayout relBanner;
    }

    // --------------- Globle Variable ---------------------------

    private Context mcontext;
    private List<Map<String, String>> aListOffersData;
    /**
     * Static, so the inflater of the most recently constructed adapter is used by every instance.
     */
    private static LayoutInflater inflater = null;

    AQuery aquery;
    Map<String, String> hmSolicitationDetails;
    String dueDate[];
    /**
     * Read once when the adapter is created and compared with 15 in the banner callback.
     */
    int osVersion = Build.VERSION.SDK_INT;

    ImageLoader imgLoader;

    public OffersAdapter(Context context, List<Map<String, String>> data) {
        aListOffersData = data;
        mcontext = context;
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        aquery = new AQuery(mcontext);
        imgLoader = new ImageLoader(mcontext);
    }

    @Override
    public int getCount() {
        return aListOffersData.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so click handlers must
        // read offers from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final listViewHolder holder;
        View viewItem = convertView;

        if (convertView == null) {
            viewItem = inflater.inflate(R.layout.offers_item, null);
            holder = new listViewHolder();

            holder.tvTitle = (TextView) viewItem
                    .findViewById(R.id.offerTitle);
            holder.tvDescription = (TextView) viewItem
                    .findViewById(R.id.offersubTitle);
            holder.ivLogo = (ImageView) viewItem.findViewById(R.id.logo);
            holder.relBanner = (RelativeLayout) viewItem
                    .findViewById(R.id.banner);
            holder.tvOfferId = (TextView) viewItem.findViewById(R.id.offer_id);
            viewItem.setTag(holder);
        } else {
            holder = (listViewHolder) viewItem.getTag();
        }

        // The position's entries are copied into a new map, and values are read from the copy.
        Map<String, String> hmOffer = new HashMap<String, String>();
        hmOffer.putAll(aListOffersData.get(position));

        holder.tvTitle.setText(hmOffer.get("name"));
        holder.tvDescription.setText(hmOffer.get("desc"));

        // A missing bg_color leaves this null, and the length check below then throws out of
        // getView, which has no catch.
        String bgBanner = hmOffer.get("bg_color");

        // Append alpha value to the color if the color string length is 6
        if (bgBanner.length() == 6) {
            // A six-digit RRGGBB value gains alpha 66 hex (102 of 255), so the color is drawn
            // partly transparent; an eight-digit AARRGGBB value only gains the hash. Either way
            // the string becomes nine characters.
            bgBanner = "#66" + bgBanner;
        } else if (bgBanner.length() == 8) {
            bgBanner = "#" + bgBanner;
        }

        // Other lengths pass through unchanged, so a seven-character value that already has its
        // hash is still parsed, while shorter values set no background.
        if (bgBanner.length() > 6) {
            holder.tvTitle.setBackgroundColor(Color.parseColor(bgBanner));
            holder.tvDescription.setBackgroundColor(Color.parseColor(bgBanner));
        }

        holder.tvOfferId.setText(hmOffer.get("id"));

        Drawable logoSizeDefination = mcontext.getResources().getDrawable(
                R.drawable.default_thumb);

        // The intrinsic width of the default thumbnail is used as AQuery's target width for the
        // logo.
        int logoWidth = logoSizeDefination.getIntrinsicWidth();

        // AQuery flags that allow caching in memory and in files.
        boolean memory = true;
        boolean file = true;

        aquery.id(holder.ivLogo).image(hmOffer.get("thumb_img"),
                memory, file, logoWidth, R.drawable.default_thumb);

        Drawable bannerSizeDefination = mcontext.getResources().getDrawable(
                R.drawable.default_large);

        int bannerWidth = bannerSizeDefination.getIntrinsicWidth();

        // No id call is made here, so aquery still points at ivLogo from the call above; the
        // overriding callback puts the loaded bitmap on relBanner.
        aquery.image(hmOffer.get("offer_img"), memory, file, bannerWidth,
                R.drawable.default_large, new BitmapAjaxCallback() {

                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm,
                                            AjaxStatus status) {

                        // setBackground exists from API 16, so earlier versions use
                        // setBackgroundDrawable with the same BitmapDrawable.
                        if (osVersion > 15) {

                            holder.relBanner
                                    .setBackground(new BitmapDrawable(mcontext
                                            .getResources(), bm));

                        } else {
                            holder.relBanner
                                    .setBackgroundDrawable(new BitmapDrawable(
                                            mcontext.getResources(), bm));

                        }
                    }
                });

        imgLoader.DisplayImage(hmOffer.get("thumb_img"), holder.ivLogo);

        return viewItem;
    }
}
