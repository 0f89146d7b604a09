/*
 * Stateless lazily created singleton that runs Foursquare venue searches through a new
 * FSQApiEndpoint per call. fetchVenues returns the raw parsed response. fetchHints maps each
 * returned venue to a Hint tagged "foursquare", carrying the venue's id, name, built address and
 * the venue itself. fetchHints returns an empty list when the parsed response, its inner response
 * or its venue list is null.
 */
package co.quaretro.nearbox.foursquare;

import android.app.Activity;

import co.quaretro.nearbox.api.engine.ApiException;
import co.quaretro.nearbox.foursquare.model.FSQVenue;
import co.quaretro.nearbox.model.Hint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class FSQSearchHintsDataProvider {


	private static FSQSearchHintsDataProvider instance;

	private FSQSearchHintsDataProvider(){
	}

	/**
	 * Not synchronized; the instance holds no state, so a duplicate created by a race would behave
	 * the same.
	 */
	public static FSQSearchHintsDataProvider getInstance(){
		if(instance == null){
			instance = new FSQSearchHintsDataProvider();
		}
		return instance;
	}
	
	public FSQVenuSearchResponse fetchVenues(Activity activity, FSQVenueSearchInput fsqQuery) throws HttpException, IOException, ApiException{
		// A new endpoint per call keeps the given activity only for this request.
		return FSQApiEndpoint.getInstance(activity).invoke(fsqQuery);
	}
	
	public List<Hint> fetchHints(Activity activity, FSQVenueSearchInput fsqQuery) throws HttpException, IOException, ApiException{
		FSQVenuSearchResponse fsqVenuSearchResponse = FSQApiEndpoint.getInstance(activity).invoke(fsqQuery);
		List<Hint> result = new ArrayList<Hint>();
		// Each level may be null, for example when the body parsed to nothing, so callers get an
		// empty list rather than an exception.
		if(fsqVenuSearchResponse != null && fsqVenuSearchResponse.getResponse() != null){
			List<FSQVenue> fsqVenues = fsqVenuSearchResponse.getResponse().getVenues();
			if(fsqVenues != null){
				for(FSQVenue fsqVenue : fsqVenues){
					result.add(new Hint("foursquare",fsqVenue.getId(), fsqVenue.getName(), fsqVenue.createAddress(), fsqVenue));
				}
			}
		}
		return result;
	}
}
