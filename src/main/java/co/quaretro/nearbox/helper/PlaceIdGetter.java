/*
 * Contract for objects that can report a place id as a long.
 */
package co.quaretro.nearbox.helper;

public interface PlaceIdGetter {
	long getPlaceId();
}
