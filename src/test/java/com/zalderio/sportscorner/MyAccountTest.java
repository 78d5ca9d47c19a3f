/*
 * Drives the signed-in account screens under Robolectric and checks what each screen shows and
 * what it writes back to ShopServer's customer and address maps. Each test signs a new customer in
 * and then seeds or removes server records before opening a screen, because the screens load their
 * data when they start. Answers arrive off the main thread, so every check after a request goes
 * through waitFor, nextStarted or toastAfter instead of asserting at once. The private helpers
 * reach the address rows through the list's inner ListView and lay it out so that row views exist.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The my-account hub, personal details, password and addresses of a signed-in customer. */
public class MyAccountTest extends ShopTestBase {

	@Test
	public void theHubRowsOpenTheirScreens() throws Exception {
		signIn("hub@example.com");
		MyAccountActivity hub = open(MyAccountActivity.class, new Intent());
		// The two arrays are paired by index, so they must keep the same length and order. Each
		// click's intent is taken with nextStarted, which also removes it, so every pass sees only
		// its own start.
		int[] rows = { R.id.address_layout, R.id.person_info_layout, R.id.orders_layout, R.id.wishlist_layout };
		Class<?>[] screens = { AddressList.class, PersonalDetails.class, MyOrderList.class, Wishlist.class };
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(hub).getComponent().getClassName());
		}
	}

	@Test
	public void personalDetailsAreShownAndSaved() throws Exception {
		JSONObject customer = ShopServer.CUSTOMERS.get(signIn("details@example.com"));
		// This is seeded before the screen opens, since the screen loads the customer on start.
		// The server's "1985-03-09" should show day first as "09-03-1985", and newsletter 1 as a
		// ticked box.
		customer.put("dob", "1985-03-09").put("newsletter", 1);
		PersonalDetails screen = open(PersonalDetails.class, new Intent());
		// The first name arriving marks the load as finished, and every field read after it comes
		// from the same answer.
		waitFor(() -> text(screen, R.id.firstName).equals("Tess"));
		assertEquals("details@example.com", text(screen, R.id.email));
		assertEquals("09-03-1985", text(screen, R.id.dateOfBirth));
		assertTrue(((CheckBox) screen.findViewById(R.id.signupCheckList)).isChecked());

		((EditText) screen.findViewById(R.id.lastName)).setText("Trotter");
		screen.findViewById(R.id.dateOfBirth).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1985, picker.getDatePicker().getYear());
		// DatePicker months count from 0, so March reads as 2. updateDate(1990, 4, 7) below
		// therefore means 7 May, shown as "07-05-1990" and stored as "1990-05-07".
		assertEquals(2, picker.getDatePicker().getMonth());
		picker.updateDate(1990, 4, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picker's date callback is posted to the main looper, and idling runs it before the
		// field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07-05-1990", text(screen, R.id.dateOfBirth));
		((CheckBox) screen.findViewById(R.id.signupCheckList)).setChecked(false);
		assertEquals("Your account information has been saved.",
				SignInTest.toastAfter(() -> screen.findViewById(R.id.registerButton).performClick()));
		// The server fields are read only after the toast. The save writes the last name, the dob
		// in year-month-day form and newsletter 0 from the unticked box.
		assertTrue(screen.isFinishing());
		assertEquals("Trotter", customer.getString("lastname"));
		assertEquals("1990-05-07", customer.getString("dob"));
		assertEquals(0, customer.getInt("newsletter"));
	}

	@Test
	public void detailsTheServerDoesNotFindLeaveTheFormWorking() throws Exception {
		// Removing the server record makes the load fail with the "No information found" toast.
		// The form must still validate, so an empty first name gets its error on save.
		ShopServer.CUSTOMERS.remove(signIn("gone@example.com"));
		PersonalDetails screen = open(PersonalDetails.class, new Intent());
		waitFor(() -> "No information found".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.registerButton).performClick();
		assertEquals(screen.getString(R.string.firstName_error),
				String.valueOf(((EditText) screen.findViewById(R.id.firstName)).getError()));
	}

	@Test
	public void changePasswordChecksTheFormAndTheOldPassword() throws Exception {
		JSONObject customer = ShopServer.CUSTOMERS.get(signIn("password@example.com"));
		PersonalDetails screen = open(PersonalDetails.class, new Intent());
		waitFor(() -> text(screen, R.id.firstName).equals("Tess"));
		screen.findViewById(R.id.passwordButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText oldPassword = (EditText) dialog.findViewById(R.id.old_password);
		EditText newPassword = (EditText) dialog.findViewById(R.id.new_password);
		oldPassword.setText("secret1");
		// A five-letter new password is refused on the form with the mandatory-length error,
		// before any request is sent.
		newPassword.setText("short");
		dialog.findViewById(R.id.submit_password).performClick();
		assertEquals(screen.getString(R.string.alert_passwordMandatory), String.valueOf(newPassword.getError()));
		// This differs from the old password only in letter case, yet it is still refused as the
		// same password, this time with a toast.
		newPassword.setText("SECRET1");
		assertEquals(screen.getString(R.string.password_shouldNot_same),
				SignInTest.toastAfter(() -> dialog.findViewById(R.id.submit_password).performClick()));

		// A wrong old password passes the form checks and is refused by the server. The dialog
		// closes and the stored password stays as it was at sign-in.
		oldPassword.setText("secret9");
		newPassword.setText("better2");
		assertEquals("The old password is not correct.",
				SignInTest.toastAfter(() -> dialog.findViewById(R.id.submit_password).performClick()));
		assertFalse(dialog.isShowing());
		assertEquals("secret1", customer.getString("password"));

		// The dialog is closed, so it is opened again for the accepted change, which does reach
		// the stored customer.
		screen.findViewById(R.id.passwordButton).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.old_password)).setText("secret1");
		((EditText) again.findViewById(R.id.new_password)).setText("better2");
		assertEquals("Your password has been changed.",
				SignInTest.toastAfter(() -> again.findViewById(R.id.submit_password).performClick()));
		assertEquals("better2", customer.getString("password"));
	}

	@Test
	public void addressesAreAddedFromAnEmptyListThenEdited() throws Exception {
		String id = signIn("address@example.com");
		AddressList list = open(AddressList.class, new Intent());
		// no addresses yet: the form opens at once
		Intent started = nextStarted(list);
		// The form is built from the very intent the list started, so its result can later be
		// handed back against that intent.
		AddNewAddress form = open(AddNewAddress.class, started);
		fill(form, "Tess", "Tester", "1 Harbour Road", "Portside", "12345");
		// A phone of "12345" is refused with the phone error, and nothing is saved.
		form.findViewById(R.id.save_continue).performClick();
		assertEquals(form.getString(R.string.alert_phoneMandatory), String.valueOf(
				((EditText) form.findViewById(R.id.phone_field)).getError()));
		fill(form, "Tess", "Tester", "1 Harbour Road", "Portside", "5550123");
		// A reload installs a new adapter, so the old instance is kept to tell when the reload
		// after the save has landed.
		ListAdapter before = listView(list).getAdapter();
		returnTo(list, started, form);
		waitFor(() -> listView(list).getAdapter() != before);
		assertEquals(1, rows(list));
		assertEquals("Phone: 5550123", rowText(list, 0, R.id.delivery_phone));

		// For the same reason, the edit's reload is detected by a change of adapter instance.
		ListAdapter loaded = listView(list).getAdapter();
		row(list, 0).findViewById(R.id.delivery_edit).performClick();
		Intent edit = nextStarted(list);
		AddNewAddress editForm = open(AddNewAddress.class, edit);
		// The edit form opens filled from the row's address, which the street field shows.
		assertEquals("1 Harbour Road", text(editForm, R.id.street_field));
		((EditText) editForm.findViewById(R.id.city_field)).setText("Hillside");
		returnTo(list, edit, editForm);
		waitFor(() -> listView(list).getAdapter() != loaded);
		assertEquals(1, rows(list));
		assertEquals("Hillside", rowText(list, 0, R.id.delivery_city));
		// The edit changes the existing record in place: the list still has one row, and the first
		// server entry has the new city.
		assertEquals("Hillside", ShopServer.ADDRESSES.get(id).getJSONObject(0).getString("city"));
	}

	@Test
	public void deletingAddressesDropsTheirRowsAndTheLastClosesTheList() throws Exception {
		String id = signIn("delete@example.com");
		// Both addresses are seeded before the list opens. The wait on two rows relies on rows
		// giving -1 until an adapter is set.
		ShopServer.ADDRESSES.put(id, new JSONArray().put(address("901", "North Street")).put(address("902", "South Street")));
		AddressList list = open(AddressList.class, new Intent());
		waitFor(() -> rows(list) == 2);

		// Deleting row 0 (North Street) leaves South Street at index 0, both on screen and as the
		// first server entry with id "902".
		assertEquals("The address has been deleted.", delete(list, 0));
		assertEquals(1, rows(list));
		assertEquals("South Street", rowText(list, 0, R.id.delivery_street));
		assertEquals("902", ShopServer.ADDRESSES.get(id).getJSONObject(0).getString("customer_address_id"));

		// Deleting the last address toasts no_address instead of the deleted message, and the list
		// finishes.
		assertEquals(list.getString(R.string.no_address), delete(list, 0));
		assertTrue(list.isFinishing());
		assertEquals(0, ShopServer.ADDRESSES.get(id).length());
	}

	@Test
	public void anAddressPickedForCheckoutIsReturned() throws Exception {
		String id = signIn("pick@example.com");
		ShopServer.ADDRESSES.put(id, new JSONArray().put(address("903", "East Street")));
		ActivityController<AddressList> controller = Robolectric.buildActivity(AddressList.class, new Intent());
		// This is set before setup so the list has a calling activity from creation. With one,
		// tapping a row returns the address instead of editing it.
		shadowOf(controller.get()).setCallingActivity(new ComponentName(controller.get(), Cart.class));
		AddressList list = controller.setup().get();
		waitFor(() -> rows(list) == 1);
		ListView view = listView(list);
		// The adapter position includes the list's header rows, so row 0 sits at the header count.
		view.performItemClick(row(list, 0), view.getHeaderViewsCount(), 0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// The result is a JSON array of name, street, city, phone and address id, taken from the
		// seeded record.
		assertEquals(new JSONArray().put("Tess Tester").put("East Street").put("Portside").put("5550123").put("903").toString(),
				shadowOf(list).getResultIntent().getStringExtra("values"));
	}

	/**
	 * Builds an address record in the shape the server stores it, with the given id and street and
	 * a fixed name, city and phone.
	 */
	private static JSONObject address(String addressId, String street) throws Exception {
		return new JSONObject().put("customer_address_id", addressId).put("firstname", "Tess").put("lastname", "Tester")
				.put("street", street).put("city", "Portside").put("telephone", "5550123");
	}

	/** Taps a row's delete, confirms, and gives the last toast once the server answered. */
	private static String delete(AddressList list, int index) {
		row(list, index).findViewById(R.id.delivery_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation dialog is checked by its message first, and only then is its confirm
		// button (id signOut) tapped.
		assertEquals(list.getString(R.string.delete_address),
				((TextView) confirm.findViewById(R.id.logout_msg)).getText().toString());
		return SignInTest.toastAfter(() -> confirm.findViewById(R.id.signOut).performClick());
	}

	private static void fill(AddNewAddress form, String... values) {
		// The field order is fixed: values are read as first name, last name, street, city, phone.
		// Fewer than five values throws ArrayIndexOutOfBoundsException.
		int[] fields = { R.id.first_name_field, R.id.last_name_field, R.id.street_field, R.id.city_field, R.id.phone_field };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
	}

	/** Saves the form and hands its result to the list that started it. */
	private static void returnTo(AddressList list, Intent started, AddNewAddress form) {
		form.findViewById(R.id.save_continue).performClick();
		// The form's result is read only once the form is finishing, which happens after its save
		// request returns.
		waitFor(form::isFinishing);
		// The two activities are built separately, so the form's result code and data are
		// delivered to the list by hand against the starting intent.
		shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	private static ListView listView(AddressList list) {
		// The list sits inside a pull-to-refresh wrapper, and the adapter and rows belong to its
		// inner ListView.
		return ((PullToRefreshListView) list.findViewById(R.id.list_content)).getRefreshableView();
	}

	/** The address rows shown (without the list's header and footer rows). */
	private static int rows(AddressList list) {
		ListView view = listView(list);
		// Example: a count of four with one header and one footer gives two address rows. Before
		// an adapter is set this gives -1, so a wait for zero or more rows cannot pass early.
		return view.getAdapter() == null ? -1 : view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	/** The view of an address row, laid out as the screen shows it. */
	private static View row(AddressList list, int index) {
		ListView view = listView(list);
		// Without a measure and layout pass the ListView creates no child views, so a fixed 480 by
		// 800 area is used.
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// Children are numbered from the first visible position. With one header and nothing
		// scrolled, row 0 is child 1.
		return view.getChildAt(view.getHeaderViewsCount() + index - view.getFirstVisiblePosition());
	}

	private static String rowText(AddressList list, int index, int id) {
		// Reads one text view inside a laid-out address row.
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}
}
