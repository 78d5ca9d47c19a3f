/* Stand-in for the Facebook SDK 3 Session (not served): a sign-in stand-in. There is one active
 * session; openForRead (LoginButton's click) opens it at once for the stand-in's account (no
 * Facebook app, no network). Every state change is told, on the main looper, to the
 * StatusCallbacks that resumed UiLifecycleHelpers of the same application registered. */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Session {
	private static Session activeSession;
	/** Registered callbacks, each with its activity's application (only that app's are told). */
	private static final Map<StatusCallback, Context> callbacks = new LinkedHashMap<StatusCallback, Context>();

	private final Context app;
	private SessionState state = SessionState.CREATED;
	private List<String> permissions = Collections.emptyList();

	public Session(Context context) {
		app = context.getApplicationContext();
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	static synchronized void addCallback(StatusCallback callback, Context context) {
		callbacks.put(callback, context.getApplicationContext());
	}

	static synchronized void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** Opens this session for the stand-in's account at once, as a finished login would. */
	public void openForRead(OpenRequest request) {
		permissions = new ArrayList<String>(request.permissions);
		// The state goes straight from CREATED to OPENED at once, whereas the SDK passes through
		// OPENING while its login activity runs and can end in CLOSED_LOGIN_FAILED instead.
		changeState(SessionState.OPENED);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void closeAndClearTokenInformation() {
		permissions = Collections.emptyList();
		changeState(SessionState.CLOSED);
	}

	private void changeState(final SessionState newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		final List<StatusCallback> told = new ArrayList<StatusCallback>();
		synchronized (Session.class) {
			for (Map.Entry<StatusCallback, Context> e : callbacks.entrySet()) {
				if (e.getValue() == app) {
					told.add(e.getKey());
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback c : told) {
					// The exception is always null here, while the SDK passes the error when a
					// login fails.
					c.call(Session.this, newState, null);
				}
			}
		});
	}

	public static final class OpenRequest {
		private List<String> permissions = Collections.emptyList();

		public OpenRequest(Fragment fragment) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
