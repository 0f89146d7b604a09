package co.quaretro.nearbox.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A nearbox user as the API sends it; the access token is present only for the logged-in user.
 */
@DatabaseTable(tableName = "users")
public class User {

    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String username;

    /**
     * update() copies this field as well, so updating from a user sent without a token clears it.
     */
    @DatabaseField
    private String accessToken;

    @DatabaseField
    private int notificationsCount;

    public User() {
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getNotificationsCount() {
        return notificationsCount;
    }

    /**
     * Copies the other user's fields into this one, so every holder of this reference sees them.
     */
    public void update(User other) {
        id = other.id;
        username = other.username;
        accessToken = other.accessToken;
        notificationsCount = other.notificationsCount;
    }
}
