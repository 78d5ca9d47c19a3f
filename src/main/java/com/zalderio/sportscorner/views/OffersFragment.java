/*
 * Shows a list of offers in an animated list view and opens the offer's product list when a row is
 * tapped. Rows come from the static OffersList, which every instance shares and which must already
 * hold data when onCreateView runs. updateView reads it once per view creation, so an empty list
 * gives the empty view. Tapping a row needs a network connection; without one the shared network
 * error is shown.
 */
package com.zalderio.sportscorner.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalderio.sportscorner.OffersList;
import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.adapters.OffersAdapter;
import com.sportscorner.R;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OffersFragment extends SherlockFragment {

	/**
	 * Bundle key under which newInstance stores the position and onCreate reads it back.
	 */
	private static final String ARG_POSITION = "position";

	private int position;
	boolean tryAnotherTime = false;
	String sessionId;
	private int mCurrentTransitionEffect = 1;
	/**
	 * Offers Page variables list.
	 */
	public static final List<Map<String, String>> OffersList = new ArrayList<Map<String, String>>();
	Dialog pDialog;
	Context context;
	ProgressWheel wheel;
	JazzyListView listView;
	boolean isLoaded;
	RelativeLayout listViewHolder;

	/**
	 * Creates a new instance for the given position.
	 */

	public static OffersFragment newInstance(int position) {
		// The position travels in the arguments bundle so it survives the fragment being
		// recreated; onCreate expects these arguments to exist.
		OffersFragment f = new OffersFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
		context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		listViewHolder = (RelativeLayout) inflater.inflate(
				R.layout.list_multiple_parallax, container, false);
		listView = (JazzyListView) listViewHolder.findViewById(R.id.list_view);

		// Must run after listView is found, since setupJazziness applies the effect to that view.
		setupJazziness(mCurrentTransitionEffect);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				if (SportsCorner.isNetConnected(getActivity())) {
					// The row's offer_id text, trimmed of surrounding whitespace, becomes the "id"
					// extra for the OffersList screen.
					final TextView tvID = (TextView) view
							.findViewById(R.id.offer_id);
					// Fades the tapped row to 30% opacity as click feedback while the next screen
					// opens.
					final AlphaAnimation clickAnimation = new AlphaAnimation(
							1.0f, 0.3f);
					view.startAnimation(clickAnimation);

					final Intent productList = new Intent(getActivity(),
							OffersList.class);
					productList.putExtra("id", tvID.getText().toString().trim());
					startActivity(productList);

				} else {
					SportsCorner.showNetworkError(getActivity());
				}
			}
		});
		updateView();
		return listViewHolder;
	}

	private void setupJazziness(int effect) {
		mCurrentTransitionEffect = effect;
		listView.setTransitionEffect(mCurrentTransitionEffect);
	}

	private void updateView() {
		// With no rows the list is hidden and emptyView is shown in its place.
		if (OffersList != null && OffersList.size() > 0) {
			final OffersAdapter offersAdapter = new OffersAdapter(
					getActivity(), OffersList);
			listView.setAdapter(offersAdapter);
		} else {
			listView.setVisibility(View.GONE);
			listViewHolder.findViewById(R.id.emptyView).setVisibility(
					View.VISIBLE);
		}
	}

}
