/*
 * Executes a prepared Apache HTTP request and turns the response into a ResponseWrapper. Success
 * is decided per request method from the status code. Update and system-message headers and a 403
 * status are copied into the wrapper whatever the outcome. When a body is present it is read
 * fully, and an unsuccessful status then raises an ApiException carrying the wrapper and the
 * gone/forbidden flags.
 */
package co.quaretro.nearbox.api.http;

import co.quaretro.nearbox.api.engine.ApiException;
import co.quaretro.nearbox.api.engine.ResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequester {

	private static final String UPDATE_AVAILABLE_HEADER = "Update-Available";
	private static final String SYSTEM_MESSAGE_HEADER = "System-Message";

	public static ResponseWrapper getResponse(HttpRequestBase request)
			throws HttpException, ApiException, ClientProtocolException,
			IOException {
		// A new client is created for every call, so no connection or cookie state carries over
		// between requests.
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(request);
		HttpEntity entity = response.getEntity();
		ResponseWrapper responseWrapper = new ResponseWrapper();
		boolean responseSuccess = false;
		int statusCode = response.getStatusLine().getStatusCode();

		// Accepted codes by method: GET 200; POST 200 or 201; DELETE 200, 202 or 204; PUT only
		// 202; PATCH 200. Any other method or code leaves responseSuccess false.
		if (request instanceof HttpGet && statusCode == HttpURLConnection.HTTP_OK) {
			responseSuccess = true;
		} else if (request instanceof HttpPost
				&& (statusCode == HttpURLConnection.HTTP_CREATED || statusCode == HttpURLConnection.HTTP_OK)) {
			responseSuccess = true;
		} else if (request instanceof HttpDelete
				&& (statusCode == HttpURLConnection.HTTP_ACCEPTED || statusCode == HttpURLConnection.HTTP_NO_CONTENT
						|| statusCode == HttpURLConnection.HTTP_OK)) {
			responseSuccess = true;
		} else if (request instanceof HttpPut && statusCode == HttpURLConnection.HTTP_ACCEPTED) {
			responseSuccess = true;
		} else if (request instanceof HttpPatch && statusCode == HttpURLConnection.HTTP_OK) {
			responseSuccess = true;
		}

		// wrap headers
		// update headers
		Header[] updateAvailableHeaders = response
				.getHeaders(UPDATE_AVAILABLE_HEADER);
		// Only the first header's value is kept when the server sends several.
		if (updateAvailableHeaders != null && updateAvailableHeaders.length > 0) {
			responseWrapper.setUpdateAvailable(true);
			responseWrapper.setUpdateContent(updateAvailableHeaders[0]
					.getValue());
		}
		// warning headers
		Header[] warningHeaders = response.getHeaders(SYSTEM_MESSAGE_HEADER);
		if (warningHeaders != null && warningHeaders.length > 0) {
			responseWrapper.setWarningAvailable(true);
			responseWrapper.setWarningContent(warningHeaders[0].getValue());
		}
		if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
			responseWrapper.setTokenInvalid(true);
		}

		// additional wrap if response is not success
		if (entity != null) {
			// The stream is closed in finally so it is released even when reading throws.
			InputStream instream = entity.getContent();
			String body;
			try {
				body = read(instream);
			} finally {
				instream.close();
			}
			responseWrapper.setBody(body);

			if (!responseSuccess) {
				ApiException exp = new ApiException();
				exp.setResponseWrapper(responseWrapper);
				// Gone covers 410 and 423. For example, a 423 reply yields apiGone true and
				// forbidden false, which ResponseExceptionParser uses to pick its forced-update
				// dialog and release-update message.
				exp.setApiGone(statusCode == HttpURLConnection.HTTP_GONE || statusCode == NewHttpCodes.HTTP_LOCKED);
				exp.setForbidden(statusCode == HttpURLConnection.HTTP_FORBIDDEN);
				throw exp;
			}
		}

		return responseWrapper;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies the stream in 1024-byte chunks until read returns -1, then decodes with the
		// platform default charset.
		byte[] buffer = new byte[1024];
		int length = 0;
		while ((length = in.read(buffer)) != -1) {
			baos.write(buffer, 0, length);
		}
		return new String(baos.toByteArray());
	}
}
