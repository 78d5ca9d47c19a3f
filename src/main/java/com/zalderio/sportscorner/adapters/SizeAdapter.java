/*
 * Shows a product's size codes as cells and draws the selected one with a blue background. The
 * selection is the static SIZE_SELECTED, shared by all instances and reset to 0 by each
 * constructor, so the first size starts selected. Callers change it and redraw the list, and
 * swapItems replaces the list and redraws without resetting the selection.
 */
package com.zalderio.sportscorner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sportscorner.R;

import java.util.List;
import java.util.Map;

/**
 *  Product's size details are loaded using SizeAdapters class
 */

public class SizeAdapter extends BaseAdapter {

    public class listViewHolder {
        TextView tvSize;
    }

    // --------------- Globle Variable ---------------------------

    private Context mcontext;
    private List<Map<String, String>> sizeList;
    LayoutInflater inflater;
    /**
     * Public and static, so screens set the selected position directly, and a new adapter resets
     * it for every instance.
     */
    public static int SIZE_SELECTED = 0;

    public SizeAdapter(Context context, List<Map<String, String>> data) {
        SIZE_SELECTED = 0;
        sizeList = data;
        mcontext = context;
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sizeList.size();
    }

    public void swapItems(List<Map<String, String>> data) {
        this.sizeList = data;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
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
            viewItem = inflater.inflate(R.layout.size_item, null);
            holder = new listViewHolder();

            holder.tvSize = (TextView) viewItem
                    .findViewById(R.id.size_selection);
            viewItem.setTag(holder);
        } else {
            holder = (listViewHolder) viewItem.getTag();
        }

        // Each map must have a code entry, which is shown as the cell's text.
        String strTitle = sizeList.get(position).get("code");
        holder.tvSize.setText(strTitle);

        // Example: with SIZE_SELECTED at 2, the third cell gets custom_bg_image_blue and every
        // other cell gets custom_border.
        if (SIZE_SELECTED == position) {
            viewItem.setBackgroundResource(R.drawable.custom_bg_image_blue);
        } else {
            viewItem.setBackgroundResource(R.drawable.custom_border);
        }

        return viewItem;
    }
}
