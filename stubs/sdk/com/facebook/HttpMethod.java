/*
 * Stand-in (not the real library) for com.facebook.HttpMethod of the Facebook Android SDK 3.x.
 * GET is used by the app; POST by the WebDialog stand-in.
 */
package com.facebook;

/**
 * Lacks the SDK's DELETE.
 */
public enum HttpMethod {
	GET,
	POST
}
