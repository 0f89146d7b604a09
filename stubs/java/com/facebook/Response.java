// Stand-in for the Facebook Android SDK 3.x (not the real SDK): the answer to a graph request.
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Has no getError, unlike the SDK's Response.
 */
public class Response {

	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
