// Stand-in for the Facebook Android SDK 3.x (not the real SDK): the error of a failed sign-in or dialog.
package com.facebook;

/**
 * Only the empty and message constructors; the SDK's exception also takes a cause.
 */
public class FacebookException extends RuntimeException {

	public FacebookException() {
	}

	public FacebookException(String message) {
		super(message);
	}
}
