package co.quaretro.nearbox.foursquare;

/**
 * Parameters of one Foursquare venue search around a point; intent is "checkin" or "global",
 * radius is in metres.
 */
public class FSQVenueSearchInput {

	private double lat;
	private double lng;
	private String query;
	private String intent;
	/**
	 * Metres; intent, radius and limit are passed through unchecked.
	 */
	private int radius;
	private int limit;

	public FSQVenueSearchInput(double lat, double lng, String query, String intent, int radius, int limit) {
		this.lat = lat;
		this.lng = lng;
		this.query = query;
		this.intent = intent;
		this.radius = radius;
		this.limit = limit;
	}

	/**
	 * The point as Foursquare's ll parameter wants it: "lat,lng".
	 */
	public String getLL() {
		// Java's double-to-string decides the format, e.g. 52.5 and 13.4 give "52.5,13.4".
		return lat + "," + lng;
	}

	public String getQuery() {
		return query;
	}

	public String getIntent() {
		return intent;
	}

	public int getRadius() {
		return radius;
	}

	public int getLimit() {
		return limit;
	}
}
