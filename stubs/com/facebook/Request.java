/* Stand-in for the Facebook SDK 3 Request (not served): the "me" request answers, on the main
 * looper, with the stand-in's account (id "100001", Fay Booker, fb.user@example.com) when the
 * session is open, with null otherwise; "email" is in the user's map only if the session was
 * opened with the "email" read permission. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {
	/** Stand-in only: the stand-in's Facebook account. */
	public static final String STAND_IN_ID = "100001";
	public static final String STAND_IN_FIRST_NAME = "Fay";
	public static final String STAND_IN_LAST_NAME = "Booker";
	public static final String STAND_IN_EMAIL = "fb.user@example.com";

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = null;
				if (session != null && session.isOpened()) {
					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", STAND_IN_ID);
					map.put("first_name", STAND_IN_FIRST_NAME);
					map.put("last_name", STAND_IN_LAST_NAME);
					map.put("name", STAND_IN_FIRST_NAME + " " + STAND_IN_LAST_NAME);
					if (session.getPermissions().contains("email")) {
						map.put("email", STAND_IN_EMAIL);
					}
					user = new GraphUser() {
						@Override
						public String getId() {
							return (String) map.get("id");
						}

						@Override
						public String getFirstName() {
							return (String) map.get("first_name");
						}

						@Override
						public String getLastName() {
							return (String) map.get("last_name");
						}

						@Override
						public Map<String, Object> asMap() {
							return map;
						}
					};
				}
				if (callback != null) {
					callback.onCompleted(user, new Response());
				}
			}
		});
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
