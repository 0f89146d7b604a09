// Stand-in for the Facebook Android SDK 3.x (not the real SDK): a graph request, answered by the
// stand-in itself, asynchronously on the main thread. "me" is the session's account; any other path
// names an app request that WebDialog recorded (kept in memory here).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Request {

	private static final Map<String, GraphObject> appRequests = new HashMap<String, GraphObject>();
	private static long lastAppRequestId;

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * The parameters and method are ignored here, unlike the SDK, which sends them with the
	 * request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public static void executeBatchAsync(Request... requests) {
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					request.callback.onCompleted(request.execute());
				}
			});
		}
	}

	private Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null);
		}
		return new Response("me".equals(graphPath) ? new GraphUser(session.getAccount()) : appRequests.get(graphPath));
	}

	/** Records an app request the session's account sends (message, optional data); returns its id. */
	public static String recordAppRequest(Session session, Bundle parameters) {
		String id = String.valueOf(++lastAppRequestId);
		GraphUser sender = new GraphUser(session.getAccount());
		Map<String, Object> from = new HashMap<String, Object>();
		from.put("id", sender.getId());
		from.put("name", sender.getName());
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("id", id);
		properties.put("message", parameters.getString("message"));
		if (parameters.containsKey("data")) {
			properties.put("data", parameters.getString("data"));
		}
		properties.put("from", new JSONObject(from));
		appRequests.put(id, new GraphObject(properties));
		return id;
	}
}
