/*
 * Fetches one place by id, merges it into the shared DataContainer and keeps it in a field for
 * observers to read after being notified. One instance can fetch different places, and the field
 * reflects the outcome of the most recently finished request.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;
import android.content.Context;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.GetPlaceInput;
import co.quaretro.nearbox.api.output.GetPlaceResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Place;

public class PlaceDataProvider extends ObserverableDataProvider {

    private Place place;

    public void fetchPlace(final Context context, final long placeId) {
        new AsyncExecutor<GetPlaceResponse>() {

            @Override
            protected GetPlaceResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(context).invoke(new GetPlaceInput(placeId));
            }

            @Override
            protected void onExecuted(GetPlaceResponse output) {
                setData(output);
                notifyDataObservers();
            }

            @Override
            protected void onException(final Exception e) {
                if (context instanceof Activity) {
                    new ResponseExceptionParser().parseAndShow((Activity) context, e);
                }
                // Clearing the field on failure lets observers treat null from getPlace as no
                // place, whether the request failed or the server returned none.
                place = null;
                notifyDataObservers();
            }

        }.execute();
    }

    private void setData(GetPlaceResponse response) {
        DataContainer dataContainer = DataContainer.getInstance();
        GetPlaceResponse.Data data = response.getData();
        if (data.getPlace() != null) {
            dataContainer.updatePlace(data.getPlace());
            place = data.getPlace();
        } else {
            // This gives the same null result as a failure, so callers cannot tell an empty
            // response from an error by getPlace alone.
            place = null;
        }
    }

    public Place getPlace() {
        return place;
    }

}
