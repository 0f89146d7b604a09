/*
 * Part of the replacement server for the tests and the start command (not the real API): the app's API
 * (https://api.placefeed.example:8080/) as an in-memory store of users, places, messages, comments,
 * notifications and push tokens, answering each request with the JSON shapes of the shared contract.
 * One lock (this object) guards every request.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Every request passes through synchronized handle, which turns an ApiError into a JSON string
 * answer with that status. Route then tries each method and path pattern in order. Login (POST
 * users) and photo fetches need no token, but every later route needs a valid "Token"
 * authorization, and any users/<name> path must name the caller. Users sign in by e-mail, matched
 * case-insensitively, or by push token, and a user is created the first time one is seen.
 * Messages, comments and notifications are found by linear scans, and photos are kept by message
 * id.
 */
final class Store {

	static final String API_URL = "https://api.placefeed.example:8080/";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final List<String> EMOTION_KINDS = Arrays.asList("good", "boring", "bad", "awesome");
	private static final List<String> CHECKIN_KINDS = Arrays.asList("checkin", "checkout");
	private static final Comparator<Message> NEWEST_MESSAGE_FIRST =
			Comparator.comparingLong((Message m) -> m.createdAt).thenComparingLong(m -> m.id).reversed();
	private static final Comparator<Notification> NEWEST_NOTIFICATION_FIRST =
			Comparator.comparingLong((Notification n) -> n.createdAt).thenComparingLong(n -> n.id).reversed();

	/** A request as the HTTP layer read it: path segments, query and form parameters, raw body. */
	static final class Request {
		final String method;
		final List<String> path;
		final Map<String, String> params;
		final String contentType;
		final byte[] body;
		final String authorization;

		Request(String method, List<String> path, Map<String, String> params, String contentType, byte[] body,
				String authorization) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.contentType = contentType;
			this.body = body;
			this.authorization = authorization;
		}
	}

	/** Status, content type and body of an answer. */
	static final class Result {
		final int status;
		final String contentType;
		final byte[] body;

		Result(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Result json(int status, JsonElement body) {
			return new Result(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
		}

		/** An error answer: a short JSON string, e.g. "Message not found". */
		static Result error(int status, String message) {
			return json(status, new JsonPrimitive(message));
		}
	}

	private static final class ApiError extends RuntimeException {
		final int status;

		ApiError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static final class User {
		long id;
		String username;
		String email;
		String token;
		String accessToken;
		Profile profile;
		final Set<String> pushTokens = new LinkedHashSet<>();
		final List<Notification> notifications = new ArrayList<>();
	}

	private static final class Profile {
		long id;
		long user;
		String uniqueKey;
		String name;
		String gender;
	}

	private static final class Place {
		long id;
		String name;
		String address;
		double latitude;
		double longitude;
		String provider;
		String uniqueKey;
		final Set<Long> subscribers = new LinkedHashSet<>();
	}

	private static final class Message {
		long id;
		long place;
		long author;
		String type;
		String kind;
		String text;
		boolean hasPhoto;
		long createdAt;
		int sharesCount;
		final Set<Long> likes = new LinkedHashSet<>();
		final List<Comment> comments = new ArrayList<>();
	}

	private static final class Comment {
		long id;
		long message;
		long author;
		String text;
		long createdAt;
		final Set<Long> likes = new LinkedHashSet<>();
	}

	private static final class Notification {
		long id;
		String text;
		long createdAt;
		boolean confirmed;
		long entityId;
	}

	private final SecureRandom random = new SecureRandom();
	private final List<Venue> venues;
	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Map<String, User> usersByAccessToken = new HashMap<>();
	private final Map<Long, Place> places = new LinkedHashMap<>();
	/** In creation order; created_at strictly increases along this list. */
	private final List<Message> messages = new ArrayList<>();
	private final Map<Long, byte[]> photos = new HashMap<>();
	private long nextUserId = 1;
	private long nextPlaceId = 1;
	private long nextMessageId = 1;
	private long nextCommentId = 1;
	private long nextNotificationId = 1;

	/** Starts with one place per venue of the data file. */
	Store(List<Venue> venues) {
		this.venues = venues;
		for (Venue venue : venues) {
			createPlace(venue);
		}
	}

	synchronized Result handle(Request request) {
		try {
			return route(request);
		} catch (ApiError e) {
			return Result.error(e.status, e.getMessage());
		}
	}

	private Result route(Request r) {
		List<String> p = r.path;
		if (is(r, "POST", "users")) {
			return login(r);
		}
		if (is(r, "GET", "photos", "*")) {
			return photo(p.get(1));
		}
		User caller = authenticate(r.authorization);
		if (p.size() >= 2 && p.get(0).equals("users") && !p.get(1).equals(caller.username)) {
			throw new ApiError(403, "Forbidden");
		}
		if (is(r, "GET", "users", "*")) {
			return ok(200, userData(caller));
		}
		if (is(r, "GET", "users", "*", "stream")) {
			return stream(r, caller, m -> places.get(m.place).subscribers.contains(caller.id), null);
		}
		if (is(r, "GET", "users", "*", "subscribed")) {
			return subscriptions(caller);
		}
		if (is(r, "POST", "users", "*", "subscribed")) {
			Place place = places.get(longParam(r, "place"));
			if (place == null) {
				throw new ApiError(404, "Place not found");
			}
			place.subscribers.add(caller.id);
			return ok(201, one("place", placeJson(place, caller)));
		}
		if (is(r, "DELETE", "users", "*", "subscribed", "*")) {
			Place place = place(p.get(3));
			place.subscribers.remove(caller.id);
			return ok(200, one("place", placeJson(place, caller)));
		}
		if (is(r, "GET", "users", "*", "recommended")) {
			return recommended(r, caller);
		}
		if (is(r, "GET", "users", "*", "notifications")) {
			return ok(200, notificationsData(caller));
		}
		if (is(r, "GET", "users", "*", "notifications", "*")) {
			return ok(200, one("notification", notificationJson(notification(caller, id(p.get(3))))));
		}
		if (is(r, "PATCH", "users", "*", "notifications")) {
			return confirmNotifications(r, caller);
		}
		if (is(r, "POST", "users", "*", "tokens", "google")) {
			caller.pushTokens.add(requiredParam(r, "token"));
			return ok(201, new JsonObject());
		}
		if (is(r, "PUT", "users", "*", "tokens", "google", "*")) {
			if (!caller.pushTokens.contains(p.get(4))) {
				throw new ApiError(404, "Token not found");
			}
			String token = requiredParam(r, "token");
			caller.pushTokens.remove(p.get(4));
			caller.pushTokens.add(token);
			return ok(202, new JsonObject());
		}
		if (is(r, "POST", "users", "*", "shares", "message", "*")) {
			Message message = message(p.get(4));
			message.sharesCount++;
			return ok(201, one("message", messageJson(message, caller)));
		}
		if (is(r, "POST", "places")) {
			return createPlace(r, caller);
		}
		if (is(r, "GET", "places", "*")) {
			return ok(200, one("place", placeJson(place(p.get(1)), caller)));
		}
		if (is(r, "GET", "places", "*", "stream")) {
			Place place = place(p.get(1));
			return stream(r, caller, m -> m.place == place.id, place);
		}
		if (is(r, "POST", "places", "*", "stream")) {
			return compose(r, caller, place(p.get(1)));
		}
		if (is(r, "GET", "search", "autocomplete")) {
			return autocomplete(r);
		}
		if (is(r, "GET", "messages", "*", "comments")) {
			return comments(caller, message(p.get(1)));
		}
		if (is(r, "POST", "messages", "*", "comments")) {
			return writeComment(r, caller, message(p.get(1)));
		}
		if (is(r, "POST", "messages", "*", "likes")) {
			Message message = message(p.get(1));
			if (message.likes.add(caller.id)) {
				notifyAuthor(message, caller, "liked your message");
			}
			return ok(201, one("message", messageJson(message, caller)));
		}
		if (is(r, "DELETE", "messages", "*", "likes")) {
			Message message = message(p.get(1));
			message.likes.remove(caller.id);
			return ok(200, one("message", messageJson(message, caller)));
		}
		if (is(r, "DELETE", "messages", "*")) {
			Message message = message(p.get(1));
			if (message.author != caller.id) {
				throw new ApiError(400, "You can delete only your own messages");
			}
			messages.remove(message);
			photos.remove(message.id);
			return ok(200, new JsonObject());
		}
		if (is(r, "POST", "comments", "*", "likes")) {
			Comment comment = comment(p.get(1));
			comment.likes.add(caller.id);
			return ok(201, one("comment", commentJson(comment, caller)));
		}
		if (is(r, "DELETE", "comments", "*", "likes")) {
			Comment comment = comment(p.get(1));
			comment.likes.remove(caller.id);
			return ok(200, one("comment", commentJson(comment, caller)));
		}
		if (is(r, "DELETE", "comments", "*")) {
			Comment comment = comment(p.get(1));
			if (comment.author != caller.id) {
				throw new ApiError(400, "You can delete only your own comments");
			}
			message(String.valueOf(comment.message)).comments.remove(comment);
			return ok(200, new JsonObject());
		}
		throw new ApiError(404, "Not found");
	}

	// ---- users

	private Result login(Request r) {
		String email = blankToNull(r.params.get("email"));
		String token = blankToNull(r.params.get("token"));
		if (email == null && token == null) {
			throw new ApiError(400, "Email or token is required");
		}
		User user = null;
		for (User candidate : users.values()) {
			if (email != null ? email.equalsIgnoreCase(candidate.email) : token.equals(candidate.token)) {
				user = candidate;
			}
		}
		if (user == null) {
			user = createUser(email, token);
		} else if (token != null) {
			user.token = token;
		}
		return ok(201, userData(user));
	}

	private User createUser(String email, String token) {
		User user = new User();
		user.id = nextUserId++;
		user.email = email;
		user.token = token;
		String local = email == null ? "" : email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
		String base = local.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
		if (base.isEmpty()) {
			base = "user" + user.id;
		}
		String username = base;
		for (int i = 2; usernameTaken(username); i++) {
			username = base + i;
		}
		user.username = username;
		byte[] secret = new byte[20];
		random.nextBytes(secret);
		StringBuilder accessToken = new StringBuilder();
		for (byte b : secret) {
			accessToken.append(String.format("%02x", b));
		}
		user.accessToken = accessToken.toString();

		Profile profile = new Profile();
		profile.id = user.id;
		profile.user = user.id;
		// stubs/java/com/facebook/model/GraphUser.java derives the same Facebook id and name from the e-mail.
		String seed = email != null ? email.toLowerCase(Locale.ROOT) : token;
		profile.uniqueKey = String.valueOf(100000000000000L + (seed.hashCode() & 0xffffffffL));
		StringBuilder name = new StringBuilder();
		for (String word : local.split("[._+-]+")) {
			if (!word.isEmpty()) {
				name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
		}
		profile.name = name.length() > 0 ? name.toString() : "User " + user.id;
		profile.gender = "unknown";
		user.profile = profile;

		users.put(user.id, user);
		usersByAccessToken.put(user.accessToken, user);
		return user;
	}

	private boolean usernameTaken(String username) {
		for (User user : users.values()) {
			if (user.username.equals(username)) {
				return true;
			}
		}
		return false;
	}

	private User authenticate(String authorization) {
		User user = null;
		if (authorization != null && authorization.startsWith("Token ")) {
			user = usersByAccessToken.get(authorization.substring("Token ".length()).trim());
		}
		if (user == null) {
			throw new ApiError(403, "Invalid access token");
		}
		return user;
	}

	private JsonObject userData(User user) {
		JsonObject data = new JsonObject();
		data.add("user", userJson(user, true));
		JsonArray profiles = new JsonArray();
		profiles.add(profileJson(user.profile));
		data.add("profiles", profiles);
		return data;
	}

	// ---- places

	private Place createPlace(Venue venue) {
		Place place = new Place();
		place.id = nextPlaceId++;
		place.name = venue.name;
		place.address = venue.address;
		place.latitude = venue.lat;
		place.longitude = venue.lng;
		place.provider = "foursquare";
		place.uniqueKey = venue.id;
		places.put(place.id, place);
		return place;
	}

	private Result createPlace(Request r, User caller) {
		String provider = requiredParam(r, "provider");
		String uniqueKey = requiredParam(r, "unique_key");
		for (Place place : places.values()) {
			if (place.provider.equals(provider) && place.uniqueKey.equals(uniqueKey)) {
				return ok(201, one("place", placeJson(place, caller)));
			}
		}
		if (provider.equals("foursquare")) {
			for (Venue venue : venues) {
				if (venue.id.equals(uniqueKey)) {
					return ok(201, one("place", placeJson(createPlace(venue), caller)));
				}
			}
		}
		throw new ApiError(404, "Venue not found");
	}

	private Result subscriptions(User caller) {
		JsonArray list = new JsonArray();
		for (Place place : places.values()) {
			if (place.subscribers.contains(caller.id)) {
				list.add(placeJson(place, caller));
			}
		}
		return ok(200, one("places", list));
	}

	private Result recommended(Request r, User caller) {
		List<Place> sorted = new ArrayList<>(places.values());
		sorted.sort(Comparator.comparingInt((Place place) -> place.subscribers.size()).reversed()
				.thenComparingLong(place -> place.id));
		int count = intParam(r, "count", Integer.MAX_VALUE);
		JsonArray list = new JsonArray();
		for (Place place : sorted.subList(0, Math.min(count, sorted.size()))) {
			list.add(placeJson(place, caller));
		}
		return ok(200, one("places", list));
	}

	private Result autocomplete(Request r) {
		String q = r.params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
		JsonArray hints = new JsonArray();
		for (Place place : places.values()) {
			if (place.name.toLowerCase(Locale.ROOT).contains(q)) {
				JsonObject hint = new JsonObject();
				hint.addProperty("id", place.id);
				hint.addProperty("name", place.name);
				hint.addProperty("address", place.address);
				// The API's own hints: the app fetches their place by id.
				hint.addProperty("provider", "native");
				hint.addProperty("unique_key", place.uniqueKey);
				hints.add(hint);
			}
		}
		return ok(200, one("found_places", hints));
	}

	// ---- messages and comments

	private Result compose(Request r, User caller, Place place) {
		Map<String, Multipart.Part> parts = Multipart.parse(r.contentType, r.body);
		if (parts == null) {
			throw new ApiError(400, "Invalid form data");
		}
		String type = parts.containsKey("type") ? parts.get("type").text() : null;
		String kind = parts.containsKey("kind") ? parts.get("kind").text() : null;
		String text = parts.containsKey("text") ? parts.get("text").text() : null;
		Multipart.Part photo = parts.get("photo");
		if ("text".equals(type) || "photo".equals(type)) {
			if (kind != null) {
				throw new ApiError(400, "Invalid kind for this type");
			}
			if (type.equals("text") && blankToNull(text) == null) {
				throw new ApiError(400, "Text is required");
			}
			if (type.equals("photo") && (photo == null || photo.content.length == 0)) {
				throw new ApiError(400, "Photo is required");
			}
		} else if ("emotion".equals(type)) {
			if (!EMOTION_KINDS.contains(kind)) {
				throw new ApiError(400, "Invalid kind for this type");
			}
		} else if ("checkin".equals(type)) {
			if (!CHECKIN_KINDS.contains(kind)) {
				throw new ApiError(400, "Invalid kind for this type");
			}
		} else {
			throw new ApiError(400, "Invalid message type");
		}

		Message message = new Message();
		message.id = nextMessageId++;
		message.place = place.id;
		message.author = caller.id;
		message.type = type;
		message.kind = kind;
		message.text = text;
		message.createdAt = newMessageTime();
		if (type.equals("photo")) {
			photos.put(message.id, photo.content);
			message.hasPhoto = true;
		}
		messages.add(message);
		return ok(201, one("message", messageJson(message, caller)));
	}

	/**
	 * Now, in seconds. Messages made within the same second are moved back a second at a time (newest
	 * kept nearest to now) so that created_at stays unique, increasing in creation order and never in the
	 * future.
	 */
	private long newMessageTime() {
		long now = now();
		long bound = now;
		for (int i = messages.size() - 1; i >= 0 && messages.get(i).createdAt >= bound; i--) {
			bound--;
			messages.get(i).createdAt = bound;
		}
		return now;
	}

	/**
	 * A page of the given messages, newest first, with their places (and the stream's own place),
	 * authors and each message's newest comments_count comments.
	 */
	private Result stream(Request r, User caller, Predicate<Message> filter, Place streamPlace) {
		long maxTimestamp = longParam(r, "max_timestamp", Long.MAX_VALUE);
		int count = intParam(r, "count", Integer.MAX_VALUE);
		int commentsCount = intParam(r, "comments_count", 0);
		List<Message> matching = new ArrayList<>();
		for (Message message : messages) {
			if (message.createdAt <= maxTimestamp && filter.test(message)) {
				matching.add(message);
			}
		}
		matching.sort(NEWEST_MESSAGE_FIRST);
		List<Message> page = matching.subList(0, Math.min(count, matching.size()));

		Map<Long, Place> pagePlaces = new LinkedHashMap<>();
		if (streamPlace != null) {
			pagePlaces.put(streamPlace.id, streamPlace);
		}
		Map<Long, User> authors = new LinkedHashMap<>();
		JsonArray messageList = new JsonArray();
		JsonArray commentList = new JsonArray();
		for (Message message : page) {
			messageList.add(messageJson(message, caller));
			pagePlaces.put(message.place, places.get(message.place));
			authors.put(message.author, users.get(message.author));
			for (Comment comment : message.comments.subList(Math.max(0, message.comments.size() - commentsCount),
					message.comments.size())) {
				commentList.add(commentJson(comment, caller));
				authors.put(comment.author, users.get(comment.author));
			}
		}
		JsonObject data = new JsonObject();
		data.add("messages", messageList);
		data.add("comments", commentList);
		data.add("places", placeList(pagePlaces.values(), caller));
		addAuthors(data, authors.values());

		JsonObject body = new JsonObject();
		body.add("data", data);
		body.addProperty("next_max_timestamp",
				!page.isEmpty() && page.size() < matching.size() ? page.get(page.size() - 1).createdAt - 1 : 0);
		return Result.json(200, body);
	}

	private Result comments(User caller, Message message) {
		Map<Long, User> authors = new LinkedHashMap<>();
		authors.put(message.author, users.get(message.author));
		JsonArray commentList = new JsonArray();
		for (Comment comment : message.comments) {
			commentList.add(commentJson(comment, caller));
			authors.put(comment.author, users.get(comment.author));
		}
		JsonObject data = messageData(message, caller, authors.values());
		data.add("comments", commentList);
		return ok(200, data);
	}

	private Result writeComment(Request r, User caller, Message message) {
		String text = blankToNull(r.params.get("text"));
		if (text == null) {
			throw new ApiError(400, "Comment text is required");
		}
		Comment comment = new Comment();
		comment.id = nextCommentId++;
		comment.message = message.id;
		comment.author = caller.id;
		comment.text = r.params.get("text");
		comment.createdAt = now();
		message.comments.add(comment);
		notifyAuthor(message, caller, "commented on your message");

		Map<Long, User> authors = new LinkedHashMap<>();
		authors.put(caller.id, caller);
		authors.put(message.author, users.get(message.author));
		JsonObject data = messageData(message, caller, authors.values());
		data.add("comment", commentJson(comment, caller));
		return ok(201, data);
	}

	/** {messages:[message], places:[its place], users, profiles} */
	private JsonObject messageData(Message message, User caller, Collection<User> authors) {
		JsonObject data = new JsonObject();
		JsonArray messageList = new JsonArray();
		messageList.add(messageJson(message, caller));
		data.add("messages", messageList);
		data.add("places", placeList(List.of(places.get(message.place)), caller));
		addAuthors(data, authors);
		return data;
	}

	// ---- notifications

	private void notifyAuthor(Message message, User actor, String what) {
		if (message.author == actor.id) {
			return;
		}
		Notification notification = new Notification();
		notification.id = nextNotificationId++;
		notification.text = actor.profile.name + " " + what;
		notification.createdAt = now();
		notification.entityId = message.id;
		users.get(message.author).notifications.add(notification);
	}

	private JsonObject notificationsData(User user) {
		List<Notification> sorted = new ArrayList<>(user.notifications);
		sorted.sort(NEWEST_NOTIFICATION_FIRST);
		JsonArray list = new JsonArray();
		for (Notification notification : sorted) {
			list.add(notificationJson(notification));
		}
		return one("notifications", list);
	}

	private Notification notification(User user, long id) {
		for (Notification notification : user.notifications) {
			if (notification.id == id) {
				return notification;
			}
		}
		throw new ApiError(404, "Notification not found");
	}

	/** Body {"notifications":[{"id":1,"confirmed":true}]}; every id must be one of the user's. */
	private Result confirmNotifications(Request r, User caller) {
		Map<Notification, Boolean> changes = new LinkedHashMap<>();
		JsonArray list;
		try {
			list = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonArray("notifications");
			for (JsonElement element : list) {
				JsonObject confirmation = element.getAsJsonObject();
				changes.put(notification(caller, confirmation.get("id").getAsLong()),
						confirmation.get("confirmed").getAsBoolean());
			}
		} catch (RuntimeException e) {
			if (e instanceof ApiError) {
				throw e;
			}
			throw new ApiError(400, "Invalid notifications");
		}
		for (Map.Entry<Notification, Boolean> change : changes.entrySet()) {
			change.getKey().confirmed = change.getValue();
		}
		return ok(200, notificationsData(caller));
	}

	// ---- photos

	private Result photo(String fileName) {
		byte[] photo = null;
		if (fileName.endsWith(".jpg")) {
			try {
				photo = photos.get(Long.parseLong(fileName.substring(0, fileName.length() - ".jpg".length())));
			} catch (NumberFormatException e) {
				photo = null;
			}
		}
		if (photo == null) {
			throw new ApiError(404, "Photo not found");
		}
		return new Result(200, "image/jpeg", photo);
	}

	// ---- JSON of the model

	private JsonObject userJson(User user, boolean self) {
		JsonObject json = new JsonObject();
		json.addProperty("id", user.id);
		json.addProperty("username", user.username);
		if (self) {
			json.addProperty("access_token", user.accessToken);
			int unread = 0;
			for (Notification notification : user.notifications) {
				if (!notification.confirmed) {
					unread++;
				}
			}
			json.addProperty("notifications_count", unread);
		}
		return json;
	}

	private JsonObject profileJson(Profile profile) {
		JsonObject json = new JsonObject();
		json.addProperty("id", profile.id);
		json.addProperty("user", profile.user);
		json.addProperty("unique_key", profile.uniqueKey);
		json.addProperty("name", profile.name);
		json.addProperty("gender", profile.gender);
		return json;
	}

	private void addAuthors(JsonObject data, Collection<User> authors) {
		JsonArray userList = new JsonArray();
		JsonArray profileList = new JsonArray();
		for (User author : authors) {
			userList.add(userJson(author, false));
			profileList.add(profileJson(author.profile));
		}
		data.add("users", userList);
		data.add("profiles", profileList);
	}

	private JsonObject placeJson(Place place, User caller) {
		JsonObject json = new JsonObject();
		json.addProperty("id", place.id);
		json.addProperty("name", place.name);
		json.addProperty("address", place.address);
		json.addProperty("latitude", place.latitude);
		json.addProperty("longitude", place.longitude);
		json.addProperty("provider", place.provider);
		json.addProperty("unique_key", place.uniqueKey);
		json.addProperty("subscribers_count", place.subscribers.size());
		int messagesCount = 0;
		for (Message message : messages) {
			if (message.place == place.id) {
				messagesCount++;
			}
		}
		json.addProperty("messages_count", messagesCount);
		json.addProperty("subscribed", place.subscribers.contains(caller.id));
		return json;
	}

	private JsonArray placeList(Collection<Place> list, User caller) {
		JsonArray json = new JsonArray();
		for (Place place : list) {
			json.add(placeJson(place, caller));
		}
		return json;
	}

	private JsonObject messageJson(Message message, User caller) {
		JsonObject json = new JsonObject();
		json.addProperty("id", message.id);
		json.addProperty("place", message.place);
		json.addProperty("author", message.author);
		json.addProperty("type", message.type);
		json.addProperty("kind", message.kind);
		json.addProperty("text", message.text);
		if (message.hasPhoto) {
			String url = API_URL + "photos/" + message.id + ".jpg";
			JsonObject photo = new JsonObject();
			for (String size : new String[] {"tiny", "small", "medium", "large", "xlarge"}) {
				photo.addProperty(size, url);
			}
			json.add("photo", photo);
		}
		json.addProperty("created_at", message.createdAt);
		json.addProperty("likes_count", message.likes.size());
		json.addProperty("comments_count", message.comments.size());
		json.addProperty("shares_count", message.sharesCount);
		json.addProperty("favorite", message.likes.contains(caller.id));
		return json;
	}

	private JsonObject commentJson(Comment comment, User caller) {
		JsonObject json = new JsonObject();
		json.addProperty("id", comment.id);
		json.addProperty("message", comment.message);
		json.addProperty("author", comment.author);
		json.addProperty("text", comment.text);
		json.addProperty("created_at", comment.createdAt);
		json.addProperty("likes_count", comment.likes.size());
		json.addProperty("favorite", comment.likes.contains(caller.id));
		return json;
	}

	private JsonObject notificationJson(Notification notification) {
		JsonObject json = new JsonObject();
		json.addProperty("id", notification.id);
		json.addProperty("text", notification.text);
		json.addProperty("created_at", notification.createdAt);
		json.addProperty("confirmed", notification.confirmed);
		json.addProperty("entity", "message");
		json.addProperty("entity_id", notification.entityId);
		return json;
	}

	// ---- lookups and parameters

	private Place place(String id) {
		Place place = places.get(id(id));
		if (place == null) {
			throw new ApiError(404, "Place not found");
		}
		return place;
	}

	private Message message(String id) {
		long messageId = id(id);
		for (Message message : messages) {
			if (message.id == messageId) {
				return message;
			}
		}
		throw new ApiError(404, "Message not found");
	}

	private Comment comment(String id) {
		long commentId = id(id);
		for (Message message : messages) {
			for (Comment comment : message.comments) {
				if (comment.id == commentId) {
					return comment;
				}
			}
		}
		throw new ApiError(404, "Comment not found");
	}

	/** An id in the path; anything else names nothing. */
	private static long id(String segment) {
		try {
			return Long.parseLong(segment);
		} catch (NumberFormatException e) {
			throw new ApiError(404, "Not found");
		}
	}

	private static String requiredParam(Request r, String name) {
		String value = blankToNull(r.params.get(name));
		if (value == null) {
			throw new ApiError(400, "Missing " + name);
		}
		return value;
	}

	private static long longParam(Request r, String name) {
		return longParam(r, name, null);
	}

	private static long longParam(Request r, String name, Long defaultValue) {
		String value = blankToNull(r.params.get(name));
		if (value == null && defaultValue != null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new ApiError(400, "Invalid " + name);
		}
	}

	private static int intParam(Request r, String name, int defaultValue) {
		long value = longParam(r, name, (long) defaultValue);
		if (value < 0 || value > Integer.MAX_VALUE) {
			throw new ApiError(400, "Invalid " + name);
		}
		return (int) value;
	}

	private static String blankToNull(String value) {
		return value == null || value.trim().isEmpty() ? null : value;
	}

	/** True when the method matches and the path has these segments ("*" matches any one). */
	private static boolean is(Request r, String method, String... segments) {
		if (!r.method.equals(method) || r.path.size() != segments.length) {
			return false;
		}
		for (int i = 0; i < segments.length; i++) {
			if (!segments[i].equals("*") && !segments[i].equals(r.path.get(i))) {
				return false;
			}
		}
		return true;
	}

	private static JsonObject one(String name, JsonElement value) {
		JsonObject data = new JsonObject();
		data.add(name, value);
		return data;
	}

	private static Result ok(int status, JsonObject data) {
		JsonObject body = new JsonObject();
		body.add("data", data);
		return Result.json(status, body);
	}

	/**
	 * The wall clock in seconds.
	 */
	private static long now() {
		return Instant.now().getEpochSecond();
	}
}
