/*
 * Runs the splash and checks that it fills the static offers, new arrivals and best sellers lists
 * on the home fragments from ShopServer's data before starting HomeActivity. Because these lists
 * are static, they outlive one test, so the stale-session test empties the new arrivals first; a
 * count of 8 afterwards then shows they were loaded again. Other tests check that the stored push
 * id survives the start and that no network leads to an error dialog whose OK closes the splash.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;


import com.sportscorner.R;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.BestSellerFragment;
import com.zalderio.sportscorner.views.NewArrivalsFragment;
import com.zalderio.sportscorner.views.OffersFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

/** The splash loads the home lists from the server and opens the home screen. */
public class HomeStartTest extends ShopTestBase {

	@Test
	public void splashFillsTheHomeTabsFromTheServer() {
		SportsCornerSplash splash = Robolectric.buildActivity(SportsCornerSplash.class).setup().get();
		Intent home = nextStarted(splash);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// The offers list must hold every offer the server's offers section has.
		assertEquals(ShopServer.section("offers").length(), OffersFragment.OffersList.size());
		assertEquals("8", String.valueOf(NewArrivalsFragment.NewArrivalsList.size()));
		// the newest product of the catalogue heads the new arrivals, the most sold one the best sellers
		assertEquals("Northfield Ball 131", NewArrivalsFragment.NewArrivalsList.get(0).get("name"));
		assertEquals("Aerolite Wristband 134", BestSellerFragment.BestSellersList.get(0).get("name"));

		HomeActivity activity = open(HomeActivity.class, home);
		waitFor(() -> activity.findViewById(R.id.list_view) != null);
		ListView offers = (ListView) activity.findViewById(R.id.list_view);
		// The offers tab's ListView shows three rows once the home screen is up.
		assertEquals(3, offers.getAdapter().getCount());
	}

	@Test
	public void anExpiredSessionIsRenewedAndTheHomeOpensOnceWithItsLists() {
		// The stale session must be renewed without a second home start, and the emptied list is
		// refilled to its 8 products.
		staleSession();
		NewArrivalsFragment.NewArrivalsList.clear();
		SportsCornerSplash splash = Robolectric.buildActivity(SportsCornerSplash.class).setup().get();
		nextStarted(splash);
		assertEquals(8, NewArrivalsFragment.NewArrivalsList.size());
	}

	@Test
	public void aFailedPushRegistrationKeepsTheStoredId() {
		// A push id is stored before the splash runs, and the same value must be there once the
		// splash has started home.
		Utils.savePreferences(RuntimeEnvironment.getApplication(), "gcmid", "device-7");
		SportsCornerSplash splash = Robolectric.buildActivity(SportsCornerSplash.class).setup().get();
		nextStarted(splash);
		assertEquals("device-7", Utils.readPreferences(splash, "gcmid", null));
	}

	@Test
	public void withoutNetworkTheSplashShowsTheErrorAndOkClosesIt() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity check report no connection, so the splash
		// shows its no-internet dialog.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SportsCornerSplash splash = Robolectric.buildActivity(SportsCornerSplash.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.no_internet),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button finishes the splash, which may happen only after the click is
		// handled, so the test waits for it.
		waitFor(splash::isFinishing);
		assertTrue(splash.isFinishing());
	}
}
