/* Stand-in for Google Play services' Google+ Person (not served): only the display name. */
package com.google.android.gms.plus.model.people;

public interface Person {
	String getDisplayName();
}
