/*
 * Lists filter options, each with a checkbox, and keeps which ones are ticked in static int arrays
 * on SportsCorner, one per filter type, so choices outlive the adapter. getstates and setChecked
 * pick the array by type. setSize makes each array the length of the option list, and index i
 * holds 1 for ticked and 0 otherwise. getView reads the saved state for its row, and the checkbox
 * click writes it back.
 */
package com.zalderio.sportscorner.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalderio.sportscorner.SportsCorner;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

public class FilterAdapter extends BaseAdapter {

	private Context mcontext;
	List<Map<String, String>> filterList;
	private static LayoutInflater inflater = null;
	int pos;
	int[] checked;
	int type;

	// 1 - brand, 2- size, 3- color, 4 - out of stock
	public FilterAdapter(Context context, List<Map<String, String>> datas,
			int type) {
		filterList = datas;
		this.type = type;

		// While the out-of-stock array is missing every type gets a new array; once it exists, only
		// a type whose own array is missing gets one, so earlier choices are kept.
		if (SportsCorner.outofChecked == null || getstates() == null) {
			setSize();
		}

		mcontext = context;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return filterList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		listViewHolder mlistViewHolder;

		if (convertView == null) {

			viewItem = inflater.inflate(R.layout.filter_item, null);

			mlistViewHolder = new listViewHolder();
			mlistViewHolder.tvTitle = (TextView) viewItem
					.findViewById(R.id.filter_title);
			mlistViewHolder.cboxSelector = (CheckBox) viewItem
					.findViewById(R.id.checkBoxSelector);
			viewItem.setTag(mlistViewHolder);
		} else {
			mlistViewHolder = (listViewHolder) viewItem.getTag();
		}
		// The saved array must have at least as many entries as there are options; an out-of-range
		// read is caught below and only logged.
		try {

			Map<String, String> item = filterList.get(position);
			// set text
			mlistViewHolder.tvTitle.setText(item.get("name"));

			// set previous saved states
			if (getstates()[position] == 1)
				mlistViewHolder.cboxSelector.setChecked(true);
			else
				mlistViewHolder.cboxSelector.setChecked(false);

			// set checkbox click listener
			mlistViewHolder.cboxSelector
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CheckBox selector = (CheckBox) v;
							// isChecked already reflects the toggled state when onClick runs.
							if (selector.isChecked())
								setChecked(position, 1);
							else
								setChecked(position, 0);
						}
					});

		} catch (Exception e) {
            Log.e("Exception:::", e.toString());
		}

		return viewItem;
	}

	// holds views
	public class listViewHolder {
		TextView tvTitle;
		CheckBox cboxSelector;
	}

	// set checkbox size
	public void setSize() {
		// Replaces this type's array with a new all-zero one sized to the current list, clearing
		// earlier choices; an unknown type changes nothing.
		switch (type) {
		case 1:
			SportsCorner.brandChecked = new int[filterList.size()];
			break;
		case 2:
			SportsCorner.sizeChecked = new int[filterList.size()];
			break;
		case 3:
			SportsCorner.colorChecked = new int[filterList.size()];
			break;
		case 4:
			SportsCorner.outofChecked = new int[filterList.size()];
			break;
		}
	}

	// get checked state
	public int[] getstates() {

		// Stays null for an unknown type or for a type whose array was never created.
		int[] currentStates = null;

		switch (type) {
		case 1:
			currentStates = SportsCorner.brandChecked;
			break;
		case 2:
			currentStates = SportsCorner.sizeChecked;
			break;
		case 3:
			currentStates = SportsCorner.colorChecked;
			break;
		case 4:
			currentStates = SportsCorner.outofChecked;
			break;
		}
		return currentStates;
	}

	// set changed state
	public void setChecked(int position, int value) {
		// Writes into the shared static array, so position must lie within that array.
		switch (type) {
		case 1:
			SportsCorner.brandChecked[position] = value;
			break;
		case 2:
			SportsCorner.sizeChecked[position] = value;
			break;
		case 3:
			SportsCorner.colorChecked[position] = value;
			break;
		case 4:
			SportsCorner.outofChecked[position] = value;
			break;
		}
	}
}
