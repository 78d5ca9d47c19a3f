/*
 * Robolectric tests of the store screens against the shop server's data. They cover the list of
 * stores and the detail a row opens, the detail's mail, call and directions buttons, and the map
 * with one marker per store whose info window leads back to a detail. Each test opens an activity,
 * waits for its asynchronously loaded content, clicks, and checks the intents the activity tried
 * to start, read through its shadow.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sportscorner.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Store list, store detail, store map. */
public class StoresTest extends ShopTestBase {

	/**
	 * Opens the detail for this intent and waits until the terms text is filled, which shows the
	 * store's data has arrived; the map test reuses it for the intent started by a marker's info
	 * window.
	 */
	static StoreDetail detail(Intent intent) {
		StoreDetail detail = open(StoreDetail.class, intent);
		waitFor(() -> text(detail, R.id.terms).length() > 0);
		return detail;
	}

	@Test
	public void storeListOpensTheDetailWhoseMailCallAndDirectionsStartTheirIntents() {
		StoreList stores = open(StoreList.class, null);
		ListView list = (ListView) stores.findViewById(R.id.store_list);
		// The rows arrive after the activity opens, so the adapter is awaited before the count,
		// which the server's data puts at four stores.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Westbay Store", ((TextView) row.findViewById(R.id.store_name)).getText().toString());
		// Clicking the first row must start the detail with that store's id as a string extra.
		list.performItemClick(row, 0, 0);
		Intent opened = shadowOf(stores).getNextStartedActivity();
		assertEquals("1", opened.getStringExtra("store_id"));

		StoreDetail detail = detail(opened);
		assertEquals("Westbay Store", text(detail, R.id.storename));
		assertEquals("\nSat-Wed\n\n\nThu-Fri\n\n", text(detail, R.id.work_days));
		assertEquals("\n : 10:00 - 22:00 \n\n : 10:00 - 12:00 \n    16:00 - 23:00 \n", text(detail, R.id.work_hours));
		assertEquals("Our largest store, with a running track to try shoes on.", text(detail, R.id.terms));
		assertEquals("Westbay Mall, Ground Floor, Harbour City", text(detail, R.id.address));

		detail.findViewById(R.id.store_mail).performClick();
		// The started intent carries the mail intent in its EXTRA_INTENT extra, the way a chooser
		// does, so the recipient is read from the inner intent.
		Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "store1@sportscorner.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		TelephonyManager telephony = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
		// The call button depends on the SIM state: READY starts an ACTION_CALL to the store's
		// number, while ABSENT only shows the nosim toast and starts nothing.
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		detail.findViewById(R.id.store_call).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:44001010", call.getAction() + " " + call.getDataString());
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		detail.findViewById(R.id.store_call).performClick();
		assertEquals(detail.getString(R.string.nosim), ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.navigation_holder).performClick();
		Intent directions = shadowOf(detail).getNextStartedActivity();
		// Directions must go to the store's coordinates and be addressed to the maps app's
		// package, not to whatever handles the link.
		assertEquals("http://maps.google.com/maps?f=d&daddr=25.3235,51.5310&dirflg=d&layer=t", directions.getDataString());
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());

		// The list screen's view-stores button opens the map.
		stores.findViewById(R.id.viewstores).performClick();
		assertEquals(StoreMap.class.getName(), shadowOf(stores).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStoreTheServerNoLongerHasTakesNoCall() {
		// Store 99 is not on the server, so the detail gets no number and the call button starts
		// nothing, even with a SIM ready.
		StoreDetail detail = open(StoreDetail.class, new Intent().putExtra("store_id", "99"));
		TelephonyManager telephony = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		detail.findViewById(R.id.store_call).performClick();
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void mapShowsAMarkerPerStoreAndItsInfoWindowOpensThatStore() {
		StoreMap map = open(StoreMap.class, null);
		GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.storesview)).getMap();
		// Markers are added only once the stores have loaded, so the test waits for all four
		// before indexing them.
		waitFor(() -> google.getMarkers().size() == 4);
		List<Marker> markers = google.getMarkers();
		assertEquals("North Gate Store", markers.get(2).getTitle());
		assertEquals(new LatLng(25.4110, 51.4900), markers.get(2).getPosition());
		for (Marker marker : markers) {
			assertEquals(R.drawable.store_marker, marker.getIcon().getResourceId());
		}
		// The camera opens at a fixed centre and zoom 8, not at any store's position, with
		// my-location turned on.
		assertEquals(new LatLng(25.354826, 51.183884), google.getCameraPosition().target);
		assertEquals(8f, google.getCameraPosition().zoom, 0);
		assertTrue(google.isMyLocationEnabled());

		// Clicking the third marker's info window must start the detail of that same store; its
		// hours come as a single line, unlike the first store's split days.
		google.clickInfoWindow(markers.get(2));
		StoreDetail detail = detail(shadowOf(map).getNextStartedActivity());
		assertEquals("North Gate Store", text(detail, R.id.storename));
		assertEquals("Every day 10:00 - 22:00", text(detail, R.id.work_hours));
	}
}
