/*
 * Inflates the certification layout and fills its text view from the fragment's arguments, which
 * must be set. With no bundle, getArguments returns null and the call throws; a missing key shows
 * empty text.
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
 * Certification tab of a trainer: shows the text passed as argument "certification".
 */
public class CertificationFragments extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_certification, container, false);
		((TextView) view.findViewById(R.id.certification_text)).setText(getArguments()
				.getString("certification"));
		return view;
	}
}
