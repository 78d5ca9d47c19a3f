/*
 * Exercises EventsActivity's list under Robolectric: paging by pull-to-refresh, the sort dialog's
 * orders, the date range, the sports filter, reset and search. Shown event names are read from
 * eventsAdapter in display order. reload is how the tests wait for the server: it keeps the
 * current adapter, runs an action, then waits until a different adapter replaces it. pull drives
 * synthetic drag gestures until the list refreshes and then idles until the refresh ends. One test
 * changes ShopServer's event data in place and restores it in a finally block, so later tests see
 * the original data.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;
import com.zalderio.sportscorner.adapters.EventsAdapter;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The event list (paging, sorts, date range, sports, reset) and the event search. */
public class EventsListTest extends ShopTestBase {

	@Test
	public void listPagesOnPullSortsAToZAndZToAAndResetsToTheFirstPage() {
		EventsActivity events = open(EventsActivity.class, new Intent());
		waitFor(() -> events.eventsAdapter != null);
		// page 1 by date: 10 events, of which the one already ended is dropped
		assertEquals(Arrays.asList("Park Run Weekly", "Five-a-side Football", "Youth Football Cup",
				"Street Basketball Jam", "Harbour Tennis Open", "Sprint Relay Day", "Club Doubles Tennis",
				"City Marathon", "Night Basketball League"), names(events));
		// A pull adds the next page after the first, so the new events start at index 9 and the
		// list grows to 12.
		pull(events);
		assertEquals(Arrays.asList("Lane Swim Gala", "Open Water Swim", "Winter Football Final"),
				names(events).subList(9, 12));

		// Choosing a sort reloads the list in that order, starting again from the first page.
		choose(events, R.id.asc_to_des);
		assertEquals("A to Z", label(events));
		assertEquals(Arrays.asList("City Marathon", "Club Doubles Tennis", "Five-a-side Football"),
				names(events).subList(0, 3));
		choose(events, R.id.des_to_asc);
		assertEquals("Z to A", label(events));
		assertEquals(Arrays.asList("Youth Football Cup", "Winter Football Final", "Street Basketball Jam"),
				names(events).subList(0, 3));

		// after paging, reset loads the first page again, by date
		pull(events);
		assertEquals(12, names(events).size());
		choose(events, R.id.reset_button);
		assertEquals("Date", label(events));
		assertEquals("Park Run Weekly", names(events).get(0));
		assertEquals(9, names(events).size());
	}

	@Test
	public void dateRangeAndSportsFilterTheList() {
		EventsActivity events = open(EventsActivity.class, new Intent());
		waitFor(() -> events.eventsAdapter != null);
		LocalDate today = LocalDate.now();
		Dialog dates = dateDialog(events);
		pick(dates, R.id.from_date_text, today.plusDays(10));
		pick(dates, R.id.to_date_text, today.plusDays(20));
		// The field shows its label, a line break and the day in ISO form (yyyy-MM-dd), as
		// LocalDate.toString gives it.
		assertEquals("To Date\n" + today.plusDays(20), text(dates, R.id.to_date_text));
		reload(events, () -> dates.findViewById(R.id.date_button_set).performClick());
		// the events taking place between the two days, by date
		assertEquals(Arrays.asList("Park Run Weekly", "Street Basketball Jam", "Harbour Tennis Open",
				"Sprint Relay Day"), names(events));
		assertEquals("Date", label(events));

		sortDialog(events).findViewById(R.id.sports_button).performClick();
		ListView sports = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.store_list);
		assertEquals(5, sports.getAdapter().getCount());
		assertEquals("Running", sports.getAdapter().getItem(3));
		// Item 3 is Running. The click passes no view, since the dialog's list handles the
		// position and id.
		reload(events, () -> sports.performItemClick(null, 3, 3));
		// City Marathon lies outside the earlier date range, so choosing a sport replaces the date
		// filter instead of narrowing it.
		assertEquals(Arrays.asList("Park Run Weekly", "Sprint Relay Day", "City Marathon"), names(events));
		assertEquals("Sports", label(events));
		// reset lists all sports again
		choose(events, R.id.reset_button);
		assertEquals(9, names(events).size());
	}

	@Test
	public void aPullWhileOfflineEndsAndTheNextPullGetsTheNextPage() {
		EventsActivity events = open(EventsActivity.class, new Intent());
		waitFor(() -> events.eventsAdapter != null);
		// An offline pull must end without moving the page, because the next pull still brings the
		// second page at indexes 9 to 11.
		TrainersTest.pullOffline((PullToRefreshListView) events.findViewById(R.id.list_content));
		pull(events);
		assertEquals(Arrays.asList("Lane Swim Gala", "Open Water Swim", "Winter Football Final"),
				names(events).subList(9, 12));
	}

	@Test
	public void anEventEndingTodayIsListedAndFound() throws Exception {
		// find gives the server's live JSON for event 13, so putting end_day changes what the
		// server answers until it is set back.
		JSONObject clinic = ShopServer.find("events", "id", "13");
		clinic.put("end_day", 0);
		try {
			EventsActivity events = open(EventsActivity.class, new Intent());
			waitFor(() -> events.eventsAdapter != null);
			// With end_day 0 the event ends today, is still listed and comes first in date order.
			assertEquals("Autumn Tennis Clinic", names(events).get(0));
			events.findViewById(R.id.search_icons).performClick();
			reload(events, () -> ((SearchView) events.findViewById(R.id.search)).setQuery("clinic", true));
			assertEquals(Arrays.asList("Autumn Tennis Clinic"), names(events));
		} finally {
			// Restores the value the other tests expect for this event.
			clinic.put("end_day", -3);
		}
	}

	@Test
	public void dateRangeNeedsBothDaysInOrderAndSendsNothingOtherwise() {
		EventsActivity events = open(EventsActivity.class, new Intent());
		waitFor(() -> events.eventsAdapter != null);
		EventsAdapter shown = events.eventsAdapter;
		LocalDate today = LocalDate.now();
		Dialog dates = dateDialog(events);
		// The checks run in order: from date missing, to date missing, then to date before from
		// date. Each shows a toast.
		dates.findViewById(R.id.date_button_set).performClick();
		assertEquals("Please Select From Date", ShadowToast.getTextOfLatestToast());
		pick(dates, R.id.from_date_text, today.plusDays(20));
		dates.findViewById(R.id.date_button_set).performClick();
		assertEquals("Please Select To Date", ShadowToast.getTextOfLatestToast());
		pick(dates, R.id.to_date_text, today.plusDays(5));
		dates.findViewById(R.id.date_button_set).performClick();
		assertEquals("To Date should be greater than From date selection", ShadowToast.getTextOfLatestToast());
		// The always-true wait gives any request these taps might have sent a chance to answer
		// before the adapter is compared.
		waitFor(() -> true);
		// no request went out: the list and the open dialog stay as they were
		assertSame(shown, events.eventsAdapter);
		assertEquals(true, dates.isShowing());
		// one single day is a range too
		pick(dates, R.id.to_date_text, today.plusDays(18));
		pick(dates, R.id.from_date_text, today.plusDays(18));
		reload(events, () -> dates.findViewById(R.id.date_button_set).performClick());
		assertEquals(Arrays.asList("Park Run Weekly", "Sprint Relay Day"), names(events));
	}

	@Test
	public void searchShowsTheMatchingEventsAndSaysWhenNoneMatch() {
		EventsActivity events = open(EventsActivity.class, new Intent());
		waitFor(() -> events.eventsAdapter != null);
		events.findViewById(R.id.search_icons).performClick();
		assertEquals(View.VISIBLE, events.findViewById(R.id.head).getVisibility());
		SearchView search = (SearchView) events.findViewById(R.id.search);
		reload(events, () -> search.setQuery("football", true));
		assertEquals(Arrays.asList("Five-a-side Football", "Youth Football Cup", "Winter Football Final"),
				names(events));
		// pulling continues the search: there is no second page
		pull(events);
		assertEquals(3, names(events).size());

		reload(events, () -> search.setQuery("chess", true));
		// With no match, the list itself is hidden and the empty view shows the no-events text.
		assertEquals(View.GONE, events.findViewById(R.id.list_content).getVisibility());
		assertEquals(events.getString(R.string.no_eventslist), text(events.getWindow().getDecorView(), R.id.emptyView));
	}

	static List<String> names(EventsActivity events) {
		List<String> names = new ArrayList<String>();
		// Each adapter item is a map, and its event_name is read in adapter order, which is the
		// order shown.
		for (int i = 0; i < events.eventsAdapter.getCount(); i++) {
			names.add(((Map<?, ?>) events.eventsAdapter.getItem(i)).get("event_name").toString());
		}
		return names;
	}

	/** Drags the list up until its end, pulls up there and waits for the next page. */
	static void pull(EventsActivity events) {
		PullToRefreshListView list = (PullToRefreshListView) events.findViewById(R.id.list_content);
		// Makes up to five drags and stops once the list is refreshing. A drag may only scroll the
		// list toward its end, so more than one can be needed before the pull-up starts the load.
		for (int drag = 0; drag < 5 && !list.isRefreshing(); drag++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// One drag sends DOWN at y 300, MOVE from 270 to 30 in steps of 30 and UP at 0, which
			// is eleven events moving up the screen.
			for (int y = 300; y >= 0; y -= 30) {
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 300 ? MotionEvent.ACTION_DOWN
						: y > 0 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
			}
		}
		// Fails here if five drags never started a refresh.
		assertTrue(list.isRefreshing());
		waitFor(() -> {
			// The main looper is advanced 100 ms on each check, so the answer and the end of the
			// refresh can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !list.isRefreshing();
		});
	}

	/** Runs the action and waits for the answer that replaces the list. */
	static void reload(EventsActivity events, Runnable action) {
		EventsAdapter before = events.eventsAdapter;
		action.run();
		// Compares by identity: the wait ends only when the activity sets a new adapter, which
		// happens when an answer replaces the list.
		waitFor(() -> events.eventsAdapter != before);
	}

	private static Dialog sortDialog(EventsActivity events) {
		events.findViewById(R.id.sorts_holder).performClick();
		// The sort dialog is taken as the latest dialog, so nothing else may open a dialog between
		// the tap and this read.
		return ShadowDialog.getLatestDialog();
	}

	private static void choose(EventsActivity events, int option) {
		Dialog sort = sortDialog(events);
		reload(events, () -> sort.findViewById(option).performClick());
	}

	private static Dialog dateDialog(EventsActivity events) {
		// The date radio button opens a second dialog, and that one becomes the latest.
		sortDialog(events).findViewById(R.id.date_radio_button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a date field of the date dialog and sets the day in the picker it opens. */
	private static void pick(Dialog dates, int field, LocalDate day) {
		dates.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so LocalDate's month value is lowered by one: May
		// (5) is set as 4.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date-set callback write the chosen day into the dialog's field before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String label(EventsActivity events) {
		return text(events.getWindow().getDecorView(), R.id.sort_type_name);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
