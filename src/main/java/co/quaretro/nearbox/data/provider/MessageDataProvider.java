/*
 * Loads or deletes one message identified at construction, keeping the shared DataContainer in
 * step with the server. Fetching merges the message together with its related users, profiles,
 * comments and places into DataContainer, and deleting drops the message locally through
 * DataAccess once the server call succeeds. Both calls end by notifying registered observers,
 * whether they succeeded or failed, and the instance holds no result of its own, so observers read
 * the current data from the shared stores.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;
import android.content.Context;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.DeleteMessageInput;
import co.quaretro.nearbox.api.input.GetMessageInput;
import co.quaretro.nearbox.api.output.DeleteMessageResponse;
import co.quaretro.nearbox.api.output.GetMessageResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataAccess;
import co.quaretro.nearbox.data.DataContainer;

public class MessageDataProvider extends ObserverableDataProvider {

    private final Context context;
    private final long messageId;

    public MessageDataProvider(Context context, long messageId) {
        this.messageId = messageId;
        this.context = context;
    }

    /**
     * Observers are notified only after setData has merged the response, so their reads already
     * see the new data.
     */
    public void fetchMessage() {
        new AsyncExecutor<GetMessageResponse>() {

            @Override
            protected GetMessageResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(context).invoke(
                        new GetMessageInput(messageId));
            }

            @Override
            protected void onExecuted(GetMessageResponse output) {
                setData(output);
                notifyDataObservers();
            }

            @Override
            protected void onException(final Exception e) {
                // Errors are displayed only when the context is an Activity; other contexts report
                // failure only through the observer callback.
                if (context instanceof Activity) {
                    new ResponseExceptionParser().parseAndShow((Activity) context, e);
                }
                notifyDataObservers();
            }

        }.execute();
    }

    public void delete() {
        new AsyncExecutor<DeleteMessageResponse>() {

            @Override
            protected DeleteMessageResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(context).invoke(
                        new DeleteMessageInput(messageId));
            }

            @Override
            protected void onExecuted(DeleteMessageResponse output) {
                // The local copy is removed only after the server call returns, so a failed delete
                // leaves the message in place.
                DataAccess.removeMessage(messageId);
                notifyDataObservers();
            }

            @Override
            protected void onException(final Exception e) {
                if (context instanceof Activity) {
                    new ResponseExceptionParser().parseAndShow((Activity) context, e);
                }
                notifyDataObservers();
            }

        }.execute();
    }

    /**
     * Each collection is merged only when present, so a response that omits one leaves that part
     * of the container as it was.
     */
    private void setData(GetMessageResponse response) {
        DataContainer dataContainer = DataContainer.getInstance();

        GetMessageResponse.Data data = response.getData();
        if (data.getUsers() != null) {
            dataContainer.updateUsers(data.getUsers());
        }
        if (data.getProfiles() != null) {
            dataContainer.updateProfiles(data.getProfiles());
        }
        if (data.getComments() != null) {
            dataContainer.updateComments(data.getComments());
        }
        if (data.getMessages() != null) {
            dataContainer.updateMessages(data.getMessages());
        }
        if (data.getPlaces() != null) {
            dataContainer.updatePlaces(data.getPlaces());
        }
    }

}
