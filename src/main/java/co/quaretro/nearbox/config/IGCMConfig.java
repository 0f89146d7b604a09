/*
 * Groups messaging settings as implicitly public static final interface constants.
 */
package co.quaretro.nearbox.config;

public interface IGCMConfig {
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    String SERVER_URL = null;
    String REGISTRATION_PATH = null;

    String MESSAGE_EXTRA = "data";
}
