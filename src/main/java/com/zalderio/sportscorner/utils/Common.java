/*
 * Keeps sign-in state in static fields, so every part of the process reads and writes one copy.
 * Creating an instance only stores the given activity in con, replacing any activity stored
 * before.
 */
package com.zalderio.sportscorner.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google+ sign-in state shared by LoginActivity and LoginFragment.
 */
public class Common {

	/** The client LoginFragment builds and connects. */
	public static GoogleApiClient mGoogleApiClient;
	/** The last failed connection that has a resolution. */
	public static ConnectionResult mConnectionResult;
	/** True while the resolution started by LoginActivity is showing. */
	public static boolean mIntentInProgress;
	/** True once the user tapped the Google+ button. */
	public static boolean mSignInClicked;
	/** The activity that starts the resolution and receives its result. */
	public static Activity con;

	public Common(Activity activity) {
		con = activity;
	}
}
