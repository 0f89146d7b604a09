/*
 * Wraps the notifications as they stand after confirmation in a nested Data object, read as
 * getData().getNotifications().
 */
package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Notification;

import java.util.List;

/**
 * Answer to confirming notifications: the updated notifications.
 */
public class UpdateNotificationsResponse extends AbstractOutput {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Not defaulted, so getNotifications returns null when nothing filled the field.
         */
        private List<Notification> notifications;

        public List<Notification> getNotifications() {
            return notifications;
        }
    }
}
