/*
 * Wraps the fetched place in a nested Data object, read as getData().getPlace().
 */
package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Place;

/**
 * Answer to fetching a place.
 */
public class GetPlaceResponse extends AbstractOutput {
    /**
     * Left unassigned by this class, so getData may return null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Place place;

        public Place getPlace() {
            return place;
        }
    }
}
