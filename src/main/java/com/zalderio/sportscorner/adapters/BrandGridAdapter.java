/*
 * Fills a grid with brands, each cell showing the upper-cased brand name and a logo loaded through
 * AQuery. Tapping a cell opens SearchActivity with that brand's id and upper-cased name. Each row
 * is a map read by the keys brand_name, brand_id and brand_image. The caller's layout resource
 * must contain the brand_name, brand_layout and brand_picture views.
 */
package com.zalderio.sportscorner.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalderio.sportscorner.SearchActivity;
import com.zalderio.sportscorner.utils.ImageLoader;
import com.sportscorner.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandGridAdapter extends BaseAdapter {

	private Activity activity;
	private List<Map<String, String>> brandLists;
	private int resource;
	/**
	 * Shared field, not a local, so it always holds the holder of the cell bound most recently.
	 */
	ViewHolder viewHolder;
	private LayoutInflater layoutInflater;
	private AQuery aquery;
	private ImageLoader loader;

	public BrandGridAdapter(Activity activity, int resource,List<Map<String, String>> datas) {
		this.layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		this.brandLists = datas;
		this.activity = activity;
		aquery = new AQuery(activity);
	}

	public int getCount() {

		return brandLists.size();
	}

	public Object getItem(int position) {

		// Unlike getItemId, which returns the position, this returns the row's map.
		return brandLists.get(position);

	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				viewHolder = new ViewHolder();
				v = layoutInflater.inflate(resource, null);
				viewHolder.tvName = (TextView) v.findViewById(R.id.brand_name);
				viewHolder.brandLayout = (RelativeLayout) v.findViewById(R.id.brand_layout);
				viewHolder.imageview = (ImageView) v.findViewById(R.id.brand_picture);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// A shallow copy of the row's entries; the values used below are read from the copy.
			final Map<String, String> item = new HashMap<String, String>();
				item.putAll(brandLists.get(position));
				// A missing brand_name makes toUpperCase throw. The catch below then only logs it,
				// and the cell keeps whatever it showed before.
				viewHolder.tvName.setText(item.get("brand_name").toUpperCase());
				
				final String brandId=item.get("brand_id");
				final String brandName=item.get("brand_name");
				// The placeholder drawable's intrinsic width becomes the target width for the
				// downloaded logo. The two true flags enable AQuery's memory and file caches, and
				// default_thump is shown if loading fails.
				Drawable logoSizeDefination = activity.getResources().getDrawable(R.drawable.default_thump);
				int logoWidth = logoSizeDefination.getIntrinsicWidth();
				aquery.id(viewHolder.imageview).image(item.get("brand_image"), true, true, logoWidth,R.drawable.default_thump);
				// Set again on every bind, replacing a recycled cell's listener so a tap opens the
				// brand now shown.
				viewHolder.brandLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(activity,SearchActivity.class);
						intent.putExtra("brand_id", brandId);
						intent.putExtra("name", brandName.toUpperCase());
						activity.startActivity(intent);
					}
				});
				
			} catch (Exception e) {
				// Failures are only logged, and the view is returned as it is.
				Log.e("Exception:::", e.toString());
			}
			return v;
		}

	public static class ViewHolder {
		private TextView tvName;
		private RelativeLayout brandLayout;
		private ImageView imageview;
	}

	}
