/*
 * Stand-in (not the real library) for com.facebook.Response of the Facebook Android SDK 3.x.
 * Holds the JSON object of a Graph reply, or an error when the request failed.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;
	private final FacebookException error;

	Response(GraphObject graphObject, FacebookException error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	/** Null when the request failed. */
	public GraphObject getGraphObject() {
		return graphObject;
	}

	/** Non-null when the request failed (network, HTTP or Graph error). */
	public FacebookException getError() {
		return error;
	}
}
