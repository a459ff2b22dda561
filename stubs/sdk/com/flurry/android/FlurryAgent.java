/*
 * Stand-in (not the real library) for com.flurry.android.FlurryAgent of the Flurry Analytics SDK.
 * Analytics is not rebuilt: the calls the app makes are kept legal and do nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}
}
