package co.quaretro.nearbox.api.output;

import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.model.User;

import java.util.List;

/**
 * Answer to the native login: the user (with the access token) and their profiles.
 */
public class LoginResponse extends AbstractOutput {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Carries the access token, per the class comment; profiles may be null, nothing defaults
         * it.
         */
        private User user;
        private List<Profile> profiles;

        public User getUser() {
            return user;
        }

        public List<Profile> getProfiles() {
            return profiles;
        }
    }
}
