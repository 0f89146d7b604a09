/*
 * Carries a failed response's ResponseWrapper plus two flags, gone and forbidden, which the
 * requester sets from the status code so callers can choose between update, re-login and error
 * handling.
 */
package co.quaretro.nearbox.api.engine;

public class ApiException extends Exception {

	private boolean isApiGone;
	private boolean isForbidden;
	private ResponseWrapper responseWrapper;

	public boolean isApiGone() {
		return isApiGone;
	}

	public void setApiGone(boolean isApiGone) {
		this.isApiGone = isApiGone;
	}

	public ResponseWrapper getResponseWrapper() {
		return responseWrapper;
	}

	public void setResponseWrapper(ResponseWrapper responseWrapper) {
		this.responseWrapper = responseWrapper;
	}

	public boolean isForbidden() {
		return isForbidden;
	}

	public void setForbidden(boolean isForbidden) {
		this.isForbidden = isForbidden;
	}

}
