package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Place;

import java.util.List;

/**
 * Answer to fetching the places a user is subscribed to.
 */
public class GetUserSubscriptionsResponse extends AbstractOutput {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null when the answer lacks places; not defaulted to an empty list.
         */
        private List<Place> places;

        public List<Place> getPlaces() {
            return places;
        }
    }
}
