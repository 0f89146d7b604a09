/*
 * Unsubscribes the user from one place through the API. unsubscribePlace runs the request
 * asynchronously. On success, setData stores the returned place in the shared DataContainer and
 * keeps it for getPlace. Errors are shown on the activity, and observers are notified after both
 * outcomes.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.UnsubscribePlaceInput;
import co.quaretro.nearbox.api.output.UnsubscribePlaceResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Place;

public class UnsubscribePlaceDataProvider
    extends ObserverableDataProvider
{
    private final long placeId;
    /**
     * Null until a response carries a place; getPlace returns this field.
     */
    private Place place;


    public UnsubscribePlaceDataProvider(long placeId)
    {
        this.placeId = placeId;
    }


    public void unsubscribePlace(final Activity activity)
    {
        new AsyncExecutor<UnsubscribePlaceResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                new ResponseExceptionParser().parseAndShow(activity, exception);

                notifyDataObservers();
            }


            @Override
            protected void onExecuted(UnsubscribePlaceResponse response)
            {
                setData(response);

                notifyDataObservers();
            }


            @Override
            protected UnsubscribePlaceResponse onExecution()
                throws Exception
            {
                return ApiProvider.getApiInterface(activity).invoke(
                    new UnsubscribePlaceInput(placeId)
                );
            }
        }.execute();
    }


    private void setData(UnsubscribePlaceResponse response)
    {
        DataContainer container = DataContainer.getInstance();

        // A null response leaves both the container and the stored place unchanged.
        if(response != null)
        {
            UnsubscribePlaceResponse.Data data = response.getData();

            if(data.getPlace() != null)
            {
                container.updatePlace(data.getPlace());

                this.place = data.getPlace();
            }
        }
    }


    public Place getPlace()
    {
        return place;
    }
}
