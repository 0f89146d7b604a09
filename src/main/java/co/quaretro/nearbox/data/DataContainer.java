/*
 * Keeps one process-wide, in-memory cache of users, profiles, messages, places, comments and
 * notifications, each in a HashMap keyed by the entity's id. Callers reach it through getInstance,
 * read or edit the live maps through the getters, and feed results in through the update methods.
 * The single-item update methods merge into an object already cached under the same id, so
 * existing references see the new values, while updateUsers, updateProfiles and updatePlaces
 * overwrite entries. The Context overload of updateUser also writes the change into the persisted
 * user profile before touching the cache.
 */
package co.quaretro.nearbox.data;

import android.content.Context;

import co.quaretro.nearbox.model.Comment;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Notification;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.model.User;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data container which contains retrieved users, profiles, messages, places,
 * comments, and notifications
 */
public class DataContainer {
    /**
     * Created lazily by getInstance; clear empties the maps but keeps this instance.
     */
    private static DataContainer instance;

    /**
     * Method retrieves singleton instance of DataContainer
     *
     * @return DataContainer singleton instance
     */
    public static DataContainer getInstance() {
        // The first call creates the container and later calls return the same object, so every
        // caller shares the same maps.
        if (instance == null) {
            instance = new DataContainer();
        }
        return instance;
    }

    /**
     * Each map is keyed by the entity's own getId value; for profiles that is the profile id, not
     * the user id, which is why DataAccess scans profiles to find one by user.
     */
    private final Map<Long, User> users;
    private final Map<Long, Profile> profiles;
    private final Map<Long, Message> messages;
    private final Map<Long, Place> places;
    private final Map<Long, Comment> comments;
    private final Map<Long, Notification> notifications;

    private DataContainer() {
        users = new HashMap<Long, User>();
        profiles = new HashMap<Long, Profile>();
        messages = new HashMap<Long, Message>();
        places = new HashMap<Long, Place>();
        comments = new HashMap<Long, Comment>();
        notifications = new HashMap<Long, Notification>();
    }

    /**
     * Method clears all cached data
     */
    public void clear() {
        // Empties the maps in place, so map references already handed out through the getters stay
        // valid and simply become empty.
        users.clear();
        profiles.clear();
        messages.clear();
        places.clear();
        comments.clear();
        notifications.clear();
    }

    /**
     * The getters return the live maps, not copies; DataAccess reads and removes entries through
     * them directly.
     */
    public Map<Long, User> getUsers() {
        return users;
    }

    public Map<Long, Profile> getProfiles() {
        return profiles;
    }

    public Map<Long, Message> getMessages() {
        return messages;
    }

    public Map<Long, Place> getPlaces() {
        return places;
    }

    public Map<Long, Comment> getComments() {
        return comments;
    }

    public Map<Long, Notification> getNotifications() {
        return notifications;
    }

    /**
     * Puts each user straight in, replacing any cached object with the same id instead of merging
     * it as updateUser does.
     */
    public void updateUsers(List<User> users) {
        for (User user : users) {
            this.users.put(user.getId(), user);
        }
    }

    /**
     * Keeps the cached object when one exists: if a user with id 7 is cached, that object is
     * updated from source and source itself is not stored.
     */
    public void updateUser(User source) {
        User oldUser = users.get(source.getId());
        if (oldUser == null) {
            users.put(source.getId(), source);
        } else {
            oldUser.update(source);
        }
    }

    /**
     * Loads the persisted UserProfileInfo, updates its user from source and persists it again; any
     * exception from loading or persisting is printed and ignored, and the cache is updated either
     * way.
     */
    public void updateUser(final Context context, User source) {
        try {
            UserProfileInfo userProfile = Persister.getInstance(context).load(UserProfileInfo.class);
            userProfile.getUser().update(source);
            Persister.getInstance(context).persist(userProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateUser(source);
    }

    /**
     * Like updateUsers, replaces entries by profile id rather than merging.
     */
    public void updateProfiles(List<Profile> profiles) {
        for (Profile profile : profiles) {
            this.profiles.put(profile.getId(), profile);
        }
    }

    /**
     * Replaces entries by place id; updatePlace is the merging form for one place.
     */
    public void updatePlaces(List<Place> places) {
        for (Place place : places) {
            this.places.put(place.getId(), place);
        }
    }

    /**
     * Delegates to updateComment so comments already cached are merged rather than replaced.
     */
    public void updateComments(List<Comment> comments) {
        for (Comment comment : comments) {
            updateComment(comment);
        }
    }

    /**
     * A comment whose id is not cached is stored as given; otherwise the cached comment is updated
     * from it and kept, so objects already holding it see the change.
     */
    public void updateComment(Comment comment) {
        Comment oldComment = comments.get(comment.getId());
        if (oldComment == null) {
            comments.put(comment.getId(), comment);
        } else {
            oldComment.update(comment);
        }
    }

    /**
     * Delegates to updateMessage, so each message follows the same merge-or-insert rule.
     */
    public void updateMessages(List<Message> messages) {
        for (Message message : messages) {
            updateMessage(message);
        }
    }

    public void updateMessage(Message message) {
        Message oldMessage = this.messages.get(message.getId());
        if (oldMessage == null) {
            messages.put(message.getId(), message);
        } else {
            oldMessage.update(message);
        }
    }

    public void updatePlace(Place place) {
        Place oldPlace = places.get(place.getId());
        if (oldPlace == null) {
            places.put(place.getId(), place);
        } else {
            oldPlace.update(place);
        }
    }

    /**
     * Delegates to updateNotification, so a repeated id updates the cached notification instead of
     * adding a second entry.
     */
    public void updateNotifications(List<Notification> notifications) {
        for(Notification notification : notifications) {
            updateNotification(notification);
        }
    }

    public void updateNotification(Notification notification) {
        Notification oldNotification = this.notifications.get(notification.getId());
        if (oldNotification == null) {
            notifications.put(notification.getId(), notification);
        } else {
            oldNotification.update(notification);
        }
    }
}
