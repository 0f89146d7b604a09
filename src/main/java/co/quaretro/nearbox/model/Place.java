/*
 * Serves both as a row of the places table and as the API's place object. update overwrites every
 * field of an existing instance, so anything holding it, such as the click listener
 * PlaceListenerSetter sets, reads the new subscribed flag on its next use.
 */
package co.quaretro.nearbox.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place people subscribe to; provider ("native" or "foursquare") and uniqueKey name the source
 * the place was created from.
 */
@DatabaseTable(tableName = "places")
public class Place {

    /**
     * id = true makes the API's id the table's primary key, so no separate local id exists.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String address;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private String provider;

    @DatabaseField
    private String uniqueKey;

    private Photo photo;

    @DatabaseField
    private int subscribersCount;

    @DatabaseField
    private int messagesCount;

    @DatabaseField
    private boolean subscribed;

    public Place() {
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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvider() {
        return provider;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public Photo getPhoto() {
        return photo;
    }

    public int getSubscribersCount() {
        return subscribersCount;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    /**
     * PlaceListenerSetter reads this on each tap to choose between subscribing and unsubscribing.
     */
    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Copies the other place's fields into this one, so every holder of this reference sees them.
     */
    public void update(Place other) {
        id = other.id;
        name = other.name;
        address = other.address;
        latitude = other.latitude;
        longitude = other.longitude;
        provider = other.provider;
        uniqueKey = other.uniqueKey;
        // The Photo reference is shared with other, not copied.
        photo = other.photo;
        subscribersCount = other.subscribersCount;
        messagesCount = other.messagesCount;
        subscribed = other.subscribed;
    }
}
