/*
 * Wraps the user's notifications in a nested Data object; callers read the list as
 * getData().getNotifications().
 */
package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Notification;

import java.util.List;

/**
 * Answer to fetching the notifications of a user.
 */
public class GetNotificationsResponse extends AbstractOutput {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Not defaulted to an empty list, so getNotifications can return null.
         */
        private List<Notification> notifications;

        public List<Notification> getNotifications() {
            return notifications;
        }
    }
}
