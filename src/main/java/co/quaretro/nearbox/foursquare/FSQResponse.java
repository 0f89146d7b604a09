package co.quaretro.nearbox.foursquare;

import co.quaretro.nearbox.foursquare.model.FSQVenue;

import java.util.List;

/**
 * The "response" object of a Foursquare venue search.
 */
public class FSQResponse {

	/**
	 * Null when the response has no venues field; not defaulted to empty.
	 */
	private List<FSQVenue> venues;

	public List<FSQVenue> getVenues() {
		return venues;
	}
}
