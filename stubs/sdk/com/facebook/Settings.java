/*
 * Stand-in (not the real library) for com.facebook.Settings of the Facebook Android SDK 3.x.
 * Install reporting is not rebuilt; the call does nothing.
 */
package com.facebook;

import android.content.Context;

public final class Settings {

	private Settings() {
	}

	/**
	 * Unlike the SDK, which reports the app install to Facebook in the background, this sends
	 * nothing.
	 */
	public static void publishInstallAsync(Context context, String applicationId) {
	}
}
