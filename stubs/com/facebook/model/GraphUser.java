/* Stand-in for the Facebook SDK 3 GraphUser (not served): the fields the app reads. */
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
	/**
	 * The SDK's GraphUser has more getters.
	 */
	String getId();

	String getFirstName();

	String getLastName();

	Map<String, Object> asMap();
}
