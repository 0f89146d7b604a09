// Stand-in for the Facebook Android SDK 3.x (not the real SDK): the states of a sign-in session.
package com.facebook;

public enum SessionState {
	/**
	 * Unlike the SDK, there is no CREATED or CREATED_TOKEN_LOADED state.
	 */
	OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
