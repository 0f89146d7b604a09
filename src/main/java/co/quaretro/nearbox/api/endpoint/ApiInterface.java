/*
 * Declares the client API as a single overloaded method, invoke, that takes a request-specific
 * input object and returns the matching response type, so each request kind is its own
 * input/output class pair. All 26 overloads declare HttpException, IOException and ApiException;
 * five also declare NoInstancePersistedException from the persistance package. ApiProvider hands
 * out ApiProductionEndpoint as the implementation, and callers reach it only through this
 * interface type.
 */
package co.quaretro.nearbox.api.endpoint;

import co.quaretro.nearbox.api.engine.ApiException;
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
import co.quaretro.nearbox.persistance.NoInstancePersistedException;

import java.io.IOException;

import org.apache.http.HttpException;

public interface ApiInterface {

	/**
	 * Which overload runs is fixed at compile time by the argument's declared type; a bare null
	 * literal fits every overload and does not compile, so cast it or pass a typed variable.
	 */
	public GetMessageResponse invoke(GetMessageInput input) throws HttpException, IOException, ApiException;

	/**
	 * One of the five overloads that also declare NoInstancePersistedException, a checked
	 * exception that callers must catch or declare alongside the network ones.
	 */
	public GetUserResponse invoke(GetUserInput input) throws HttpException, IOException, ApiException,
			NoInstancePersistedException;

	/**
	 * This call, login, and the like, unlike, delete and comment calls below declare only the
	 * three shared exceptions.
	 */
	public ComposeMessageResponse invoke(ComposeMessageInput input) throws HttpException, IOException, ApiException;

	public LoginResponse invoke(LoginInput input) throws HttpException, IOException, ApiException;

	/**
	 * Like and unlike have separate input classes for each target, messages here and comments
	 * further down.
	 */
	public LikeMessageResponse invoke(LikeMessageInput input) throws HttpException, IOException, ApiException;

	public UnlikeMessageResponse invoke(UnlikeMessageInput input) throws HttpException, IOException, ApiException;

	public DeleteMessageResponse invoke(DeleteMessageInput input) throws HttpException, IOException, ApiException;

	public WriteCommentResponse invoke(WriteCommentInput input) throws HttpException, IOException, ApiException;

	public DeleteCommentResponse invoke(DeleteCommentInput input) throws HttpException, IOException, ApiException;

	public LikeCommentResponse invoke(LikeCommentInput input) throws HttpException, IOException, ApiException;

	public UnlikeCommentResponse invoke(UnlikeCommentInput input) throws HttpException, IOException, ApiException;

	/**
	 * Both stream calls also declare NoInstancePersistedException, so code fetching either stream
	 * must handle it as well.
	 */
	public GetPlaceStreamResponse invoke(GetPlaceStreamInput input) throws HttpException, IOException, ApiException, NoInstancePersistedException;

	public GetUserStreamResponse invoke(GetUserStreamInput input) throws HttpException, IOException, ApiException, NoInstancePersistedException;

	/**
	 * The plural GetNotificationsInput and the singular GetNotificationInput are distinct types
	 * with distinct responses; passing the other class selects the other overload.
	 */
	public GetNotificationsResponse invoke(GetNotificationsInput input) throws HttpException, IOException, ApiException;

	public GetNotificationResponse invoke(GetNotificationInput input) throws HttpException, IOException, ApiException;
	
	public UpdateNotificationsResponse invoke(UpdateNotificationsInput input) throws HttpException, IOException, ApiException;
	
	/**
	 * Reading subscriptions declares only the shared exceptions, while subscribing and
	 * unsubscribing below also declare NoInstancePersistedException.
	 */
	public GetUserSubscriptionsResponse invoke(GetUserSubscriptionsInput input) throws HttpException, IOException, ApiException;
	
	public GetPlaceResponse invoke(GetPlaceInput input) throws HttpException, IOException, ApiException;
	
	public SubscribePlaceResponse invoke(SubscribePlaceInput input) throws HttpException, IOException, ApiException, NoInstancePersistedException;
	
	public UnsubscribePlaceResponse invoke(UnsubscribePlaceInput input) throws HttpException, IOException, ApiException, NoInstancePersistedException;
	
	public SearchAutocompleteResponse invoke(SearchAutocompleteInput input) throws HttpException, IOException, ApiException;
	
	public GetPlacesRecommendationsResponse invoke(GetPlacesRecommendationsInput input) throws HttpException, IOException, ApiException;
	
	public CreatePlaceResponse invoke(CreatePlaceInput input) throws HttpException, IOException, ApiException;

	/**
	 * Creating and updating a push token are separate overloads with separate input and response
	 * classes.
	 */
	public CreatePushTokenResponse invoke(CreatePushTokenInput input) throws HttpException, IOException, ApiException;

	public UpdatePushTokenResponse invoke(UpdatePushTokenInput input) throws HttpException, IOException, ApiException;

	/**
	 * Adding a request kind means a new input/output pair and a new overload here, which
	 * ApiProductionEndpoint must then provide to compile.
	 */
	public CreateShareResponse invoke(CreateShareInput input) throws HttpException, IOException, ApiException;
	
}
