/* Stand-in for Google Play services' GoogleApiClient (not served). It behaves as the service does
 * for a user who has not signed in yet: connect() fails (on the main looper) with a
 * SIGN_IN_REQUIRED result whose resolution picks the stand-in's account; once an account is
 * picked, connect() succeeds and calls onConnected. The picked account is device-wide (static),
 * as on a phone; Plus.AccountApi.clearDefaultAccount forgets it. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	/** Stand-in only: the account a resolution picks. */
	public static final String STAND_IN_ACCOUNT = "plus.user@example.com";

	private static String defaultAccount;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	/** Stand-in only: the account picked on this device, or null. */
	public static synchronized String getDefaultAccount() {
		return defaultAccount;
	}

	/** Stand-in only: sets (or with null, forgets) the account picked on this device. */
	public static synchronized void setDefaultAccount(String account) {
		defaultAccount = account;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				if (getDefaultAccount() != null) {
					connected = true;
					for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
						// onConnected always gets a null Bundle here, and onConnectionSuspended is
						// never called.
						c.onConnected(null);
					}
				} else {
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
							new Runnable() {
								@Override
								public void run() {
									setDefaultAccount(STAND_IN_ACCOUNT);
								}
							});
					for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(
							failedListeners)) {
						l.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			// The API is ignored, whereas the library's build() throws when no API was added;
			// scopes are likewise ignored by addScope.
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
