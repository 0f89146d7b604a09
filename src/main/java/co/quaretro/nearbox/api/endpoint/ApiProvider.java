/*
 * Factory that always returns a new ApiProductionEndpoint; a Context that is an Activity is routed
 * to the Activity overload.
 */
package co.quaretro.nearbox.api.endpoint;

import android.app.Activity;
import android.content.Context;

public class ApiProvider {
	
	public static ApiInterface getApiInterface(Activity a) {
		return new ApiProductionEndpoint(a);
	}

	public static ApiInterface getApiInterface(Context c) {
		if(c instanceof Activity)
			return getApiInterface((Activity) c);
		else
			return new ApiProductionEndpoint(c);
	}
	
}
