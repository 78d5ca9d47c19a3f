/*
 * Shows colour swatches and highlights the one whose position equals the static COLOR_SELECTED.
 * The constructor resets that value to 0, so a new list starts with the first swatch marked.
 */
package com.zalderio.sportscorner.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sportscorner.R;

import java.util.List;
import java.util.Map;

public class ColorAdapter extends BaseAdapter {

	private List<Map<String, String>> colorLists;
	Context mcontext;
	/**
	 * Read only in getView, so a change shows once rows are rebound.
	 */
	public static int COLOR_SELECTED = 0;
	int currentPosition = 0;
	LayoutInflater inflater;

	public class listViewHolder {
		ImageView color;
	}

	public ColorAdapter(Context context, List<Map<String, String>> datas) {
		COLOR_SELECTED = 0;
		colorLists = datas;
		mcontext = context;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return colorLists.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		listViewHolder colorHolder;
		if (convertView == null) {

			viewItem = inflater.inflate(R.layout.color_item, null);
			colorHolder = new listViewHolder();
			colorHolder.color = (ImageView) viewItem
					.findViewById(R.id.selection);

			viewItem.setTag(colorHolder);
		} else {
			colorHolder = (listViewHolder) viewItem.getTag();
		}

		String colorcode = colorLists.get(position).get("color_code");

		// A row without color_code is returned without setting its swatch or background.
		if (colorcode != null) {

			// Color.parseColor needs a leading '#', so "FF0000" becomes "#FF0000".
			if (!colorcode.contains("#"))
				colorcode = "#" + colorcode;

			colorHolder.color.setImageDrawable(new ColorDrawable(Color
					.parseColor(colorcode)));

			if (COLOR_SELECTED == position) {
				viewItem.setBackgroundResource(R.drawable.custom_bg_image_blue);
			} else {
				viewItem.setBackgroundResource(R.drawable.custom_border);
			}
		}
		return viewItem;
	}
}
