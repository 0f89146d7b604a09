// Stand-in for the Facebook Android SDK 3.x (not the real SDK): the web dialog, here a plain Dialog
// showing the action and the "message" parameter with Send and Cancel. Send records an app request
// from the session's account and answers its id as "request"; Cancel (or back) answers a cancellation.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, final Session session, String action, final Bundle parameters,
			final OnCompleteListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView actionView = new TextView(context);
		actionView.setText(action);
		layout.addView(actionView);
		TextView messageView = new TextView(context);
		messageView.setText(parameters.getString("message"));
		layout.addView(messageView);
		Button send = new Button(context);
		send.setText("Send");
		layout.addView(send);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		layout.addView(cancel);
		setContentView(layout);

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Bundle values = new Bundle();
				values.putString("request", Request.recordAppRequest(session, parameters));
				// With no listener set, Send and Cancel both throw a NullPointerException in this
				// stub, unlike the SDK's WebDialog, which skips the call when no listener is set.
				listener.onComplete(values, null);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onComplete(null, new FacebookOperationCanceledException());
			}
		});
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, parameters, listener);
		}
	}
}
