/*
 * Removes a like from a message through the API. A single shared instance comes from getInstance,
 * so observers are notified for every unlike call. On success, setData stores the returned message
 * in the shared DataContainer and keeps it for getMessage. Failures are shown on the activity, and
 * observers are notified in both cases.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.UnlikeMessageInput;
import co.quaretro.nearbox.api.output.UnlikeMessageResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Message;

public class UnlikeMessageDataProvider
    extends ObserverableDataProvider
{
    private static UnlikeMessageDataProvider instance;

    /**
     * The message from the last successful unlike that carried one; since the instance is shared,
     * this may belong to a different call than the caller's.
     */
    private Message message;


    public static UnlikeMessageDataProvider getInstance()
    {
        if(instance == null)
        {
            instance = new UnlikeMessageDataProvider();
        }

        return instance;
    }


    public void unlike(final Activity activity, final long messageId)
    {
        new AsyncExecutor<UnlikeMessageResponse>()
        {
            @Override
            protected void onException(Exception exception)
            {
                new ResponseExceptionParser().parseAndShow(activity, exception);

                notifyDataObservers();
            }


            @Override
            protected void onExecuted(UnlikeMessageResponse response)
            {
                setData(response);

                notifyDataObservers();
            }


            @Override
            protected UnlikeMessageResponse onExecution()
                throws Exception
            {
                return ApiProvider.getApiInterface(activity).invoke(
                    new UnlikeMessageInput(messageId)
                );
            }
        }.execute();
    }


    private void setData(UnlikeMessageResponse response)
    {
        DataContainer container = DataContainer.getInstance();

        // A null response leaves both the container and the stored message unchanged.
        if(response != null)
        {
            UnlikeMessageResponse.Data data = response.getData();

            if(data.getMessage() != null)
            {
                container.updateMessage(data.getMessage());

                // Not cleared when a later response lacks a message, so getMessage can return an
                // older result.
                this.message = data.getMessage();
            }
        }
    }


    public Message getMessage()
    {
        return message;
    }
}
