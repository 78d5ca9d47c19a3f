/* Stand-in for Google Play services' ConnectionResult (not served). A result that has a
 * resolution carries it as a Runnable; startResolutionForResult runs it (nothing external is
 * started) and then hands RESULT_OK for the request code to the activity's onActivityResult,
 * on the main looper, as a finished resolution activity would. */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final Runnable resolution;

	public ConnectionResult(int errorCode, Runnable resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return errorCode != SUCCESS && resolution != null;
	}

	public void startResolutionForResult(final Activity activity, final int requestCode)
			throws IntentSender.SendIntentException {
		if (!hasResolution()) {
			return;
		}
		if (activity == null) {
			throw new IntentSender.SendIntentException("no activity to resolve in");
		}
		resolution.run();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					m.setAccessible(true);
					// The result is always RESULT_OK with an empty Intent, whereas a real
					// resolution activity can also come back with RESULT_CANCELED.
					m.invoke(activity, requestCode, Activity.RESULT_OK, new Intent());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
