/*
 * Stamps outgoing API requests with client identification, an authorization token read from
 * persisted storage, the language and a JSON Accept header. addHeaders is the single entry point.
 * It builds a semicolon-separated name=value agent string from app, OS, device, language, location
 * and network details, and sends that same string as both Nearbox-Agent and User-Agent. No state
 * is held; each call reloads the token and rebuilds the string.
 */
package co.quaretro.nearbox.api.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import co.quaretro.library.util.L;
import co.quaretro.library.util.NetworkUtil;
import co.quaretro.nearbox.api.config.ApiConfig;
import co.quaretro.nearbox.config.ApplicationHttpHeadersConfig;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.AccessToken;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import java.util.Locale;

import org.apache.http.client.methods.HttpRequestBase;

public class RequestHeaderAdder {

	private static final String USER_AGENT_FIELDS_SEPARATOR = ";";
	private static final String USER_AGENT_SUBFIELDS_SEPARATOR = "/";
	private static final String USER_AGENT_VALUE_NAME_EQ = "=";

	/**
	 * Mutates the given request in place and returns it for chaining. The agent string is built
	 * twice, once for each header, and both builds read current values.
	 */
	public static HttpRequestBase addHeaders(Context context,
			HttpRequestBase request) {
		request.addHeader("Nearbox-Agent",
				createNearboxAgent(context));
		request.addHeader("User-Agent",
				createNearboxAgent(context));
		request.addHeader("Authorization",
				createAuthToken(context));
		request.addHeader("Accept-Language", createAcceptLanguage());
		request.addHeader("Accept", "application/json");
		return request;
	}

	/**
	 * Takes the default locale's language code and keeps only its first two characters, so a
	 * three-letter code such as "fil" is sent as "fi"; shorter codes pass unchanged.
	 */
	private static String createAcceptLanguage() {
		String language = Locale.getDefault().getLanguage();
		if (language.length() > 2) {
			language = language.substring(0, 2);
		}
		return language;
	}

	/**
	 * When no AccessToken has been persisted, the exception is printed and the header value stays
	 * the empty string, so the request is still sent, without a Token prefix.
	 */
	private static String createAuthToken(Context context) {
		String authToken = "";
		try {
			String token = Persister.getInstance(context).load(AccessToken.class)
					.getToken();
			L.d("Token loaded");
			authToken = "Token " + token;
		} catch (NoInstancePersistedException e) {
			e.printStackTrace();
		}
		return authToken;
	}

	/**
	 * Every field is written as name=value followed by a semicolon, including the last, e.g.
	 * "Api-Version=<v>;Application-Version=<name>;...;Network-Type=<type>;".
	 */
	private static String createNearboxAgent(Context context) {
		StringBuilder builder = new StringBuilder();
		// api version
		builder.append("Api-Version");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		builder.append(ApiConfig.API_VERSION);
		builder.append(USER_AGENT_FIELDS_SEPARATOR);
		// application version
		builder.append("Application-Version");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			builder.append(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to APPLICATION_VERSION_ERROR when the package's own info cannot be read.
			builder.append(ApplicationHttpHeadersConfig.APPLICATION_VERSION_ERROR);
			e.printStackTrace();
		}
		builder.append(USER_AGENT_FIELDS_SEPARATOR);
		// application name
		builder.append("Application-Name");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		builder.append(ApplicationHttpHeadersConfig.APPLICATION_NAME);
		builder.append(USER_AGENT_FIELDS_SEPARATOR);
		// os version
		builder.append("OS-Version");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		builder.append(Build.VERSION.RELEASE);
		builder.append(USER_AGENT_FIELDS_SEPARATOR);
		// os name
		builder.append("OS-Name");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		builder.append(ApplicationHttpHeadersConfig.OS_NAME);
		builder.append(USER_AGENT_FIELDS_SEPARATOR);
		// device model
		builder.append("Device");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		builder.append(Build.DEVICE);
		// The device field packs four build values joined by slashes: device/model/product/brand.
		builder.append(USER_AGENT_SUBFIELDS_SEPARATOR);
		builder.append(Build.MODEL);
		builder.append(USER_AGENT_SUBFIELDS_SEPARATOR);
		builder.append(Build.PRODUCT);
		builder.append(USER_AGENT_SUBFIELDS_SEPARATOR);
		builder.append(Build.BRAND);
		builder.append(USER_AGENT_FIELDS_SEPARATOR);
		// language
		builder.append("Language");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		builder.append(createAcceptLanguage());
		builder.append(USER_AGENT_FIELDS_SEPARATOR);
		// location
		LocationInfo locationInfo = new LocationInfo(context);
		builder.append("Location-Source");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		builder.append("None");
		builder.append(USER_AGENT_FIELDS_SEPARATOR);
		// accuracy
		builder.append("Location-Accuracy");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		builder.append(locationInfo.lastAccuracy);
		builder.append(USER_AGENT_FIELDS_SEPARATOR);
		// network type
		builder.append("Network-Type");
		builder.append(USER_AGENT_VALUE_NAME_EQ);
		builder.append(NetworkUtil.getNetworkType(context));
		builder.append(USER_AGENT_FIELDS_SEPARATOR);

		return builder.toString();
	}

}
