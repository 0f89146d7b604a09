/*
 * Builds short display strings from an Android Address, skipping any null parts. Example:
 * thoroughfare "Main St", subThoroughfare "12" and sub-admin area "Springfield" give "Main St 12,
 * Springfield". If every part is null, the result is "".
 */
package co.quaretro.nearbox.formatter;

import android.location.Address;

public class AddressFormatter {
	
	public static String formatStreetAndCity(final Address address){
		String addressString = "";
		
		final String city = address.getSubAdminArea();
		String street = address.getThoroughfare();
		final String streetNumber = address.getSubThoroughfare();
		
		// A street number without a street name is dropped.
		if(street != null && streetNumber != null){
			street += " " + streetNumber;
		}
		
		if(city != null && street != null){
			addressString = street + ", " + city;
		} else if(street != null){
			addressString = street;
		} else if(city != null){
			addressString = city;
		}
		
		return addressString;
	}
	
	public static String formatStreet(final Address address){
		String addressString = "";
		
		String street = address.getThoroughfare();
		final String streetNumber = address.getSubThoroughfare();
		
		if(street != null){
			addressString = street;
			// The number is appended only after a street, so a number alone still yields "".
			if(streetNumber != null){
				addressString += " " + streetNumber;
			}
		}
		
		return addressString;
	}

}
