package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Place;

/**
 * Answer to subscribing to a place: the updated place.
 */
public class SubscribePlaceResponse extends AbstractOutput {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The place as the server returns it after subscribing; null if absent.
         */
        private Place place;

        public Place getPlace() {
            return place;
        }
    }
}
