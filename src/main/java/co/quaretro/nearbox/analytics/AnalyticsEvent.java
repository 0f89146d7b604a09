/*
 * String constants naming analytics events; each is passed as the eventName of Analytics.track,
 * which logs it to Flurry and sends it to Google Analytics as a view name, so changing a value
 * renames the event in both reports.
 */
package co.quaretro.nearbox.analytics;

public class AnalyticsEvent {
	
	public static final String PAGE_VIEW = "PageView";
	
	public static final String LIKED = "Liked";

	public static final String COMMENTED = "Commented";
	
	public static final String SHARED = "Shared";
	
	public static final String LOGOUT = "Logout";
	
	public static final String ONBOARDING_SELECTED_PLACES = "OnboardingSelectedPlaces";
	
	public static final String SEARCHED_PLACE = "SearchedPlace";
	
	public static final String SUBSCRIBED_PLACES_COUNT = "SubscribedPlacesCount";
	
	public static final String REPORT_ABUSE = "ReportAbuse";
	
	public static final String INVITE_FRIENDS_DIALOG = "InviteFriendsDialog";
	
	public static final String RATE_APP_DIALOG = "RateAppDialog";
}
