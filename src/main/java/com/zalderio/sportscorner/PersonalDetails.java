/*
 * Shows and edits the account's personal details. On creation it requests the stored name, email,
 * date of birth and newsletter flag, fills the form from the reply, and then lets the user save
 * changes or change the password in a dialog. Every request goes through one JSONReader, and
 * getServerResponse picks its branch from currentCase, so each request method sets currentCase
 * before sending. The date of birth is set only through a date picker: it is shown as
 * day-month-year, sent as month-day-year, and kept as three parts that seed the picker.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetails extends Activity implements
		JSONReader.GetServerResponse {
	private EditText firstName, lastName, email, dateOfBirth, oldPassword,
			newPassword;
	private CheckBox signUpCheckList;
	private Button updateButton, passwordButton, submitPassword;
	/**
	 * The str-prefixed values come from the details reply, while the Text-suffixed values and
	 * checkedVal are read from the form just before a save request.
	 */
	private String strFirstName, strLastName, strEmail, strDateOfBirth,
			dateOfBirthText, firstNameText, lastNameText, emailText, checkedVal,
			oldStrPassword, newStrPassword, message, dateInput,stringMessage;
	/**
	 * Both hold integers from the last parsed reply, where 1 means subscribed or succeeded.
	 */
	private int newsletter, success;
	private Dialog dialog;
	private ImageView closeButton;
	private JSONReader jsonReader;
	/**
	 * Day, zero-based month and year the date picker opens at; all stay zero until a date of birth
	 * is loaded or picked.
	 */
	private int birthDayValue;
	private int birthMonthValue;
	private int birthYearValue;
	private boolean saveSucceeded;
	/**
	 * The kind of request awaiting its reply; each request method sets it and getServerResponse
	 * reads it.
	 */
	private int currentCase;
	DrawerLayout mDrawerLayout;
	PopupWindow popupMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_details);
		jsonReader = new JSONReader();
		initView();
		signUpCheckList = (CheckBox) findViewById(R.id.signupCheckList);
		updateButton = (Button) findViewById(R.id.registerButton);
		passwordButton = (Button) findViewById(R.id.passwordButton);
		// Builds a fresh change-password dialog on every click and rebinds oldPassword,
		// newPassword and the two buttons to that dialog's views.
		passwordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog = new Dialog(PersonalDetails.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.change_password);
				dialog.setCancelable(true);
				oldPassword = (EditText) dialog.findViewById(R.id.old_password);
				newPassword = (EditText) dialog.findViewById(R.id.new_password);
				submitPassword = (Button) dialog
						.findViewById(R.id.submit_password);
				closeButton = (ImageView) dialog
						.findViewById(R.id.close_button);
				closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				submitPassword.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						oldStrPassword = oldPassword.getText().toString();
						newStrPassword = newPassword.getText().toString();
						// Empty fields are checked first, old then new, so only the first empty
						// one gets an error; once both are non-empty validatePassword runs.
						if(TextUtils.isEmpty(oldStrPassword)){
							oldPassword.setError(getString(R.string.PasswordOldSignIn_error));
							oldPassword.requestFocus();
						}else if(TextUtils.isEmpty(newStrPassword)){
							newPassword.setError(getString(R.string.PasswordNewSignIn_error));
							newPassword.requestFocus();
						}else if(!TextUtils.isEmpty(oldStrPassword)){
							validatePassword();
						}else if(!TextUtils.isEmpty(newStrPassword)){
							validatePassword();
						}

					}
					private void validatePassword() {
						// Both passwords must reach Constants.MINIMUM_PASSWORD_LENTH characters,
						// and the new one must differ from the old by more than letter case, since
						// equalsIgnoreCase treats Secret1 and SECRET1 as equal; only then is the
						// request sent, and the dialog stays open until the reply.
						if (oldStrPassword.length() < Constants.MINIMUM_PASSWORD_LENTH) {
							oldPassword
									.setError(getString(R.string.alert_passwordMandatory));
						} else if (newStrPassword.length() < Constants.MINIMUM_PASSWORD_LENTH) {
							newPassword
							.setError(getString(R.string.alert_passwordMandatory));
						}else if (oldStrPassword
								.equalsIgnoreCase(newStrPassword)) {
							SportsCorner
									.showToast(getApplicationContext(),
											getString(R.string.password_shouldNot_same),
											Toast.LENGTH_LONG);
						} else {
							changePassword();
						}
					}
				});
				dialog.show();
			}
		});

		// Loading starts after the password button is wired; the update button gets its listener
		// later, when the details reply is handled.
		personalAccountServiceCall();
	}

	/*
	 * Initialize the view
	 */
	private void initView() {
		firstName = (EditText) findViewById(R.id.firstName);
		lastName = (EditText) findViewById(R.id.lastName);
		email = (EditText) findViewById(R.id.email);
		dateOfBirth = (EditText) findViewById(R.id.dateOfBirth);
		// The date field takes no typed input or focus, and a click opens the picker, so its text
		// comes only from the picker or the server reply.
		dateOfBirth.setInputType(InputType.TYPE_NULL);
		dateOfBirth.setFocusable(false);
		dateOfBirth.setKeyListener(null);
		dateOfBirth.setClickable(true);
		dateOfBirth.setOnClickListener(onDatePickerClick);
		findViewById(R.id.search_icons).setVisibility(View.GONE);
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);
		findViewById(R.id.search_icons).setVisibility(View.GONE);
		findViewById(R.id.menu).setOnClickListener(
				new View.OnClickListener() {

					@SuppressLint({ "NewApi", "InflateParams" })
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						MenuList menuList = new MenuList();
						popupMenu = menuList.getMenu(
								PersonalDetails.this,
								findViewById(R.id.header));
					}
				});
		findViewById(R.id.cart).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opening the cart needs a logged-in user; otherwise a toast is shown and
						// SportsCorner.activityIntent is called with this activity.
						if (SportsCorner
								.isUserLogged(PersonalDetails.this)) {
							startActivity(new Intent(PersonalDetails.this,
									Cart.class));
						} else {
							SportsCorner.showToast(PersonalDetails.this,
									getString(R.string.user_should_logged),
									Toast.LENGTH_LONG);
							SportsCorner
									.activityIntent(PersonalDetails.this);

						}

					}
				});

	}

	/**
	 * Handle the server response for the current request
	 */
	@Override
	public void getServerResponse(String result) {
		// Each response is routed by the case set by the last request sent: CASE_PERSONAL_DETAIL loads
		// the details, CASE_UPDATE_BUTTON saves them and CASE_UPDATE_PASSWORD changes the password.
		switch (currentCase) {

		case Constants.CASE_PERSONAL_DETAIL:
			if (result != null) {
				try {
					JSONObject totalData = new JSONObject(result);
					// With success 1 the result object must hold firstname, lastname, newsletter,
					// email and dob; a missing key throws and skips the rest of this branch,
					// including attaching the save listener.
					success = totalData.getInt("success");

					if (success == 1) {
						JSONObject jsonresult = totalData
								.getJSONObject("result");
						strFirstName = jsonresult.getString("firstname");
						strLastName = jsonresult.getString("lastname");
						newsletter = jsonresult.getInt("newsletter");
						strEmail = jsonresult.getString("email");
						if (jsonresult.getString("dob") != null) {
							strDateOfBirth = jsonresult.getString("dob");
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"No information found", Toast.LENGTH_SHORT)
								.show();
					}
					// The form is filled even when success is not 1, using whatever values were
					// held before, which are null on the first load.
					firstName.setText(strFirstName);
					lastName.setText(strLastName);

					// No date of birth is held when no details have loaded, and the server may send
					// the literal text "null" for a missing one, so the fields are only parsed when
					// there is a value other than that text.
					if (strDateOfBirth != null && !strDateOfBirth.equalsIgnoreCase("null")) {
						// The server date is cut at its first space, reformatted for display, then
						// split back into parts: 1990-03-15 00:00:00 gives 1990-03-15, shown as
						// 15-03-1990, so day 15, month 2 and year 1990 are stored, the month
						// lowered by one because the picker counts months from zero.
						String dateValue = strDateOfBirth.split(" ")[0];

						if (dateValue != null) {
							SimpleDateFormat inputFormat = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.ENGLISH);
							Date date = inputFormat.parse(dateValue);
							SimpleDateFormat outFormat = new SimpleDateFormat(
									"dd-MM-yyy", Locale.ENGLISH);
							String formated = outFormat.format(date);
							dateOfBirth.setText(formated);
							String[] split = formated.split("-");
							String day = split[0];
							String month = split[1];
							String year = split[2];

							birthDayValue = Integer.parseInt(day);
							birthMonthValue = Integer.parseInt(month) - 1;
							birthYearValue = Integer.parseInt(year);
						}

					}
					// Repeats the date field setup from initView so the field stays picker-only
					// after its text is replaced.
					dateOfBirth.setFocusable(false);
					dateOfBirth.setKeyListener(null);
					dateOfBirth.setClickable(true);
					dateOfBirth.setOnClickListener(onDatePickerClick);
					email.setText(strEmail);

					if (newsletter == 1) {
						signUpCheckList.setChecked(true);
					} else {
						signUpCheckList.setChecked(false);
					}
					// The save listener is attached only here, after a details reply has been
					// handled, so the button does nothing before then.
					updateButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {

								// The shown date is turned into month-day-year for the request, so
								// 15-03-1990 becomes 03-15-1990; an empty text fails to parse, is
								// logged, and is then reported by the empty check below, while
								// dateOfBirthText keeps its earlier value.
								dateInput = dateOfBirth.getText().toString();
								SimpleDateFormat inputFormat = new SimpleDateFormat(
										"dd-MM-yyyy", Locale.ENGLISH);
								Date date = inputFormat.parse(dateInput);
								SimpleDateFormat outFormat = new SimpleDateFormat(
										"MM-dd-yyy", Locale.ENGLISH);
								dateOfBirthText = outFormat.format(date);

							} catch (ParseException e) {
								Log.e("Exception:::", e.toString());
							}

							firstNameText = firstName.getText().toString();
							lastNameText = lastName.getText().toString();
							emailText = email.getText().toString();

							// The newsletter flag is sent as the string 1 or 0.
							if (signUpCheckList.isChecked()) {
								checkedVal = "1";
							} else {
								checkedVal = "0";
							}
							
							// Checks run in the order first name, last name, email presence, email
							// format, date, and stop at the first failure; the update is sent only
							// when all pass.
							if (TextUtils.isEmpty(firstNameText)) {
								firstName.setError(getString(R.string.firstName_error));
								firstName.requestFocus();
							} else if (TextUtils.isEmpty(lastNameText)) {
								lastName.setError(getString(R.string.lastName_error));
								lastName.requestFocus();
							} else if (TextUtils.isEmpty(emailText)) {
								email.setError(getString(R.string.EmailSignIn_error));
								email.requestFocus();
							} else if (!validateEmail(emailText)) {
								email.setError(getString(R.string.Email_incorrect));
								email.requestFocus();
							} else if (TextUtils.isEmpty(dateInput)) {
								dateOfBirth
										.setError(getString(R.string.DOB_empty_error));
								dateOfBirth.requestFocus();
							} else {
								updatePersonalDetail();
							}
						}
						
						// Returns whether Utils.checkEmail accepts the address, and on rejection
						// also marks and focuses the email field.
						private boolean validateEmail(String emails) {
							if (Utils.checkEmail(emails)) {
								return true;
							} else {
								email.setError(getString(R.string.Email_incorrect));
								email.requestFocus();
								return false;
							}

						}

					});

				} catch (Exception e) {
					Log.e("Exception:::", e.toString());
				}
			}
			break;
		case Constants.CASE_UPDATE_BUTTON:
			if (SportsCorner.isNetConnected(this)) {
				if (result != null) {
					try {
						JSONObject jsonResult = new JSONObject(result);
						// Here success is read as a boolean, unlike the integer used by the other
						// cases; when true the server message is shown and the activity finishes,
						// and when false nothing is shown and the form stays open.
						saveSucceeded = jsonResult.getBoolean("success");

						if (saveSucceeded) {

							stringMessage = jsonResult.getString("message");
							Toast.makeText(getApplicationContext(),
									stringMessage, Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
						Log.e("Exception:::", e.toString());
					}
				}
			} else {
				SportsCorner.showNetworkError(this);
			}
			break;
		case Constants.CASE_UPDATE_PASSWORD:
			if (SportsCorner.isNetConnected(this)) {
				if (result != null) {
					try {
						JSONObject jsonData = new JSONObject(result);
						success = jsonData.getInt("success");
						message = jsonData.getString("message");
						// The dialog is closed and the server message shown whether or not success
						// is 1, so retrying after a failed change means reopening the dialog.
						if (success == 1) {
							if ((dialog != null) && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_SHORT).show();

						} else {
							if ((dialog != null) && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_SHORT).show();

						}

					} catch (Exception e) {
						Log.e("Exception:::", e.toString());
					}
				}
			} else {
				SportsCorner.showNetworkError(this);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Request the personal details from the server
	 */
	private void personalAccountServiceCall() {
		// Without a connection a network error is shown and currentCase is left unchanged;
		// otherwise the case is set before sending so the reply reaches the details branch.
		if (SportsCorner.isNetConnected(this)) {
			currentCase = Constants.CASE_PERSONAL_DETAIL;
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("action", "personal_details");
				jsonReader.sendRequest(this, this, null, reqObj,
						"myaccountapi.indexAction", true);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(this);
		}
	}

	/**
	 * Sends the two passwords read by the dialog's submit listener after they passed
	 * validatePassword; the reply is handled under CASE_UPDATE_PASSWORD.
	 */
	private void changePassword() {
		if (SportsCorner.isNetConnected(this)) {
			currentCase = Constants.CASE_UPDATE_PASSWORD;
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("action", "change_password");
				reqObj.put("oldpwd", oldStrPassword);
				reqObj.put("newpwd", newStrPassword);
				jsonReader.sendRequest(this, this, null, reqObj,
						"myaccountapi.indexAction", true);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(this);
		}

	}

	/**
	 * Sends the values filled in by the update listener just before this call, with dob in
	 * month-day-year form and newsletter as 1 or 0; the reply is handled under CASE_UPDATE_BUTTON.
	 */
	private void updatePersonalDetail() {
		if (SportsCorner.isNetConnected(this)) {
			currentCase = Constants.CASE_UPDATE_BUTTON;
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("action", "update_personal_details");
				reqObj.put("firstname", firstNameText);
				reqObj.put("lastname", lastNameText);
				reqObj.put("email", emailText);
				reqObj.put("dob", dateOfBirthText);
				reqObj.put("newsletter", checkedVal);
				jsonReader.sendRequest(this, this, null, reqObj,
						"myaccountapi.indexAction", true);

			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(this);
		}

	}

	/**
	 * Open a date picker and show the chosen date of birth
	 */
	private final View.OnClickListener onDatePickerClick = new View.OnClickListener() {
		// Stores the picked parts, month still zero-based as the picker gives it, so the next
		// opening starts at this date; the shown text is the Utils.getBirthDayDate result read as
		// month-day-year and written as day-month-year.
		private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
				birthDayValue = selectedDay;
				birthMonthValue = selectedMonth;
				birthYearValue = selectedYear;
				try {
					String birthDayDateFormt = Utils.getBirthDayDate(
							selectedYear, selectedMonth, selectedDay);
					SimpleDateFormat inputFormat = new SimpleDateFormat(
							"MM-dd-yyyy", Locale.ENGLISH);
					Date date = inputFormat.parse(birthDayDateFormt);
					SimpleDateFormat outFormat = new SimpleDateFormat(
							"dd-MM-yyyy", Locale.ENGLISH);
					String formated = outFormat.format(date);

					dateOfBirth.setText(formated);
				} catch (ParseException e) {
					Log.e("Exception:::", e.toString());
				}

			}
		};

		@Override
		public void onClick(View v) {
			// Opens the picker at the stored day, month and year, which are all zero when no date
			// has been loaded or picked.
			Utils.getDatePickerDialog(PersonalDetails.this, datePickerListener,
					birthDayValue, birthMonthValue, birthYearValue);
		}
	};
}
