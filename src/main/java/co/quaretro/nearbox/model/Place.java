package co.quaretro.nearbox.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place people subscribe to; provider ("native" or "foursquare") and uniqueKey name the source
 * the place was created from.
 */
@DatabaseTable(tableName = "places")
public class Place {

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

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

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

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public int getSubscribersCount() {
        return subscribersCount;
    }

    public void setSubscribersCount(int subscribersCount) {
        this.subscribersCount = subscribersCount;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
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
        photo = other.photo;
        subscribersCount = other.subscribersCount;
        messagesCount = other.messagesCount;
        subscribed = other.subscribed;
    }
}
