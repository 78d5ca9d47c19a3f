/*
 * Fills a list with store rows, one for each map in the supplied list, reading the keys
 * store_name, store_id and store_image. getView inflates store_list_item only when no recycled row
 * is available and caches its three child views in a holder kept as the view's tag. Every call
 * then rebinds those views from the map at the row's position. The logo is loaded through AQuery,
 * with default_large as the fallback.
 */
package com.zalderio.sportscorner.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

public class StoreListAdapter extends BaseAdapter {
	private Context mcontext;
	/** The inflater of this adapter's own context. */
	private LayoutInflater inflater = null;
	/**
	 * Rows are read straight from this list, so getCount and getView follow whatever the caller's
	 * list holds at the moment they are called.
	 */
	private List<Map<String, String>> aListStorelistData;
	AQuery aquery;
	public StoreListAdapter(Context context,
			List<Map<String, String>> data) {
		aListStorelistData = data;
		mcontext = context;
		aquery = new AQuery(mcontext);
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Get arraylist size.
	 * 
	 * @return arraylist size.
	 */
	@Override
	public int getCount() {
		return aListStorelistData.size();
	}

	/**
	 * No item is returned.
	 * 
	 * @return null.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * No item id is returned.
	 * 
	 * @return always 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** Get Listview.
	 * 
	 * @return viewItem view.
	 */
	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		listViewHolder holder;

		// A null convertView means there is no recycled row, so the layout is inflated and its
		// lookups cached. Otherwise the holder stored in the tag is reused, which avoids
		// findViewById calls while scrolling.
		if (convertView == null) {
			viewItem = inflater.inflate(R.layout.store_list_item, null);
			holder = new listViewHolder();

			holder.tvTitle = (TextView) viewItem
					.findViewById(R.id.store_name);
			holder.ivLogo = (ImageView) viewItem
					.findViewById(R.id.store_image);
			holder.tvId = (TextView) viewItem
					.findViewById(R.id.store_id);
			
			// Store viewholder to the view object.
			viewItem.setTag(holder);
		} else {
			holder = (listViewHolder) viewItem.getTag();
		}

		// Temp Hash Map.
		Map<String, String> aHMstoreListData = aListStorelistData.get(position);
		Drawable defaultImage = mcontext.getResources().getDrawable(R.drawable.default_large);
		// The placeholder's intrinsic width is the target width AQuery scales the fetched image
		// to, so the logo is decoded at about the size of the default image. Memory and file
		// caching are both on.
		int width = defaultImage.getIntrinsicWidth();
		aquery.id(holder.ivLogo).image(
				aHMstoreListData.get("store_image"), true, true, width, R.drawable.default_large);
		holder.tvTitle.setText(aHMstoreListData.get("store_name"));
		holder.tvId.setText(aHMstoreListData.get("store_id"));
		return viewItem;
	}

	// ViewHolder.
	public class listViewHolder {
		TextView tvTitle, tvId;
		ImageView ivLogo;

	}

}
