// Stand-in for the Facebook Android SDK 3.x (not the real SDK): the user cancelled a dialog.
package com.facebook;

/**
 * Only the empty constructor, unlike the SDK's, which also takes a message.
 */
public class FacebookOperationCanceledException extends FacebookException {
}
