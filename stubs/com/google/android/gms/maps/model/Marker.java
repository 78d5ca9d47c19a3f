/* Stand-in for Google Play services' Marker (not served): a marker kept by the stand-in GoogleMap. */
package com.google.android.gms.maps.model;

/**
 * The marker is immutable here, while the library's Marker can be moved, retitled or removed.
 */
public final class Marker {
	private final String id;
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;

	public Marker(String id, LatLng position, String title, BitmapDescriptor icon) {
		this.id = id;
		this.position = position;
		this.title = title;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** Stand-in only: the icon given in the MarkerOptions. */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
