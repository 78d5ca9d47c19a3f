/*
 * Drives LoginActivity's sign-in and registration tabs, the forgot-password dialog and the
 * Facebook and Google+ buttons. It checks the toasts shown, the preferences the app saves and the
 * customers on ShopServer. Each test gets a fresh screen from openSignIn, after clearing the
 * static account and session state the social sign-ins keep. Answers come off the main thread, so
 * results are read through toastAfter, which waits for a new toast; tapAndLeave also destroys the
 * screen before the answer arrives. Form checks assert the field error and that no toast appeared.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.sportscorner.R;
import com.zalderio.sportscorner.utils.Common;
import com.zalderio.sportscorner.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The sign-in screen's two tabs, forgot password and the Facebook and Google+ sign-ins. */
public class SignInTest extends ShopTestBase {

	/**
	 * The controller is kept so that tapAndLeave can drive the screen through pause, stop and
	 * destroy.
	 */
	private ActivityController<LoginActivity> controller;
	private LoginActivity screen;

	@Before
	public void openSignIn() {
		// These statics outlive a single test. Clearing them keeps one test's picked account,
		// session or connection result from reaching the next.
		GoogleApiClient.setDefaultAccount(null);
		Session.setActiveSession(null);
		Common.mConnectionResult = null;
		controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
		screen = controller.get();
	}

	@Test
	public void signInWithRememberMeRefillsTheFormNextTime() throws Exception {
		String id = ShopServer.addCustomer("Ann", "Lee", "ann.remember@example.com", "secret1");
		type(R.id.emailAddresses, "ann.remember@example.com");
		type(R.id.passwords, "secret1");
		((CheckBox) screen.findViewById(R.id.rememberme)).setChecked(true);
		assertEquals("You have signed in successfully.", toastAfter(() -> click(R.id.signInButton)));
		assertTrue(screen.isFinishing());
		assertSignedIn(id, "Ann", "ann.remember@example.com");

		// A new screen must read back the remembered email, password and ticked box.
		screen = open(LoginActivity.class, new Intent());
		assertEquals("ann.remember@example.com", text(R.id.emailAddresses));
		assertEquals("secret1", text(R.id.passwords));
		assertTrue(((CheckBox) screen.findViewById(R.id.rememberme)).isChecked());
	}

	@Test
	public void signInChecksTheFormAndTheServerRefusesAWrongPassword() throws Exception {
		ShopServer.addCustomer("Ann", "Lee", "ann.bad@example.com", "secret1");
		// Each case gives an email, a password, the field that should carry the error, and the
		// error text. In row two, "ann.bad" has no domain, so the email field shows
		// Email_incorrect.
		Object[][] cases = { { "", "secret1", R.id.emailAddresses, R.string.EmailSignIn_error },
				{ "ann.bad", "secret1", R.id.emailAddresses, R.string.Email_incorrect },
				{ "ann.bad@example.com", "", R.id.passwords, R.string.PasswordSignIn_error },
				{ "ann.bad@example.com", "12345", R.id.passwords, R.string.alert_passwordMandatory } };
		for (Object[] c : cases) {
			type(R.id.emailAddresses, (String) c[0]);
			type(R.id.passwords, (String) c[1]);
			click(R.id.signInButton);
			assertEquals(screen.getString((Integer) c[3]), String.valueOf(((EditText) screen.findViewById((Integer) c[2])).getError()));
		}
		// All four cases are refused before any request is made, so no toast was shown.
		assertEquals(0, ShadowToast.shownToastCount());

		// The email stays from the last case. Only the password changes, to a wrong one, which the
		// server refuses.
		type(R.id.passwords, "secret9");
		assertEquals("Invalid login or password.", toastAfter(() -> click(R.id.signInButton)));
		assertFalse(screen.isFinishing());
		assertEquals("0", Utils.readPreferences(screen, "success", "0"));
	}

	@Test
	public void forgotPasswordToldForAKnownAndAnUnknownEmail() throws Exception {
		ShopServer.addCustomer("Ann", "Lee", "ann.forgot@example.com", "secret1");
		assertEquals("A link to reset your password has been sent to ann.forgot@example.com.", forgotPassword("ann.forgot@example.com"));
		assertEquals("There is no account with this email address.", forgotPassword("nobody@example.com"));
	}

	@Test
	public void aSignInWhoseCallFailsAfterAForgotPasswordDoesNotSignIn() throws Exception {
		ShopServer.addCustomer("Ann", "Lee", "ann.stale@example.com", "secret1");
		forgotPassword("ann.stale@example.com");
		// the server no longer knows the app's session: the sign-in call faults
		Utils.savePreferences(screen, "sessionid", "forgotten-session");
		type(R.id.emailAddresses, "ann.stale@example.com");
		type(R.id.passwords, "secret1");
		// The toast's text is not checked, only that the screen stays open and "success" stays
		// "0".
		toastAfter(() -> click(R.id.signInButton));
		assertFalse(screen.isFinishing());
		assertEquals("0", Utils.readPreferences(screen, "success", "0"));
	}

	@Test
	public void facebookSignInCreatesTheCustomerFromItsAccount() throws Exception {
		click(R.id.facebookButton);
		waitFor(screen::isFinishing);
		// The id is read back from the preferences the sign-in wrote and then looked up on the
		// server.
		String id = Utils.readPreferences(screen, "id", null);
		JSONObject customer = ShopServer.CUSTOMERS.get(id);
		assertEquals(Request.STAND_IN_EMAIL, customer.getString("email"));
		assertEquals("Booker", customer.getString("lastname"));
		assertSignedIn(id, Request.STAND_IN_FIRST_NAME, Request.STAND_IN_EMAIL);
	}

	@Test
	public void googlePlusSignInSignsInTheCustomerWithThatEmail() throws Exception {
		String id = ShopServer.addCustomer("Pia", "Plus", GoogleApiClient.STAND_IN_ACCOUNT, "secret1");
		// The customers are counted before the tap, so the check after it shows the existing
		// customer was matched and no new one was added.
		int customers = ShopServer.CUSTOMERS.size();
		// no account picked yet: opening the screen signs no one in, the tap does
		waitFor(() -> Common.mConnectionResult != null);
		assertEquals("0", Utils.readPreferences(screen, "success", "0"));
		click(R.id.googlePlusButton);
		waitFor(screen::isFinishing);
		assertSignedIn(id, "Pia", GoogleApiClient.STAND_IN_ACCOUNT);
		assertEquals(customers, ShopServer.CUSTOMERS.size());
		// the app forgets the picked account after signing in
		assertEquals(null, GoogleApiClient.getDefaultAccount());
	}

	@Test
	public void registerWithBirthDateAndNewsletterSignsIn() throws Exception {
		TextView link = (TextView) screen.findViewById(R.id.dontHaveAccount);
		Spanned text = (Spanned) link.getText();
		// The link text holds a clickable span. Calling its onClick directly moves the pager to
		// the registration tab.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		assertEquals(1, LoginActivity.mPager.getCurrentItem());

		fillRegistration("reg.new@example.com");
		((CheckBox) screen.findViewById(R.id.signupCheckList)).setChecked(true);
		assertEquals("Thank you for registering with Sports Corner.", toastAfter(() -> click(R.id.registerButton)));
		assertTrue(screen.isFinishing());
		String id = Utils.readPreferences(screen, "id", null);
		JSONObject customer = ShopServer.CUSTOMERS.get(id);
		assertEquals("1990-05-07", customer.getString("dob"));
		assertEquals(1, customer.getInt("newsletter"));
		assertEquals("secret1", customer.getString("password"));
		assertSignedIn(id, "Rex", "reg.new@example.com");
	}

	@Test
	public void aSignInAnsweredAfterTheUserLeftStillSignsIn() throws Exception {
		String id = ShopServer.addCustomer("Ann", "Lee", "ann.left@example.com", "secret1");
		type(R.id.emailAddresses, "ann.left@example.com");
		type(R.id.passwords, "secret1");
		assertEquals("You have signed in successfully.", tapAndLeave(() -> click(R.id.signInButton)));
		// The preferences still hold the customer even though the screen was destroyed before the
		// answer.
		assertSignedIn(id, "Ann", "ann.left@example.com");
	}

	@Test
	public void aForgotPasswordAnsweredAfterTheUserLeftIsStillTold() throws Exception {
		ShopServer.addCustomer("Ann", "Lee", "ann.gone@example.com", "secret1");
		click(R.id.forgotPassword);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_txt_name)).setText("ann.gone@example.com");
		assertEquals("A link to reset your password has been sent to ann.gone@example.com.",
				tapAndLeave(() -> dialog.findViewById(R.id.signOut).performClick()));
	}

	@Test
	public void aRegistrationAnsweredAfterTheUserLeftStillSignsIn() throws Exception {
		fillRegistration("reg.left@example.com");
		assertEquals("Thank you for registering with Sports Corner.", tapAndLeave(() -> click(R.id.registerButton)));
		assertEquals("1", Utils.readPreferences(screen, "success", null));
	}

	@Test
	public void registerChecksEachFieldAndRefusesAKnownEmail() throws Exception {
		ShopServer.addCustomer("Rex", "Older", "reg.taken@example.com", "secret1");
		// Each step taps register, expects an error on the given field, then types the value. So
		// each error belongs to the value typed in the step before. Example: email is empty at
		// first and gets EmailSignIn_error, then "reg.taken" gets Email_incorrect at the next tap.
		// The date step types nothing; the date is picked after the loop.
		Object[][] steps = { { R.id.firstName, "Rex", R.string.firstName_error }, { R.id.lastName, "Runner", R.string.lastName_error },
				{ R.id.email, "reg.taken", R.string.EmailSignIn_error }, { R.id.email, "reg.taken@example.com", R.string.Email_incorrect },
				{ R.id.password, "12345", R.string.PasswordSignIn_error }, { R.id.password, "secret1", R.string.alert_passwordMandatory },
				{ R.id.dateOfBirth, null, R.string.DOB_empty_error } };
		for (Object[] step : steps) {
			click(R.id.registerButton);
			EditText field = (EditText) screen.findViewById((Integer) step[0]);
			assertEquals(screen.getString((Integer) step[2]), String.valueOf(field.getError()));
			if (step[1] != null) {
				field.setText((String) step[1]);
			}
		}
		assertEquals(0, ShadowToast.shownToastCount());
		pickDate(R.id.dateOfBirth, 1990, 4, 7);
		// Every field now passes, so the request goes out and the server refuses the known email.
		assertEquals("There is already an account with this email address.", toastAfter(() -> click(R.id.registerButton)));
		assertFalse(screen.isFinishing());
		assertEquals("0", Utils.readPreferences(screen, "success", "0"));
	}

	private void fillRegistration(String email) {
		type(R.id.firstName, "Rex");
		type(R.id.lastName, "Runner");
		type(R.id.email, email);
		type(R.id.password, "secret1");
		// Month 4 counts from 0, so the field shows "07-05-1990".
		pickDate(R.id.dateOfBirth, 1990, 4, 7);
		assertEquals("07-05-1990", text(R.id.dateOfBirth));
	}

	/** Taps the date field and sets this date (month from 0) in the picker it opens. */
	private void pickDate(int field, int year, int month, int day) {
		screen.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the picker's posted date callback before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String forgotPassword(String email) {
		click(R.id.forgotPassword);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_txt_name)).setText(email);
		String answer = toastAfter(() -> dialog.findViewById(R.id.signOut).performClick());
		// The dialog closes once the answer arrives, whether the email is known or not.
		assertFalse(dialog.isShowing());
		return answer;
	}

	private void assertSignedIn(String id, String firstname, String email) {
		assertEquals("1", Utils.readPreferences(screen, "success", null));
		assertEquals(id, Utils.readPreferences(screen, "id", null));
		assertEquals(firstname, Utils.readPreferences(screen, "firstname", null));
		assertEquals(email, Utils.readPreferences(screen, "email", null));
	}

	/** Taps, then leaves the screen before the server answers; gives the text of the answer's toast. */
	private String tapAndLeave(Runnable tap) {
		return toastAfter(() -> {
			tap.run();
			// The screen is destroyed right after the tap and before waitFor idles the looper, so
			// the answer is handled with no live screen.
			controller.pause().stop().destroy();
		});
	}

	/** Runs the action and gives the text of the toast it leads to. */
	static String toastAfter(Runnable action) {
		// Counting first means a toast shown earlier cannot satisfy the wait; only a newer one
		// can.
		int before = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}
}
