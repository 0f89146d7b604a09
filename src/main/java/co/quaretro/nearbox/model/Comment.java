package co.quaretro.nearbox.model;

/**
 * A comment on a message; message and author are ids, createdAt is in seconds.
 */
public class Comment {

    /**
     * When parsed with GsonProvider's Gson, fields come from the API's snake_case keys, e.g.
     * likesCount from "likes_count".
     */
    private long id;
    private long message;
    private long author;
    private String text;
    private long createdAt;
    private int likesCount;
    private boolean favorite;

    /**
     * Local only: set when the comment was deleted on this device; never read from or written to
     * JSON.
     */
    private transient boolean deleted;

    public long getId() {
        return id;
    }

    public long getMessage() {
        return message;
    }

    public long getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getLikesCount() {
        return likesCount;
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
     * Copies the other comment's server fields into this one; the local deleted flag is kept.
     */
    public void update(Comment other) {
        // The id is copied too, so after the call this object carries the other comment's
        // identity.
        id = other.id;
        message = other.message;
        author = other.author;
        text = other.text;
        createdAt = other.createdAt;
        likesCount = other.likesCount;
        favorite = other.favorite;
    }
}
