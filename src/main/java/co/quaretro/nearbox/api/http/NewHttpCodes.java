/*
 * Status codes absent from HttpURLConnection, here 423 Locked.
 */
package co.quaretro.nearbox.api.http;

public class NewHttpCodes {

	public static final int HTTP_LOCKED = 423;
}
