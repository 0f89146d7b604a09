package co.quaretro.nearbox.api.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * HTTP PATCH request with a body; HttpClient 4.0 has no class of its own for it.
 */
public class HttpPatch extends HttpEntityEnclosingRequestBase {

	private static final String METHOD_NAME = "PATCH";

	public HttpPatch(String uri) {
		super();
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}

}
