// Stand-in for the Facebook Android SDK 3.x (not the real SDK): the sign-in session. It signs in only
// the account that LoginActivity answers for (the Java system property facebook.account). As in the SDK,
// the token and permissions are cached in SharedPreferences and callbacks are posted to the main thread.
// No Context is kept: the methods that need one take it. Closing the active session resets it to none.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {

	private static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	private static final String CACHE = "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY";
	private static final String CACHE_ACCOUNT = "account";
	private static final String CACHE_TOKEN = "token";
	private static final String CACHE_PERMISSIONS = "permissions";

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	private String account;
	private String accessToken;
	private List<String> permissions = new ArrayList<String>();
	/** Permissions asked of LoginActivity and not answered yet. */
	private List<String> pendingPermissions;

	private Session(SessionState state) {
		this.state = state;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Makes a new active session and starts the login screen for it; the answer comes to onActivityResult. */
	public static Session openActiveSession(Activity activity, List<String> permissions) {
		activeSession = new Session(SessionState.OPENING);
		activeSession.authorize(activity, permissions);
		return activeSession;
	}

	/** Opens the active session from the cached token, or returns null when none is cached. */
	public static Session openActiveSessionFromCache(Context context) {
		SharedPreferences cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
		if (!cache.contains(CACHE_TOKEN)) {
			return null;
		}
		Session session = new Session(SessionState.OPENED);
		session.account = cache.getString(CACHE_ACCOUNT, null);
		session.accessToken = cache.getString(CACHE_TOKEN, null);
		session.permissions.addAll(Arrays.asList(TextUtils.split(cache.getString(CACHE_PERMISSIONS, ""), ",")));
		activeSession = session;
		return session;
	}

	public static class NewPermissionsRequest {
		private final Activity activity;
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		authorize(request.activity, request.permissions);
	}

	private void authorize(Activity activity, List<String> requested) {
		pendingPermissions = new ArrayList<String>(requested);
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	/**
	 * Takes LoginActivity's answer: opens the session (or adds the new permissions) for the account it
	 * names, or fails. Returns false for a result that is not a login answer of this session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || pendingPermissions == null) {
			return false;
		}
		List<String> requested = pendingPermissions;
		pendingPermissions = null;
		String answer = resultCode == Activity.RESULT_OK && data != null
				? data.getStringExtra(LoginActivity.EXTRA_ACCOUNT) : null;
		if (state == SessionState.OPENING) {
			if (answer == null) {
				finish(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in failed: no Facebook account is set"));
				return true;
			}
			account = answer;
		} else if (!state.isOpened() || !account.equals(answer)) {
			postStateChange(state, new FacebookException("The new permissions were not granted"));
			return true;
		}
		for (String permission : requested) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		// A made-up token built from the account and a random UUID, not one that the SDK gets from
		// Facebook.
		accessToken = Base64.encodeToString((account + ":" + UUID.randomUUID()).getBytes(),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		activity.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit()
				.putString(CACHE_ACCOUNT, account)
				.putString(CACHE_TOKEN, accessToken)
				.putString(CACHE_PERMISSIONS, TextUtils.join(",", permissions))
				.apply();
		postStateChange(state == SessionState.OPENING ? SessionState.OPENED : SessionState.OPENED_TOKEN_UPDATED, null);
		return true;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/** The e-mail address of the signed-in account. */
	public String getAccount() {
		return account;
	}

	public void close() {
		finish(SessionState.CLOSED, null);
	}

	public void closeAndClearTokenInformation(Context context) {
		context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().clear().apply();
		close();
	}

	private void finish(SessionState closedState, Exception exception) {
		if (state != SessionState.CLOSED && state != SessionState.CLOSED_LOGIN_FAILED) {
			postStateChange(closedState, exception);
		}
		if (activeSession == this) {
			activeSession = null;
		}
	}

	private void postStateChange(final SessionState newState, final Exception exception) {
		state = newState;
		Handler handler = new Handler(Looper.getMainLooper());
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}
}
