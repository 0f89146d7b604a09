package co.quaretro.nearbox.session;

/**
 * The API access token of the logged-in user, persisted after the native login and sent in the
 * Authorization header.
 */
public class AccessToken {

	/**
	 * Its presence under this class's name in the persisted store is what marks the native session
	 * as open.
	 */
	private String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
