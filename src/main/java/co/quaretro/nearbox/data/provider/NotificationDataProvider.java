/*
 * Fetches a single notification and merges it into the shared DataContainer, then notifies
 * observers; failures notify observers too but show no error. The id given at construction is used
 * only by getCurrent to read the notification back from the container, while the request itself
 * uses whatever the input passed to get carries.
 */
package co.quaretro.nearbox.data.provider;

import android.content.Context;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.input.GetNotificationInput;
import co.quaretro.nearbox.api.output.GetNotificationResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Notification;

public class NotificationDataProvider extends ObserverableDataProvider {

    private final long notificationId;

    public NotificationDataProvider(long notificationId) {
        this.notificationId = notificationId;
    }

    public void get(final Context context, final GetNotificationInput getNotificationInput) {
        new AsyncExecutor<GetNotificationResponse>() {

            @Override
            protected GetNotificationResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(context).invoke(getNotificationInput);
            }

            @Override
            protected void onExecuted(GetNotificationResponse output) {
                setData(output);
                notifyDataObservers();
            }

            @Override
            protected void onException(final Exception e) {
                notifyDataObservers();
            }

        }.execute();
    }

    private void setData(GetNotificationResponse response) {
        DataContainer dataContainer = DataContainer.getInstance();

        // A null response, or one without a notification, leaves the container unchanged.
        if (response != null) {
            GetNotificationResponse.Data data = response.getData();
            if (data.getNotification() != null) {
                dataContainer.updateNotification(data.getNotification());
            }
        }
    }

    /**
     * Reads from the shared container, so it reflects updates made by any provider, not only this
     * one's requests.
     */
    public Notification getCurrent() {
        return DataContainer.getInstance().getNotifications().get(notificationId);
    }

}
