/*
 * Pairs a PushToken with a user name as the request object for creating a push token. The only
 * constructor takes both values, and the setters let either be replaced afterwards.
 */
package co.quaretro.nearbox.api.input;

import co.quaretro.nearbox.push.PushToken;

public class CreatePushTokenInput extends AbstractInput{
    private PushToken pushToken;
    private String userName;

    public CreatePushTokenInput(PushToken pushToken, String userName) {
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
