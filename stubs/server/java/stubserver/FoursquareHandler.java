/*
 * Part of the replacement server for the tests and the start command (not the real Foursquare API):
 * Foursquare v2 venue search (GET /v2/venues/search) over the venues of the data file.
 * intent=checkin: venues within radius metres of ll whose name contains query (when given);
 * intent=global: venues whose name contains query, at any distance. Nearest first, at most limit.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers venue searches from the venues given at construction: search builds the meta/response
 * envelope, and handle sends it with the status taken from meta.code, so a bad ll, intent, radius
 * or limit becomes a 400 param_error. The real API also accepts the intents browse and match, but
 * this stub rejects both as unknown.
 */
final class FoursquareHandler implements HttpHandler {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final List<Venue> venues;

	FoursquareHandler(List<Venue> venues) {
		this.venues = venues;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			JsonObject answer;
			try {
				answer = search(exchange);
			} catch (IllegalArgumentException e) {
				answer = error(400, "param_error", e.getMessage());
			}
			byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			StubServer.send(exchange, answer.getAsJsonObject("meta").get("code").getAsInt(), "application/json; charset=utf-8", body);
		} finally {
			exchange.close();
		}
	}

	private JsonObject search(HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
		if (!exchange.getRequestMethod().equals("GET") || !path.equals("/v2/venues/search")) {
			return error(404, "endpoint_error", "Foursquare API endpoint not found.");
		}
		Map<String, String> params = new LinkedHashMap<>();
		StubServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
		// Only client_id is checked here, while the real API's userless access also needs
		// client_secret.
		if (params.getOrDefault("client_id", "").isEmpty()) {
			return error(400, "invalid_auth", "Missing access credentials.");
		}
		String[] ll = params.getOrDefault("ll", "").split(",");
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(ll[0].trim());
			lng = Double.parseDouble(ll[1].trim());
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Must provide a valid ll.");
		}
		String intent = params.getOrDefault("intent", "checkin");
		if (!intent.equals("checkin") && !intent.equals("global")) {
			throw new IllegalArgumentException("Unknown intent " + intent + ".");
		}
		String query = params.getOrDefault("query", "").toLowerCase(Locale.ROOT);
		double radius = number(params, "radius", Double.MAX_VALUE);
		int limit = (int) number(params, "limit", Integer.MAX_VALUE);

		List<Venue> found = new ArrayList<>();
		for (Venue venue : venues) {
			if (venue.name.toLowerCase(Locale.ROOT).contains(query)
					&& (intent.equals("global") || venue.distanceTo(lat, lng) <= radius)) {
				found.add(venue);
			}
		}
		found.sort(Comparator.comparingDouble(venue -> venue.distanceTo(lat, lng)));

		JsonArray list = new JsonArray();
		for (Venue venue : found.subList(0, Math.max(0, Math.min(limit, found.size())))) {
			JsonObject location = new JsonObject();
			location.addProperty("address", venue.address);
			location.addProperty("city", venue.city);
			location.addProperty("lat", venue.lat);
			location.addProperty("lng", venue.lng);
			location.addProperty("distance", Math.round(venue.distanceTo(lat, lng)));
			JsonObject json = new JsonObject();
			json.addProperty("id", venue.id);
			json.addProperty("name", venue.name);
			json.add("location", location);
			list.add(json);
		}
		JsonObject meta = new JsonObject();
		meta.addProperty("code", 200);
		JsonObject response = new JsonObject();
		response.add("venues", list);
		JsonObject answer = new JsonObject();
		answer.add("meta", meta);
		answer.add("response", response);
		return answer;
	}

	private static double number(Map<String, String> params, String name, double defaultValue) {
		String value = params.get(name);
		if (value == null || value.isEmpty()) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid " + name + ".");
		}
	}

	/** {"meta":{"code", "errorType", "errorDetail"}, "response":{}} */
	private static JsonObject error(int code, String type, String detail) {
		JsonObject meta = new JsonObject();
		meta.addProperty("code", code);
		meta.addProperty("errorType", type);
		meta.addProperty("errorDetail", detail);
		JsonObject answer = new JsonObject();
		answer.add("meta", meta);
		answer.add("response", new JsonObject());
		return answer;
	}
}
