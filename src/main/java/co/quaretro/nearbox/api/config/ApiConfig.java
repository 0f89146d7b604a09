/*
 * Constants for building API requests: a base address, path segments that each end in '/' so they
 * can be joined by concatenation, a query-string mark, and numeric limits.
 */
package co.quaretro.nearbox.api.config;

public class ApiConfig {

	public static final String API_VERSION = "3.0.0";

	public static final String API_ADDRESS = "https://api.service.example:8080/";

	public static final String USERS = "users/";
	public static final String PLACES = "places/";
	public static final String MESSAGES = "messages/";
	public static final String LIKES = "likes/";
	public static final String COMMENTS = "comments/";
	public static final String STREAM = "stream/";
	public static final String NOTIFICATIONS = "notifications/";
	public static final String SUBSCRIBED = "subscribed/";
	public static final String AUTOCOMPLETE = "autocomplete/";
	public static final String RECOMMENDED = "recommended/";
	public static final String TOKENS = "tokens/";
	public static final String SHARES = "shares/";
	public static final String GOOGLE = "google/";
	public static final String SEARCH = "search/";
	
	/**
	 * Standard URL separator placed before query parameters.
	 */
	public static final String GET_MARK = "?";

	public static final int MAX_IMAGE_SIZE = 1024;

	public static final int RECOMMENDED_PLACES_COUNT = 24;

}
