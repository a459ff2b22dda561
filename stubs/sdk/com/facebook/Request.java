/*
 * Stand-in (not the real library) for com.facebook.Request of the Facebook Android SDK 3.x.
 * A Graph request is sent as plain HTTP to
 * http://graph.facebook.com/<graphPath>?<params>&access_token=<token> with HttpURLConnection on a
 * background thread; the JSON reply is wrapped in a Response and the callback runs on the main
 * thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	/**
	 * Plain http, unlike the SDK, which uses https for graph.facebook.com.
	 */
	private static final String GRAPH_URL = "http://graph.facebook.com/";
	private static final int TIMEOUT_MS = 30000;

	private final Session session;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	/** GET me; the user is null when the request failed. */
	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback == null)
					return;
				GraphObject graphObject = response.getGraphObject();
				GraphUser user = graphObject != null ? new GraphUser(graphObject.getInnerJSONObject()) : null;
				callback.onCompleted(user, response);
			}
		});
	}

	/** GET me/friends; the list (from the reply's "data" array) is null when the request failed. */
	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback == null)
					return;
				List<GraphUser> users = null;
				GraphObject graphObject = response.getGraphObject();
				JSONArray data = graphObject != null ? graphObject.getInnerJSONObject().optJSONArray("data") : null;
				if (data != null) {
					users = new ArrayList<GraphUser>();
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.optJSONObject(i);
						if (item != null)
							users.add(new GraphUser(item));
					}
				}
				callback.onCompleted(users, response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
	}

	/**
	 * Returns void, where the SDK returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		executeBatchAsync(this);
	}

	/** Runs the requests one after another on one background thread. */
	public static void executeBatchAsync(final Request... requests) {
		// Each request goes out as its own HTTP call, one after another, and each callback is
		// posted as soon as its reply arrives. The SDK instead sends a batch as a single HTTP
		// call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (final Request request : requests) {
					final Response response = request.execute();
					if (request.callback == null)
						continue;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							request.callback.onCompleted(response);
						}
					});
				}
			}
		}).start();
	}

	private Response execute() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(httpMethod.name());
			// POST sends an empty body and keeps the parameters in the query string, unlike the
			// SDK, which sends them in the request body.
			if (httpMethod == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(0);
				conn.getOutputStream().close();
			}
			int code = conn.getResponseCode();
			String body = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
			JSONObject json = new JSONObject(body);
			if (json.has("error")) {
				JSONObject error = json.optJSONObject("error");
				String message = error != null ? error.optString("message", "Graph error") : json.optString("error");
				return new Response(null, new FacebookException(message));
			}
			if (code >= 400)
				return new Response(null, new FacebookException("HTTP " + code));
			return new Response(new GraphObject(json), null);
		} catch (Exception e) {
			return new Response(null, new FacebookException(String.valueOf(e)));
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private String buildUrl() throws Exception {
		StringBuilder query = new StringBuilder();
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			if (value != null)
				appendParam(query, key, value.toString());
		}
		if (session != null && session.getAccessToken() != null)
			appendParam(query, "access_token", session.getAccessToken());
		String path = graphPath == null ? "" : graphPath;
		while (path.startsWith("/"))
			path = path.substring(1);
		return GRAPH_URL + path + (query.length() > 0 ? "?" + query : "");
	}

	private static void appendParam(StringBuilder query, String key, String value) throws Exception {
		if (query.length() > 0)
			query.append('&');
		query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	private static String readAll(InputStream in) throws Exception {
		if (in == null)
			return "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
