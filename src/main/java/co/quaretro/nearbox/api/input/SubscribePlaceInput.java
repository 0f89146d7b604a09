package co.quaretro.nearbox.api.input;

/**
 * Request for subscribing the current user to a place.
 */
public class SubscribePlaceInput extends AbstractInput {
    /**
     * Place to subscribe to; only the constructor sets it.
     */
    private long placeId;

    public SubscribePlaceInput(long placeId) {
        super();
        this.placeId = placeId;
    }

    public long getPlaceId() {
        return placeId;
    }
}
