/*
 * Part of the replacement server for the tests and the start command (not the real API or Foursquare):
 * one venue of the data file (stubs/server/venues.json, Foursquare v2 venue shape), read at start-up.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class Venue {

	final String id;
	final String name;
	final String address;
	final String city;
	final double lat;
	final double lng;

	private Venue(String id, String name, String address, String city, double lat, double lng) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.city = city;
		this.lat = lat;
		this.lng = lng;
	}

	/** Reads the JSON array of venues {id, name, location:{address, city, lat, lng}}. */
	static List<Venue> load(String path) throws IOException {
		List<Venue> venues = new ArrayList<>();
		try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
				JsonObject venue = element.getAsJsonObject();
				JsonObject location = venue.getAsJsonObject("location");
				// Every entry needs location.address and location.city, or loading throws;
				// Foursquare v2 venues may lack both fields.
				venues.add(new Venue(venue.get("id").getAsString(), venue.get("name").getAsString(),
						location.get("address").getAsString(), location.get("city").getAsString(),
						location.get("lat").getAsDouble(), location.get("lng").getAsDouble()));
			}
		}
		return venues;
	}

	/** Great-circle distance in metres from the given point. */
	double distanceTo(double fromLat, double fromLng) {
		double dLat = Math.toRadians(lat - fromLat);
		double dLng = Math.toRadians(lng - fromLng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
