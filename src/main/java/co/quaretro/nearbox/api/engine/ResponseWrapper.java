/*
 * Plain holder that HttpRequester fills from one HTTP response: the body text, an update flag with
 * its header value, a warning flag with its header value, and a token-invalid flag for status 403.
 * Booleans default to false and strings to null until set; the body stays null when the response
 * carried no entity. ResponseHandler and the exception parser read it.
 */
package co.quaretro.nearbox.api.engine;

public class ResponseWrapper {

    private String body;
    private boolean isWarningAvailable;
    private boolean isUpdateAvailable;
    private String warningContent;
    private String updateContent;
    private boolean isTokenInvalid;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isWarningAvailable() {
        return isWarningAvailable;
    }

    public void setWarningAvailable(boolean isWarningAvailable) {
        this.isWarningAvailable = isWarningAvailable;
    }

    public boolean isUpdateAvailable() {
        return isUpdateAvailable;
    }

    public void setUpdateAvailable(boolean isUpdateAvailable) {
        this.isUpdateAvailable = isUpdateAvailable;
    }

    public String getWarningContent() {
        return warningContent;
    }

    public void setWarningContent(String warningContent) {
        this.warningContent = warningContent;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public boolean isTokenInvalid() {
        return isTokenInvalid;
    }

    public void setTokenInvalid(boolean isTokenInvalid) {
        this.isTokenInvalid = isTokenInvalid;
    }

}
