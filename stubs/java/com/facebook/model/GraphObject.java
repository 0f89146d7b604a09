// Stand-in for the Facebook Android SDK 3.x (not the real SDK): an object of the graph, by property name.
package com.facebook.model;

import java.util.Map;

public class GraphObject {

	private final Map<String, Object> properties;

	public GraphObject(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public Map<String, Object> asMap() {
		return properties;
	}
}
