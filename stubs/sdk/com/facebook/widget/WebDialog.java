/*
 * Stand-in (not the real library) for com.facebook.widget.WebDialog of the Facebook Android SDK 3.x.
 * There is no web UI: show() posts the dialog's params over plain HTTP to
 * http://graph.facebook.com/<to or me>/feed (feed dialog) or .../apprequests (requests dialog) in
 * the background, then calls the OnCompleteListener on the main thread with the values taken from
 * the JSON reply (post_id; or request and to[0], to[1], ...), or with a FacebookException on
 * failure.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * The context is ignored, and unlike the SDK builder, which throws a FacebookException for
		 * a null or unopened session, no check is made here.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, ACTION_FEED, parameters, listener);
		}
	}

	public static class RequestsDialogBuilder {
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * As in the feed builder, the context is ignored and the session is not checked for being
		 * open.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, ACTION_REQUESTS, parameters, listener);
		}
	}

	private static final String ACTION_FEED = "feed";
	private static final String ACTION_REQUESTS = "apprequests";

	private final Session session;
	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Session session, String action, Bundle parameters, OnCompleteListener listener) {
		this.session = session;
		this.action = action;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.listener = listener;
	}

	public void show() {
		String to = parameters.getString("to");
		String graphPath = (to == null || to.length() == 0 ? "me" : to) + "/" + action;
		new Request(session, graphPath, parameters, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (listener == null)
					return;
				GraphObject graphObject = response.getGraphObject();
				if (graphObject == null) {
					FacebookException error = response.getError();
					listener.onComplete(null, error != null ? error : new FacebookException("No reply"));
					return;
				}
				listener.onComplete(toValues(graphObject.getInnerJSONObject()), null);
			}
		}).executeAsync();
	}

	private Bundle toValues(JSONObject reply) {
		Bundle values = new Bundle();
		if (ACTION_FEED.equals(action)) {
			String postId = reply.optString("post_id", reply.optString("id", ""));
			if (postId.length() > 0)
				values.putString("post_id", postId);
		} else {
			String request = reply.optString("request", reply.optString("id", ""));
			if (request.length() > 0)
				values.putString("request", request);
			JSONArray to = reply.optJSONArray("to");
			if (to != null) {
				for (int i = 0; i < to.length(); i++)
					values.putString("to[" + i + "]", to.optString(i));
			}
		}
		return values;
	}
}
