/*
 * Static helpers that activities call directly rather than through the application instance:
 * connectivity checks, toasts and dialogs, the stored login state and profile, number formatting,
 * hiding the keyboard and opening the login screen. The login helpers read preferences through
 * Utils and cast their Context to Activity, so they must be given an activity. The four public
 * static int arrays are the only shared state; they stay null until something assigns them.
 */
package com.zalderio.sportscorner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalderio.sportscorner.utils.Utils;
import com.sportscorner.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * SportCorner is class which does all utility function required for entire
 * Application.
 * </p>
 */

public class SportsCorner extends Application {

	/**
	 * Static, so each array is shared by every caller in the process and lasts until the process
	 * ends.
	 */
	public static int[] sizeChecked;
	public static int[] brandChecked;
	public static int[] colorChecked;
	public static int[] outofChecked;

	public void onCreate() {
		super.onCreate();
	}

	/*
	 * To Check network connection availability
	 */
	public static boolean isNetConnected(Context context) {
		boolean isConnected;
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only for an active network that is both available and connected; with no active
		// network (null) the result is false.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			isConnected = true;
		} else {
			isConnected = false;
		}
		return isConnected;
	}

	/*
	 * Show toast message for a given message
	 */
	public static void showToast(Context context, String txtValue,
			int toastLength) {
		Toast.makeText(context, txtValue, toastLength).show();
	}

	/*
	 * Show toast message for the development
	 */

	public static void showDevelopmentToast(Context context) {
		Toast.makeText(context,
				context.getString(R.string.module_under_dev),
				Toast.LENGTH_SHORT).show();
	}

	/*
	 * Check for the user status
	 */

	public static boolean isUserLogged(Context context) {
		// The cast fails unless the context is an Activity; a missing "success" preference reads
		// as "0", so a user who never logged in counts as logged out.
		String userStatus = Utils.readPreferences(((Activity) context),
				"success", "0");
		if (userStatus.equalsIgnoreCase("1")) {
			return true;
		}
		return false;
	}

	/*
	 * Get user details
	 */

	public static Map<String, String> getUserDetails(Context context) {

		// Each value falls back to "0" when its preference is missing, so all four keys are always
		// present.
		Map<String, String> userDetails = new HashMap<String, String>();

		userDetails.put("customer_id", Utils.readPreferences(
				((Activity) context), "id", "0"));

		userDetails.put("firstname", Utils.readPreferences(
				((Activity) context), "firstname", "0"));

		userDetails.put("lastname", Utils.readPreferences(
				((Activity) context), "lastname", "0"));

		userDetails
				.put("email", Utils.readPreferences(
						((Activity) context), "email", "0"));

		return userDetails;
	}

	/*
	 * Show network connection error
	 */
	public static void showNetworkError(Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(context.getString(R.string.no_internet));
		// OK only dismisses the dialog; the calling activity stays open.
		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();

	}

	/*
	 * To Format price
	 */
	public static String formatPrice(String value) {
		String outputString = value;
		try {
			// Uses the default locale, so with a US-style locale "1234.5" becomes "1,234.50"; a
			// null or non-numeric value is logged and returned unchanged.
			NumberFormat formatter = NumberFormat.getNumberInstance();
			formatter.setMinimumFractionDigits(2);
			formatter.setMaximumFractionDigits(2);

			Double doubleValue = Double.parseDouble(outputString);

			outputString = formatter.format(doubleValue);
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
		}
		return outputString;
	}

	/*
	 * To format an item count without decimals
	 */
	public static String formatItem(String value) {
		// Unlike formatPrice, bad input throws out of this method; rounding is the formatter
		// default, half-even, so "2.5" gives "2" and "3.6" gives "4".
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumFractionDigits(0);

		return formatter.format(Double.parseDouble(value));

	}

	/*
	 * To hide the soft keyboard
	 */

	public static void hideSoftKeyboard(Activity activity) {
		try {
			// With no focused view, getCurrentFocus() returns null; the exception is logged and
			// the keyboard is left as it is.
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception exception) {
			Log.e("Exception:::", exception.toString());
		}
	}

	public static void activityIntent(Activity activity) {
		// Opens the login screen on top of the given activity without finishing it, so back
		// returns to the caller.
		Intent i = new Intent(activity, LoginActivity.class);
		activity.startActivity(i);
	}

}
