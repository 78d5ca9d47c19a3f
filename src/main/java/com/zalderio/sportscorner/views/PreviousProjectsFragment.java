/*
 * Inflates the previous projects layout and fills its text view from the fragment's arguments
 * bundle, which must be set before the view is created.
 */
package com.zalderio.sportscorner.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sportscorner.R;

/**
 * Previous Projects tab of a trainer: shows the text passed as argument "name" (the
 * trainer_description TrainersPersonDetails loaded).
 */
public class PreviousProjectsFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A missing "name" key gives null, which the text view shows as empty text.
		View view = inflater.inflate(R.layout.fragment_previous_projects, container, false);
		((TextView) view.findViewById(R.id.previous_projects_text)).setText(getArguments()
				.getString("name"));
		return view;
	}
}
