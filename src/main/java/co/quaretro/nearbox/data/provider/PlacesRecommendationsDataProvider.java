/*
 * Fetches recommended places for one user name and keeps them ordered by subscriber count, most
 * subscribers first. fetch runs the API call through AsyncExecutor. On success, setData stores the
 * places in the shared DataContainer and replaces the local set with them. Failures are shown on
 * the activity, and observers are notified in both cases.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.config.ApiConfig;
import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.GetPlacesRecommendationsInput;
import co.quaretro.nearbox.api.output.GetPlacesRecommendationsResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Place;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class PlacesRecommendationsDataProvider
    extends ObserverableDataProvider
{
    private String userName;
    private SortedSet<Place> places;


    public PlacesRecommendationsDataProvider(String userName)
    {
        this.userName = userName;

        // Subtracting the counts gives the order: with lhs at 50 subscribers and rhs at 80,
        // compare is 30, so the 80-subscriber place comes first.
        places = new TreeSet<Place>(new Comparator<Place>()
        {
            @Override
            public int compare(Place lhs, Place rhs)
            {
                int compare = rhs.getSubscribersCount() - lhs.getSubscribersCount();

                // Never report equality, so places with the same count are all kept
                return compare == 0 ? 1 : compare;
            }
        });
    }


    public void fetch(final Activity activity)
    {
        new AsyncExecutor<GetPlacesRecommendationsResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                new ResponseExceptionParser().parseAndShow(activity, exception);

                notifyDataObservers();
            }


            @Override
            protected void onExecuted(GetPlacesRecommendationsResponse response)
            {
                setData(response);

                notifyDataObservers();
            }


            @Override
            protected GetPlacesRecommendationsResponse onExecution()
                throws Exception
            {
                // Asks for up to RECOMMENDED_PLACES_COUNT recommendations for userName.
                return ApiProvider.getApiInterface(activity).invoke(
                    new GetPlacesRecommendationsInput(userName, ApiConfig.RECOMMENDED_PLACES_COUNT));
            }
        }.execute();
    }


    private void setData(GetPlacesRecommendationsResponse response)
    {
        DataContainer container = DataContainer.getInstance();

        if(response != null)
        {
            GetPlacesRecommendationsResponse.Data data = response.getData();

            // The container is updated before the local set is rebuilt, so other readers of the
            // container see the same places.
            if(data.getPlaces() != null)
            {
                container.updatePlaces(data.getPlaces());
            }

            // Cleared even when the response has no places, so an empty result empties the list
            // instead of keeping the old one.
            places.clear();
            if(data.getPlaces() != null)
            {
                places.addAll(data.getPlaces());
            }
        }
    }


    public SortedSet<Place> getPlaces()
    {
        return places;
    }
}
