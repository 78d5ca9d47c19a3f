/*
 * Shows a swipeable, full-screen gallery of remote images whose URL list and starting index come
 * from the launching Intent. onCreate hides the header's search and cart icons and turns the menu
 * icon into a close button that finishes the activity. It then builds the inner adapter over the
 * URL list and jumps to the starting page. The adapter inflates one row per page and loads its URL
 * into a zoomable image through AQuery. Because getItemPosition returns POSITION_NONE and every
 * page selection calls notifyDataSetChanged, the pager drops and re-creates its live pages on each
 * page change.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.zalderio.sportscorner.views.TouchImageView;
import com.sportscorner.R;

import java.util.List;

/**
 * Row layouts are inflated with a null parent and then added to the pager by hand, which is what
 * this lint suppression covers.
 */
@SuppressLint("InflateParams")
public class FullScreenActivity extends Activity {
	private ViewPager viewPager;

	private List<String> imageUrls;
	private int imagePosition;
	/**
	 * Assigned by the adapter's constructor, so it exists before the pager asks for any page.
	 */
	AQuery aQuery;
	private Intent mIntent;
	private ViewPagerAdapter viewPagerAdapter;
	int sdk = android.os.Build.VERSION.SDK_INT;
	ImageView menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_viewpager);

		menu = (ImageView) findViewById(R.id.menu);
		menu.setVisibility(ImageView.VISIBLE);

		findViewById(R.id.search_icons).setVisibility(View.INVISIBLE);
		findViewById(R.id.cart).setVisibility(View.INVISIBLE);
		menu.setImageResource(R.drawable.popup_close_white);

		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mIntent = getIntent();
		// intialize lists and all
		imageUrls = mIntent.getStringArrayListExtra("Url");
		// Index of the image to show first; a missing extra gives 0, the first image.
		imagePosition = mIntent.getIntExtra("image_url", 0);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPagerAdapter = new ViewPagerAdapter(this, imageUrls);
		viewPager.setAdapter(viewPagerAdapter);
		// Set after setAdapter so the pager has a count to check against. ViewPager clamps the
		// index, so three URLs with index 5 open on index 2.
		viewPager.setCurrentItem(imagePosition);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Combined with POSITION_NONE, this makes the pager destroy and re-instantiate its
				// cached pages, which runs the AQuery load again for each of them.
				viewPagerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	class ViewPagerAdapter extends PagerAdapter {
		private List<String> imgArray;
		private Activity activity;
		private SparseArray<TouchImageView> views;

		public ViewPagerAdapter(Activity act, List<String> imageList) {
			views = new SparseArray<TouchImageView>();
			imgArray = imageList;
			activity = act;
			aQuery = new AQuery(activity);
		}

		@Override
		public int getCount() {
			return imgArray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view;
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.image_viewpager_row, null);

			// The image comes from the row layout, so the id must name a TouchImageView there or
			// the cast fails.
			TouchImageView mImageView = (TouchImageView) view
					.findViewById(R.id.imageViews);
			String imageUrl = imgArray.get(position);
			// Enables memory and file caching, passes target width 0 so the bitmap is not
			// downsampled, and shows default_large if the load fails.
			aQuery.id(mImageView).image(imageUrl, true, true, 0,
					R.drawable.default_large);
			((ViewPager) container).addView(view, 0);
			// Keyed by position and cleared in destroyItem, so it holds only the pages the pager
			// currently has.
			views.put(position, mImageView);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
			views.remove(position);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so any notifyDataSetChanged call discards all
			// existing pages rather than keeping them.
			return POSITION_NONE;
		}

	}
}
