/*
 * Holds a Context so callers can either add the standard API headers to a request or pass it
 * through untouched via noWrap.
 */
package co.quaretro.nearbox.api.engine;

import android.content.Context;

import org.apache.http.client.methods.HttpRequestBase;

public class RequestWrapper {

	private final Context context;

	public RequestWrapper(Context context) {
		this.context = context;
	}

	public HttpRequestBase wrap(HttpRequestBase request) {
		RequestHeaderAdder.addHeaders(context, request);
		return request;
	}

	public HttpRequestBase noWrap(HttpRequestBase request) {
		return request;
	}
}
