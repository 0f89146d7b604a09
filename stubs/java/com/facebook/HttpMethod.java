// Stand-in for the Facebook Android SDK 3.x (not the real SDK): graph request methods.
package com.facebook;

/**
 * Only GET here; the SDK's enum also has POST and DELETE.
 */
public enum HttpMethod {
	GET
}
