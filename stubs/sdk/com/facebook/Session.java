/*
 * Stand-in (not the real library) for com.facebook.Session of the Facebook Android SDK 3.x.
 * A plain sign-in: opening succeeds at once with the permissions asked, the session gets a made-up
 * access token, and the status callback runs on the main thread. No login UI and no Facebook
 * server are involved. The last open token and its permissions are kept for the process, the way
 * the real SDK's token cache lets a new Session start as CREATED_TOKEN_LOADED.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> permissions = new ArrayList<String>();
		private StatusCallback callback;

		/**
		 * The activity is ignored, where the SDK uses it to show the login UI.
		 */
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static final String SAVED_TOKEN = "com.facebook.Session.token";
	private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";

	private static Session activeSession;
	private static String cachedToken;
	private static List<String> cachedPermissions = new ArrayList<String>();

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();
	private StatusCallback callback;

	public Session(Context context) {
		if (cachedToken != null)
			loadToken(cachedToken, cachedPermissions);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** As in the SDK, making another session active closes the one that was active. */
	public static void setActiveSession(Session session) {
		Session old = activeSession;
		activeSession = session;
		if (old != null && old != session && !old.isClosed()) {
			old.state = SessionState.CLOSED;
			old.notifyState();
		}
	}

	/** Opens a new active session; the login stand-in always succeeds. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		session.callback = callback;
		setActiveSession(session);
		if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED)
			session.open(null);
		return session;
	}

	/** Null when the bundle holds no session saved by saveSession. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || bundle.getString(SAVED_TOKEN) == null)
			return null;
		Session session = new Session(context);
		session.loadToken(bundle.getString(SAVED_TOKEN), bundle.getStringArrayList(SAVED_PERMISSIONS));
		session.callback = callback;
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session == null || bundle == null || session.accessToken == null)
			return;
		bundle.putString(SAVED_TOKEN, session.accessToken);
		bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.permissions));
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	/**
	 * There is no state check, so an already open session just opens again and keeps its token.
	 * The SDK throws UnsupportedOperationException in that case.
	 */
	public void openForPublish(OpenRequest openRequest) {
		if (openRequest.callback != null)
			callback = openRequest.callback;
		open(openRequest.permissions);
	}

	/**
	 * Grants the permissions at once with no dialog and no state check. The SDK asks the user, and
	 * it throws UnsupportedOperationException unless the session is open.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		addPermissions(newPermissionsRequest.permissions);
		state = SessionState.OPENED_TOKEN_UPDATED;
		cacheToken();
		notifyState();
	}

	public void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
		requestNewPublishPermissions(newPermissionsRequest);
	}

	/** There is no login activity to hand a result back, so every result counts as handled. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return true;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		cachedToken = null;
		cachedPermissions = new ArrayList<String>();
		state = SessionState.CLOSED;
		notifyState();
	}

	private void loadToken(String token, List<String> tokenPermissions) {
		accessToken = token;
		addPermissions(tokenPermissions);
		state = SessionState.CREATED_TOKEN_LOADED;
	}

	private void open(List<String> askedPermissions) {
		if (accessToken == null)
			accessToken = "FBT-" + UUID.randomUUID().toString();
		addPermissions(askedPermissions);
		state = SessionState.OPENED;
		cacheToken();
		notifyState();
	}

	private void addPermissions(List<String> newPermissions) {
		if (newPermissions == null)
			return;
		for (String permission : newPermissions) {
			if (!permissions.contains(permission))
				permissions.add(permission);
		}
	}

	private void cacheToken() {
		cachedToken = accessToken;
		cachedPermissions = new ArrayList<String>(permissions);
	}

	private void notifyState() {
		final StatusCallback statusCallback = callback;
		final SessionState newState = state;
		if (statusCallback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				statusCallback.call(Session.this, newState, null);
			}
		});
	}
}
