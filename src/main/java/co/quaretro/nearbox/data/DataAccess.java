package co.quaretro.nearbox.data;

import android.content.Context;
import android.location.Location;

import co.quaretro.nearbox.data.provider.UserStreamDataProvider;
import co.quaretro.nearbox.model.Comment;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Notification;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.model.User;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Data access class for all classes jobs with nearbox data
 */
public class DataAccess {

    /**
     * Retrieving user profile for specified user
     *
     * @param context  application context
     * @param userId   id of user which profile should be retrieved
     * @return retrieved user profile
     */
    public static Profile getProfileForUserId(final Context context, long userId) {
        // The logged-in user's persisted profile is checked first; the in-memory cache is searched
        // only when it is missing or belongs to a different user.
        try {
            UserProfileInfo userProfile = Persister.getInstance(context).load(UserProfileInfo.class);
            if (userProfile.getUser().getId() == userId) {
                // Assumes the persisted profile list has at least one entry; an empty list throws.
                return userProfile.getProfiles().get(0);
            }
        } catch (NoInstancePersistedException e) {
            e.printStackTrace();
        }
        // Falls back to a linear scan of cached profiles and returns null when none match.
        return getProfileForUserId(userId);
    }

    private static Profile getProfileForUserId(long userId) {
        for (Profile p : DataContainer.getInstance().getProfiles().values()) {
            if (p.getUser() == userId)
                return p;
        }
        return null;
    }

    /**
     * Retrieving notifications which haven't been confirmed yet
     *
     * @return unconfirmed notifications
     */
    public static List<Notification> getUncofirmedNotifications() {
        // Returns a new list, so callers may change it without touching the cache.
        List<Notification> notifications = new ArrayList<Notification>();
        for (Notification n : DataContainer.getInstance().getNotifications().values()) {
            if (!n.isConfirmed()) {
                notifications.add(n);
            }
        }
        return notifications;
    }

    /**
     * Find user abstraction by the specified user name
     *
     * @param context  application context
     * @param userName the user name which is looked for
     * @return user abstraction or null if the user name isn't found
     */
    public static User getUserForUserName(final Context context, String userName) {
        // The persisted session user is matched first; otherwise the cached users are scanned and
        // the first match is returned.
        try {
            UserProfileInfo userProfile = Persister.getInstance(context).load(UserProfileInfo.class);
            // equals throws if the stored username is null; a null userName never matches.
            if (userProfile.getUser().getUsername().equals(userName)) {
                return userProfile.getUser();
            }
        } catch (NoInstancePersistedException e) {
            e.printStackTrace();
        }
        User foundUser = null;
        for (User user : DataContainer.getInstance().getUsers().values()) {
            if (user.getUsername().equals(userName)) {
                foundUser = user;
                break;
            }
        }

        return foundUser;
    }

    /**
     * Gets place abstraction with the specified place identifier
     *
     * @param placeId the id of place which is looked for
     * @return place abstraction with the specified place identifier
     */
    public static Place getPlace(long placeId) {
        // Returns null when the place is not cached.
        return DataContainer.getInstance().getPlaces().get(placeId);
    }

    /**
     * Gets the specified amount of places which are the nearest to the location specified by its latitude
     * and longitude
     *
     * @param latitude  the latitude of location to which places should be found near
     * @param longitude the longitude of location to which places should be found near
     * @param count     count of places which sholud be found
     * @return the specified amount of places which are the nearest to the location specified by its latitude
     * and longitude
     */
    public static List<Place> getNearbyPlaces(final double latitude, final double longitude, final int count) {
        // The cached values are copied so that sorting does not change the map.
        List<Place> places = new ArrayList<Place>(DataContainer.getInstance().getPlaces().values());

        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {
                // One buffer is reused for both distances because distanceBetween writes the
                // distance in metres into results[0].
                float[] results = new float[1];
                Location.distanceBetween(latitude, longitude, rhs.getLatitude(), rhs.getLongitude(), results);
                float rhsDist = results[0];

                Location.distanceBetween(latitude, longitude, lhs.getLatitude(), lhs.getLongitude(), results);
                float lhsDist = results[0];

                return Float.compare(lhsDist, rhsDist);
            }
        });

        // Returns a view of the sorted copy with at most count places; a count above the size
        // returns all of them, and a negative count throws.
        return places.subList(0, Math.min(count, places.size()));
    }

    /**
     * Gets all comments for the specified message with the specified identifier
     *
     * @param messageId the id of message which comments should be found
     * @return all comments for the specified message with the specified id
     */
    public static List<Comment> getCommentsForMessageId(long messageId) {
        List<Comment> comments = new ArrayList<Comment>();

        for (Comment comment : DataContainer.getInstance().getComments().values()) {
            if (comment.getMessage() == messageId) {
                comments.add(comment);
            }
        }

        // Comments are ordered oldest first by creation time; the explicit comparison avoids the
        // overflow that a subtraction could cause.
        Collections.sort(comments, new Comparator<Comment>() {

            @Override
            public int compare(Comment lhs, Comment rhs) {
                return lhs.getCreatedAt() > rhs.getCreatedAt() ? +1 : lhs.getCreatedAt() < rhs.getCreatedAt() ? -1 : 0;
            }
        });
        return comments;
    }

    /**
     * Gets all messages for the specified place with the specified identifier
     *
     * @param placeId the id of place which messages should be found
     * @return all messages for the specified place with the specified identifier
     */
    public static List<Message> getMessagesForPlaceId(long placeId) {
        // The messages are not sorted, so they come back in map iteration order.
        List<Message> messages = new ArrayList<Message>();

        for (Message message : DataContainer.getInstance().getMessages().values()) {
            if (message.getPlace() == placeId) {
                messages.add(message);
            }
        }

        return messages;
    }

    public static Message getMessage(long messageId) {
        return DataContainer.getInstance().getMessages().get(messageId);
    }

    public static void removeMessage(long messageId) {
        // The message is looked up before it is removed so that it can also be taken out of the
        // user stream and flagged as deleted.
        Message msg = DataContainer.getInstance().getMessages().get(messageId);
        DataContainer.getInstance().getMessages().remove(messageId);

        UserStreamDataProvider.getInstance().getMessages().remove(msg);
        // Throws if the id is not cached, after the map removal has already run.
        msg.setDeleted(true);
    }

    public static Comment getComment(long commentId) {
        return DataContainer.getInstance().getComments().get(commentId);
    }

    public static void removeComment(long commentId) {
        Comment comment = DataContainer.getInstance().getComments().get(commentId);
        // Throws if the id is not cached; the flag is set before removal so anyone still holding
        // the comment sees it as deleted.
        comment.setDeleted(true);
        DataContainer.getInstance().getComments().remove(commentId);
    }

}
