/*
 * Top-level object Gson fills from the search JSON; its response field holds the venues.
 */
package co.quaretro.nearbox.foursquare;

public class FSQVenuSearchResponse {
	
	private FSQResponse response;

	public FSQResponse getResponse() {
		return response;
	}

	public void setResponse(FSQResponse response) {
		this.response = response;
	}
	
	

}
