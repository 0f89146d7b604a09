/*
 * Wraps one notification in a nested Data object, read as getData().getNotification().
 */
package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Notification;

/**
 * Answer to fetching one notification.
 */
public class GetNotificationResponse extends AbstractOutput {
    /**
     * Not initialized here, so getData returns null until this field is filled from outside the
     * class.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Notification notification;

        public Notification getNotification() {
            return notification;
        }
    }
}
