package co.quaretro.nearbox.foursquare.model;

/**
 * One venue of a Foursquare venue search; only the fields the app shows are read.
 */
public class FSQVenue {

	private String id;
	private String name;
	private Location location;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * "address, city", or whichever of the two the venue has; an empty string when it has neither.
	 */
	public String createAddress() {
		// A missing location is treated like one with neither address nor city.
		String address = location != null ? location.address : null;
		String city = location != null ? location.city : null;
		boolean hasAddress = address != null && address.length() > 0;
		boolean hasCity = city != null && city.length() > 0;
		// Empty strings count as absent, e.g. address "" and city "Oslo" give "Oslo".
		if (hasAddress && hasCity) {
			return address + ", " + city;
		} else if (hasAddress) {
			return address;
		} else if (hasCity) {
			return city;
		}
		return "";
	}

	/**
	 * Nothing here sets these fields; they stay null unless the venue JSON fills them.
	 */
	private static class Location {
		private String address;
		private String city;
	}
}
