/*
 * Carries the three values of an autocomplete search request: the q string, the searchFor string
 * and the hint flag. The constructor sets all three, and each has its own getter and setter.
 */
package co.quaretro.nearbox.api.input;

public class SearchAutocompleteInput extends AbstractInput {

    private String q;
    private String searchFor;
    private boolean hint;

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public boolean isHint() {
        return hint;
    }

    public void setHint(boolean hint) {
        this.hint = hint;
    }

    public String getSearchFor() {
        return searchFor;
    }

    public void setSearchFor(String searchFor) {
        this.searchFor = searchFor;
    }

    public SearchAutocompleteInput(String q, String searchFor, boolean hint) {
        super();
        this.q = q;
        this.searchFor = searchFor;
        this.hint = hint;
    }
}
