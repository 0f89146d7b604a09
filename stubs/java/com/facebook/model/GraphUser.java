// Stand-in for the Facebook Android SDK 3.x (not the real SDK): the graph user of a signed-in account.
// Its id is derived from the account's e-mail address (as the replacement API server derives the
// profile's unique key) and its name from the address's local part
// ("jane.doe@example.com" is "Jane Doe").
package com.facebook.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GraphUser extends GraphObject {

	/**
	 * The SDK's GraphUser is an interface filled from the graph, not e-mail.
	 */
	public GraphUser(String email) {
		super(new HashMap<String, Object>());
		Map<String, Object> properties = asMap();
		// stubs/server/java/stubserver/Store.java (createUser) derives the same id and name from the e-mail.
		properties.put("id", String.valueOf(100000000000000L + (email.toLowerCase(Locale.ROOT).hashCode() & 0xffffffffL)));
		StringBuilder name = new StringBuilder();
		for (String word : email.substring(0, email.indexOf('@')).split("[._+-]+")) {
			if (word.length() > 0) {
				if (name.length() > 0) {
					name.append(' ');
				}
				name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
			}
		}
		properties.put("name", name.toString());
		properties.put("email", email);
	}

	public String getId() {
		return (String) getProperty("id");
	}

	public String getName() {
		return (String) getProperty("name");
	}
}
