package co.quaretro.nearbox.session;

/**
 * Outside account providers the native login accepts; the authority name is the API's provider
 * parameter.
 */
public enum AuthProvider {
	/**
	 * The API receives the authority name, not the enum constant's name.
	 */
	FACEBOOK("facebook");

	private final String authorityName;

	private AuthProvider(String authorityName) {
		this.authorityName = authorityName;
	}

	public String getAuthorityName() {
		return authorityName;
	}
}
