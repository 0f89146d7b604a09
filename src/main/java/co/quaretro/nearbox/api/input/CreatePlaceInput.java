/*
 * Carries a provider name and a unique key as one request object for creating a place; the
 * constructor sets both, and the setters can replace either later.
 */
package co.quaretro.nearbox.api.input;

public class CreatePlaceInput extends AbstractInput {
    private String provider;
    private String uniqueKey;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public CreatePlaceInput(String provider, String uniqueKey) {
        super();
        this.provider = provider;
        this.uniqueKey = uniqueKey;
    }
}
