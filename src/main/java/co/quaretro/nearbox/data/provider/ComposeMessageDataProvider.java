/*
 * Sends a new message to the server and, on success, merges the returned message into the shared
 * DataContainer and keeps it for observers to read. A single lazily created instance is shared, so
 * observers registered on it hear the outcome of every compose call. Observers are notified after
 * success and after failure alike.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.ComposeMessageInput;
import co.quaretro.nearbox.api.output.ComposeMessageResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Message;

public class ComposeMessageDataProvider extends ObserverableDataProvider {

    private static ComposeMessageDataProvider instance;
    private Message message;

    /**
     * The first call creates the instance; later calls return the same object together with its
     * stored message.
     */
    public static ComposeMessageDataProvider getInstance() {
        if (instance == null) {
            instance = new ComposeMessageDataProvider();
        }
        return instance;
    }

    public void composeMessage(final Activity activity,
                               final ComposeMessageInput composeMessageInput) {
        new AsyncExecutor<ComposeMessageResponse>() {

            @Override
            protected ComposeMessageResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(activity).invoke(composeMessageInput);
            }

            @Override
            protected void onExecuted(ComposeMessageResponse output) {
                setData(output);
                notifyDataObservers();
            }

            @Override
            protected void onException(final Exception e) {
                new ResponseExceptionParser().parseAndShow(activity, e);
                // On failure the message field is left untouched, so getMessage still returns
                // whatever an earlier successful compose stored.
                notifyDataObservers();
            }
        }.execute();
    }

    private void setData(ComposeMessageResponse response) {
        DataContainer dataContainer = DataContainer.getInstance();
        if (response != null) {
            //store message
            ComposeMessageResponse.Data data = response.getData();
            // The message is stored only when the response carries one; a response without a
            // message also leaves the previous value in place.
            if (data.getMessage() != null) {
                dataContainer.updateMessage(data.getMessage());
                message = data.getMessage();
            }
        }
    }

    public Message getMessage() {
        return message;
    }

}
