package co.quaretro.nearbox.api.input;

/**
 * Request for the native login: the outside provider's access token, the e-mail address and the
 * provider's authority name.
 */
public class LoginInput extends AbstractInput {
    private String token;
    private String email;
    /**
     * Authority name of the provider that issued token; token and email are stored as given, with
     * no checks.
     */
    private String provider;

    public LoginInput(String token, String email, String provider) {
        super();
        this.token = token;
        this.email = email;
        this.provider = provider;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getProvider() {
        return provider;
    }
}
