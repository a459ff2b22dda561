/*
 * Stand-in (not the real library) for com.facebook.FacebookOperationCanceledException of the
 * Facebook Android SDK 3.x. The stand-in dialogs have no UI to cancel, so nothing throws it; the app
 * only tests for it with instanceof.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
