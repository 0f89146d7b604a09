/*
 * Likes a message by id, merges the updated message from the response into the shared
 * DataContainer and remembers it in a field. One lazily created instance serves all callers, so
 * the field holds the result of the latest successful like, and observers are notified after each
 * request ends, successfully or not.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.LikeMessageInput;
import co.quaretro.nearbox.api.output.LikeMessageResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Message;

public class LikeMessageDataProvider extends ObserverableDataProvider {

    private Message message;
    private static LikeMessageDataProvider instance;

    public static LikeMessageDataProvider getInstance() {
        if (instance == null) {
            instance = new LikeMessageDataProvider();
        }
        return instance;
    }

    /**
     * Observers should call getMessage afterwards; a failed request leaves the field at its
     * earlier value, so the message returned may belong to a previous like.
     */
    public void like(final Activity activity, final long messageId) {
        new AsyncExecutor<LikeMessageResponse>() {

            @Override
            protected LikeMessageResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(activity).invoke(
                        new LikeMessageInput(messageId));
            }

            @Override
            protected void onExecuted(LikeMessageResponse output) {
                setData(output);
                notifyDataObservers();
            }

            @Override
            protected void onException(final Exception e) {
                new ResponseExceptionParser().parseAndShow(activity, e);
                notifyDataObservers();
            }

        }.execute();
    }

    private void setData(LikeMessageResponse response) {
        DataContainer dataContainer = DataContainer.getInstance();

        LikeMessageResponse.Data data = response.getData();
        // A response without a message changes neither the container nor the field.
        if (data.getMessage() != null) {
            dataContainer.updateMessage(data.getMessage());
            message = data.getMessage();
        }
    }

    public Message getMessage() {
        return message;
    }

}
