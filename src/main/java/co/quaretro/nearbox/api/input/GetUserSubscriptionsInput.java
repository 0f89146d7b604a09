package co.quaretro.nearbox.api.input;

/**
 * Request for the places a user is subscribed to.
 */
public class GetUserSubscriptionsInput extends AbstractInput {
    /**
     * User whose subscribed places are fetched; stored as given, not checked.
     */
    private String userName;

    public GetUserSubscriptionsInput(String userName) {
        super();
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
