package co.quaretro.nearbox.session;

import co.quaretro.nearbox.model.Profile;
import co.quaretro.nearbox.model.User;

import java.util.List;

/**
 * The logged-in user and their profiles, as the login answer gave them; persisted for the session.
 */
public class UserProfileInfo {

	/**
	 * May be null when the stored JSON lacks profiles. clearAllSessions removes this whole object
	 * on logout.
	 */
	private List<Profile> profiles;
	private User user;

	public UserProfileInfo(List<Profile> profiles, User user) {
		this.profiles = profiles;
		this.user = user;
	}

	public List<Profile> getProfiles() {
		return profiles;
	}

	public User getUser() {
		return user;
	}
}
