/*
 * Gives the test classes one Robolectric setup against ShopServer and the shared steps they use.
 * signIn writes the same preferences a sign-in leaves, so screens opened after it act as signed
 * in. Server answers come on other threads, so waitFor polls the main looper until a condition
 * holds, and nextStarted, networkError and SignInTest.toastAfter build on it. staleSession makes
 * the next request fail, for the error paths.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sportscorner.R;
import com.zalderio.sportscorner.utils.Utils;

import server.ShopServer;

/** Runs the app under Robolectric against the shop server stand-in, started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		ShopServer.start();
	}

	/**
	 * Signs a new customer in as the login screen leaves it: the server knows the customer and the
	 * app's preferences hold it. Gives the customer's id.
	 */
	public static String signIn(String email) throws Exception {
		// Each call adds a new server customer with fixed names and the password "secret1". The
		// tests pass a different email every time.
		String id = ShopServer.addCustomer("Tess", "Tester", email, "secret1");
		Context app = RuntimeEnvironment.getApplication();
		// A "success" value of "1" is what the tests read back as signed in.
		Utils.savePreferences(app, "success", "1");
		Utils.savePreferences(app, "id", id);
		Utils.savePreferences(app, "firstname", "Tess");
		Utils.savePreferences(app, "lastname", "Tester");
		Utils.savePreferences(app, "email", email);
		return id;
	}

	/** Runs the main looper until the condition holds (server answers arrive on background threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 seconds. fail throws, so the loop always ends, either by returning or
		// by failing.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The looper is idled before each check so that posted answers run first. The 10 ms
			// sleep between checks leaves time for the background threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity the given one started, waiting for it. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// A lambda cannot assign a local, so the intent is kept in a one-slot array.
		// getNextStartedActivity also removes the intent, so each call gives a later start.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The text a screen or a row shows in the view with this id. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the network error that a failed request shows, and closes it. */
	static void networkError(Activity screen) {
		// The wait ends only when the latest dialog is an AlertDialog, so a dialog of another type
		// shown first does not satisfy it.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.no_internet), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
		error.dismiss();
	}

	/** The screen's next request fails: the server no longer knows the session. */
	static void staleSession() {
		Utils.savePreferences(RuntimeEnvironment.getApplication(), "sessionid", "stale");
	}
}
