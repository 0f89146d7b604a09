package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Hint;

import java.util.List;

/**
 * Answer to the autocomplete search: the places found, as hints.
 */
public class SearchAutocompleteResponse extends AbstractOutput {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Found places come as Hint objects, not Place; null when the answer lacks them.
         */
        private List<Hint> foundPlaces;

        public List<Hint> getFoundPlaces() {
            return foundPlaces;
        }
    }
}
