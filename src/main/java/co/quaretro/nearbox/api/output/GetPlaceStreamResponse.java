/*
 * Describes one page of a place's stream. Data holds five side-by-side lists of users, profiles,
 * comments, messages and places that refer to each other, while nextMaxTimestamp sits beside Data
 * rather than inside it.
 */
package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Comment;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.model.Place;
import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.model.User;

import java.util.List;

/**
 * One page of a place's stream; nextMaxTimestamp is the bound for the next page (0 when there
 * is none).
 */
public class GetPlaceStreamResponse extends AbstractOutput {
    private Data data;
    /**
     * Read through getNextMaxTimestamp without going through getData(), so it can be read even
     * when data is null.
     */
    private long nextMaxTimestamp;

    public Data getData() {
        return data;
    }

    public long getNextMaxTimestamp() {
        return nextMaxTimestamp;
    }

    /**
     * None of the lists starts empty; each getter returns whatever was filled in, which can be
     * null.
     */
    public static class Data {
        private List<User> users;
        private List<Profile> profiles;
        private List<Comment> comments;
        private List<Message> messages;
        private List<Place> places;

        public List<User> getUsers() {
            return users;
        }

        public List<Profile> getProfiles() {
            return profiles;
        }

        public List<Comment> getComments() {
            return comments;
        }

        public List<Message> getMessages() {
            return messages;
        }

        public List<Place> getPlaces() {
            return places;
        }
    }
}
