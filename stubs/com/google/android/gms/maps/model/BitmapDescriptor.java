/* Stand-in for Google Play services' BitmapDescriptor (not served): remembers a drawable id. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Stand-in only: the drawable id it was made from. */
	public int getResourceId() {
		return resourceId;
	}
}
