/*
 * Loads the places a given user is subscribed to and keeps them ordered by subscriber count,
 * highest first. fetch makes one API call with the user name. On success, setData writes the
 * places into the shared DataContainer and replaces the local set with them. Observers are
 * notified after success or failure.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.GetUserSubscriptionsInput;
import co.quaretro.nearbox.api.output.GetUserSubscriptionsResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Place;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class UserSubscriptionsDataProvider extends ObserverableDataProvider {
	
	//==============================================================
	// CLASS FIELDS
	//==============================================================
	
	private String userName;
	
	/**
	 * Rebuilt whole on each successful fetch and empty until the first one.
	 */
	private SortedSet<Place> places;
	
	//==============================================================
	// CONSTRUCTORS
	//==============================================================
	
	public UserSubscriptionsDataProvider(String userName) {
		this.userName = userName;
		
		// never returns 0 so places with equal subscriber counts are all kept
		places = new TreeSet<Place>(new Comparator<Place>() {

			@Override
			public int compare(Place lhs, Place rhs) {
				// Example: with lhs at 12 subscribers and rhs at 5, the result is 5 - 12 = -7, so
				// the place with 12 sorts first.
				int c = rhs.getSubscribersCount() - lhs.getSubscribersCount();
				return c == 0 ? 1 : c;
			}
		});
	}
	
	public void fetch(final Activity activity) {
		new AsyncExecutor<GetUserSubscriptionsResponse>() {

			@Override
			protected GetUserSubscriptionsResponse onExecution() throws Exception {
				return ApiProvider.getApiInterface(activity).invoke(new GetUserSubscriptionsInput(userName));
			}

			@Override
			protected void onException(Exception e) {
				new ResponseExceptionParser().parseAndShow(activity, e);
				notifyDataObservers();
			}

			@Override
			protected void onExecuted(GetUserSubscriptionsResponse result) {
				setData(result);
				notifyDataObservers();
			}
		}.execute();
	}
	
	private void setData(GetUserSubscriptionsResponse result) {
		DataContainer dc = DataContainer.getInstance();
		if(result != null){			
			GetUserSubscriptionsResponse.Data data = result.getData();
			
			if(data.getPlaces() != null) dc.updatePlaces(data.getPlaces());
			
			// Cleared only when a response arrives, so a failed fetch keeps the previous list; a
			// response without places leaves the set empty.
			places.clear();
			
			if(data.getPlaces() != null) places.addAll(data.getPlaces());
		}
	}
	
	/**
	 * Live set, not a copy; the next fetch replaces its contents in place.
	 */
	public SortedSet<Place> getPlaces() {
		return places;
	}
	
}
