/*
 * Calls the Foursquare venue search for one activity. invoke turns the search input into URL query
 * parameters and sends a GET through HttpRequester. The response first goes to ResponseHandler,
 * which shows any update or warning notice. Gson then parses the body into an
 * FSQVenuSearchResponse. getInstance makes a fresh endpoint each time, with its own RequestWrapper
 * and ResponseHandler built from the given activity.
 */
package co.quaretro.nearbox.foursquare;

import android.app.Activity;

import co.quaretro.nearbox.api.engine.ApiException;
import co.quaretro.nearbox.api.engine.RequestWrapper;
import co.quaretro.nearbox.api.engine.ResponseHandler;
import co.quaretro.nearbox.api.engine.ResponseWrapper;
import co.quaretro.nearbox.api.http.HttpRequester;
import co.quaretro.nearbox.persistance.GsonProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class FSQApiEndpoint {

	/**
	 * Uses the app-wide Gson from GsonProvider, so parsing follows the same settings as the rest
	 * of the app.
	 */
	private final Gson gson = GsonProvider.getGson();

	private Activity activity;
	private ResponseHandler responseWrapperHandler;
	private RequestWrapper requestWrapper;

	/**
	 * Private so that endpoints are only made through getInstance, which sets all three fields.
	 */
	private FSQApiEndpoint(){
	}

	/**
	 * A new endpoint bound to the given activity, as ApiProvider gives the API's, so that no static
	 * reference keeps the activity once its calls are done.
	 */
	public static FSQApiEndpoint getInstance(Activity activity){
		FSQApiEndpoint instance = new FSQApiEndpoint();
		instance.activity = activity;
		instance.responseWrapperHandler = new ResponseHandler(activity);
		instance.requestWrapper = new RequestWrapper(activity);

		return instance;

	}
	
	/**
	 * Network, HTTP and API failures all reach the caller as exceptions.
	 */
	public FSQVenuSearchResponse invoke(FSQVenueSearchInput fsqVenueSearchInput) throws HttpException, IOException, ApiException{
		String url = FSQConfig.API_ADDRESS;
		
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ll", fsqVenueSearchInput.getLL()));
		// query is sent only when it is non-empty. A null or "" query leaves the parameter out, so
		// the search runs on location and intent alone.
		if(fsqVenueSearchInput.getQuery() != null && fsqVenueSearchInput.getQuery().length()>0){
			nameValuePairs.add(new BasicNameValuePair("query", fsqVenueSearchInput.getQuery()));
		}
		nameValuePairs.add(new BasicNameValuePair("intent", fsqVenueSearchInput.getIntent()));
		
		nameValuePairs.add(new BasicNameValuePair("radius", String.valueOf(fsqVenueSearchInput.getRadius())));
		nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(fsqVenueSearchInput.getLimit())));
		
		// client_id and client_secret authenticate the app, and v selects the API version.
		nameValuePairs.add(new BasicNameValuePair("client_id", FSQConfig.CLIENT_ID));
		nameValuePairs.add(new BasicNameValuePair("client_secret", FSQConfig.CLIENT_SECRET));
		nameValuePairs.add(new BasicNameValuePair("v", FSQConfig.V));
		
		// API_ADDRESS already ends with "?". URLEncodedUtils.format form-encodes each pair in
		// UTF-8 and joins them with "&", for example ll=52.2%2C21.0&intent=browse.
		url += URLEncodedUtils.format(nameValuePairs, "utf-8");
		
		ResponseWrapper responseWrapper = HttpRequester.getResponse(requestWrapper.noWrap(new HttpGet(url)));
		
		// Shows any update or warning notice the response carries.
		responseWrapperHandler.handle(responseWrapper);
		
		// The TypeToken gives Gson the full target type. If the body is null, Gson returns null,
		// which callers must allow for.
		return gson.fromJson(responseWrapper.getBody(), new TypeToken<FSQVenuSearchResponse>(){}.getType());
	}

}
