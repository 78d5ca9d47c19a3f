/*
 * Supplies a strip of image thumbnails from URLs, showing a play icon on the first item when it is
 * a video and highlighting the currently selected image. getView reuses rows through a
 * listViewHolder tag and loads the URL through AQuery with caching and a preset default bitmap. It
 * then picks the row background by comparing the position with the static CURRENT_IMAGE of
 * ProductDetail or EventDetail, chosen by screen. The highlight is read from those static fields
 * at draw time, so a new selection shows only after the list is redrawn.
 */
package com.zalderio.sportscorner.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalderio.sportscorner.EventDetail;
import com.zalderio.sportscorner.ProductDetail;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

public class ProductImagesAdapter extends BaseAdapter {
	
	public class listViewHolder {
		TextView tvTitle;
		TextView tvDescription;
		ImageView ivLogo;
		ImageView ivPlay;
	}

	// --------------- Globle Variable ---------------------------

	private Context mcontext;
	/**
	 * Static, and replaced by each new adapter's constructor.
	 */
	private static LayoutInflater inflater = null;
	List<String> imgUrl;
	AQuery aQuery;
	int screen;
	Map<String, String> hmSolicitationDetails;
	String dueDate[];
	boolean isVideo = false;

	/**
	 * screen selects which screen's current image is highlighted: 1 reads
	 * ProductDetail.CURRENT_IMAGE, 0 reads EventDetail.CURRENT_IMAGE.
	 */
	public ProductImagesAdapter(Context context, List<String> data, boolean isVideo, int screen) {
		imgUrl = data;
		mcontext = context;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aQuery = new AQuery(mcontext);
		this.screen=screen;
		this.isVideo = isVideo; 
	}

	@Override
	public int getCount() {
		return imgUrl.size();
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
			viewItem = inflater.inflate(R.layout.product_image_item, null);
			holder = new listViewHolder();

			holder.ivLogo = (ImageView) viewItem
					.findViewById(R.id.product_gallery_image);
			holder.ivPlay = (ImageView) viewItem.findViewById(R.id.play_btn);
			viewItem.setTag(holder);
		} else {
			holder = (listViewHolder) viewItem.getTag();
		}

		Drawable logoSizeDefination = mcontext.getResources().getDrawable(
				R.drawable.default_thumb);

		int logoWidth = logoSizeDefination.getIntrinsicWidth();

		boolean memory = true;
		boolean file = true;

		try {
			// The bitmap decoded from default_thumb is preset while the URL loads, default_thumb
			// is also the fallback, and its intrinsic width is the target width.
			aQuery.id(holder.ivLogo).image(
					imgUrl.get(position), memory, file, logoWidth,
					R.drawable.default_thumb, BitmapFactory.decodeResource(
							mcontext.getResources(), R.drawable.default_thumb),
					0);
			// Only the first image carries the play icon, and only when the adapter was built for
			// a video; both branches set visibility because rows are recycled.
			if(isVideo && position == 0)
				holder.ivPlay.setVisibility(View.VISIBLE);
			else
				holder.ivPlay.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
		}

		// Example: with screen 1 and ProductDetail.CURRENT_IMAGE at 2, the third row gets the blue
		// background and EventDetail's value is ignored; resource 0 clears the background of every
		// other row.
		if (ProductDetail.CURRENT_IMAGE == position && screen==1) {
			viewItem.setBackgroundResource(R.drawable.custom_bg_image_blue);
		} else if(EventDetail.CURRENT_IMAGE == position && screen ==0){
			viewItem.setBackgroundResource(R.drawable.custom_bg_image_blue);
		} else {
			viewItem.setBackgroundResource(0);
		}

		return viewItem;
	}
}
