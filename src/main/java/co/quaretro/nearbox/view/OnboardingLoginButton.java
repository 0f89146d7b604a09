/*
 * Adds nothing to LoginButton; its two-argument constructor lets a layout inflate it by class
 * name.
 */
package co.quaretro.nearbox.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.widget.LoginButton;

/**
 * The onboarding screen's Facebook login button.
 */
public class OnboardingLoginButton extends LoginButton {

	public OnboardingLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
