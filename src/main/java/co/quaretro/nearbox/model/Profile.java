package co.quaretro.nearbox.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user's profile at an outside provider (Facebook); uniqueKey is the provider's id of the person
 * and user is the id of the nearbox user it belongs to.
 */
@DatabaseTable(tableName = "profiles")
public class Profile {

    /**
     * Gson reads any other gender string as null, not as UNKNOWN.
     */
    public enum Gender {
        @SerializedName("male")
        MALE,
        @SerializedName("female")
        FEMALE,
        @SerializedName("unknown")
        UNKNOWN
    }

    @DatabaseField(id = true)
    private long id;

    /**
     * Holds the owning user's id as a number, not a User object.
     */
    @DatabaseField
    private long user;

    @DatabaseField
    private String uniqueKey;

    @DatabaseField
    private String name;

    @DatabaseField
    private Gender gender;

    public Profile() {
    }

    public long getId() {
        return id;
    }

    public long getUser() {
        return user;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getName() {
        return name;
    }

    public Gender getGender() {
        return gender;
    }
}
