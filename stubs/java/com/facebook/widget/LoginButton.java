// Stand-in for the Facebook Android SDK 3.x (not the real SDK): the login button. A click opens a new
// active session with the read permissions, which starts LoginActivity for result as the SDK does.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

	private List<String> readPermissions = Collections.emptyList();

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				// Unlike the SDK's button, a click never logs out.
				if (session == null || !session.isOpened()) {
					Session.openActiveSession((Activity) getContext(), readPermissions);
				}
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}
}
