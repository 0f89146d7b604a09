/*
 * Fixed settings for the venue search: the address ending in "?", client credentials, and the API
 * version sent as v.
 */
package co.quaretro.nearbox.foursquare;

public class FSQConfig {
	
	public static final String API_ADDRESS = "https://api.foursquare.com/v2/venues/search?";
	
	public static final String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
	
	public static final String CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";

	public static final String V = "20130101";

}
