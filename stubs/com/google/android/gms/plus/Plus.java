/* Stand-in for Google Play services' Google+ API (not served): answers for the stand-in's account
 * (GoogleApiClient.STAND_IN_ACCOUNT, display name "Plus User") once the client is connected. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	/** Stand-in only: the display name of the stand-in's account. */
	public static final String STAND_IN_DISPLAY_NAME = "Plus User";

	public static final Api API = new Api("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	private static void checkConnected(GoogleApiClient client) {
		if (client == null || !client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public static final class People {
		private People() {
		}

		public Person getCurrentPerson(GoogleApiClient client) {
			checkConnected(client);
			return new Person() {
				@Override
				public String getDisplayName() {
					// The same name comes every time, while the library can return null when no
					// profile is available.
					return STAND_IN_DISPLAY_NAME;
				}
			};
		}
	}

	public static final class Account {
		private Account() {
		}

		public String getAccountName(GoogleApiClient client) {
			checkConnected(client);
			return GoogleApiClient.getDefaultAccount();
		}

		public void clearDefaultAccount(GoogleApiClient client) {
			checkConnected(client);
			GoogleApiClient.setDefaultAccount(null);
		}
	}
}
