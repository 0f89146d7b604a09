package co.quaretro.nearbox.model;

import co.quaretro.nearbox.foursquare.model.FSQVenue;

/**
 * One row of the place autocomplete: a known place ("native"), a Foursquare venue ("foursquare"),
 * or the footer row that separates them. Two hints are equal when their unique keys match, whatever
 * the provider: an API hint ("native") carries its place's unique key, the Foursquare venue id, so it
 * and the Foursquare hint of that venue are the same place.
 */
public class Hint {

    /**
     * Parsed form of the provider string, produced only by getProvider.
     */
    public enum Provider {
        NATIVE,
        FOURSQUARE
    }

    /**
     * The API's provider values, matched exactly and case-sensitively by getProvider.
     */
    private static final String PROVIDER_NATIVE = "native";
    private static final String PROVIDER_FOURSQUARE = "foursquare";

    private long id;
    private String name;
    private String address;
    private String provider;
    private String uniqueKey;
    /**
     * transient: Gson neither reads nor writes it, so a hint parsed from JSON is never a footer.
     */
    private transient boolean footer;

    /**
     * Leaves provider and uniqueKey null, so getProvider returns null and this hint equals every
     * other hint without a key.
     */
    public Hint(long id, String name, String address, boolean isFooter) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.footer = isFooter;
    }

    public Hint(long id, String name, String address, String provider, String uniqueKey, FSQVenue venue,
            boolean isFooter) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.provider = provider;
        this.uniqueKey = uniqueKey;
        this.footer = isFooter;
    }

    /**
     * The id stays 0 and footer stays false.
     */
    public Hint(String provider, String uniqueKey, String name, String address, FSQVenue venue) {
        this.provider = provider;
        this.uniqueKey = uniqueKey;
        this.name = name;
        this.address = address;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * NATIVE for "native", FOURSQUARE for "foursquare", null for any other provider (the footer
     * has none).
     */
    public Provider getProvider() {
        if (PROVIDER_NATIVE.equals(provider)) {
            return Provider.NATIVE;
        } else if (PROVIDER_FOURSQUARE.equals(provider)) {
            return Provider.FOURSQUARE;
        }
        return null;
    }

    public String getProviderString() {
        return provider;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public boolean isFooter() {
        return footer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Hint)) {
            return false;
        }
        Hint other = (Hint) o;
        // Only uniqueKey counts. Id, name and provider are ignored, and two hints with null keys
        // are equal.
        return uniqueKey == null ? other.uniqueKey == null : uniqueKey.equals(other.uniqueKey);
    }

    @Override
    public int hashCode() {
        // Must agree with equals: a null key hashes to 0, like every other keyless hint.
        return uniqueKey == null ? 0 : uniqueKey.hashCode();
    }
}
