package co.quaretro.nearbox.api.input;

/**
 * Request for unsubscribing the current user from a place.
 */
public class UnsubscribePlaceInput extends AbstractInput {
    /**
     * Place to unsubscribe from; only the constructor sets it.
     */
    private long placeId;

    public UnsubscribePlaceInput(long placeId) {
        super();
        this.placeId = placeId;
    }

    public long getPlaceId() {
        return placeId;
    }
}
