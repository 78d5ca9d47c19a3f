/* Stand-in for the Facebook SDK 3 UiLifecycleHelper (not served): makes sure there is an active
 * session and, while the activity is resumed, has the Session tell its StatusCallback of changes. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		if (callback != null) {
			Session.addCallback(callback, activity);
		}
	}

	/**
	 * This does nothing here, while the SDK hands the result to the active session to finish a
	 * login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
		if (callback != null) {
			Session.removeCallback(callback);
		}
	}

	public void onDestroy() {
		if (callback != null) {
			Session.removeCallback(callback);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
