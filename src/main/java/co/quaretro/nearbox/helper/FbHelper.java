/*
 * Connects the app to Facebook in three ways: it opens request dialogs, publishes messages through
 * a share provider, and turns incoming links into screens. Sharing first checks permissions. When
 * they are missing, it asks for them and, on a BaseFragmentActivity, retries itself from the
 * permissions-changed listener. A deep link either carries request_ids or has a path whose last
 * segment is a message id. Request ids are resolved by an asynchronous Graph request whose data
 * field names an entity type and id, parsed into FbDeepLinkingResponse.
 */
package co.quaretro.nearbox.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import co.quaretro.library.util.ToastUtil;
import co.quaretro.library.util.ViewUtil;
import co.quaretro.nearbox.R;
import co.quaretro.nearbox.activity.BaseFragmentActivity;
import co.quaretro.nearbox.activity.MessageActivity;
import co.quaretro.nearbox.activity.PlaceActivity;
import co.quaretro.nearbox.analytics.Analytics;
import co.quaretro.nearbox.analytics.AnalyticsEvent;
import co.quaretro.nearbox.analytics.AnalyticsParamKey;
import co.quaretro.nearbox.api.input.CreateShareInput;
import co.quaretro.nearbox.data.DataObserver;
import co.quaretro.nearbox.data.provider.ShareDataProvider;
import co.quaretro.nearbox.inflater.listener.NotifyDataCallback;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Notification;
import co.quaretro.nearbox.session.UserSession;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.util.Arrays;

import org.json.JSONObject;

public class FbHelper {

	/**
	 * Does nothing unless the Facebook session is open; the dialog is built on the active session
	 * with the given action and parameters.
	 */
	public static void showRequestDialog(String action, final Activity activity, Bundle parameters) {
		if (UserSession.getInstance().isFBSessionOpened()) {
			WebDialog dialog = (new WebDialog
					.Builder(activity, Session.getActiveSession(), action, parameters)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values,
									   FacebookException error) {
					// Errors from the dialog show a generic toast, except a cancellation by the
					// user, which is ignored.
					if (error != null) {
						if (!(error instanceof FacebookOperationCanceledException)) {
							ToastUtil.display(activity, activity.getResources().getString(R.string.ups_something_went_wrong));
						}
					}
				}

			}).build();
			// Dims the screen behind the dialog before it is shown.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.show();
		}
	}

	public static void shareOnFB(final Activity activity, final Message message, final View sourceView, final NotifyDataCallback notifyDataCallback) {
		// With all permissions given the share is sent at once; otherwise permissions are
		// requested and the share waits.
		if (UserSession.getInstance().areAllPermissionsGiven()) {
			final ShareDataProvider shareDataProvider = new ShareDataProvider();
			// The observer runs when the provider reports a change. It re-enables the source view,
			// and only when a callback was passed does it refresh data, show the success toast and
			// track the share.
			shareDataProvider.registerDataObserver(new DataObserver() {
				@Override
				public void onDataChanged() {
					if (sourceView != null) {
						ViewUtil.setEnabled(sourceView);
					}
					if (notifyDataCallback != null) {
						notifyDataCallback.dataSetChanged();
						ToastUtil.display(activity, activity.getString(R.string.message_has_been_published_on_facebook));
						Analytics.track(AnalyticsEvent.SHARED, AnalyticsParamKey.OPTION, "Yes");
					}
					// Unregisters itself so one share triggers this handling once.
					shareDataProvider.unregisterDataObserver(this);
				}
			});
			// Shares only to the Facebook service, as the current user's name, pointing at the
			// message by its id.
			shareDataProvider.create(activity, new CreateShareInput(Arrays.asList(ShareDataProvider.ShareService.FACEBOOK),
					UserHelper.getName(activity), ShareDataProvider.ShareEntity.MESSAGE,
					message.getId()));
		} else {
			UserSession.getInstance().requestPermissions(activity);
			if (activity instanceof BaseFragmentActivity) {
				BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
				// Retries the whole share after the permissions change, but only if every
				// permission is now given; activities of other types get no retry.
				baseFragmentActivity.setOnPermissionsChangedListener(new BaseFragmentActivity.OnPermissionsChangedListener() {
					@Override
					public void onPermissionsChanged() {
						if (UserSession.getInstance().areAllPermissionsGiven()) {
							shareOnFB(activity, message, sourceView, notifyDataCallback);
						}
					}
				});
			}
		}
	}

	/**
	 * Returns true when it starts handling a link or one was handled already. The caller passes
	 * the returned flag back in as deepLinkingPerformed so the same intent is not handled twice.
	 */
	public static boolean parseDeepLinking(final Activity activity, boolean deepLinkingPerformed) {
		// Runs only when every session is open and no link was handled yet for this intent.
		if (UserSession.getInstance().areAllSessionsOpened(activity) && !deepLinkingPerformed) {
			Uri data = activity.getIntent().getData();
			if (data != null) {
				String requestIdString = data
						.getQueryParameter("request_ids");
				if (requestIdString != null) {
					String[] requestIds = requestIdString.split(",");
					// With several comma-separated ids the last one is used, e.g. "111,222"
					// requests "222".
					String requestId = requestIds[requestIds.length - 1];
					Request request = new Request(Session.getActiveSession(), requestId, null, HttpMethod.GET, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							GraphObject object = response.getGraphObject();
							if (object != null && object.getProperty("data") != null) {
								String dataString = (String) object.getProperty("data");
								try {
									FbDeepLinkingResponse fbDeepLinkingResponse = FbDeepLinkingResponse.parse(dataString);
									// A missing or non-object from field throws here and lands in
									// the catch below, so no screen opens.
									String toastMessage = ((JSONObject) object.getProperty("from")).getString("name") + " " + activity.getString(R.string.invites_you_to_subscribe_this_place);
									ToastUtil.display(activity, toastMessage);
									// Only MESSAGE and PLACE open a screen; any other entity just
									// shows the toast.
									switch (fbDeepLinkingResponse.getEntity()) {
										case MESSAGE:
											Intent intent = new Intent(activity, MessageActivity.class);
											intent.putExtra(Extras.MESSAGE_ID, fbDeepLinkingResponse.getEntityId());
											activity.startActivity(intent);
											break;
										case PLACE:
											Intent toPlace = new Intent(activity, PlaceActivity.class);
											toPlace.putExtra(Extras.PLACE_ID, fbDeepLinkingResponse.getEntityId());
											activity.startActivity(toPlace);
											break;
										default:
											break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					// The request runs asynchronously, so true is returned before the response
					// arrives and even if it later fails.
					Request.executeBatchAsync(request);
					return true;
				} else {
					try {
						// Without request_ids the last path segment is taken as a message id, e.g.
						// path "/m/42" opens message 42. A non-numeric segment throws and is
						// logged, and the method falls through.
						String postfix = data.getPath();
						int idStart = postfix.lastIndexOf("/");
						int idEnd = postfix.length();
						String id = postfix.substring(idStart + 1, idEnd);
						Intent intent = new Intent(activity, MessageActivity.class);
						intent.putExtra(Extras.MESSAGE_ID, Long.valueOf(id));
						activity.startActivity(intent);
						return true;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Returns the passed flag unchanged when nothing was started.
		return deepLinkingPerformed;
	}

	public static class FbDeepLinkingResponse {
		private long entityId;
		private Notification.Entity entity;

		public long getEntityId() {
			return entityId;
		}

		public void setEntityId(long entityId) {
			this.entityId = entityId;
		}

		public Notification.Entity getEntity() {
			return entity;
		}

		public void setEntity(Notification.Entity entity) {
			this.entity = entity;
		}

		public FbDeepLinkingResponse(long entityId, Notification.Entity entity) {
			this.entityId = entityId;
			this.entity = entity;
		}

		/**
		 * Splits on "/": the last segment is the numeric id, and the one before it is passed to
		 * Notification.Entity.parse, e.g. "a/place/7" gives id 7. Any failure, including fewer
		 * than two segments, becomes a plain Exception without its cause.
		 */
		public static FbDeepLinkingResponse parse(String data) throws Exception {
			try {
				String[] dataStrings = data.split("/");
				long entityId = Long.valueOf(dataStrings[dataStrings.length - 1]);
				Notification.Entity entity = Notification.Entity.parse(dataStrings[dataStrings.length - 2]);
				return new FbDeepLinkingResponse(entityId, entity);
			} catch (Exception e) {
				throw new Exception();
			}
		}
	}
}
