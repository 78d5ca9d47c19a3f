/*
 * Runs the login screen, which offers three ways in: email and password, Facebook, and Google+.
 * Each way ends in an AsyncTask that sends one SOAP "call" with a JSON "args" string to the
 * "auth.indexAction" resource path. If no session id is stored yet, the task first fetches one and
 * caches it. Facebook session callbacks lead to showLoggedInUserInfo and then facebookCall. The
 * Google client built in initLoginElements connects, then onConnected calls getProfileInformation,
 * which starts googlePlusCall. All tasks share the fragment fields success, message, email,
 * firstName, lastName, id, wheel and pDialog. Each task writes them in the background and reads
 * them in onPostExecute, and on success it saves the user to preferences and finishes the
 * activity.
 */
package com.zalderio.sportscorner.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalderio.sportcorner.widget.SpaceAdjust;
import com.zalderio.sportscorner.LoginActivity;
import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.utils.Common;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.Utils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Login Fragment class. This class displays the login page.
 */
public class LoginFragment extends SherlockFragment implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private EditText emailAddress;
	private EditText password;
	/**
	 * email and passwords are copied from the input fields at click time and read later by the
	 * background tasks. A successful login overwrites email with the address the server returns.
	 */
	private String email;
	private String passwords;
	private Button signInButton;
	private TextView dontHaveAccountRegister;
	private SharedPreferences loginPreferences;
	private SharedPreferences.Editor loginPrefsEditor;
	private Boolean saveLogin;
	private CheckBox rememberMe;
	private TextView forgotPassword;
	private LoginButton facebookButton;
	private Button googlePlusButton;
	private UiLifecycleHelper uiHelper;
	/**
	 * pDialog is the progress dialog, rebuilt by every task's onPreExecute, so it stays null until
	 * the first request starts. dialog is the forgot-password prompt, kept here so
	 * forgotPasswordElement can dismiss it.
	 */
	Dialog pDialog,dialog;
	ProgressWheel wheel;
	/**
	 * Server status copied from the reply's "success" key, where 1 means accepted. loginElement
	 * and the social tasks reset it to 0 first, so a request that throws leaves it at 0.
	 */
	int success;
	private String message;
	private String sessionId;
	private String fbFirstName;
	private String fbLastName;
	private String fbEmail;
	private String firstName;
	private String lastName;
	private String id;
	/** Google Plus Profile Email. */
	private String personEmail;
	/** Google Plus Profile Name. */
	private String personName;
	
	LoginActivity main;
	/**
	 * A method called when the fragment is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback field is initialised at construction, before onCreate runs, so it is
		// already non-null here. The helper must then receive every lifecycle call below for
		// Facebook session state to be tracked.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Session session = Session.getActiveSession();
			// A cached Facebook session is replayed only once pDialog exists. pDialog is set only
			// by a task's onPreExecute, so resuming with an open session and no earlier request
			// does not start a login by itself.
			if (session != null && (session.isOpened() || session.isClosed())
					&& pDialog != null) {
				onSessionStateChange(session, session.getState(), null);

			}
			uiHelper.onResume();
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook SDK finish its login activity and fire callback
		// with the new session state.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * This method gets users information from facebook
	 * @param session
	 */
	public void showLoggedInUserInfo(final Session session) {
	
		// The Graph "me" request runs asynchronously, and onCompleted is delivered later with the
		// profile or a null user.
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						// A reply for a session that is no longer the active one is dropped, so a
						// stale request cannot start a login.
						if (session == Session.getActiveSession()) {
							if (user != null) {
								fbFirstName = user.getFirstName();
								fbLastName = user.getLastName();
								// The email is read from the raw map because it is only present
								// when the "email" read permission set in initLoginElements was
								// granted.
								fbEmail = user.asMap().get("email").toString();
								// The Facebook token is closed and cleared as soon as the profile
								// is read, so the next visit needs a fresh Facebook login. The
								// app's own login continues through facebookCall.
								Session.getActiveSession()
										.closeAndClearTokenInformation();
								new facebookCall(getActivity()).execute();
							}
						}

					}
				});
		request.executeAsync();
	}

	/**
	 * A method called when the login screen is invoked.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.login, container, false);
		initLoginElements(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	/**
	 * Only an opened session does anything, by fetching the profile; a closed state is ignored.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (state.isOpened()) {
			showLoggedInUserInfo(session);
		} else if (state.isClosed()) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The Google client lives in the static Common.mGoogleApiClient, so it is disconnected
		// here whenever the fragment stops.
		if (Common.mGoogleApiClient.isConnected()) {
			Common.mGoogleApiClient.disconnect();
		}
	}

	/**
	 * 
	 * This initialize the variables and tasks based on click events.
	 * @param view
	 */
	private void initLoginElements(View view) {
	
		// A new client replaces any earlier one in Common each time the view is created. connect()
		// will later end in onConnected or onConnectionFailed on this fragment.
		Common.mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		Common.mGoogleApiClient.connect();
		// The fragment must be hosted by LoginActivity, or this cast throws ClassCastException;
		// main is later used for resolveSignInError.
		main = (LoginActivity) getActivity();
		emailAddress = (EditText) view.findViewById(R.id.emailAddresses);
		password = (EditText) view.findViewById(R.id.passwords);
		rememberMe = (CheckBox) view.findViewById(R.id.rememberme);
		dontHaveAccountRegister = (TextView) view
				.findViewById(R.id.dontHaveAccount);
		String text = getResources().getString(R.string.dont_have_an_account);
		forgotPassword = (TextView) view.findViewById(R.id.forgotPassword);
		forgotPassword.setOnClickListener(forgotPasswordListener);

		SpannableString spannableString = new SpannableString(text);
		// Colours characters 23 to 30 of the string, since the end index 31 is exclusive. If the
		// string resource gets shorter than 31 characters, setSpan throws
		// IndexOutOfBoundsException.
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.blue)),
				23, 31, 0);

		ClickableSpan clickableSpan = new SpaceAdjust(text) {
			@Override
			public void onClick(View textView) {
				LoginActivity.mPager.setCurrentItem(1, true);

			}
		};
		// The clickable span covers the same 23 to 31 range as the colour. A click moves the
		// shared pager to page 1 with animation.
		spannableString.setSpan(clickableSpan, 23, 31,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dontHaveAccountRegister.setText(spannableString);
		// Without LinkMovementMethod the TextView never passes touches to the ClickableSpan.
		dontHaveAccountRegister.setMovementMethod(LinkMovementMethod
				.getInstance());
		// "loginPrefs" holds only the remember-me data: the saveLogin flag, username and password.
		loginPreferences = getActivity().getSharedPreferences("loginPrefs",
				Context.MODE_PRIVATE);

		loginPrefsEditor = loginPreferences.edit();

		saveLogin = loginPreferences.getBoolean("saveLogin", false);
		// When remember-me was saved earlier, both fields are pre-filled and the box is checked
		// again.
		if (saveLogin == true) {
			emailAddress.setText(loginPreferences.getString("username", ""));
			password.setText(loginPreferences.getString("password", ""));
			rememberMe.setChecked(true);
		}
		signInButton = (Button) view.findViewById(R.id.signInButton);
		signInButton.setOnClickListener(signInOnClickListener);

		facebookButton = (LoginButton) view.findViewById(R.id.facebookButton);
		facebookButton.setText("Sign in with Facebook");
		facebookButton.setReadPermissions(Arrays.asList("email"));
		googlePlusButton = (Button) view.findViewById(R.id.googlePlusButton);
		googlePlusButton.setOnClickListener(this);
		// setFragment routes the Facebook login result to this fragment's onActivityResult rather
		// than the activity's.
		facebookButton.setFragment(this);
		facebookButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		facebookButton.setBackgroundResource(R.drawable.facebook_btn);
	}

	/**
	 * This method validates email address.
	 * @param email
	 */
	private boolean validateEmail(String email) {
		boolean isValid = false;
		if (Utils.checkEmail(email)) {
			isValid = true;
		} else {
			emailAddress.setError(getString(R.string.Email_incorrect));
			emailAddress.requestFocus();
			isValid = false;
		}
		return isValid;
	}

	/**
	 * This method validates passwords.
	 * @param passwords
	 */
	private void validatePassword(final String passwords) {
		// The length is measured on the password field's current text. Requests run only past the
		// minimum length and only when SportsCorner reports a network connection; otherwise a
		// network error is shown.
		if (password.length() < Constants.MINIMUM_PASSWORD_LENTH) {
			password.setError(getString(R.string.alert_passwordMandatory));
		} else {
			boolean isNetConnected = com.zalderio.sportscorner.SportsCorner
					.isNetConnected(getActivity());
			if (isNetConnected) {
				new loginElement().execute();
			} else {
				com.zalderio.sportscorner.SportsCorner
						.showNetworkError(getActivity());
			}
		}
	}

	/** listener for the sign in button */
	private final View.OnClickListener signInOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			email = emailAddress.getText().toString();
			passwords = password.getText().toString();
			// Remember-me is saved or cleared before any validation, so even rejected input is
			// stored. clear() removes every key in loginPrefs, saveLogin included.
			if (rememberMe.isChecked()) {
				loginPrefsEditor.putBoolean("saveLogin", true);
				loginPrefsEditor.putString("username", email);
				loginPrefsEditor.putString("password", passwords);
				loginPrefsEditor.commit();
			} else {
				loginPrefsEditor.clear();

				loginPrefsEditor.commit();
			}
			// Checks run in order: empty email, email format, empty password. Only input that
			// passes all three reaches validatePassword and the login request.
			if (TextUtils.isEmpty(email)) {

				emailAddress.setError(getString(R.string.EmailSignIn_error));
				emailAddress.requestFocus();

			} else if (!validateEmail(email)) {

				emailAddress.setError(getString(R.string.Email_incorrect));
				emailAddress.requestFocus();

			} else if (TextUtils.isEmpty(passwords)) {
				password.setError(getString(R.string.PasswordSignIn_error));
				password.requestFocus();
			} else if (!TextUtils.isEmpty(passwords)) {
				validatePassword(passwords);
			}
		}
	};

	/**
	 * listner for forget password
	 */
	private final View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
		private EditText passwordEmail;
		@Override
		public void onClick(View v) {
			 // Reuses the logout dialog layout, swapping its prompt and button texts and showing
			 // its hidden text field for the address.
			 dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.logout_dialog);
			dialog.setCancelable(true);
			passwordEmail= (EditText) dialog.findViewById(R.id.dialog_txt_name);
			TextView promptText = (TextView) dialog.findViewById(R.id.logout_msg);
			promptText.setText(getResources().getString(R.string.enter_email));
			passwordEmail.setVisibility(View.VISIBLE);
			Button submitButton = (Button) dialog.findViewById(R.id.signOut);
			submitButton.setText(getString(R.string.submit_text_small));
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes the shared email field, which forgotPasswordElement reads on its
					// background thread.
					email=passwordEmail.getText().toString();
					if (TextUtils.isEmpty(email)) {

						passwordEmail.setError(getString(R.string.EmailSignIn_error));
						passwordEmail.requestFocus();

					} else if (!validateEmail(email)) {

						passwordEmail.setError(getString(R.string.Email_incorrect));
						passwordEmail.requestFocus();

					} else {
						new forgotPasswordElement().execute();
					}
				}
			});
			Button cancelButton = (Button) dialog.findViewById(R.id.signOutCancel);
			cancelButton.setText(getResources().getString(R.string.cancel_logout));
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};

	/**
	 * Sends a "forgotpassword" action with the entered email and toasts the server's message
	 * whatever the outcome.
	 */
	class forgotPasswordElement extends AsyncTask<String, String, String> {
		/** The screen that sent the request: getActivity() is null once the user has left it. */
		final Activity activity = getActivity();

		@Override
		protected void onPreExecute() {
			// Builds a transparent, non-cancelable dialog that holds a spinning wheel. It is
			// stored in the shared wheel and pDialog fields, which onPostExecute stops and
			// dismisses.
			wheel = new ProgressWheel(getActivity());
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();
			pDialog = new Dialog(getActivity());
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				env.dotNet = false;
				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.API_URL);
				// The session id is cached under "sessionid". Only when it is missing is a new one
				// fetched by a GET to SESSION_ID_URL with no parameters. The result is saved even
				// if parsing failed and left it null.
				sessionId = Utils.readPreferences(activity, "sessionid",
						null);
				if (sessionId == null) {
					JSONParser json = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					JSONObject jobj = json.makeHttpRequest(
							Constants.SESSION_ID_URL, "GET", params);
					try {
						sessionId = jobj.getString("sessionId");
					} catch (JSONException e) {
						sessionId = null;
						Log.e("Exception:::", e.toString());

					}
					Utils.savePreferences(activity, "sessionid", sessionId);
				}
				// The SOAP call carries three properties: sessionId, the resource path, and args
				// as one JSON string. The reply is read as JSON text with "success" and "message"
				// keys.
				SoapObject requests = new SoapObject(
						"Magento", "call");
				requests.addProperty("sessionId", sessionId);
				requests.addProperty("resourcePath", "auth.indexAction");
				JSONObject json = new JSONObject();
				json.put("action", "forgotpassword");
				json.put("email", email);
				String params = json.toString();
				requests.addProperty("args", params);
				env.setOutputSoapObject(requests);
				androidHttpTransport.call("", env);
				Object results = env.getResponse();
				if (results.toString() != null) {
					 JSONObject totalData = new JSONObject(results.toString());
								 success = totalData.getInt("success");
								 message=totalData.getString("message");
								 
					}
			} catch (Exception e) {
				// Any failure is only logged, and the method always returns null. onPostExecute
				// relies solely on the shared fields.
				Log.e("Exception:::", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 wheel.stopSpinning();
			 pDialog.dismiss();
			 
			 // The forgot-password prompt closes only after the request ends, so it stays visible
			 // behind the progress dialog.
			 if(dialog!=null && dialog.isShowing()){
				 dialog.dismiss();
			 }
				 if (success == 1) {
					 Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				 }
				 else{
					 Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				 }
		
		}
	}


	/**
	 * Sends a "login" action with the typed email and password plus the device token. On success
	 * it stores the returned user and closes the activity.
	 */
	class loginElement extends AsyncTask<String, String, String> {
		/** The screen that sent the request: getActivity() is null once the user has left it. */
		final Activity activity = getActivity();

		@Override
		protected void onPreExecute() {
			wheel = new ProgressWheel(getActivity());
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();
			pDialog = new Dialog(getActivity());
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			// Resetting success and message stops an earlier request's outcome from showing if
			// this one throws before the reply.
			success = 0;
			message = null;
			try {
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				env.dotNet = false;
				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.API_URL);
				sessionId = Utils.readPreferences(activity, "sessionid",
						null);
				if (sessionId == null) {
					JSONParser json = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					JSONObject jobj = json.makeHttpRequest(
							Constants.SESSION_ID_URL, "GET", params);
					try {
						sessionId = jobj.getString("sessionId");
					} catch (JSONException e) {
						sessionId = null;
						Log.e("Exception:::", e.toString());

					}
					Utils.savePreferences(activity, "sessionid", sessionId);
				}
				SoapObject requests = new SoapObject(
						"Magento", "call");
				requests.addProperty("sessionId", sessionId);
				requests.addProperty("resourcePath", "auth.indexAction");
				JSONObject json = new JSONObject();
				json.put("action", "login");
				json.put("email", email);
				json.put("password", passwords);
				// The device token is the "gcmid" preference. When none is stored, the value is
				// null and JSONObject.put drops the key.
				json.put("device_token", Utils.readPreferences(activity, "gcmid",null));
				json.put("device_type", "android");
				String params = json.toString();
				requests.addProperty("args", params);
				env.setOutputSoapObject(requests);
				androidHttpTransport.call("", env);
				Object results = env.getResponse();
				if (results.toString() != null) {

					JSONObject totalData = new JSONObject(results.toString());

					success = totalData.getInt("success");
					message = totalData.getString("message");
					// Only an accepted login reads the "result" object. Its email replaces the
					// typed one, so the server's version is what gets saved.
					if (success == 1) {
						JSONObject user = totalData.getJSONObject("result");
						firstName = user.getString("firstname");
						lastName = user.getString("lastname");
						email = user.getString("email");
						id = user.getString("id");
					}
				}
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 wheel.stopSpinning();
			 pDialog.dismiss();
				 if (success == 1) {
					 Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						// Saves the user's id, email and names, plus "success" as the string "1",
						// to the preferences that Utils manages, then finishes the login activity.
						Utils.savePreferences(activity, "id", id);
						Utils.savePreferences(activity, "email", email);
						Utils.savePreferences(activity, "firstname", firstName);
						Utils.savePreferences(activity, "lastname", lastName);
						Utils.savePreferences(activity, "success",success + "");
						activity.finish();
				 }
				 else{
					 // A null message means no reply was parsed, for example after an exception,
					 // so the no_internet text is shown instead.
					 Toast.makeText(activity, message != null ? message : activity.getString(R.string.no_internet),
							 Toast.LENGTH_SHORT).show();
				 }
		
		}
	}

	/**
	 * Sends a "sociallogin" action with social_name "facebook", using the profile captured in
	 * showLoggedInUserInfo.
	 */
	class facebookCall extends AsyncTask<String, String, String> {
		Context context;

		public facebookCall(Context ctx) {
			// context is the activity passed in by showLoggedInUserInfo, and onPostExecute casts
			// it to LoginActivity.
			context = ctx;
		}

		@Override
		protected void onPreExecute() {
			wheel = new ProgressWheel(getActivity());
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();
			pDialog = new Dialog(getActivity());
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			// Only success is reset here; message keeps its previous value until a reply is
			// parsed.
			success = 0;
			try {
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				env.dotNet = false;
				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.API_URL);
				sessionId = Utils.readPreferences(context, "sessionid",
						null);
				if (sessionId == null) {
					JSONParser json = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					JSONObject jobj = json.makeHttpRequest(
							Constants.SESSION_ID_URL, "GET", params);
					try {
						sessionId = jobj.getString("sessionId");
					} catch (JSONException e) {
						sessionId = null;
						Log.e("Exception:::", e.toString());

					}
					Utils.savePreferences(context, "sessionid", sessionId);
				}
				SoapObject requests = new SoapObject(
						"Magento", "call");
				requests.addProperty("sessionId", sessionId);
				requests.addProperty("resourcePath", "auth.indexAction");
				JSONObject json = new JSONObject();
				// Only first name, last name and email from the Facebook profile are sent; no
				// Facebook token is included.
				json.put("action", "sociallogin");
				json.put("firstname", fbFirstName);
				json.put("lastname", fbLastName);
				json.put("email", fbEmail);
				json.put("social_name", "facebook");
				json.put("device_token", Utils.readPreferences(context, "gcmid",null));
				json.put("device_type", "android");
				String params = json.toString();
				requests.addProperty("args", params);
				env.setOutputSoapObject(requests);
				androidHttpTransport.call("", env);
				Object results = env.getResponse();
				if (results.toString() != null) {

					JSONObject totalData = new JSONObject(results.toString());

					success = totalData.getInt("success");
					message = totalData.getString("message");
					if (success == 1) {
						JSONObject user = totalData.getJSONObject("result");
						firstName = user.getString("firstname");
						lastName = user.getString("lastname");
						email = user.getString("email");
						id = user.getString("id");
					}
				}
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 wheel.stopSpinning();
			 pDialog.dismiss();
			 ((LoginActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 if (success == 1) {
						 Toast.makeText(((LoginActivity) context), message, Toast.LENGTH_SHORT).show();
							Utils.savePreferences(((LoginActivity) context), "id", id);
							Utils.savePreferences(((LoginActivity) context), "email", email);
							Utils.savePreferences(((LoginActivity) context), "firstname", firstName);
							Utils.savePreferences(((LoginActivity) context), "lastname", lastName);
							Utils.savePreferences(((LoginActivity) context), "success",success + "");
							((LoginActivity) context).finish();
					 }
					 else{
						 Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					 }
				}
			});
		
		}
	}
	/**
	 * Google plus Login Callbacks
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// Without a resolution, the Play services error dialog is shown with request code 0 and
		// nothing is stored.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
					getActivity(), 0).show();
			return;
		}
		// A resolvable result is kept in Common.mConnectionResult only while
		// Common.mIntentInProgress is false, so one already being handled is not replaced.
		if (!Common.mIntentInProgress) {
			Common.mConnectionResult = result;
		}
	}

	/**
	 * Google plus Login Callbacks
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Runs after every successful connect, including the automatic one started in
		// initLoginElements. An account that is already available therefore logs in without a
		// button tap.
		Common.mSignInClicked = false;
		getProfileInformation();
		updateUI(true);
	}

	/**
	 * Updating the UI, if Google plus session is available
	 */
	private void updateUI(boolean isSignedIn) {
		// Both branches leave the button visible.
		if (isSignedIn) {
			 googlePlusButton.setVisibility(View.VISIBLE);
		} else {
			
			googlePlusButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetching user's information name, email
	 * */
	public void getProfileInformation() {

		 try {
	            // getCurrentPerson returns null when the profile cannot be read; in that case the
	            // user gets a toast and no request is sent.
	            if (Plus.PeopleApi.getCurrentPerson(Common.mGoogleApiClient) != null) {
	                Person currentPerson = Plus.PeopleApi
	                        .getCurrentPerson(Common.mGoogleApiClient);
	                personName = currentPerson.getDisplayName();
	                // The Google account name is used as the email sent to the server.
	                personEmail = Plus.AccountApi.getAccountName(Common.mGoogleApiClient);
	               
	                // The task reads personName and personEmail, which are already set, so
	                // disconnecting right after starting it does not affect the request.
	                new googlePlusCall(getActivity()).execute();
	                // Clearing the default account before disconnecting means the next connect
	                // does not silently reuse this account.
	                Plus.AccountApi.clearDefaultAccount(Common.mGoogleApiClient);
	                Common.mGoogleApiClient.disconnect();
	                
	            } else {
	            	   SportsCorner.showToast(getActivity(),
	                         "Personal information not available", Toast.LENGTH_SHORT);
	            }
	        } catch (Exception e) {
	           Log.e("Exception:::", e.toString());
	        }
	    }

	/**
	 * Google plus Login Callbacks
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects straight away after a suspension.
		Common.mGoogleApiClient.connect();
		updateUI(false);
	}

	/**
	 * On click event for google plus sign in button
	 */
	@Override
	public void onClick(View v) {
		// Only the Google+ button registers this fragment as its click listener.
		switch (v.getId()) {
		case R.id.googlePlusButton:

			signInWithGplus();

			break;

		}
	}

	/**
	 * Method to resolve any signin errors
	 * */
	private void signInWithGplus() {
		// A tap during a connection attempt is ignored. Otherwise the sign-in flag is set and
		// LoginActivity.resolveSignInError is called.
		if (!Common.mGoogleApiClient.isConnecting()) {
			Common.mSignInClicked = true;
			 main.resolveSignInError();
		}
	}
	/**
	 * Sends a "sociallogin" action with social_name "google", using the name and account email
	 * read in getProfileInformation.
	 */
	class googlePlusCall extends AsyncTask<String, String, String> {
		Context context;

		public googlePlusCall(Context ctx) {
			context = ctx;
		}

		@Override
		protected void onPreExecute() {
			wheel = new ProgressWheel(getActivity());
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();
			pDialog = new Dialog(getActivity());
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			success = 0;
			try {
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				env.dotNet = false;
				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.API_URL);
				sessionId = Utils.readPreferences(context, "sessionid",
						null);
				if (sessionId == null) {
					JSONParser json = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					JSONObject jobj = json.makeHttpRequest(
							Constants.SESSION_ID_URL, "GET", params);
					try {
						sessionId = jobj.getString("sessionId");
					} catch (JSONException e) {
						sessionId = null;
						Log.e("Exception:::", e.toString());

					}
					Utils.savePreferences(context, "sessionid", sessionId);
				}
				SoapObject requests = new SoapObject(
						"Magento", "call");
				requests.addProperty("sessionId", sessionId);
				requests.addProperty("resourcePath", "auth.indexAction");
				JSONObject json = new JSONObject();
				json.put("action", "sociallogin");
				// Only the display name is read from the profile, so it is sent as both firstname
				// and lastname.
				json.put("firstname", personName);
				json.put("lastname", personName);
				json.put("email", personEmail);
				json.put("social_name", "google");
				json.put("device_token", Utils.readPreferences(context, "gcmid",null));
				json.put("device_type", "android");
				String params = json.toString();
				requests.addProperty("args", params);
				env.setOutputSoapObject(requests);
				androidHttpTransport.call("", env);
				Object results = env.getResponse();
				if (results.toString() != null) {

					JSONObject totalData = new JSONObject(results.toString());

					success = totalData.getInt("success");
					message = totalData.getString("message");
					if (success == 1) {
						JSONObject user = totalData.getJSONObject("result");
						firstName = user.getString("firstname");
						lastName = user.getString("lastname");
						email = user.getString("email");
						id = user.getString("id");
					}
				}
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 wheel.stopSpinning();
			 pDialog.dismiss();
				 // On success it stores the same preference keys as the other logins before
				 // finishing the activity; otherwise it toasts the server's message.
				 if (success == 1) {
					 Toast.makeText(((LoginActivity) context), message, Toast.LENGTH_SHORT).show();
						Utils.savePreferences(((LoginActivity) context), "id", id);
						Utils.savePreferences(((LoginActivity) context), "email", email);
						Utils.savePreferences(((LoginActivity) context), "firstname", firstName);
						Utils.savePreferences(((LoginActivity) context), "lastname", lastName);
						Utils.savePreferences(((LoginActivity) context), "success",success + "");
						((LoginActivity) context).finish();
				 }
				 else{
					 Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				 }
		}
	}
}
