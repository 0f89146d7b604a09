/*
 * Builds the Facebook Graph large-picture URL from a profile's unique key.
 */
package co.quaretro.nearbox.fb;

import co.quaretro.nearbox.model.Profile;

public class FBImageProvider {
	
	public static String getProfileAvatarUrl(Profile profile){
		return "http://graph.facebook.com/" + profile.getUniqueKey() +"/picture?type=large";
	}


}
