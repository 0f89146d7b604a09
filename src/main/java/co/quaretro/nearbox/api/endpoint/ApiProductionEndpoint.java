/*
 * Turns each typed input object into an HTTP request against one HTTPS host, sends it and parses
 * the JSON reply into the matching typed response. Every invoke overload takes the same path:
 * build the URL from path segments and encoded query pairs, build a GET, POST, PUT, PATCH or
 * DELETE with an optional form, multipart or JSON body, pass it through the shared request
 * wrapper, and fetch it with HttpRequester. Most overloads then let the response handler inspect
 * the reply, and every overload parses the body with the shared Gson. The handler and the activity
 * are set only by the Activity constructor.
 */
package co.quaretro.nearbox.api.endpoint;

import android.app.Activity;
import android.content.Context;

import co.quaretro.nearbox.api.engine.ApiException;
import co.quaretro.nearbox.api.engine.RequestWrapper;
import co.quaretro.nearbox.api.engine.ResponseHandler;
import co.quaretro.nearbox.api.engine.ResponseWrapper;
import co.quaretro.nearbox.api.http.HttpPatch;
import co.quaretro.nearbox.api.http.HttpRequester;
import co.quaretro.nearbox.api.input.ComposeMessageInput;
import co.quaretro.nearbox.api.input.CreatePlaceInput;
import co.quaretro.nearbox.api.input.CreatePushTokenInput;
import co.quaretro.nearbox.api.input.CreateShareInput;
import co.quaretro.nearbox.api.input.DeleteCommentInput;
import co.quaretro.nearbox.api.input.DeleteMessageInput;
import co.quaretro.nearbox.api.input.GetMessageInput;
import co.quaretro.nearbox.api.input.GetNotificationInput;
import co.quaretro.nearbox.api.input.GetNotificationsInput;
import co.quaretro.nearbox.api.input.GetPlaceInput;
import co.quaretro.nearbox.api.input.GetPlaceStreamInput;
import co.quaretro.nearbox.api.input.GetPlacesRecommendationsInput;
import co.quaretro.nearbox.api.input.GetUserInput;
import co.quaretro.nearbox.api.input.GetUserStreamInput;
import co.quaretro.nearbox.api.input.GetUserSubscriptionsInput;
import co.quaretro.nearbox.api.input.LikeCommentInput;
import co.quaretro.nearbox.api.input.LikeMessageInput;
import co.quaretro.nearbox.api.input.LoginInput;
import co.quaretro.nearbox.api.input.SearchAutocompleteInput;
import co.quaretro.nearbox.api.input.SubscribePlaceInput;
import co.quaretro.nearbox.api.input.UnlikeCommentInput;
import co.quaretro.nearbox.api.input.UnlikeMessageInput;
import co.quaretro.nearbox.api.input.UnsubscribePlaceInput;
import co.quaretro.nearbox.api.input.UpdateNotificationsInput;
import co.quaretro.nearbox.api.input.UpdatePushTokenInput;
import co.quaretro.nearbox.api.input.WriteCommentInput;
import co.quaretro.nearbox.api.output.ComposeMessageResponse;
import co.quaretro.nearbox.api.output.CreatePlaceResponse;
import co.quaretro.nearbox.api.output.CreatePushTokenResponse;
import co.quaretro.nearbox.api.output.CreateShareResponse;
import co.quaretro.nearbox.api.output.DeleteCommentResponse;
import co.quaretro.nearbox.api.output.DeleteMessageResponse;
import co.quaretro.nearbox.api.output.GetMessageResponse;
import co.quaretro.nearbox.api.output.GetNotificationResponse;
import co.quaretro.nearbox.api.output.GetNotificationsResponse;
import co.quaretro.nearbox.api.output.GetPlaceResponse;
import co.quaretro.nearbox.api.output.GetPlaceStreamResponse;
import co.quaretro.nearbox.api.output.GetPlacesRecommendationsResponse;
import co.quaretro.nearbox.api.output.GetUserResponse;
import co.quaretro.nearbox.api.output.GetUserStreamResponse;
import co.quaretro.nearbox.api.output.GetUserSubscriptionsResponse;
import co.quaretro.nearbox.api.output.LikeCommentResponse;
import co.quaretro.nearbox.api.output.LikeMessageResponse;
import co.quaretro.nearbox.api.output.LoginResponse;
import co.quaretro.nearbox.api.output.SearchAutocompleteResponse;
import co.quaretro.nearbox.api.output.SubscribePlaceResponse;
import co.quaretro.nearbox.api.output.UnlikeCommentResponse;
import co.quaretro.nearbox.api.output.UnlikeMessageResponse;
import co.quaretro.nearbox.api.output.UnsubscribePlaceResponse;
import co.quaretro.nearbox.api.output.UpdateNotificationsResponse;
import co.quaretro.nearbox.api.output.UpdatePushTokenResponse;
import co.quaretro.nearbox.api.output.WriteCommentResponse;
import co.quaretro.nearbox.data.provider.ShareDataProvider;
import co.quaretro.nearbox.model.Message;
import co.quaretro.nearbox.persistance.GsonProvider;
import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserProfileInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * API endpoint for production purposes.
 */
public class ApiProductionEndpoint implements ApiInterface {
	
	/**
	 * Every invoke parses its response body through this one Gson from GsonProvider, so all
	 * response parsing shares the same configuration.
	 */
	private final Gson gson = GsonProvider.getGson();
	/**
	 * Inspects a response before it is parsed. Only the Activity constructor sets it, so it is
	 * null on instances built from a Context, and the methods that call it without a check need an
	 * instance built from an Activity.
	 */
	private ResponseHandler responseWrapperHandler;
	/**
	 * Built in both constructors and applied through wrap to every outgoing request before
	 * HttpRequester sends it.
	 */
	private final RequestWrapper requestWrapper;
	/**
	 * Context for the Persister lookups that supply the stored username; it stays null when the
	 * Context constructor is used.
	 */
	private Activity activity;

	/**
	 * Binds the handler, the wrapper and the activity to the same Activity, which the
	 * profile-reading methods and the handler-calling methods both rely on.
	 */
	public ApiProductionEndpoint(Activity activity) {
		responseWrapperHandler = new ResponseHandler(activity);
		requestWrapper = new RequestWrapper(activity);
		this.activity = activity;
	}
	
	/**
	 * Sets only the request wrapper, so the handler and activity stay null. Only the two
	 * notification reads and the push token, share and notification update calls touch neither
	 * field.
	 */
	public ApiProductionEndpoint(Context applicationContext) {
		requestWrapper = new RequestWrapper(applicationContext);
	}

	@Override
	public LoginResponse invoke(LoginInput input) throws HttpException, IOException, ApiException {
		// The URL keeps a trailing "?" even though the parameters travel in the POST body, not in
		// the query string.
		String url = "https://api.placefeed.example:8080/users/?";
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("token", input.getToken()));
		postParams.add(new BasicNameValuePair("email", input.getEmail()));
		postParams.add(new BasicNameValuePair("provider", input.getProvider()));
		
		HttpPost request = new HttpPost(url);
		
		// Form-encodes the three pairs as UTF-8, e.g. token=abc&email=a%40b.c&provider=x, and
		// UrlEncodedFormEntity supplies the matching content type.
		request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

		// The same closing steps recur in most methods: wrap and send, let the handler check the
		// response, then parse the body into the declared response type through a TypeToken.
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<LoginResponse>(){}.getType());
	}

	@Override
	public GetUserStreamResponse invoke(GetUserStreamInput input) throws HttpException, IOException, ApiException, NoInstancePersistedException {
		// The username comes from the persisted UserProfileInfo, not from the input. load can
		// throw NoInstancePersistedException, which this method passes on to its caller.
		String userName = Persister.getInstance(activity).load(UserProfileInfo.class).getUser().getUsername();
		// The username is concatenated into the path as is, and the encoded query string is
		// appended after the "?".
		String url = "https://api.placefeed.example:8080/users/" + userName + "/stream/?";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
				
		params.add(new BasicNameValuePair("comments_count", String.valueOf(input.getCommentsCount())));
		params.add(new BasicNameValuePair("count", String.valueOf(input.getCount())));
		
		// max_timestamp is sent only when it differs from the default, e.g. comments_count=3,
		// count=20 and a default timestamp give ".../stream/?comments_count=3&count=20".
		if (input.getMaxTimestamp() != GetUserStreamInput.DEFAULT_MAX_TIMESTAMP) {
			params.add(new BasicNameValuePair("max_timestamp", String.valueOf(input.getMaxTimestamp())));
		}
		
		// URLEncodedUtils joins the pairs with "&" and percent-encodes names and values as UTF-8,
		// and the result lands directly after the "?".
		url += URLEncodedUtils.format(params, "utf-8");
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<GetUserStreamResponse>(){}.getType());
	}

	@Override
	public SearchAutocompleteResponse invoke(SearchAutocompleteInput input) throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/search/autocomplete/?";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("q", input.getQ()));
		params.add(new BasicNameValuePair("for", input.getSearchFor()));
		// When isHint is false the hint pair is still sent, with an empty value ("hint="), instead
		// of being left out.
		params.add(new BasicNameValuePair("hint", input.isHint() ? "true" : ""));
		
		url += URLEncodedUtils.format(params, "utf-8");
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		responseWrapperHandler.handle(httpResponse);		
		
		return gson.fromJson(httpResponse.getBody(), new TypeToken<SearchAutocompleteResponse>(){}.getType());
	}

	@Override
	public GetPlaceResponse invoke(GetPlaceInput input) throws HttpException, IOException, ApiException {
		// There is no query string here, and the place id is appended straight to the path.
		String url = "https://api.placefeed.example:8080/places/" + input.getPlaceId();
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		responseWrapperHandler.handle(httpResponse);

		return gson.fromJson(httpResponse.getBody(), new TypeToken<GetPlaceResponse>(){}.getType());
	}

	@Override
	public LikeMessageResponse invoke(LikeMessageInput input) throws HttpException, IOException, ApiException {
		// Liking posts to the message's likes collection with no body, and unliking sends DELETE
		// to this same URL.
		String url = "https://api.placefeed.example:8080/messages/" + input.getMessageId() + "/likes/";
		
		HttpPost request = new HttpPost(url);

		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<LikeMessageResponse>(){}.getType());
	}

	@Override
	public UnlikeMessageResponse invoke(UnlikeMessageInput input) throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/messages/" + input.getMessageId() + "/likes/";

		// This URL matches the like call, and only the HTTP method tells the two apart.
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpDelete(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<UnlikeMessageResponse>(){}.getType());
	}

	@Override
	public ComposeMessageResponse invoke(ComposeMessageInput input) throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/places/" + input.getPlaceId() + "/stream/?";

		// Multipart encoding is used because a photo message uploads a file, and the library's
		// browser-compatible mode is selected for the parts.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		// The type part is always sent, and which other parts follow depends on it.
		entity.addPart("type", new StringBody(input.getType().getTypeName()));

		// TEXT sends text, PHOTO sends text and photo, EMOTION and CHECKIN send kind, and any
		// other type sends only the type part.
		if (input.getType().equals(Message.Type.PHOTO) || input.getType().equals(Message.Type.TEXT)) {
			// Text is encoded as UTF-8 explicitly, whereas the type part above is built without a
			// charset.
			entity.addPart("text", new StringBody(input.getText(), Charset.forName("UTF-8")));
		}
		
		if (input.getType().equals(Message.Type.PHOTO)) {
			// The photo is sent as a file part named "photo", and FileBody reads the file when the
			// entity is written during the request.
			entity.addPart("photo", new FileBody(input.getPhoto()));
		}

		if (input.getType().equals(Message.Type.EMOTION) || input.getType().equals(Message.Type.CHECKIN)) {
			// getKind is dereferenced unconditionally for these two types, so the input must carry
			// a kind whenever its type is EMOTION or CHECKIN.
			entity.addPart("kind", new StringBody(input.getKind().getKindName(), Charset.forName("UTF-8")));
		}

		HttpPost request = new HttpPost(url);
		request.setEntity(entity);

		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<ComposeMessageResponse>(){}.getType());
	}

	@Override
	public GetMessageResponse invoke(GetMessageInput input) throws HttpException, IOException, ApiException {
		// Reading a message means a GET on its comments collection, and that body is parsed as
		// GetMessageResponse.
		String url = "https://api.placefeed.example:8080/messages/" + input.getMessageId() + "/comments/";


		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<GetMessageResponse>(){}.getType());
	}

	@Override
	public WriteCommentResponse invoke(WriteCommentInput input) throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/messages/" + input.getMessageId() + "/comments/";

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// The comment text is the only form field, and it is sent form-encoded as UTF-8.
		postParams.add(new BasicNameValuePair("text", input.getText()));
		
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<WriteCommentResponse>(){}.getType());
	}

	@Override
	public GetPlaceStreamResponse invoke(GetPlaceStreamInput input) throws HttpException, IOException, ApiException, NoInstancePersistedException {
		// This is the same stream URL that ComposeMessage posts to. Here a GET reads the stream
		// instead.
		String url = "https://api.placefeed.example:8080/places/" + input.getPlaceId() + "/stream/?";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("comments_count", String.valueOf(input.getCommentsCount())));
		params.add(new BasicNameValuePair("count", String.valueOf(input.getCount())));
		// Unlike the user stream, max_timestamp is always sent here, even when it holds its
		// default value.
		params.add(new BasicNameValuePair("max_timestamp", String.valueOf(input.getMaxTimestamp())));
		
		url += URLEncodedUtils.format(params, "utf-8");
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<GetPlaceStreamResponse>(){}.getType());
	}

	@Override
	public SubscribePlaceResponse invoke(SubscribePlaceInput input) throws HttpException, IOException, ApiException, NoInstancePersistedException {
		// As in the user stream call, the subscriber is the stored user, not a field of the input.
		String userName = Persister.getInstance(activity).load(UserProfileInfo.class).getUser().getUsername();
		// The place id is converted to a string because form pairs take string values.
		String placeId = String.valueOf(input.getPlaceId());
		
		String url = "https://api.placefeed.example:8080/users/" + userName + "/subscribed/";
		
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("place", placeId));
	
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<SubscribePlaceResponse>(){}.getType());
	}

	@Override
	public UnsubscribePlaceResponse invoke(UnsubscribePlaceInput input) throws HttpException, IOException, ApiException, NoInstancePersistedException {
		String userName = Persister.getInstance(activity).load(UserProfileInfo.class).getUser().getUsername();
		
		// Here the place id goes in the path, whereas subscribing sends it as the "place" form
		// field to the collection URL.
		String url = "https://api.placefeed.example:8080/users/" + userName + "/subscribed/" + input.getPlaceId();
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpDelete(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<UnsubscribePlaceResponse>(){}.getType());
	}

	@Override
	public CreatePlaceResponse invoke(CreatePlaceInput input) throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/places/";
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// The place to create is described by two form fields, provider and unique_key.
		postParams.add(new BasicNameValuePair("provider", input.getProvider()));
		postParams.add(new BasicNameValuePair("unique_key", input.getUniqueKey()));

		HttpPost request = new HttpPost(url);

		request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<CreatePlaceResponse>(){}.getType());
	}
	
	@Override
	public GetUserSubscriptionsResponse invoke(GetUserSubscriptionsInput input) throws HttpException, IOException, ApiException {
		// This call takes the username from the input rather than from the stored profile, so it
		// needs no activity.
		String url = "https://api.placefeed.example:8080/users/" + input.getUserName() + "/subscribed/";
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<GetUserSubscriptionsResponse>(){}.getType());
	}

	@Override
	public GetPlacesRecommendationsResponse invoke(
			GetPlacesRecommendationsInput getRecommendationsInput)
			throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/users/" + getRecommendationsInput.getUserName() + "/recommended/?";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// count is sent only when it is positive. With 0 or less, params stays empty, format
		// returns an empty string and the URL ends in a bare "?".
		if (getRecommendationsInput.getCount() > 0) {
			params.add(new BasicNameValuePair("count", String.valueOf(getRecommendationsInput.getCount())));
		}
		
		url += URLEncodedUtils.format(params, "utf-8");
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<GetPlacesRecommendationsResponse>(){}.getType());
	}
	
	@Override
	public LikeCommentResponse invoke(LikeCommentInput input) throws HttpException, IOException, ApiException {
		// Comment likes mirror message likes: a POST with no body here, and a DELETE to the same
		// URL to unlike.
		String url = "https://api.placefeed.example:8080/comments/" + input.getCommentId() + "/likes/";
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpPost(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<LikeCommentResponse>(){}.getType());
	}

	@Override
	public UnlikeCommentResponse invoke(UnlikeCommentInput input) throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/comments/" + input.getCommentId() + "/likes/";
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpDelete(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<UnlikeCommentResponse>(){}.getType());
	}

	@Override
	public CreatePushTokenResponse invoke(CreatePushTokenInput input)
			throws HttpException, IOException, ApiException {
		// Posts to the user's google token collection, with the new token as the only form field.
		String url = "https://api.placefeed.example:8080/users/" + input.getUserName() + "/tokens/google/";

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("token", input.getPushToken().getToken()));

		HttpPost request = new HttpPost(url);

		request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		// The response handler is not called here, so the body goes straight to Gson.
		return gson.fromJson(httpResponse.getBody(), new TypeToken<CreatePushTokenResponse>(){}.getType());
	}

	@Override
	public UpdatePushTokenResponse invoke(UpdatePushTokenInput input)
			throws HttpException, IOException, ApiException {
		// The old token selects the resource in the path, and the new token travels in the PUT
		// body.
		String url = "https://api.placefeed.example:8080/users/" + input.getUserName() + "/tokens/google/" + input.getPushToken().getOldToken();

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("token", input.getPushToken().getToken()));

		HttpPut request = new HttpPut(url);

		request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		return gson.fromJson(httpResponse.getBody(), new TypeToken<UpdatePushTokenResponse>(){}.getType());
	}
	
	@Override
	public GetNotificationsResponse invoke(GetNotificationsInput input)
			throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/users/" + input.getUserName() + "/notifications/";
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		
		// This method and the next one check for a null handler, so they also run on instances
		// built from a Context.
		if (responseWrapperHandler != null) {
			responseWrapperHandler.handle(httpResponse);
		}
		
		return gson.fromJson(httpResponse.getBody(), new TypeToken<GetNotificationsResponse>(){}.getType());
	}

	@Override
	public GetNotificationResponse invoke(GetNotificationInput input)
			throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/users/" + input.getUserName() + "/notifications/" + input.getNotificationId() + "?";
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		
		if (responseWrapperHandler != null) {
			responseWrapperHandler.handle(httpResponse);
		}
		
		return gson.fromJson(httpResponse.getBody(), new TypeToken<GetNotificationResponse>(){}.getType());
	}
	
	@Override
	public CreateShareResponse invoke(CreateShareInput input) throws HttpException, IOException, ApiException {
		// The path is built from user, entity name and entity id, e.g. user U, name N and id 42
		// give ".../users/U/shares/N/42?".
		String url = "https://api.placefeed.example:8080/users/" + input.getUserName() + "/shares/" + input.getShareEntity().getName() + 
				"/" + input.getEntityId() + "?";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Adds one "via" pair per share service, with the key repeated, e.g. services a and b give
		// "?via=a&via=b". With no services the URL ends in a bare "?".
		for (ShareDataProvider.ShareService shareService : input.getShareServices()) {
			params.add(new BasicNameValuePair("via", shareService.getName()));
		}
		
		url += URLEncodedUtils.format(params, "utf-8");
		
		// The POST has no body because everything is in the path and query, and the handler is not
		// called for its response.
		HttpPost request = new HttpPost(url);
		
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		
		return gson.fromJson(httpResponse.getBody(), new TypeToken<CreateShareResponse>(){}.getType());
	}
	
	@Override
	public UpdateNotificationsResponse invoke(UpdateNotificationsInput input) throws HttpException, IOException, ApiException {
		String url = "https://api.placefeed.example:8080/users/" + input.getUserName() + "/notifications/";
		
		// Serializes the confirmation list to JSON with the provider's Gson, and that JSON becomes
		// the PATCH body.
		String entityBody = GsonProvider.getGson().toJson(input.getNotificationConfirmationList());
		
		HttpPatch request = new HttpPatch(url);
		// Adds a header on the request itself that declares the body as JSON.
		request.addHeader("Content-Type", "application/json");
		request.setEntity(new StringEntity(entityBody, "UTF-8"));
		
		// As in the push token and share calls, the response handler is skipped and the body is
		// parsed directly.
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(request));
		return gson.fromJson(httpResponse.getBody(), new TypeToken<UpdateNotificationsResponse>(){}.getType());
	}

	@Override
	public GetUserResponse invoke(GetUserInput getUserInput) throws HttpException, IOException, ApiException, NoInstancePersistedException {
		// The username comes from the stored profile, so this call needs the Activity constructor
		// and passes on NoInstancePersistedException.
		String userName = Persister.getInstance(activity).load(UserProfileInfo.class).getUser().getUsername();
		String url = "https://api.placefeed.example:8080/users/" + userName + "?";
	
		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpGet(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<GetUserResponse>(){}.getType()); 
	}

	@Override
	public DeleteCommentResponse invoke(DeleteCommentInput input) throws HttpException, IOException, ApiException {
		// Deleting targets the comment's own URL, with no trailing slash, and uses a DELETE with
		// no body.
		String url = "https://api.placefeed.example:8080/comments/" + input.getCommentId();

		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpDelete(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<DeleteCommentResponse>(){}.getType());
	}

	@Override
	public DeleteMessageResponse invoke(DeleteMessageInput input) throws HttpException, IOException, ApiException {
		// This follows the same shape as comment deletion: a DELETE on the message URL, a handler
		// check, then parsing.
		String url = "https://api.placefeed.example:8080/messages/" + input.getMessageId();

		ResponseWrapper httpResponse = HttpRequester.getResponse(requestWrapper.wrap(new HttpDelete(url)));
		responseWrapperHandler.handle(httpResponse);
		return gson.fromJson(httpResponse.getBody(), new TypeToken<DeleteMessageResponse>(){}.getType());
	}
}
