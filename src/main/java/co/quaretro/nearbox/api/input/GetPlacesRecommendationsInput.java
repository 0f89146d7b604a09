package co.quaretro.nearbox.api.input;

/**
 * Request for places recommended to a user; a count of 0 or less leaves the number to the
 * server.
 */
public class GetPlacesRecommendationsInput extends AbstractInput {
    private String userName;
    /**
     * Stored unchecked, so negatives stay as given; 0 or less leaves the number to the server.
     */
    private int count;

    public GetPlacesRecommendationsInput(String userName, int count) {
        super();
        this.userName = userName;
        this.count = count;
    }

    public String getUserName() {
        return userName;
    }

    public int getCount() {
        return count;
    }
}
