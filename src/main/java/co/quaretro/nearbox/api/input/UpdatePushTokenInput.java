/*
 * Pairs a PushToken with a user name as the request object for updating a push token; it has the
 * same shape as CreatePushTokenInput, and both fields can be reset through the setters.
 */
package co.quaretro.nearbox.api.input;

import co.quaretro.nearbox.push.PushToken;

public class UpdatePushTokenInput extends AbstractInput{
    private PushToken pushToken;
    private String userName;

    public UpdatePushTokenInput(PushToken pushToken, String userName) {
        super();
        this.pushToken = pushToken;
        this.userName = userName;
    }

    public PushToken getPushToken() {
        return pushToken;
    }

    public void setPushToken(PushToken pushToken) {
        this.pushToken = pushToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
