/*
 * Intent extra keys shared by the code that puts and reads extras, plus default ids of 0 for the
 * place and message id keys.
 */
package co.quaretro.nearbox.helper;

public class Extras {
	public static final String PLACE_ID = "PLACE_ID";
	public static final long PLACE_ID_DEFAULT = 0l;

	public static final String MESSAGE_ID = "MESSAGE_ID";
	public static final long MESSAGE_ID_DEFAULT = 0l;

	public static final String PUSH_MESSAGE = "PUSH_MESSAGE";
	public static final String START_NOTIFICATION_ACTIVITY = "START_NOTIFICATION_ACTIVITY";

	public static final String IS_FROM_RECOMMENDED = "IS_FROM_RECOMMENDED";
}
