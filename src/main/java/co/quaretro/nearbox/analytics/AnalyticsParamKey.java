/*
 * Keys for the pairs given to Analytics.track(eventName, ...); each becomes a Flurry parameter
 * name and the text before '=' in the Google Analytics view name.
 */
package co.quaretro.nearbox.analytics;

public class AnalyticsParamKey {

	public static final String USER = "User";
	
	public static final String VIEW = "View";
	
	public static final String SUB_VIEW = "SubView";
	
	public static final String IS_SUBSCRIBED = "IsSubscribed";
	
	public static final String OPTION = "Option";
	
	public static final String COUNT = "Count";

	public static final String MESSAGE_ID = "MessageId";
	
	public static final String USER_ID = "UserId";
	
	public static final String PROVIDER = "Provider";
}
