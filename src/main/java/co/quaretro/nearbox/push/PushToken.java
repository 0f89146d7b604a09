package co.quaretro.nearbox.push;

/**
 * The device's push registration token; oldToken is the one the server knows and this token
 * replaces (null when there is none), persistedOnServer tells whether the server has this token.
 */
public class PushToken {

	private String token;
	private String oldToken;
	/**
	 * False after construction. Once it is set true, this token becomes the oldToken of the next
	 * one.
	 */
	private boolean persistedOnServer;

	public PushToken(String token, String oldToken) {
		this.token = token;
		this.oldToken = oldToken;
	}

	public String getToken() {
		return token;
	}

	public String getOldToken() {
		return oldToken;
	}

	public boolean isPersistedOnServer() {
		return persistedOnServer;
	}

	public void setPersistedOnServer(boolean persistedOnServer) {
		this.persistedOnServer = persistedOnServer;
	}
}
