/*
 * Stand-in (not the real library) for com.facebook.model.GraphObject of the Facebook Android SDK 3.x.
 * A plain wrapper over the JSON object of a Graph reply.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * A concrete class built straight from a JSONObject here, whereas in the SDK GraphObject is an
 * interface whose instances come from GraphObject.Factory.
 */
public class GraphObject {

	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	/** The raw JSON value, or null when it is missing or JSON null. */
	public Object getProperty(String propertyName) {
		Object value = json.opt(propertyName);
		return value == JSONObject.NULL ? null : value;
	}
}
