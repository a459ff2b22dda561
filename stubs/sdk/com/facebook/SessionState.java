/*
 * Stand-in (not the real library) for com.facebook.SessionState of the Facebook Android SDK 3.x.
 * Only the states and the member the app uses.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
