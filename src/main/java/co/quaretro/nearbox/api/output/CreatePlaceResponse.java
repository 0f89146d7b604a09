/*
 * Wraps the created place in a nested Data object, so callers read it as getData().getPlace().
 */
package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Place;

/**
 * Answer to creating a place: the place.
 */
public class CreatePlaceResponse extends AbstractOutput {
    /**
     * Never assigned in this class, so it stays null until filled from outside.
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
