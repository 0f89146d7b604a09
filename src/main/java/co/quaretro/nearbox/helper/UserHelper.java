/*
 * Reads the current user's username from the persisted profile.
 */
package co.quaretro.nearbox.helper;

import android.content.Context;

import co.quaretro.nearbox.model.User;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;

public class UserHelper {

	public static String getName(Context context) {
		String userName;
		try {
			Persister persister = Persister.getInstance(context);
			UserProfileInfo userProfileInfo = persister.load(UserProfileInfo.class);
			User user = userProfileInfo.getUser();
			userName = user.getUsername();
		} catch (NoInstancePersistedException e) {
			e.printStackTrace();
			userName = null;
		}
		return userName;
	}

}
