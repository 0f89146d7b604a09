package co.quaretro.nearbox.model;

/**
 * A notification for the user about a message or a place (entity and entityId); createdAt is in
 * seconds.
 */
public class Notification {

    /**
     * The raw string is kept and parsed on every getEntity call, so an unknown API value survives
     * and simply reads as null.
     */
    public enum Entity {
        MESSAGE("message"),
        PLACE("place");

        private final String name;

        private Entity(String name) {
            this.name = name;
        }

        /**
         * Returns the entity with the given API name ("message" or "place"), or null for any
         * other name.
         */
        public static Entity parse(String name) {
            // A null name matches nothing, because entity.name.equals(null) is false. Matching is
            // case-sensitive.
            for (Entity entity : values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            return null;
        }
    }

    private long id;
    private String text;
    private long createdAt;
    private boolean confirmed;
    private Photo photo;
    private String entity;
    private long entityId;

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public Photo getPhoto() {
        return photo;
    }

    public Entity getEntity() {
        return Entity.parse(entity);
    }

    public long getEntityId() {
        return entityId;
    }

    /**
     * Copies the other notification's fields into this one, so every holder of this reference
     * sees them.
     */
    public void update(Notification other) {
        id = other.id;
        text = other.text;
        createdAt = other.createdAt;
        confirmed = other.confirmed;
        photo = other.photo;
        entity = other.entity;
        entityId = other.entityId;
    }
}
