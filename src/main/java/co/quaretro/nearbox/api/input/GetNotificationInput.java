/*
 * Pairs a user name with a notification id, both set only by the constructor and read through the
 * two getters.
 */
package co.quaretro.nearbox.api.input;

/**
 * Request for one notification of a user.
 */
public class GetNotificationInput extends AbstractInput {
    private String userName;
    private long notificationId;

    /**
     * Neither value is checked here, so a null name or an id of 0 is kept as passed.
     */
    public GetNotificationInput(String userName, long notificationId) {
        super();
        this.userName = userName;
        this.notificationId = notificationId;
    }

    public String getUserName() {
        return userName;
    }

    public long getNotificationId() {
        return notificationId;
    }
}
