package co.quaretro.nearbox.api.input;

/**
 * Request for a user by user name.
 */
public class GetUserInput extends AbstractInput {
    /**
     * User to fetch; stored as given, null is not checked.
     */
    private String userName;

    public GetUserInput(String userName) {
        super();
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
