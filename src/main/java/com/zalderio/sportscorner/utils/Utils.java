/*
 * Static helpers shared by the screens: string preferences in the application's default store, an
 * email check, two date formats for a picker's values, and date pickers that open at once with a
 * past or future limit.
 */
package com.zalderio.sportscorner.utils;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Patterns;

import java.util.Calendar;
import java.util.Locale;

/**
 * Preferences, dates and checks shared by the screens.
 */
public class Utils {

	/**
	 * Reads a string from the default preferences of the application.
	 */
	public static String readPreferences(Context context, String key,
			String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, defaultValue);
	}

	/**
	 * Saves a string in the default preferences of the application. A null value removes the
	 * key, so the next read gives the default.
	 */
	public static void savePreferences(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its result is not checked.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}

	/**
	 * True when the text is an email address.
	 */
	public static boolean checkEmail(String email) {
		// Null counts as not an email instead of throwing.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * A date picker's values (month zero-based) as "MM-dd-yyyy".
	 */
	public static String getBirthDayDate(int year, int month, int day) {
		// month + 1 turns the zero-based month into calendar numbering: month 0 and day 5 start
		// the text as "01-05-". Locale.ENGLISH keeps the digits ASCII whatever the device
		// language.
		return String.format(Locale.ENGLISH, "%02d-%02d-%04d", month + 1, day,
				year);
	}

	/**
	 * A date picker's values (month zero-based) as "yyyy-MM-dd".
	 */
	public static String getDayDate(int year, int month, int day) {
		return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1,
				day);
	}

	/**
	 * Shows a date picker for a date up to today (a birth date), opened on the given date, or on
	 * today while nothing has been picked (year 0).
	 */
	public static DatePickerDialog getDatePickerDialog(Context context,
			OnDateSetListener listener, int day, int month, int year) {
		DatePickerDialog dialog = showDatePicker(context, listener, day, month,
				year);
		// The dialog is already showing when this limit is set.
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		return dialog;
	}

	/**
	 * Shows a date picker for a date from today on, opened on the given date, or on today while
	 * nothing has been picked (year 0).
	 */
	public static DatePickerDialog getDateFuturePickerDialog(Context context,
			OnDateSetListener listener, int day, int month, int year) {
		DatePickerDialog dialog = showDatePicker(context, listener, day, month,
				year);
		// The limit is one second before now, so all of today stays selectable and only earlier
		// days are blocked.
		dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		return dialog;
	}

	private static DatePickerDialog showDatePicker(Context context,
			OnDateSetListener listener, int day, int month, int year) {
		// Year 0 means nothing has been picked yet. The replacement uses Calendar's zero-based
		// month, which is the numbering the dialog takes.
		if (year == 0) {
			Calendar today = Calendar.getInstance();
			day = today.get(Calendar.DAY_OF_MONTH);
			month = today.get(Calendar.MONTH);
			year = today.get(Calendar.YEAR);
		}
		DatePickerDialog dialog = new DatePickerDialog(context, listener, year,
				month, day);
		// The dialog is shown before it is returned, so callers add their limits to a dialog that
		// is already visible.
		dialog.show();
		return dialog;
	}
}
