package co.quaretro.nearbox.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A message posted at a place. Emotion and checkin messages carry a kind, text and photo messages
 * carry text (and a photo). createdAt is in seconds.
 */
@DatabaseTable(tableName = "messages")
public class Message {

    public enum Type {
        @SerializedName("text")
        TEXT("text"),
        @SerializedName("photo")
        PHOTO("photo"),
        @SerializedName("emotion")
        EMOTION("emotion"),
        @SerializedName("checkin")
        CHECKIN("checkin");

        private final String typeName;

        private Type(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public enum Kind {
        @SerializedName("good")
        GOOD("good"),
        @SerializedName("boring")
        BORING("boring"),
        @SerializedName("bad")
        BAD("bad"),
        @SerializedName("awesome")
        AWESOME("awesome"),
        @SerializedName("checkin")
        CHECKIN("checkin"),
        @SerializedName("checkout")
        CHECKOUT("checkout");

        private final String kindName;

        private Kind(String kindName) {
            this.kindName = kindName;
        }

        public String getKindName() {
            return kindName;
        }
    }

    /**
     * id = true makes the API id the table's primary key, so ORMLite does not generate one.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private long place;

    @DatabaseField
    private long author;

    /**
     * ORMLite stores an enum by its constant name (e.g. "TEXT"), not by the API name.
     */
    @DatabaseField
    private Type type;

    @DatabaseField
    private Kind kind;

    @DatabaseField
    private String text;

    private Photo photo;

    @DatabaseField
    private long createdAt;

    @DatabaseField
    private int likesCount;

    @DatabaseField
    private int commentsCount;

    @DatabaseField
    private int sharesCount;

    @DatabaseField
    private boolean favorite;

    /**
     * Local only: set when the message was deleted on this device; never read from or written to
     * JSON.
     */
    private transient boolean deleted;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public Message() {
    }

    public long getId() {
        return id;
    }

    public long getPlace() {
        return place;
    }

    public void setPlace(long place) {
        this.place = place;
    }

    public long getAuthor() {
        return author;
    }

    public void setAuthor(long author) {
        this.author = author;
    }

    public Type getType() {
        return type;
    }

    /**
     * Takes the API name ("text", "photo", ...); an unknown name leaves no type.
     */
    public void setType(String typeName) {
        // The names are distinct, so at most one matches. A null name matches none, because
        // equals(null) is false.
        Type found = null;
        for (Type t : Type.values()) {
            if (t.getTypeName().equals(typeName)) {
                found = t;
            }
        }
        this.type = found;
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * Takes the API name ("good", "checkin", ...); an unknown name leaves no kind.
     */
    public void setKind(String kindName) {
        // Same matching as setType. An unknown or null name sets the kind to null.
        Kind found = null;
        for (Kind k : Kind.values()) {
            if (k.getKindName().equals(kindName)) {
                found = k;
            }
        }
        this.kind = found;
    }

    public String getText() {
        return text;
    }

    public Photo getPhoto() {
        return photo;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getSharesCount() {
        return sharesCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Copies the other message's server fields into this one; the local deleted flag is kept.
     */
    public void update(Message other) {
        // Photo is copied by reference, so afterwards both messages share the same Photo object.
        id = other.id;
        place = other.place;
        author = other.author;
        type = other.type;
        kind = other.kind;
        text = other.text;
        photo = other.photo;
        createdAt = other.createdAt;
        likesCount = other.likesCount;
        commentsCount = other.commentsCount;
        sharesCount = other.sharesCount;
        favorite = other.favorite;
    }
}
