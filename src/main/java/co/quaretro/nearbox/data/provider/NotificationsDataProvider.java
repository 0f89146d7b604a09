/*
 * Keeps a newest-first sorted view of the notifications in the shared DataContainer and refreshes
 * it from the server. Both get and update send their request, merge the returned notifications
 * into DataContainer, and then rebuild the local set from the container's full contents, so the
 * set mirrors the container rather than only the last response. Observers are notified after each
 * request ends, on success or failure; failures are also shown on the Activity.
 */
package co.quaretro.nearbox.data.provider;

import android.app.Activity;

import co.quaretro.nearbox.api.endpoint.ApiProvider;
import co.quaretro.nearbox.api.engine.ResponseExceptionParser;
import co.quaretro.nearbox.api.input.GetNotificationsInput;
import co.quaretro.nearbox.api.input.UpdateNotificationsInput;
import co.quaretro.nearbox.api.output.GetNotificationsResponse;
import co.quaretro.nearbox.api.output.UpdateNotificationsResponse;
import co.quaretro.nearbox.async.AsyncExecutor;
import co.quaretro.nearbox.data.DataContainer;
import co.quaretro.nearbox.model.Notification;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class NotificationsDataProvider extends ObserverableDataProvider {

    //make sure notifications are sorted properly
    private SortedSet<Notification> notifications = new TreeSet<>(new Comparator<Notification>() {
        // Orders by createdAt descending, then by id descending. For createdAt 200 and 100, the
        // first is newer so compare returns -1 and it sorts first; with equal createdAt, ids 7 and
        // 5 give -1 and id 7 sorts first.
        @Override
        public int compare(Notification o1, Notification o2) {
            if (o2.getCreatedAt() > o1.getCreatedAt()) {
                return 1;
            } else if (o2.getCreatedAt() < o1.getCreatedAt()) {
                return -1;
            } else {
                // Returning 0 would make TreeSet treat two notifications as one.
                return o2.getId() > o1.getId() ? 1 : o2.getId() < o1.getId() ? -1 : 0;
            }
        }
    });

    /**
     * The set is filled from the container at construction, so notifications loaded earlier appear
     * before any request is made.
     */
    public NotificationsDataProvider() {
        updateCurrent();
    }

    /**
     * TreeSet.add keeps an existing element that compares equal, so the old entry is removed first
     * to let the container's current object replace it.
     */
    private void updateCurrent() {
        for (Notification notification : DataContainer.getInstance().getNotifications().values()) {
            notifications.remove(notification);
            notifications.add(notification);
        }
    }

    public void get(final Activity activity, final GetNotificationsInput getNotificationsInput) {
        new AsyncExecutor<GetNotificationsResponse>() {

            @Override
            protected GetNotificationsResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(activity).invoke(getNotificationsInput);
            }

            @Override
            protected void onExecuted(GetNotificationsResponse output) {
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

    public void update(final Activity activity, final UpdateNotificationsInput updateNotificationsInput) {
        new AsyncExecutor<UpdateNotificationsResponse>() {

            @Override
            protected UpdateNotificationsResponse onExecution() throws Exception {
                return ApiProvider.getApiInterface(activity).invoke(updateNotificationsInput);
            }

            @Override
            protected void onExecuted(UpdateNotificationsResponse output) {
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

    private void setData(GetNotificationsResponse response) {
        DataContainer dataContainer = DataContainer.getInstance();

        // A null response skips both the merge and the rebuild; otherwise the set is rebuilt even
        // when no notifications came back, picking up changes other providers made to the
        // container.
        if (response != null) {
            GetNotificationsResponse.Data data = response.getData();
            if (data.getNotifications() != null) {
                dataContainer.updateNotifications(data.getNotifications());
            }
            //update my list as well
            updateCurrent();
        }
    }


    private void setData(UpdateNotificationsResponse response) {
        DataContainer dataContainer = DataContainer.getInstance();
        if (response != null) {
            UpdateNotificationsResponse.Data data = response.getData();
            if (data.getNotifications() != null) {
                dataContainer.updateNotifications(data.getNotifications());
            }
            //update my list as well
            updateCurrent();
        }
    }

    /**
     * Returns the live set, not a copy, so its contents change when later requests rebuild it.
     */
    public SortedSet<Notification> getCurrent() {
        return notifications;
    }

}
