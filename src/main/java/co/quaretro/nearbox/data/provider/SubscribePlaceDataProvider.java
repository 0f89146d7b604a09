/*
 * Subscribes the user to one place through the API. subscribePlace runs the request
 * asynchronously. On success, setData stores the returned place in the shared DataContainer and
 * keeps it for getPlace, then observers are notified. On failure, the error is shown on the
 * activity and observers are notified.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.SubscribePlaceInput;
import co.quaretro.nearbox.api.output.SubscribePlaceResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Place;

public class SubscribePlaceDataProvider
    extends ObserverableDataProvider
{
    private final long placeId;
    /**
     * Null until a successful response includes a place; getPlace returns this field.
     */
    private Place place;


    public SubscribePlaceDataProvider(long placeId)
    {
        this.placeId = placeId;
    }


    public void subscribePlace(final Activity activity)
    {
        new AsyncExecutor<SubscribePlaceResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                new ResponseExceptionParser().parseAndShow(activity, exception);

                notifyDataObservers();
            }


            @Override
            protected void onExecuted(SubscribePlaceResponse response)
            {
                setData(response);

                notifyDataObservers();
            }


            @Override
            protected SubscribePlaceResponse onExecution()
                throws Exception
            {
                return ApiProvider.getApiInterface(activity).invoke(
                    new SubscribePlaceInput(placeId)
                );
            }
        }.execute();
    }


    private void setData(SubscribePlaceResponse response)
    {
        DataContainer container = DataContainer.getInstance();

        // Unlike the stream providers, the response is not checked for null before its data is
        // read.
        SubscribePlaceResponse.Data data = response.getData();

        if(data.getPlace() != null)
        {
            container.updatePlace(data.getPlace());

            // Keeps the same place object that was stored in the container.
            this.place = data.getPlace();
        }
    }


    public Place getPlace()
    {
        return place;
    }
}
