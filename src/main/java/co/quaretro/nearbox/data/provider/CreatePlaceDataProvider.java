/*
 * Creates a place on the server, writes the returned place into the shared DataContainer and keeps
 * it in a field that observers read after being notified. Observers are called once per request,
 * after either the response or an exception.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.CreatePlaceInput;
import co.quaretro.nearbox.api.output.CreatePlaceResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Place;

public class CreatePlaceDataProvider extends ObserverableDataProvider {

    private Place place;

    public void createPlace(final Activity activity, final CreatePlaceInput input) {
        new AsyncExecutor<CreatePlaceResponse>() {

            @Override
            protected CreatePlaceResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(activity).invoke(input);
            }

            @Override
            protected void onExecuted(CreatePlaceResponse output) {
                setData(output);
                notifyDataObservers();
            }

            @Override
            protected void onException(final Exception e) {
                new ResponseExceptionParser().parseAndShow(activity, e);
                // The place field is not cleared here, so after a failure getPlace returns the
                // result of the previous request, or null if there was none.
                notifyDataObservers();
            }
        }.execute();
    }

    private void setData(CreatePlaceResponse response) {
        DataContainer dataContainer = DataContainer.getInstance();
        CreatePlaceResponse.Data data = response.getData();
        if (data.getPlace() != null) {
            dataContainer.updatePlace(data.getPlace());
            place = data.getPlace();
        } else {
            place = null;
        }
    }

    public Place getPlace() {
        return place;
    }

}
