/*
 * Collects a new user's name, email, password, birth date and newsletter choice, checks them in
 * order, then registers the user through a SOAP call in a background task. The date picker fills
 * the birth date field day-first, and the register click converts that text to the month-first
 * form sent to the server. The task reuses a cached session id or fetches and caches one, then
 * sends the fields as a JSON string. It leaves the outcome in fields that onPostExecute reads,
 * either to save the profile and close the screen or to show the server's message.
 */
package com.zalderio.sportscorner.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalderio.sportcorner.widget.SpaceAdjust;
import com.zalderio.sportscorner.LoginActivity;
import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.Utils;
import com.sportscorner.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegisterFragment extends SherlockFragment{
	// Register page UI variables.
	private  EditText dateOfBirth, firstName, lastName, email, password;
	private Button registerButton;
	private TextView alreadyHaveanAccount;
	
	// Register page valiables.
	private String firstNameText, lastNameText, emailText, passwordText, dateOfBirthText;
	/**
	 * The last picked date parts, fed back to the picker so it reopens on the previous choice;
	 * they stay zero until a date is picked.
	 */
	private int birthDayValue, birthMonthValue, birthYearValue;
	private String dateInput;
	private CheckBox signUpCheckList;
	/**
	 * Newsletter flag sent to the server: "1" when the sign-up box is checked, otherwise "0".
	 */
	String checkedVal;
	Dialog pDialog;
	ProgressWheel wheel;
	/**
	 * Written by doInBackground from the server reply and read by onPostExecute; 1 means the
	 * registration succeeded.
	 */
	private int success;
	private String strfirstName, strlastName,stremail, id, sessionIds, message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.register, container, false);
		initRegisterElements(view);
		return view;
	}
	
	/**
	 * Initialize Register Elements.
	 */
	
	private void initRegisterElements(View view) {
		firstName = (EditText) view.findViewById(R.id.firstName);
		lastName = (EditText) view.findViewById(R.id.lastName);
		email = (EditText) view.findViewById(R.id.email);
		password = (EditText) view.findViewById(R.id.password);
		dateOfBirth = (EditText) view.findViewById(R.id.dateOfBirth);
		// With no input type, no key listener and no focus, the field takes no typing and only
		// opens the date picker when clicked.
		dateOfBirth.setInputType(InputType.TYPE_NULL);
		dateOfBirth.setFocusable(false);
		alreadyHaveanAccount = (TextView) view.findViewById(R.id.alreadyHaveanAccount);
		dateOfBirth.setKeyListener(null);
		dateOfBirth.setClickable(true);
		signUpCheckList = (CheckBox) view.findViewById(R.id.signupCheckList);
		registerButton = (Button) view.findViewById(R.id.registerButton);
		registerButton.setOnClickListener(registerOnClickListener);
		dateOfBirth.setOnClickListener(onDatePickerClick);
		String text = getResources().getString(
				R.string.already_have_an_account);
		SpannableString spannableStrings = new SpannableString(
				text);

		// Colours one fixed character range of the resource string; the clickable span below uses
		// the same range, so both must change together if the string's wording changes.
		spannableStrings.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 25, 32, 0);

		ClickableSpan clickableSpans = new SpaceAdjust(
				text) {

			@Override
			public void onClick(View textView) {
				// Switches the shared login pager to its first page with a smooth scroll.
				LoginActivity.mPager.setCurrentItem(0, true);
			}
		};
		spannableStrings.setSpan(clickableSpans, 25, 32,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		alreadyHaveanAccount.setText(spannableStrings);
		alreadyHaveanAccount.setMovementMethod(LinkMovementMethod
				.getInstance());
	}
	/***
	 * Date picker view from mobile.
	 */
	private final View.OnClickListener onDatePickerClick = new View.OnClickListener() {

	private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
     
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(final DatePicker view, final int selectedYear,
				final int selectedMonth, final int selectedDay) {
			// Kept so that the picker reopens on this date next time.
			birthDayValue = selectedDay;
			birthMonthValue = selectedMonth;
			birthYearValue = selectedYear;

			// The string from Utils.getBirthDayDate is parsed month-first and shown day-first; the
			// register click relies on this day-first text when it converts it back.
			final String birthDayDateFormt = Utils.getBirthDayDate(
					selectedYear, selectedMonth, selectedDay);

			final SimpleDateFormat inputFormat = new SimpleDateFormat(
					"MM-dd-yyyy");
			Date date;
			try {
				date = inputFormat.parse(birthDayDateFormt);

				final SimpleDateFormat outFormat = new SimpleDateFormat(
						"dd-MM-yyy");
				final String formated = outFormat.format(date);
				dateOfBirth.setText(formated);
				// Clears any earlier empty-date error now that a date is set.
				dateOfBirth.setError(null);
			} catch (final ParseException e) {
				Log.e("Exception:::", e.toString());
			}
		}
	};

		@Override
		public void onClick(final View v) {

			// Opens the picker on the last chosen date and reports the new choice to
			// datePickerListener.
			Utils.getDatePickerDialog(getActivity(), datePickerListener,
					birthDayValue, birthMonthValue, birthYearValue);
		}
	};
	
	/**
	 * Register click event.
	 */
	private final View.OnClickListener registerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			firstNameText = firstName.getText().toString();
			lastNameText = lastName.getText().toString();
			emailText = email.getText().toString();
			passwordText = password.getText().toString();
			// Converts the shown day-first date to the month-first form sent as DOB. For example,
			// "15-03-1990" becomes "03-15-1990", because a year pattern of other than two letters
			// prints the full year. An empty or unparseable field leaves dateOfBirthText as it
			// was, and the empty case is caught by the checks below.
			try {
				dateInput = dateOfBirth.getText().toString();
				final SimpleDateFormat inputFormat = new SimpleDateFormat(
						"dd-MM-yyyy");
				final Date date = inputFormat.parse(dateInput);

				final SimpleDateFormat outFormat = new SimpleDateFormat(
						"MM-dd-yyy");
				dateOfBirthText = outFormat.format(date);
			} catch (final Exception e) {
				Log.e("Exception:::", e.toString());
			}

			if (signUpCheckList.isChecked()) {
				checkedVal = "1";
			}else {
				checkedVal = "0";
			}
			// Checks stop at the first failing field, which gets the error and the focus; the
			// request is sent only when every check passes.
			if (TextUtils.isEmpty(firstNameText)) {
					firstName.setError(getString(R.string.firstName_error));
					firstName.requestFocus();
			}
			else if (TextUtils.isEmpty(lastNameText)) {
				lastName.setError(getString(R.string.lastName_error));
				lastName.requestFocus();
		    }
			else if (TextUtils.isEmpty(emailText)) {
				email.setError(getString(R.string.EmailSignIn_error));
				email.requestFocus();
			}else if(!validateEmail(emailText)){
					
					email.setError(getString(R.string.Email_incorrect));
					email.requestFocus();
			}
			else if (TextUtils.isEmpty(passwordText)) {
					password.setError(getString(R.string.PasswordSignIn_error));
					password.requestFocus();

			}else if (password.length() < Constants.MINIMUM_PASSWORD_LENTH) {
				// Uses the EditText's character count; unlike the other checks, this one sets the
				// error without moving focus.
				password.setError(getString(R.string.alert_passwordMandatory));

			}else if (TextUtils.isEmpty(dateInput)) {
				dateOfBirth.setError(getString(R.string.DOB_empty_error));
				dateOfBirth.requestFocus();

			}else {
				// The task is started only when a connection exists; otherwise the shared network
				// error is shown.
				if (SportsCorner.isNetConnected(getActivity())) {
					new RegisterElement().execute();
				}else {
					SportsCorner.showNetworkError(getActivity());
				}
			}
		}
		
		/** Validate the email address. */
		private boolean validateEmail(final String emails) {
			// Hands the format check to Utils.checkEmail and, on failure, marks the email field
			// itself.
			boolean isValid = false;

			/** Check the email address. */
			if (Utils.checkEmail(emails)) {
				isValid = true;
			} else {
					email.setError(getString(R.string.Email_incorrect));
					email.requestFocus();

			}
			return isValid;
		}
		
		/**
		* Register asyncTask.
		*/
		class RegisterElement extends AsyncTask<String, String, String> {	
			/** The screen that sent the request: getActivity() is null once the user has left it. */
			final Activity activity = getActivity();

			/**
			* Progress dialog before register the element's.
			*/
			@Override
			protected void onPreExecute() {
				/*Getting Progress Bar*/
				wheel = new ProgressWheel(getActivity());
				// Builds a spinning wheel inside an untitled, transparent, non-cancelable dialog,
				// so the form cannot be used until onPostExecute dismisses it.
				wheel.setCircleRadius(100);
				wheel.setBarWidth(8);
				wheel.setBarColor(getResources().getColor(R.color.blue));
				wheel.spin();
				pDialog = new Dialog(getActivity());
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				pDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				pDialog.setCancelable(false);
				pDialog.setContentView(wheel);
				pDialog.show();
				super.onPreExecute();
		}
	
		/**
		* Service call for register element with async task.
		*/
		@Override
		protected String doInBackground(String... args) {
			
		    	// Cleared first so that onPostExecute can tell a reply that carried a message from
		    	// a call that failed before any message was read.
		    	message = null;
		    	try {
		    		// SOAP 1.1 envelope
		    		final SoapSerializationEnvelope env = new SoapSerializationEnvelope(
		    				SoapEnvelope.VER11);
		    		// Not a .NET service
		    		env.dotNet = false;

		    		// Schema and encoding namespaces declared in the envelope for the SOAP 1.1
		    		// encoded call.
		    		env.xsd = "http://www.w3.org/2001/XMLSchema";

		    		env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
		    		
		    		final HttpTransportSE androidHttpTransport = new HttpTransportSE(
		    				Constants.API_URL);

		    		// A cached session id is reused; only when none is stored is one fetched with
		    		// a GET to SESSION_ID_URL and saved for later calls.
		    		sessionIds = Utils.readPreferences(activity,
		    				"sessionid", null);

		    		if (sessionIds == null) {

		    			final JSONParser json = new JSONParser();
		    			final List<NameValuePair> params = new ArrayList<NameValuePair>();
		    			final JSONObject jobj = json.makeHttpRequest(
		    					Constants.SESSION_ID_URL, "GET", params);
		    			try {
		    				sessionIds = jobj.getString("sessionId");
		    			} catch (final JSONException e) {
		    				Log.e("Exception:::", e.toString());
		    				// Rethrown so that a reply without a session id ends in the outer
		    				// catch instead of sending a request with no session.
		    				throw e;
		    			}
		    			Utils.savePreferences(activity, "sessionid",
		    					sessionIds);

		    		}
		    		
		    		// The generic "call" operation takes the session, a resource path, and the
		    		// register fields as one JSON string under "args".
		    		final SoapObject requests = new SoapObject("Magento",
		    				"call");
		    		requests.addProperty("sessionId", sessionIds);
		    		requests.addProperty("resourcePath", "auth.indexAction");
		    		final JSONObject json = new JSONObject();
		    		json.put("action", "register");
		    		json.put("firstname", firstNameText);
		    		json.put("lastname", lastNameText);
		    		json.put("email", emailText);
		    		json.put("password", passwordText);
		    		json.put("DOB", dateOfBirthText);
		    		json.put("newsletter", checkedVal);
		    		json.put("website_id", "1");
					// The stored "gcmid" preference is sent as the device token; JSONObject.put
					// with a null value leaves the key out.
					json.put("device_token", Utils.readPreferences(activity, "gcmid", null));
					json.put("device_type", "android");
					final String params = json.toString();

		    		requests.addProperty("args", params);
		    		env.setOutputSoapObject(requests);
		    		// Sent with an empty SOAP action; the reply is read from the envelope
		    		// afterwards.
		    		androidHttpTransport.call("", env);
		    		final Object results = env.getResponse();

		    		// The reply must be JSON with success, message and a result object; any
		    		// missing key or error lands in the catch below and leaves the earlier field
		    		// values in place.
		    		if (results.toString() != null) {
		    			final JSONObject totalData = new JSONObject(
		    					results.toString());
		    			success = totalData.getInt("success");
		    			message = totalData.getString("message");
		    			// Registered user details.
		    			final JSONObject result = totalData.getJSONObject("result");
		    			strfirstName = result.getString("firstname");
		    			strlastName = result.getString("lastname");
		    			stremail = result.getString("email");
		    			id = result.getString("id");
		    		}
		    	} catch (final Exception e) {
		    		Log.e("Exception:::", e.toString());
		    	}

		    // The outcome travels through the fields above rather than the return value, which is
		    // always null.
		    return null;
		}
		
		/**
		* Call back after register details service call.
		*/
		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Stops and dismisses the progress dialog before either outcome is reported.
			wheel.stopSpinning();
			pDialog.dismiss();
			// On success the returned profile and the success flag are saved to preferences, and
			// the hosting activity is finished.
			if (success == 1) {
				
				Toast.makeText(activity, message , Toast.LENGTH_SHORT).show();					
				Utils.savePreferences(activity, "id", id);
				Utils.savePreferences(activity, "firstname",strfirstName);
				Utils.savePreferences(activity, "lastname",strlastName);
				Utils.savePreferences(activity, "email",stremail);
				Utils.savePreferences(activity, "success", success + "");
				activity.finish();

				
			} else {
				// Falls back to the no-internet text when no server message was read, such as
				// after an exception.
				Toast.makeText(activity, message != null ? message : activity.getString(R.string.no_internet),
						Toast.LENGTH_SHORT).show();
			}

		}
    }
};
   
   public void onSaveInstanceState(Bundle outState){
	   super.onSaveInstanceState(outState);
	   // Marks the fragment as visible to the user whenever its state is saved.
	   setUserVisibleHint(true);
   }

}
