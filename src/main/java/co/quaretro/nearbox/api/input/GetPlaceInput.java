/*
 * Carries the id of the place to fetch; the constructor sets it and no setter changes it later.
 */
package co.quaretro.nearbox.api.input;

/**
 * Request for one place.
 */
public class GetPlaceInput extends AbstractInput {
    private long placeId;

    public GetPlaceInput(long placeId) {
        super();
        this.placeId = placeId;
    }

    public long getPlaceId() {
        return placeId;
    }
}
