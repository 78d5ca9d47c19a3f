/* Stand-in for Google Play services' GoogleMap (not served): keeps markers, camera and settings in
 * memory and draws nothing. clickInfoWindow(Marker) stands for a user tapping a marker's info
 * window; getMarkers() lists the markers added. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean myLocationEnabled;
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + markers.size(), options.getPosition(), options.getTitle(), options.getIcon());
		markers.add(marker);
		return marker;
	}

	/** Stand-in only: the markers added so far, in order. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public void animateCamera(CameraUpdate update) {
		// The camera jumps at once with no zoom clamping, whereas the library animates to the
		// target over time.
		camera = new CameraPosition(update.target, update.zoom);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** Stand-in only: a user taps the info window of this marker. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}
}
