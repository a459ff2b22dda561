/*
 * Stand-in (not the real library) for com.facebook.model.GraphUser of the Facebook Android SDK 3.x.
 * Reads the user fields of a Graph reply.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here, whereas in the SDK GraphUser is an interface whose instances come from
 * GraphObject.Factory.
 */
public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return getString("id");
	}

	public String getName() {
		return getString("name");
	}

	/** As sent by the Graph API, e.g. "MM/DD/YYYY" or "MM/DD"; null when missing. */
	public String getBirthday() {
		return getString("birthday");
	}

	private String getString(String propertyName) {
		Object value = getProperty(propertyName);
		return value == null ? null : value.toString();
	}
}
