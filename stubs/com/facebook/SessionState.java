/* Stand-in for the Facebook SDK 3 SessionState (not served): created, opened or closed. */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has CREATED_TOKEN_LOADED, OPENING, OPENED_TOKEN_UPDATED and
	 * CLOSED_LOGIN_FAILED.
	 */
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
