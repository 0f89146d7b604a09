package co.quaretro.nearbox.api.input;

import java.util.List;

/**
 * Request for marking notifications of a user as confirmed (read); the list is sent as the JSON
 * body {"notifications":[{"id":..,"confirmed":..}]}.
 */
public class UpdateNotificationsInput extends AbstractInput {
    /**
     * Only this object forms the body; userName is kept beside it, not inside.
     */
    private NotificationConfirmationList notificationConfirmationList;
    private String userName;

    public UpdateNotificationsInput(NotificationConfirmationList notificationConfirmationList, String userName) {
        super();
        this.notificationConfirmationList = notificationConfirmationList;
        this.userName = userName;
    }

    public NotificationConfirmationList getNotificationConfirmationList() {
        return notificationConfirmationList;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The confirmed state wanted for one notification.
     */
    public static class NotificationConfirm {
        /**
         * These field names match the body keys in the class comment; nothing in this class reads
         * them back.
         */
        private long id;
        private boolean confirmed;

        public NotificationConfirm(long id, boolean confirmed) {
            this.id = id;
            this.confirmed = confirmed;
        }
    }

    /**
     * The request body: the notifications to update.
     */
    public static class NotificationConfirmationList {
        private List<NotificationConfirm> notifications;

        public NotificationConfirmationList(List<NotificationConfirm> notifications) {
            // The list is stored by reference, not copied, so later changes to it show in the
            // body.
            this.notifications = notifications;
        }
    }
}
