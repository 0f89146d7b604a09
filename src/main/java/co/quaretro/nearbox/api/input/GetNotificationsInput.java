package co.quaretro.nearbox.api.input;

/**
 * Request for the notifications of a user.
 */
public class GetNotificationsInput extends AbstractInput {
    /**
     * User whose notifications are fetched; stored as given, null is not checked.
     */
    private String userName;

    public GetNotificationsInput(String userName) {
        super();
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
