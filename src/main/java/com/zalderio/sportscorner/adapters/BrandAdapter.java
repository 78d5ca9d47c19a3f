/*
 * Lists filter options, each with a name and a checkbox, and stores every checkbox state as 0 or 1
 * in one of four static int arrays on SportsCorner, chosen by type: 1 brand, 2 size, 3 color, 4
 * outofChecked. Because the states live in static fields, they outlive this adapter and are
 * available to other code. getView restores each row's state through getstates, and the checkbox
 * listener writes changes back through setChecked.
 */
package com.zalderio.sportscorner.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalderio.sportscorner.SportsCorner;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

public class BrandAdapter extends BaseAdapter {
	private Context mcontext;
	List<Map<String, String>> brandList;
	private static LayoutInflater inflater = null;
	int type;
	int[] checked;
	int pos;

	public BrandAdapter(Context context, List<Map<String, String>> datas,
			int type) {
		brandList = datas;
		this.type = type;
		// The test looks only at outofChecked, whatever the type. Until a type 4 adapter has
		// allocated it, each construction reallocates this type's array and clears its states;
		// after that, no constructor allocates any array.
		if(SportsCorner.outofChecked==null) {
		setSize();
		}
		mcontext = context;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return brandList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewItem;
		listViewHolder holder;
		viewItem = convertView;
		if (convertView == null) {
			viewItem = inflater.inflate(R.layout.filter_item, null);
			holder = new listViewHolder();
			holder.tvTitle = (TextView) viewItem.findViewById(R.id.filter_title);
			holder.cboxSelector = (CheckBox) viewItem
					.findViewById(R.id.checkBoxSelector);
			viewItem.setTag(holder);
		} else {
			holder = (listViewHolder) viewItem.getTag();
		}
		try {
			Map<String, String> item = brandList.get(position);
			holder.tvTitle.setText((item.get("name")));
			// a recycled row still carries the listener of its previous position
			holder.cboxSelector.setOnCheckedChangeListener(null);
			// The listener was removed above, so setting the box here only restores the stored
			// state and writes nothing back. If the array is null or shorter than the list, this
			// throws and the catch below handles it.
			if (getstates()[position] == 1) {
				holder.cboxSelector.setChecked(true);
			} else {
				holder.cboxSelector.setChecked(false);
			}

			// Captures this row's position, so a toggle writes to that position's slot only.
			holder.cboxSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						setChecked(position, 1);
					} else {
						setChecked(position, 0);
					}

				}
			});
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
		}
		return viewItem;
	}

	/**
	 * Allocates a zero-filled array sized to the current list, so every option starts unchecked;
	 * an unknown type allocates nothing.
	 */
	public void setSize() {
		switch (type) {
		case 1:
			SportsCorner.brandChecked = new int[brandList.size()];
			break;
		case 2:
			SportsCorner.sizeChecked = new int[brandList.size()];
			break;
		case 3:
			SportsCorner.colorChecked = new int[brandList.size()];
			break;
		case 4:
			SportsCorner.outofChecked = new int[brandList.size()];
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the shared array itself, not a copy; the result is null for an unknown type or an
	 * array not yet allocated.
	 */
	public int[] getstates() {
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
		default:
			break;
		}
		return currentStates;
	}

	/**
	 * Writes straight into the shared array with no bounds check, so a position past the array's
	 * length throws.
	 */
	public void setChecked(int position, int state) {
		switch (type) {
		case 1:
			SportsCorner.brandChecked[position] = state;
			break;
		case 2:
			SportsCorner.sizeChecked[position] = state;
			break;
		case 3:
			SportsCorner.colorChecked[position] = state;
			break;
		case 4:
			SportsCorner.outofChecked[position] = state;
			break;
		default:
			break;
		}

	}

	public class listViewHolder {
		TextView tvTitle;
		CheckBox cboxSelector;
	}

}
