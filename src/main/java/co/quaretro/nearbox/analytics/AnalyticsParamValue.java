/*
 * Fixed parameter values, mostly screen names, used as the value half of the pairs passed to
 * Analytics.track.
 */
package co.quaretro.nearbox.analytics;

public class AnalyticsParamValue {

	public static final String ONBOARDING = "Onboarding";
	
	public static final String ONBOARDING_SUBSCRIPTION = "OnboardingSubscription";
	
	public static final String HOME = "Home";
	
	public static final String PLACE = "Place";
	
	public static final String MESSAGE = "Message";
	
	public static final String NOTIFICATIONS = "Notifications";
	
	public static final String SEARCH_PLACES = "SearchPlaces";
	
	public static final String COMPOSE = "Compose";

	/**
	 * The Compose values carry a slash as part of the text, and it is reported as-is to both
	 * backends.
	 */
	public static final String COMPOSE_TEXT = "Compose/Text";
	
	public static final String COMPOSE_CHECKIN = "Compose/Checkin";
	
	public static final String COMPOSE_PHOTO = "Compose/Photo";
	
	public static final String COMPOSE_EMOTION = "Compose/Emotion";
}
