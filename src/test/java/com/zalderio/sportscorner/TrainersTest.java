/*
 * Robolectric tests of the trainer screens against the shop server: the paged category list with
 * its search, the paged and sortable trainers of a category, a trainer's detail with its rating
 * and booking dialogs and its mail and call buttons, and the food tips a detail leads to. Static
 * helpers simulate the pull-up gesture, read and tap list rows past the header views, and chain
 * list-to-detail navigation. Tests that need a customer sign in first. Offline pulls are made by
 * hiding the active network from ConnectivityManager and then restoring it. Content loads
 * asynchronously, so every check follows a waitFor on the state it expects.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import server.ShopServer;
import server.TrainerApi;

/** Trainer categories, trainers of a category, a trainer's detail, food tips. */
public class TrainersTest extends ShopTestBase {

	/** The user drags the list up to its end, then pulls it further up. */
	static void pullUp(PullToRefreshListView list) {
		// The same gesture runs twice. Each pass builds its events from a fresh uptime, so the
		// second pass starts after the first has ended.
		for (int drag = 0; drag < 2; drag++) {
			long t = SystemClock.uptimeMillis();
			// The finger goes down centred horizontally and 5 px above the list's bottom edge, so
			// the touch lands inside the list.
			float x = list.getWidth() / 2f, y = list.getHeight() - 5;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			// Forty moves, 20 ms apart, each 30 px higher than the last: the finger travels 1200
			// px in 800 ms, and the UP at t + 820 lands at that same y - 1200.
			for (int step = 1; step <= 40; step++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y - step * 30, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 820, MotionEvent.ACTION_UP, x, y - 1200, 0));
		}
	}

	/** The rows the list shows (as many as it was told of), by the text of the view with this id. */
	static List<String> rows(View pullList, int textId) {
		// Rows are built through the adapter's getView rather than taken from the children on
		// screen, so rows scrolled out of view still count.
		ListView list = ((PullToRefreshListView) pullList).getRefreshableView();
		List<String> texts = new ArrayList<String>();
		// Positions from the header count up to the count minus the footers are the data rows. The
		// adapter is rechecked on every pass, so a list that has not loaded yet yields an empty
		// result and waitFor conditions can poll before loading.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static View row(ListView list, int position) {
		// Builds a fresh row view for this adapter position with nothing to recycle, so it
		// reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the row of this index (headers not counted) of a pull-to-refresh list. */
	static void tapRow(Activity activity, int index) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_content)).getRefreshableView();
		// performItemClick takes the adapter position, which counts header views, so the index is
		// shifted: with one header, index 11 becomes position 12.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(row(list, position), position, position);
	}

	static TrainersPersonList trainersOf(String categoryId, String name) {
		// The list screen takes the category id and name from these extras; the name appears in
		// its title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainersPersonList.class)
				.putExtra("trainer_category_id", categoryId).putExtra("trainer_category_name", name);
		return open(TrainersPersonList.class, intent);
	}

	/** Opens the list of a category and taps the trainer of this index: the detail screen. */
	static TrainersPersonDetails detailOf(String categoryId, int index) {
		TrainersPersonList list = trainersOf(categoryId, "");
		// The row of this index must exist before it can be tapped, so the wait is on the row
		// count.
		waitFor(() -> rows(list.findViewById(R.id.list_content), R.id.trainer_person_title).size() > index);
		tapRow(list, index);
		// The detail is opened from the intent the tap started, then awaited until the trainer's
		// name is filled.
		TrainersPersonDetails detail = open(TrainersPersonDetails.class, nextStarted(list));
		waitFor(() -> text(detail, R.id.trainers_name).length() > 0);
		return detail;
	}

	static void sortBy(TrainersPersonList list, int button, String label) {
		// Sorting goes through a dialog: the holder opens it, the button picks the order, and the
		// sort label changing to this text shows the choice was applied.
		list.findViewById(R.id.sorts_holder).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		waitFor(() -> text(list, R.id.sort_type_name).equals(label));
	}

	@Test
	public void categoriesPageOnPullAndARowOpensItsTrainers() {
		TrainersActivity activity = open(TrainersActivity.class, null);
		View list = activity.findViewById(R.id.list_content);
		// The first page holds ten categories, and the pull adds the remaining two, twelve in all.
		waitFor(() -> rows(list, R.id.trainers_description).size() == 10);
		assertEquals(Arrays.asList("Fitness", "Yoga", "Swimming"), rows(list, R.id.trainers_description).subList(0, 3));
		pullUp((PullToRefreshListView) list);
		waitFor(() -> rows(list, R.id.trainers_description).size() == 12);
		assertEquals(Arrays.asList("Martial Arts", "Pilates"), rows(list, R.id.trainers_description).subList(10, 12));

		// The click handler is on the row's event_holder view, not on the list item. Adapter
		// position 2 is Yoga, the second category behind the header, as the extras below confirm.
		row(((PullToRefreshListView) list).getRefreshableView(), 2).findViewById(R.id.event_holder).performClick();
		Intent trainers = nextStarted(activity);
		assertEquals(TrainersPersonList.class.getName(), trainers.getComponent().getClassName());
		assertEquals("2", trainers.getStringExtra("trainer_category_id"));
		assertEquals("Yoga", trainers.getStringExtra("trainer_category_name"));
	}

	@Test
	public void searchStartsAtPageOneAndAPullPagesTheSearch() {
		TrainersActivity activity = open(TrainersActivity.class, null);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_content);
		waitFor(() -> rows(list, R.id.trainers_description).size() == 10);
		pullUp(list);
		waitFor(() -> rows(list, R.id.trainers_description).size() == 12);
		activity.findViewById(R.id.search_icons).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.head).getVisibility());
		SearchView search = (SearchView) activity.findViewById(R.id.search);

		// Submitting a query restarts the list from the first page with only the matching
		// categories; the uppercase query still matches, so matching ignores case.
		search.setQuery("BALL", true);
		waitFor(() -> rows(list, R.id.trainers_description).size() == 2);
		assertEquals(Arrays.asList("Football", "Basketball"), rows(list, R.id.trainers_description));
		// Both matches fit on one page, so a pull adds nothing; the wait is therefore for the
		// refresh to end rather than for a row count.
		pullUp(list);
		waitFor(() -> !list.isRefreshing());
		assertEquals(Arrays.asList("Football", "Basketball"), rows(list, R.id.trainers_description));

		// A new query replaces the earlier matches instead of adding to them.
		search.setQuery("ing", true);
		waitFor(() -> rows(list, R.id.trainers_description).size() == 4);
		assertEquals(Arrays.asList("Swimming", "Running", "Boxing", "Cycling"), rows(list, R.id.trainers_description));

		// A query with no match shows the empty view with the no-categories text.
		search.setQuery("Rowing", true);
		waitFor(() -> activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.no_trainers_category), text(activity, R.id.emptyView));
	}

	@Test
	public void categoriesPulledOfflineEndThePullAndTheNextPullGetsTheNextPage() {
		TrainersActivity activity = open(TrainersActivity.class, null);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_content);
		waitFor(() -> rows(list, R.id.trainers_description).size() == 10);
		// The offline pull fetches nothing, and the pull after it must still bring page two,
		// taking the list from ten rows to twelve.
		pullOffline(list);
		pullUp(list);
		waitFor(() -> rows(list, R.id.trainers_description).size() == 12);
	}

	/** Pulls the list up offline: the error shows and the pull ends; then the network is back. */
	static void pullOffline(PullToRefreshListView list) {
		ConnectivityManager connectivity = (ConnectivityManager) list.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the app sees no connection; the old value is kept so it can be
		// restored.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		pullUp(list);
		// Both conditions must hold: the error is shown as an AlertDialog and the list has left
		// its refreshing state.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !list.isRefreshing());
		// The network is restored before returning because every caller pulls again right after.
		shadowOf(connectivity).setActiveNetworkInfo(network);
	}

	@Test
	public void trainersOfACategoryPageAndSortByNameExperienceAndRating() {
		TrainersPersonList activity = trainersOf("1", "Fitness");
		View list = activity.findViewById(R.id.list_content);
		waitFor(() -> rows(list, R.id.trainer_person_title).size() == 10);
		// The title puts a fixed prefix before the category name given in the extra; the list
		// starts sorted by name.
		assertEquals("Trainers- Fitness", text(activity, R.id.category));
		assertEquals("Name", text(activity, R.id.sort_type_name));
		assertEquals(Arrays.asList("Ava Stone", "Ben Carter", "Cara Lind"), rows(list, R.id.trainer_person_title).subList(0, 3));
		pullUp((PullToRefreshListView) list);
		waitFor(() -> rows(list, R.id.trainer_person_title).size() == 12);
		assertEquals(Arrays.asList("Kai Tamm", "Lea Ueda"), rows(list, R.id.trainer_person_title).subList(10, 12));

		// Changing the order reloads from the first page, so the list drops back to ten rows, now
		// in descending experience.
		sortBy(activity, R.id.experience_button, "Experience");
		waitFor(() -> rows(list, R.id.trainer_person_title).size() == 10);
		assertEquals(Arrays.asList("15", "12", "11", "9", "8", "7", "6", "5", "4", "3"), rows(list, R.id.experience));
		assertEquals("Eli Novak", rows(list, R.id.trainer_person_title).get(0));

		sortBy(activity, R.id.rating_button, "Rating");
		// After the sort by rating, a pull must page in the same order, so the check covers rows
		// from both pages.
		pullUp((PullToRefreshListView) list);
		waitFor(() -> rows(list, R.id.trainer_person_title).size() == 12);
		assertEquals("Cara Lind", rows(list, R.id.trainer_person_title).get(0));
		ListView rows = ((PullToRefreshListView) list).getRefreshableView();
		// Positions 1 to 12 are the twelve trainers behind one header; each one from position 2 on
		// must rate no higher than the one before it.
		for (int i = 2; i <= 12; i++) {
			float higher = ((RatingBar) row(rows, i - 1).findViewById(R.id.rating_bar)).getRating();
			assertTrue(((RatingBar) row(rows, i).findViewById(R.id.rating_bar)).getRating() <= higher);
		}
	}

	@Test
	public void trainersPulledOfflineEndThePullAndTheNextPullGetsTheNextPage() {
		TrainersPersonList activity = trainersOf("1", "Fitness");
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_content);
		waitFor(() -> rows(list, R.id.trainer_person_title).size() == 10);
		pullOffline(list);
		pullUp(list);
		waitFor(() -> rows(list, R.id.trainer_person_title).size() == 12);
	}

	@Test
	public void aRatingOnTheDetailComesBackToTheRowAfterPaging() throws Exception {
		// Rating requires a signed-in customer.
		signIn("rater@example.com");
		TrainersPersonList activity = trainersOf("1", "Fitness");
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_content);
		waitFor(() -> rows(list, R.id.trainer_person_title).size() == 10);
		pullUp(list);
		waitFor(() -> rows(list, R.id.trainer_person_title).size() == 12);
		// Index 11 is the twelfth trainer, on the second page, so the rating must find its way
		// back to a row that was loaded by a pull.
		tapRow(activity, 11);
		Intent opened = nextStarted(activity);
		assertEquals("Lea Ueda", opened.getStringExtra("trainer_title"));
		TrainersPersonDetails detail = open(TrainersPersonDetails.class, opened);
		waitFor(() -> text(detail, R.id.trainers_name).equals("Lea Ueda"));

		detail.findViewById(R.id.rate_me).performClick();
		Dialog none = ShadowDialog.getLatestDialog();
		// Submitting with no stars closes the dialog with a toast and leaves both the shown rating
		// and the result code unchanged.
		none.findViewById(R.id.submit_review).performClick();
		waitFor(() -> !none.isShowing());
		assertEquals("Please choose from half a star to five stars.", ShadowToast.getTextOfLatestToast());
		assertEquals(3.9f, ((RatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0.01);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());

		detail.findViewById(R.id.rate_me).performClick();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("Lea Ueda", ((TextView) rate.findViewById(R.id.trainer_person_name)).getText().toString());
		((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(5);
		rate.findViewById(R.id.submit_review).performClick();
		waitFor(() -> !rate.isShowing());
		// 3.9 from 4 earlier votes, and 5 stars: 4.12
		assertEquals("Thank you for rating Lea Ueda.", ShadowToast.getTextOfLatestToast());
		assertEquals(4.1f, ((RatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0.01);
		// RESULT_OK with a result intent is what the list screen receives, and it uses this to
		// update the rated trainer's row.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// Passes the detail's result back to the list as the result for the intent that opened the
		// detail.
		shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		ListView rows = list.getRefreshableView();
		// Waits for the relayout the result causes. Children are indexed from the first one shown,
		// so position 12 is offset by the first visible position.
		waitFor(() -> !rows.isLayoutRequested());
		View shown = rows.getChildAt(12 - rows.getFirstVisiblePosition());
		assertEquals("Lea Ueda", ((TextView) shown.findViewById(R.id.trainer_person_title)).getText().toString());
		assertEquals(4.1f, ((RatingBar) shown.findViewById(R.id.rating_bar)).getRating(), 0.01);
	}

	@Test
	public void signedOutRatingAndBookingAskToSignInFirst() {
		// When signed out, rating shows the sign-in toast and starts the login screen; booking
		// starts it too.
		TrainersPersonDetails detail = detailOf("2", 0);
		detail.findViewById(R.id.rate_me).performClick();
		assertEquals(detail.getString(R.string.user_should_logged), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		detail.findViewById(R.id.book_an_appointment).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void detailShowsItsTabsAndBooksAnAppointmentAfterItsChecks() throws Exception {
		// The booking must carry the customer id that signIn returns.
		String customer = signIn("booker@example.com");
		TrainersPersonDetails detail = detailOf("2", 0);
		assertEquals("Mia Vance", text(detail, R.id.trainers_name));
		assertEquals("6 Years", text(detail, R.id.total_experience_years));
		assertEquals("23 Harbour Road, Westbay", text(detail, R.id.trainers_street));
		assertEquals("Private session\nBreathing workshop\n\n", text(detail, R.id.trainer_type));
		assertEquals("QAR 120\n\n\n", text(detail, R.id.price));
		assertEquals("15%\n\n", text(detail, R.id.discount_percent));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// The tab pages are built after the detail loads, so their text views are awaited; the
		// second tab is then selected by clicking its header.
		waitFor(() -> detail.findViewById(R.id.previous_projects_text) != null);
		assertEquals("Mia Vance has coached clubs and private clients for 6 years.", text(detail, R.id.previous_projects_text));
		((ViewGroup) detail.findViewById(R.id.tabs)).getChildAt(1).performClick();
		waitFor(() -> pager.getCurrentItem() == 1 && detail.findViewById(R.id.certification_text) != null);
		assertEquals("Certified coach, level 2", text(detail, R.id.certification_text));

		detail.findViewById(R.id.book_an_appointment).performClick();
		Dialog booking = ShadowDialog.getLatestDialog();
		EditText type = (EditText) booking.findViewById(R.id.booking_trainer_name);
		EditText name = (EditText) booking.findViewById(R.id.booking_person_name);
		EditText phone = (EditText) booking.findViewById(R.id.booking_person_number);
		// The type field opens a picker dialog listing the trainer's two types, and picking the
		// second one fills the field.
		type.performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.store_list);
		assertEquals(2, types.getAdapter().getCount());
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		assertEquals("Breathing workshop", type.getText().toString());
		// The appointment count taken before submitting lets the test show that none of the
		// rejected attempts reached the server.
		int booked = TrainerApi.APPOINTMENTS.size();
		View book = booking.findViewById(R.id.submitButton);
		book.performClick();
		// Validation runs in order: name, then phone presence, then phone length. Each click stops
		// at the first error it sets, so five digits fail the 6 to 15 length rule.
		assertEquals(detail.getString(R.string.Name_SignIn_error), name.getError().toString());
		name.setText("Tess Tester");
		book.performClick();
		assertEquals(detail.getString(R.string.booking_person_phone_error), phone.getError().toString());
		phone.setText("12345");
		book.performClick();
		assertEquals("Contact Number should be between 6 to 15", phone.getError().toString());
		assertEquals(booked, TrainerApi.APPOINTMENTS.size());
		// Seven digits pass, so the booking is sent, the dialog closes, and the toast names the
		// person, the trainer and the number.
		phone.setText("5551234");
		book.performClick();
		waitFor(() -> !booking.isShowing());
		assertEquals("Thank you Tess Tester, Mia Vance will call you on 5551234 to fix your appointment.",
				ShadowToast.getTextOfLatestToast());
		JSONObject appointment = TrainerApi.APPOINTMENTS.get(TrainerApi.APPOINTMENTS.size() - 1);
		// The stored appointment links the signed-in customer to trainer 13 with the picked type
		// and the entered name and number.
		assertEquals(customer + "/13/Breathing workshop/Tess Tester/5551234", appointment.getString("customer_id") + "/"
				+ appointment.getString("trainer_id") + "/" + appointment.getString("trainer_type") + "/"
				+ appointment.getString("name") + "/" + appointment.getString("contact_no"));
	}

	@Test
	public void aTrainerWithNoTypesStillShowsHisDetails() throws Exception {
		// The test empties trainer 15's types in the server's data and puts them back in finally,
		// so that later tests see the record unchanged even if an assertion fails.
		JSONObject trainer = ShopServer.find("trainers", "id", "15");
		JSONArray types = trainer.getJSONArray("types");
		trainer.put("types", new JSONArray());
		try {
			TrainersPersonDetails detail = detailOf("3", 0);
			assertEquals("Omar Yilmaz", text(detail, R.id.trainers_name));
			assertEquals("25 Harbour Road, Westbay", text(detail, R.id.trainers_street));
		} finally {
			trainer.put("types", types);
		}
	}

	@Test
	public void aTrainerTheServerNoLongerHasShowsNoDetailAndTakesNoCall() {
		// Trainer 99 is not on the server; the extras alone fill the header, and the wait on the
		// pager's adapter lets the load finish before the call is tried.
		TrainersPersonDetails detail = open(TrainersPersonDetails.class, new Intent().putExtra("trainer_id", "99")
				.putExtra("trainer_title", "Rae Gone").putExtra("trainer_experience", "2").putExtra("trainer_image", "")
				.putExtra("trainer_rating", "3.0"));
		waitFor(() -> ((ViewPager) detail.findViewById(R.id.pager)).getAdapter() != null);
		TelephonyManager telephony = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		// No trainer was loaded, so there is no number and no call starts, even with a SIM ready.
		detail.findViewById(R.id.phone_icon).performClick();
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void emailAndCallTheTrainerWithoutASimOnlyAToast() {
		TrainersPersonDetails detail = detailOf("2", 1);
		detail.findViewById(R.id.email_address).performClick();
		// As with stores, the mail intent is wrapped in the started intent's EXTRA_INTENT.
		Intent mail = nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "noor@trainers.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		TelephonyManager telephony = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		// The phone icon follows the same SIM rule as the store call: a call when READY, only the
		// nosim toast when ABSENT.
		detail.findViewById(R.id.phone_icon).performClick();
		Intent call = nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:55010014", call.getDataString());
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		detail.findViewById(R.id.phone_icon).performClick();
		assertEquals(detail.getString(R.string.nosim), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void foodTipsListThenATipsDetail() {
		TrainersPersonDetails detail = detailOf("1", 0);
		detail.findViewById(R.id.food_and_health).performClick();
		FoodAndHealthTips tips = open(FoodAndHealthTips.class, nextStarted(detail));
		View list = tips.findViewById(R.id.list_content);
		waitFor(() -> rows(list, R.id.trainer_food_title).size() == 3);
		// Tips are numbered from 1 in food_count. Adapter position 2 below counts the header, and
		// the tap must open the tip detail with its title and text.
		assertEquals(Arrays.asList("1", "2", "3"), rows(list, R.id.food_count));
		row(((PullToRefreshListView) list).getRefreshableView(), 2).findViewById(R.id.foodLayout).performClick();
		TrainersFoodDetails tip = open(TrainersFoodDetails.class, nextStarted(tips));
		assertEquals("Protein after training", text(tip, R.id.food_detail_title));
		assertEquals("A meal with eggs, beans or fish within two hours helps the muscles recover.",
				text(tip, R.id.food_detail_description));

		// Trainer 14 has no tips, so the empty view must become visible with its message.
		FoodAndHealthTips none = open(FoodAndHealthTips.class, new Intent().putExtra("trainer_id", "14"));
		waitFor(() -> none.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
		assertEquals("No Food and Health Tips to display", text(none, R.id.emptyView));
	}
}
