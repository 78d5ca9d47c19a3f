/*
 * Drives the event detail screen under Robolectric by opening EventsActivity or EventDetail,
 * waiting until the attended count is filled and then tapping views and checking texts, started
 * intents, toasts, dialogs and scheduled alarms. openRow and row find an event's row by its
 * event_name in the list's eventList, and submit fills the attend form and returns the first field
 * error it shows. Favourites and attendance are kept by the server, so a list or detail opened
 * later in the same test shows the change made in an earlier one. month gives the month names used
 * to build the expected date texts.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;
import com.zalderio.sportscorner.views.HorizontalListView;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The event detail: data, gallery and full screen, share, reminder, favourite, attend. */
public class EventDetailTest extends ShopTestBase {

	@Test
	public void detailShowsTheEventWithGalleryFullScreenShareAndAReminderThatRaisesTheNotification() throws Exception {
		EventsActivity events = open(EventsActivity.class, new Intent());
		Intent toDetail = openRow(events, "Youth Football Cup");
		EventDetail detail = open(EventDetail.class, toDetail);
		// A non-empty attended count is taken as the sign that the detail's answer has arrived and
		// its other texts can be read.
		waitFor(() -> text(detail, R.id.event_attended_count).length() > 0);
		// The dates are computed from today, so the expected text moves with the run day: the
		// event starts five days ahead and ends three days after that.
		LocalDate start = LocalDate.now().plusDays(5), end = start.plusDays(3);
		assertEquals("Youth Football Cup", text(detail, R.id.event_name));
		assertEquals("Football", text(detail, R.id.category_type));
		// The start day is unpadded but the end day is padded to two digits, so a start on day 7
		// and an end on day 9 reads "7, <month>, <year> to 09, <month>, <year>". Each side takes
		// its own month and year, so a range across a month end still matches.
		assertEquals(start.getDayOfMonth() + ", " + month(start) + ", " + start.getYear() + " to "
				+ String.format("%02d", end.getDayOfMonth()) + ", " + month(end) + ", " + end.getYear(),
				text(detail, R.id.event_date));
		assertEquals("04:00 pm - 09:00 pm", text(detail, R.id.event_time));
		assertEquals("80", text(detail, R.id.event_attended_count));

		// gallery: the video's picture, then the two images; the video plays, an image opens full screen
		HorizontalListView gallery = (HorizontalListView) detail.findViewById(R.id.product_images);
		// The gallery's first item is the video's picture and the two images follow it, which
		// gives three items.
		assertEquals(3, gallery.getAdapter().getCount());
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.play_btn).getVisibility());
		detail.findViewById(R.id.product_main_image).performClick();
		// getNextStartedActivity removes the intent it returns from the queue, so each later call
		// sees only intents started after it.
		Intent video = shadowOf(detail).getNextStartedActivity();
		assertEquals("video/mp4", video.getType());
		assertTrue(video.getData().toString().endsWith("media/events/3.mp4"));
		// Picking position 2, the second image, hides the play button, so the main image tap opens
		// full screen instead of the video.
		gallery.performItemClick(gallery.getChildAt(2), 2, 0);
		assertEquals(View.GONE, detail.findViewById(R.id.play_btn).getVisibility());
		detail.findViewById(R.id.product_main_image).performClick();
		FullScreenActivity full = open(FullScreenActivity.class, shadowOf(detail).getNextStartedActivity());
		ViewPager pages = (ViewPager) full.findViewById(R.id.pager);
		assertEquals(2, pages.getAdapter().getCount());
		// The pager holds only the two images, so gallery position 2 becomes page 2 − 1 = 1 once
		// the video item is left out.
		assertEquals(1, pages.getCurrentItem());

		detail.findViewById(R.id.share).performClick();
		// Share starts a chooser, and the send intent that carries the text is wrapped in its
		// EXTRA_INTENT.
		Intent shared = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String day = start.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		// The share text uses its own layout: the day is unpadded, month and weekday are separated
		// by spaces, and there is no space before the year's comma. The weekday name is English
		// while the month comes from month() in the default locale.
		assertEquals("Youth Football Cup\nUnder-16 teams play for the cup.\nEvent Information:\n" + start.getDayOfMonth()
				+ " " + month(start) + " " + day + "," + start.getYear() + "\n04:00 pm - 09:00 pm\nNorth Park Stadium\n"
				+ "Contact Info:\nDana Reyes\nSports Corner, Main Street\nevents@sportscorner.example\n44001201",
				shared.getStringExtra(Intent.EXTRA_TEXT));

		// the reminder: the time picker opens at the event's start, the alarm rings on the event day
		detail.findViewById(R.id.reminder_button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens at the event's start, but 15:30 is set here so that the alarm time
		// checked below is a known value.
		picker.updateTime(15, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posted, which shows the toast
		// and schedules the alarm.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(detail.getString(R.string.reminder_set), ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm must fire on the event's start day at 15:30 local time, given as epoch
		// milliseconds in the system zone.
		assertEquals(start.atTime(15, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.triggerAtTime);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Firing the alarm's PendingIntent starts its activity from the application context, so
		// the intent is read from the application's shadow and not from the detail's.
		Intent notification = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		NotificationActivity shown = open(NotificationActivity.class, notification);
		Dialog message = ShadowDialog.getLatestDialog();
		// The notification dialog puts the event name in the logout_msg view, and its signOut
		// button is what closes the NotificationActivity.
		assertEquals("Youth Football Cup", ((TextView) message.findViewById(R.id.logout_msg)).getText().toString());
		message.findViewById(R.id.signOut).performClick();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void favouriteTogglesForTheCustomerAndComesBackToTheListRow() throws Exception {
		signIn("fan@example.com");
		EventsActivity events = open(EventsActivity.class, new Intent());
		Intent toDetail = openRow(events, "Five-a-side Football");
		EventDetail detail = open(EventDetail.class, toDetail);
		waitFor(() -> text(detail, R.id.event_attended_count).length() > 0);
		detail.findViewById(R.id.wish_list).performClick();
		// The detail sets its result intent only after the favourite change is answered, so this
		// wait keeps the toast and star checks from running too early.
		waitFor(() -> shadowOf(detail).getResultIntent() != null);
		assertEquals("Event added to your favourites.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.yellow_star, shadowOf(((Button) detail.findViewById(R.id.wish_list))
				.getCompoundDrawables()[1]).getCreatedFromResId());
		// Handing the detail's result to the list, as if the detail had returned, is what updates
		// the list row's event_favourite.
		shadowOf(events).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals("1", row(events, "Five-a-side Football").get("event_favourite"));

		// the server keeps it: a fresh list and a fresh detail show it, and the detail takes it off again
		EventsActivity again = open(EventsActivity.class, new Intent());
		Intent toDetailAgain = openRow(again, "Five-a-side Football");
		// A newly opened list already shows "1", so the favourite comes from the server and not
		// from the earlier activity's memory.
		assertEquals("1", row(again, "Five-a-side Football").get("event_favourite"));
		EventDetail second = open(EventDetail.class, toDetailAgain);
		waitFor(() -> text(second, R.id.event_attended_count).length() > 0);
		second.findViewById(R.id.wish_list).performClick();
		waitFor(() -> shadowOf(second).getResultIntent() != null);
		// The second tap removes the favourite, and the result intent carries "0" back to the
		// list.
		assertEquals("0", shadowOf(second).getResultIntent().getStringExtra("event_favourite"));
		shadowOf(again).receiveResult(toDetailAgain, Activity.RESULT_OK, shadowOf(second).getResultIntent());
		assertEquals("0", row(again, "Five-a-side Football").get("event_favourite"));
	}

	@Test
	public void attendFormChecksItsFieldsAndCountsTheCustomerOnce() throws Exception {
		signIn("runner@example.com");
		// The detail is opened directly with an event id and a dd-MM-yyyy date 18 days ahead,
		// without going through the list.
		EventDetail detail = open(EventDetail.class, new Intent().putExtra("event_id", "5")
				.putExtra("event_date", LocalDate.now().plusDays(18).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
		waitFor(() -> text(detail, R.id.event_attended_count).length() > 0);
		assertEquals("35", text(detail, R.id.event_attended_count));
		detail.findViewById(R.id.event_interested_count).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// Fields are checked in order (name, then phone, then phone length, then location), so
		// each call fills one more field to reach the next error. A 5-digit number fails the rule
		// of 6 to 15 digits.
		assertEquals(detail.getString(R.string.booking_person_name_error), submit(form, "", "", ""));
		assertEquals(detail.getString(R.string.booking_person_phone_error), submit(form, "Ria", "", ""));
		assertEquals("Contact Number should be between 6 to 15", submit(form, "Ria", "12345", ""));
		assertEquals(detail.getString(R.string.booking_person_location_error), submit(form, "Ria", "55501234", ""));
		submit(form, "Ria", "55501234", "Doha");
		waitFor(() -> !form.isShowing());
		assertEquals("Thank you, we have noted your interest.", ShadowToast.getTextOfLatestToast());
		// A successful submit closes the form and raises the count by one, from 35 to 36.
		assertEquals("36", text(detail, R.id.event_attended_count));

		// once is enough, also after leaving the screen
		EventDetail again = open(EventDetail.class, detail.getIntent());
		waitFor(() -> text(again, R.id.event_attended_count).length() > 0);
		assertEquals("36", text(again, R.id.event_attended_count));
		again.findViewById(R.id.event_interested_count).performClick();
		submit(ShadowDialog.getLatestDialog(), "Ria", "55501234", "Doha");
		assertEquals(detail.getString(R.string.already_update), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedOutFavouriteAndAttendAskToSignInAndAStartedEventTakesNoReminder() {
		// No one is signed in, and event 10 is dated five days in the past, so it has already
		// started.
		EventDetail detail = open(EventDetail.class, new Intent().putExtra("event_id", "10")
				.putExtra("event_date", LocalDate.now().minusDays(5).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
		waitFor(() -> text(detail, R.id.event_attended_count).length() > 0);
		detail.findViewById(R.id.wish_list).performClick();
		assertEquals(detail.getString(R.string.user_should_logged), ShadowToast.getTextOfLatestToast());
		// A signed-out favourite tap both warns with a toast and starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.event_interested_count).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.reminder_button).performClick();
		assertEquals("You can't fix reminder for this event!", ShadowToast.getTextOfLatestToast());
		// A started event takes no reminder: a toast is shown and the alarm manager holds no
		// alarm.
		assertEquals(null, shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void aDetailThatFailsToLoadSaysSoAndShareSendsNothing() {
		staleSession();
		// With the session made stale, the detail's load ends in the failure that networkError
		// checks. After that, share starts no activity.
		EventDetail detail = open(EventDetail.class, new Intent().putExtra("event_id", "3").putExtra("event_date", "20-06-2030"));
		networkError(detail);
		detail.findViewById(R.id.share).performClick();
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	/** Waits for the list, taps the row of the event named and gives the detail screen it opens. */
	private static Intent openRow(EventsActivity events, String name) {
		// The adapter is set only when the list's answer has arrived, so rows can be looked up
		// only after this wait.
		waitFor(() -> events.eventsAdapter != null);
		ListView rows = ((PullToRefreshListView) events.findViewById(R.id.list_content)).getRefreshableView();
		// Idling lets the ListView lay out its rows so that getChildAt can return them.
		shadowOf(Looper.getMainLooper()).idle();
		// Event rows sit one position after their eventList index, so the fourth event (index 3)
		// is clicked at position 4.
		int position = events.eventList.indexOf(row(events, name)) + 1;
		// getChildAt counts only laid-out rows, so the adapter position is turned into a child
		// index by subtracting the first visible position.
		View rowView = rows.getChildAt(position - rows.getFirstVisiblePosition());
		rows.performItemClick(rowView, position, rows.getItemIdAtPosition(position));
		Intent detail = nextStarted(events);
		assertEquals(EventDetail.class.getName(), detail.getComponent().getClassName());
		return detail;
	}

	/**
	 * Returns the first row whose event_name matches, and fails the test naming the event if none
	 * does. The row is the same map the activity holds, so it shows changes the activity makes
	 * after a result comes back.
	 */
	private static Map<String, String> row(EventsActivity events, String name) {
		for (Map<String, String> row : events.eventList) {
			if (name.equals(row.get("event_name"))) {
				return row;
			}
		}
		throw new AssertionError(name);
	}

	/** Fills the attend form, submits it and gives the error shown on a field, if any. */
	private static String submit(Dialog form, String name, String phone, String location) {
		int[] ids = { R.id.booking_person_name, R.id.booking_person_number, R.id.booking_person_location };
		String[] values = { name, phone, location };
		for (int i = 0; i < 3; i++) {
			((EditText) form.findViewById(ids[i])).setError(null);
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		form.findViewById(R.id.submit_booking).performClick();
		// Fields are read in form order, so the first field with an error decides the result. Null
		// means no field showed one.
		for (int id : ids) {
			CharSequence error = ((EditText) form.findViewById(id)).getError();
			if (error != null) {
				return error.toString();
			}
		}
		return null;
	}

	private static String month(LocalDate day) {
		// getMonths is zero-based while LocalDate months run from 1 to 12, so March (3) reads
		// index 2. The names follow the default locale.
		return new DateFormatSymbols().getMonths()[day.getMonthValue() - 1];
	}
}
