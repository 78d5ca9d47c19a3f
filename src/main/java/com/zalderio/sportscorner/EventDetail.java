/*
 * Shows one event's details fetched from a SOAP web service, and lets a logged-in user mark the
 * event as a favourite, register to attend, share it and set a reminder alarm. onCreate reads
 * event_id and event_date from the launching intent and splits the date into day, weekday, month
 * and year fields. It then starts GetEventDetail, whose background step fills the shared str*
 * fields and imageUrl; its post step writes those into the views and only then wires the reminder
 * button. addToFavouriteElement and eventInterestedCountElement work the same way: a modal
 * progress wheel in pDialog, a SOAP "call" with JSON args on a background thread, then UI updates
 * driven by the shared success and message fields. The session id is cached in preferences under
 * "sessionid" and is requested only when it is missing.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zalderio.sportcorner.widget.AlarmReceiver;
import com.zalderio.sportscorner.adapters.ProductImagesAdapter;
import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.HorizontalListView;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.ProgressWheel;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity for one event: the fields below are shared by onCreate, the three AsyncTasks and the
 * click listeners, so background steps write them and UI steps read them afterwards.
 */
public class EventDetail extends Activity {
	private ImageView ivMenu;
	DrawerLayout mDrawerLayout;
	PopupWindow popupMenu;
	private TextView eventName, eventCategory, eventAddress, eventDate,
			eventDescription, eventTime, eventStreet, eventInterestedCount,
			eventContactPerson, eventContactPersonAddress,
			contactPersonPhone, eventAttended, contactPersonMail;
	private ImageView ivProductMain;
	
	PopupWindow popupMenuImage;
	private Button share, reminder, addToFavourite;
	RatingBar ratingBar, popupRating;
	ArrayList<String> imageUrl = new ArrayList<String>();
	HorizontalListView listView;
	HashMap<String, String> item;
	AQuery aQuery;

	/**
	 * Index into imageUrl of the picture in the main view. When a video exists, index 0 holds its
	 * thumbnail. Because the field is static, every instance of this activity shares it.
	 */
	public static int CURRENT_IMAGE = 0;
	String strcontactName, strcontactPhone, strcontactEmail, strcontactAddress,
			strfromTime, strtoTime, strEventID, strEventImage, strEventCategory;
	private String strVideoUrl, strImageUrl;
	private ImageView ivVideoPlay;
	private boolean isVideoAvailable;
	String streventId, streventName, streventLocation, streventDate,streventAttendees;
	String streventDescription;
	private String message;
	/**
	 * streventInterest is 1 once the user is registered for the event, and the booking form then
	 * refuses to resend. success holds the flag from the most recent favourite or attend response.
	 */
	int streventInterest = 0,success;
	ProductImagesAdapter galleryAdapter;
	List<HashMap<String, String>> eventList = new ArrayList<HashMap<String, String>>();
	private String strFavourite,strPersonName,strPersonNumber,strPersonLocation;
	ProgressWheel wheel;
	private Dialog pDialog,dialog;
	String sessionId, convertedMonth, dateValue, yearValue, eventAttendees,
			eventInterset;
	int eventDates, eventDay, eventYear, eventMonths, eventMonth;
	private String dates, days, conversionMonth;
	private String[] daysOfWeek;
	private ImageView closeButton;
	Date eventStartDate;
	Date date;
	boolean count;
	private EditText personName, personNumber, personLocation;
	private Button submitBooking;
	private TimePickerDialog timePickerDialog;
	private Bundle bundle;
	/**
	 * Current favourite state, 0 or 1. It picks the star icon and decides which value
	 * eventFavouriteListener sends.
	 */
	int eventFavourites = 0;
	String eventFavourite = "0";
	@SuppressLint("SimpleDateFormat") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_details);
		addToFavourite = (Button) findViewById(R.id.wish_list);
		addToFavourite.setOnClickListener(eventFavouriteListener);
		eventName = (TextView) findViewById(R.id.event_name);
		eventAddress = (TextView) findViewById(R.id.address);
		eventTime = (TextView) findViewById(R.id.event_time);
		eventDate = (TextView) findViewById(R.id.event_date);
		eventDescription = (TextView) findViewById(R.id.desc);
		eventCategory = (TextView) findViewById(R.id.category_type);
		eventTime = (TextView) findViewById(R.id.event_time);
		eventStreet = (TextView) findViewById(R.id.event_street_title);
		eventContactPerson = (TextView) findViewById(R.id.event_contact_person_name);
		eventContactPersonAddress = (TextView) findViewById(R.id.event_contact_person_address);
		contactPersonMail = (TextView) findViewById(R.id.event_contact_person_email);
		contactPersonPhone = (TextView) findViewById(R.id.event_contact_person_phone);
		eventAttended = (TextView) findViewById(R.id.event_attended_count);

		listView = (HorizontalListView) findViewById(R.id.product_images);
		ivVideoPlay = (ImageView) findViewById(R.id.play_btn);

		findViewById(R.id.search_icons).setVisibility(View.GONE);
		// The drawer layout is kept so that onBackPressed can close the drawer before leaving the
		// screen.
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 1);

		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new OnClickListener() {

			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v) {
				// Each tap builds a new popup menu anchored to the header view.
				MenuList menuList = new MenuList();
				popupMenu = menuList
						.getMenu(EventDetail.this,
								findViewById(R.id.header));
			}

		});

		findViewById(R.id.cart).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart is only for logged-in users; otherwise a toast is shown and control
				// passes to SportsCorner.activityIntent.
				if (SportsCorner.isUserLogged(EventDetail.this)) {
					startActivity(new Intent(EventDetail.this, Cart.class));
				} else {
					SportsCorner.showToast(EventDetail.this,
							getString(R.string.user_should_logged),
							Toast.LENGTH_LONG);
					SportsCorner.activityIntent(EventDetail.this);
				}

			}
		});
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("event_id") && bundle.containsKey("event_date")) {
				dates = bundle.getString("event_date");
				strEventID = bundle.getString("event_id");
			}
		}
		// Tapping a thumbnail loads that URL into the main image, with default_large as the
		// placeholder and fallback. It also records the position and refreshes the gallery
		// adapter. The play button appears only for position 0 when a video exists, because the
		// video thumbnail is always inserted at index 0.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				aQuery.id(ivProductMain).image(imageUrl.get(position), true,
						true, 0, R.drawable.default_large,
						BitmapFactory.decodeResource(getResources(),
								R.drawable.default_large), 0);
				CURRENT_IMAGE = position;
				galleryAdapter.notifyDataSetChanged();
				if (isVideoAvailable && position == 0)
					ivVideoPlay.setVisibility(View.VISIBLE);
				else
					ivVideoPlay.setVisibility(View.GONE);
			}
		});
		ivProductMain = (ImageView) findViewById(R.id.product_main_image);
		share = (Button) findViewById(R.id.share);
		share.setOnClickListener(shareListener);
		eventInterestedCount = (TextView) findViewById(R.id.event_interested_count);
		reminder = (Button) findViewById(R.id.reminder_button);
		eventInterestedCount.setOnClickListener(eventInterestedListener);
		
		aQuery = new AQuery(this);
		// Both extras are read straight from the intent here; a missing extra yields null.
		strEventID = getIntent().getStringExtra("event_id");
		dates = getIntent().getStringExtra("event_date");
		try {
			// Calendar gives DAY_OF_WEEK as 1 for Sunday through 7 for Saturday, so subtracting
			// one indexes daysOfWeek. MONTH is zero-based, so 2 becomes "March" in an English
			// locale through getMonthForInt.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy");
			eventStartDate = dateFormat.parse(dates);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(eventStartDate);
			eventDates = calendar.get(Calendar.DAY_OF_MONTH);
			eventDay = calendar.get(Calendar.DAY_OF_WEEK);
			eventYear = calendar.get(Calendar.YEAR);
			eventMonths = calendar.get(Calendar.MONTH);
			conversionMonth = getMonthForInt(eventMonths);
			daysOfWeek = new String[] { "Sunday", "Monday", "Tuesday",
					"Wednesday", "Thursday", "Friday", "Saturday" };
			days = daysOfWeek[eventDay - 1];
		} catch (ParseException e) {
			Log.e("Exception:::", e.toString());
		}
		
		// The detail request is started only after the date fields are set, because its post step
		// and the reminder listener read them.
		new GetEventDetail().execute();
	}

	/**
	 * Maps a zero-based month index to the full month name from the default locale's
	 * DateFormatSymbols. For example, 0 gives "January" in English; any value outside 0 to 11
	 * returns "invalid".
	 */
	private static String getMonthForInt(int m) {
		String month = "invalid";
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		if (m >= 0 && m <= 11) {
			month = months[m];
		}
		return month;
	}

	/**
	 * Handles a tap on the main image. If a video exists and its thumbnail (index 0) is showing,
	 * the video URL opens in an ACTION_VIEW intent typed video/mp4; any other image opens
	 * FullScreenActivity at the current index.
	 */
	public void onclick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.product_main_image:
			if (isVideoAvailable && CURRENT_IMAGE == 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(strVideoUrl));
				intent.setDataAndType(Uri.parse(strVideoUrl), "video/mp4");
				startActivity(intent);
			} else {
				Intent intent = new Intent(EventDetail.this,
						FullScreenActivity.class);
				// When a video exists, the thumbnail is removed from a copy of the list so the
				// full-screen view sees only gallery images, and the index moves down by one. For
				// example, CURRENT_IMAGE 2 becomes 1.
				if (isVideoAvailable) {
					ArrayList<String> imagesURL = new ArrayList<String>();
					imagesURL.addAll(imageUrl);
					imagesURL.remove(0);
					intent.putExtra("image_url", CURRENT_IMAGE - 1);
					intent.putStringArrayListExtra("Url", imagesURL);
					startActivity(intent);
				} else {
					// With no gallery images, the single event image is added to imageUrl itself,
					// so the full-screen view has one entry at index 0.
					if (imageUrl.isEmpty())
						imageUrl.add(strEventImage);
					intent.putExtra("image_url", CURRENT_IMAGE);
					intent.putStringArrayListExtra("Url", imageUrl);
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and finishes the activity only when the drawer is
		// closed.
		if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else
			finish();
	}

	private OnClickListener shareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing to share before the event's details have come.
			if (strfromTime == null || strtoTime == null)
				return;
			// Builds one plain-text message: name, description, a date line of day number, month
			// name, weekday and year, the lower-cased time range, the location and the contact
			// details. It is offered through a chooser.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "Arena Outlet");
			share.putExtra(
					Intent.EXTRA_TEXT,
					streventName
							+ "\n"
							+ streventDescription
							+ "\n"
							+ "Event Information:"
							+ "\n"
							+ eventDates+" "+conversionMonth+" "+days+","+eventYear
							+ "\n"
							+ strfromTime.toLowerCase() + " " + "-" + " "
							+ strtoTime.toLowerCase() + "\n" + streventLocation
							+ "\n" + "Contact Info:" + "\n" + strcontactName
							+ "\n" + strcontactAddress + "\n" + strcontactEmail
							+ "\n" + strcontactPhone);

			startActivity(Intent.createChooser(share, "Share"));
		}
	};

	/**
	 * Reminder flow: onClick checks the event day against today, opens the time picker for today
	 * or a later day, and onTimeSet schedules the alarm.
	 */
	private OnClickListener reminderEventListener = new OnClickListener() {

		TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				try {
					// MONTH is zero-based, so one is added before the value is parsed as
					// "dd/MM/yyyy". When parsing, SimpleDateFormat also accepts single-digit day
					// and month parts such as "5/3/...".
					String eventDate = Integer.toString(eventDates);
					String eventMonth = Integer.toString(eventMonths + 1);
					String eventYears = Integer.toString(eventYear);
					String eventDateMonthYear = eventDate + "/" + eventMonth
							+ "/" + eventYears;
					if (view.isShown()) {
						// The alarm time combines the event's day with the chosen hour and minute.
						// Seconds and milliseconds are zeroed so it fires at the start of that
						// minute.
						Calendar calSet = Calendar.getInstance();
						calSet.set(Calendar.YEAR, eventYear);
						calSet.set(Calendar.DAY_OF_MONTH, eventDates);
						calSet.set(Calendar.MONTH, eventMonths);
						calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calSet.set(Calendar.MINUTE, minute);
						calSet.set(Calendar.SECOND, 0);
						calSet.set(Calendar.MILLISECOND, 0);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"dd/MM/yyyy", Locale.ENGLISH);
						Date parsedEventDate = sdf.parse(eventDateMonthYear);
						Date currentDate = sdf.parse(sdf.format(new Date()));

						// The same day-level check as in onClick runs again here, because the
						// picker dialog is kept and can be reopened later.
						if (currentDate.after(parsedEventDate)) {
							Toast.makeText(getApplicationContext(),
									"You can't fix reminder for this event!", Toast.LENGTH_SHORT)
									.show();
						}

						if (currentDate.before(parsedEventDate)) {
							setAlarm(calSet);
						}

						if (currentDate.equals(parsedEventDate)) {
							setAlarm(calSet);
						}
					}
				} catch (ParseException e) {
					Log.e("Exception:::", e.toString());
				}

			}

			// Shows a confirmation toast and schedules a broadcast to AlarmReceiver carrying the
			// event name as alarmEventTitle. The request code comes from the current time cast to
			// int, so successive reminders get distinct PendingIntents instead of replacing one
			// another. RTC_WAKEUP fires at that wall-clock time and wakes the device.
			private void setAlarm(Calendar targetCal) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.reminder_set),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getBaseContext(),
						AlarmReceiver.class);
				intent.putExtra("alarmEventTitle", streventName);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						getBaseContext(), (int) System.currentTimeMillis(),
						intent, 0);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						targetCal.getTimeInMillis(), pendingIntent);
			}
		};

		@Override
		public void onClick(View v) {
			try {
				String eventDate = Integer.toString(eventDates);
				String eventMonth = Integer.toString(eventMonths + 1);
				String eventYears = Integer.toString(eventYear);
				String eventDateMonthYear = eventDate + "/" + eventMonth + "/"
						+ eventYears;
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
						Locale.ENGLISH);
				Date parsedEventDate = sdf.parse(eventDateMonthYear);
				// Formatting today and parsing it back through the same pattern drops the time of
				// day. This lets after, before and equals compare whole days only, so an event
				// later today counts as equal.
				Date currentDate = sdf.parse(sdf.format(new Date()));

				if (currentDate.after(parsedEventDate)) {
					Toast.makeText(getApplicationContext(),
							"You can't fix reminder for this event!", Toast.LENGTH_SHORT).show();
				}

				if (currentDate.before(parsedEventDate)) {
					openTimePickerDialog(false);
				}

				if (currentDate.equals(parsedEventDate)) {
					openTimePickerDialog(false);
				}
			} catch (ParseException e) {
				Log.e("Exception:::", e.toString());
			}

		}

		// The dialog is created on the first call and then reused, so later opens keep the time
		// last chosen. Its starting time comes from strfromTime in "hh:mm a" form: for example,
		// "06:30 PM" is reformatted as "18:30", giving hour 18 and minute 30. Passing false shows
		// a 12-hour picker.
		private void openTimePickerDialog(boolean is24r) {
			try{
			if (timePickerDialog == null) {
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
				SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
				date = parseFormat.parse(strfromTime);
			    String[] parts = displayFormat.format(date).split(":");
			    int hour = Integer.parseInt(parts[0]);
			    int minutes = Integer.parseInt(parts[1]);
				calendar.set(Calendar.HOUR_OF_DAY,hour);
				calendar.set(Calendar.MINUTE, minutes);
				calendar.set(Calendar.MONTH, eventMonths);
				calendar.set(Calendar.YEAR, eventYear);
				calendar.set(Calendar.DAY_OF_MONTH, eventDates);
				timePickerDialog = new TimePickerDialog(EventDetail.this,onTimeSetListener,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE), is24r);
				timePickerDialog
						.setTitle(eventDates + " " + days + "," + eventYear);
				timePickerDialog.show();
			} else {
				timePickerDialog.show();
			}
			}catch (ParseException e) {
				Log.e("Exception:::", e.toString());
			}

		}
	};

	/**
	 * Loads the event details in the background. failed is set by any exception there and read in
	 * onPostExecute to show the network error.
	 */
	class GetEventDetail extends AsyncTask<String, String, String> {
		private boolean failed;

		@Override
		protected void onPreExecute() {
			// A non-cancelable, untitled dialog with a transparent background shows the spinning
			// wheel, and it blocks the screen until the request ends.
			wheel = new ProgressWheel(EventDetail.this);
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();

			pDialog = new Dialog(EventDetail.this);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
						SoapSerializationEnvelope.VER11);
				env.dotNet = false;
				env.xsd = SoapSerializationEnvelope.XSD;
				env.enc = SoapSerializationEnvelope.ENC;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.API_URL);
				// The session id cached in preferences is reused. Only when it is absent does a
				// SOAP login run; its response is taken as the new session id and saved.
				sessionId = Utils.readPreferences(EventDetail.this, "sessionid",
						null);
				if (sessionId == null) {
					SoapObject request = new SoapObject("Magento", "login");
					request.addProperty("username", "arena_api_user");
					request.addProperty("apiKey", "YOUR_API_KEY");
					env.setOutputSoapObject(request);
					androidHttpTransport.call("", env);
					Object result = env.getResponse();
					sessionId = result.toString();
					Utils.savePreferences(EventDetail.this, "sessionid", sessionId);
				}
				// The detail request passes its arguments as one JSON string holding event_id and
				// customer_id; customer_id is empty for a logged-out user.
				SoapObject requests = new SoapObject("Magento", "call");
				requests.addProperty("sessionId", sessionId);
				requests.addProperty("resourcePath", "eventapi.eventDetail");

				JSONObject json = new JSONObject();
				json.put("event_id", strEventID);
				String customerID = "";
				if (SportsCorner.isUserLogged(EventDetail.this))
					customerID = SportsCorner.getUserDetails(EventDetail.this).get(
							"customer_id");
				json.put("customer_id", customerID);
				String params = json.toString();
				requests.addProperty("args", params);
				env.setOutputSoapObject(requests);
				androidHttpTransport.call("", env);
				Object results = env.getResponse();
					if (results.toString() != null) {
						JSONObject totalData = new JSONObject(
								results.toString());
						JSONObject eventDetailsData = totalData
								.getJSONObject("results");
						streventId = eventDetailsData
								.getString("event_id");
						streventName = eventDetailsData
								.getString("event_name");
						streventLocation = eventDetailsData
								.getString("event_location");
						strEventImage = eventDetailsData
								.getString("event_image");
						streventDescription = eventDetailsData
								.getString("event_description");
						strfromTime = eventDetailsData
								.getString("from_time");
						strtoTime = eventDetailsData
								.getString("to_time");
						strcontactName = eventDetailsData
								.getString("event_contact_name");
						strcontactPhone = eventDetailsData
								.getString("event_contact_phone");
						strcontactEmail = eventDetailsData
								.getString("event_contact_email");
						strcontactAddress = eventDetailsData
								.getString("event_contact_address");
						strEventCategory = eventDetailsData
								.getString("event_category");
						// The interest and favourite flags are read only for a logged-in user.
						// Otherwise they keep their defaults of 0, so the star stays unlit.
						if (SportsCorner.isUserLogged(EventDetail.this)) {
							streventInterest = eventDetailsData
									.getInt("event_interset");
							eventFavourites = eventDetailsData
									.getInt("event_favourite");
						}
						streventAttendees = eventDetailsData
								.getString("event_attendees");
						streventDate = eventDetailsData.
								getString("event_date");
						strEndDate = eventDetailsData.
								getString("event_end_date");
						// The end date is split on "-" as day, month and year. For example, parts
						// "07" and "11" give dateValue "07" and month index 10, which is
						// "November" in English.
						String[] endDateParts = strEndDate.split("-");
						dateValue = endDateParts[0];
						String monthValue = endDateParts[1];
						yearValue = endDateParts[2];
						int monthConversion = Integer.parseInt(monthValue) - 1;
						convertedMonth = getMonthForInt(monthConversion);
						JSONArray jsonArray = eventDetailsData.getJSONArray("gallery_images");
						for (int i = 0; i < jsonArray.length(); i++) {
							imageUrl.add(jsonArray.getString(i));
						}
						// optJSONObject returns null when "video1" is absent or not an object, so
						// a missing video does not raise an exception. The thumbnail goes in at
						// index 0, which shifts the gallery images up by one. CURRENT_IMAGE 1
						// makes the first gallery image show first.
						if (eventDetailsData.optJSONObject("video1") != null) {
							isVideoAvailable = true;
							JSONObject video = eventDetailsData.getJSONObject("video1");
							strImageUrl = video.getString("image");
							strVideoUrl = video.getString("video");
							imageUrl.add(0, strImageUrl);
							CURRENT_IMAGE = 1;	
						} else
							CURRENT_IMAGE = 0;
					}
					
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			wheel.stopSpinning();
			pDialog.dismiss();
			if (failed) {
				SportsCorner.showNetworkError(EventDetail.this);
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (imageUrl.size() > 0) {
							// When the only entry is the video thumbnail, index 1 does not exist,
							// so the selection falls back to 0 and the play button is shown.
							if (imageUrl.size() == 1 && isVideoAvailable) {
								ivVideoPlay.setVisibility(View.VISIBLE);
								CURRENT_IMAGE = 0;
							}
							aQuery.id(ivProductMain).image(
									imageUrl.get(CURRENT_IMAGE), true, true, 0,
									R.drawable.default_large,
									BitmapFactory.decodeResource(
											getResources(),
											R.drawable.default_large),
											0);
						}
						else {
							// With no gallery images and no video, the single event image fills
							// the main view and the thumbnail strip is hidden.
							aQuery.id(ivProductMain).image(strEventImage, true, true, 0,
									R.drawable.default_large,
									BitmapFactory.decodeResource(
											getResources(),
											R.drawable.default_large),
									0);
							listView.setVisibility(View.GONE);
						}
						// The adapter is built even for an empty list; it receives
						// isVideoAvailable along with the URLs.
						galleryAdapter = new ProductImagesAdapter(
								EventDetail.this, imageUrl, isVideoAvailable, 0);
						listView.setAdapter(galleryAdapter);
						
						if (eventFavourites == 1) {
							Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.yellow_star);
							addToFavourite.setCompoundDrawablesWithIntrinsicBounds(null, img , null, null);
						}
						// Set Event details into TextView element
						eventName.setText(streventName);
						findViewById(R.id.category).setVisibility(View.VISIBLE);
						eventCategory.setText(strEventCategory);
						
						// Displays the range as start day, month name and year, then "to" and the
						// end date's day, month name and year.
						eventDate.setText(eventDates	+ "," + " " + conversionMonth
										+ "," + " " + eventYear + " " + "to"
										+ " " + dateValue + "," + " "
										+ convertedMonth + "," + " " + yearValue);
						eventAddress.setText(streventLocation);
						eventDescription.setText(streventDescription);
						eventTime.setText(strfromTime.toLowerCase() + " " + "-"
								+ " " + strtoTime.toLowerCase());
						eventStreet.setText(streventLocation);
						eventContactPerson.setText(strcontactName);
						eventContactPersonAddress.setText(strcontactAddress);
						contactPersonMail.setText("Email:" + strcontactEmail);
						contactPersonPhone.setText("Phone no:"
								+ strcontactPhone);
						eventAttended.setText(streventAttendees);
						// The reminder button gets its listener only here, so it does nothing
						// until the details and times it reads have loaded.
						reminder.setOnClickListener(reminderEventListener);

					} catch (Exception e) {
						Log.e("Exception:::", e.toString());
					}
				}
			});
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Sends strFavourite for this event and customer. Unlike GetEventDetail, a missing session id
	 * is fetched by a GET to SESSION_ID_URL, and the "sessionId" value of the JSON reply is saved.
	 */
	class addToFavouriteElement extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			wheel = new ProgressWheel(EventDetail.this);
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();

			pDialog = new Dialog(EventDetail.this);
			pDialog.setCanceledOnTouchOutside(false);
			getWindow();
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			pDialog.show();
			// A failed request must not show the success of an earlier one.
			success = 0;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try {

				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				env.dotNet = false;
				env.xsd = SoapSerializationEnvelope.XSD;
				env.enc = SoapSerializationEnvelope.ENC;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.API_URL);
				sessionId = Utils.readPreferences(EventDetail.this, "sessionid",null);
				if (sessionId == null) {
					JSONParser json = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					JSONObject jobj = json.makeHttpRequest(Constants.SESSION_ID_URL, "GET", params);
					try {
						sessionId = jobj.getString("sessionId");
					} catch (JSONException e) {
						// When the reply has no "sessionId", null is saved and used as the session
						// id for the call below.
						sessionId = null;
						Log.e("Exception:::", e.toString());
					}
					Utils.savePreferences(EventDetail.this, "sessionid", sessionId);
				}
				SoapObject requests = new SoapObject("Magento", "call");
				requests.addProperty("sessionId", sessionId);
				requests.addProperty("resourcePath", "eventapi.eventFavourite");
				JSONObject json = new JSONObject();
				json.put("event_id", strEventID);
				String customerID = "";
				if (SportsCorner.isUserLogged(EventDetail.this))
					customerID = SportsCorner.getUserDetails(EventDetail.this).get("customer_id");
				json.put("customer_id", customerID);
				json.put("favourite",strFavourite);
				String params = json.toString();
				requests.addProperty("args", params);
				env.setOutputSoapObject(requests);
				androidHttpTransport.call("", env);
				Object results = env.getResponse();
					if (results.toString() != null) {
						JSONObject totalData = new JSONObject(
								results.toString());
						
						success = totalData
								.getInt("success");
						message = totalData
								.getString("message");
						
						JSONObject jsonResult = totalData.getJSONObject("results");
						eventFavourite = jsonResult.getString("event_favourite");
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
			// On success the stored state flips between 0 and 1, the matching star icon is shown
			// and the server message is toasted. The new state is also returned as the
			// "event_favourite" extra of a RESULT_OK result, so the calling screen can see it when
			// this activity finishes. Any other success value leaves the screen unchanged.
			if (success == 1) {
					if (eventFavourites == 1) {
						Toast.makeText(EventDetail.this, message, Toast.LENGTH_SHORT).show();
						eventFavourites = 0;
						Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.star_blue_icon);
						addToFavourite.setCompoundDrawablesWithIntrinsicBounds(null, img , null, null);
						Intent wishlist = new Intent();
						wishlist.putExtra("event_favourite", "0");
						setResult(RESULT_OK, wishlist);
					} else {
						Toast.makeText(EventDetail.this, message, Toast.LENGTH_SHORT).show();
						eventFavourites = 1;
						Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.yellow_star);
						addToFavourite.setCompoundDrawablesWithIntrinsicBounds(null, img , null, null);
						Intent wishlist = new Intent();
						wishlist.putExtra("event_favourite", "1");
						setResult(RESULT_OK, wishlist);
					}
			}
		}
	}
	
	

	/**
	 * Registers attendance: sends attend "1" with the name, phone and location entered in the
	 * booking dialog. It fetches a missing session id the same way addToFavouriteElement does.
	 */
	class eventInterestedCountElement extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			wheel = new ProgressWheel(EventDetail.this);
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();

			pDialog = new Dialog(EventDetail.this);
			pDialog.setCanceledOnTouchOutside(false);
			getWindow();
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			pDialog.show();
			// A failed request must not show the success of an earlier one.
			success = 0;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try {

				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				env.dotNet = false;
				env.xsd = SoapSerializationEnvelope.XSD;
				env.enc = SoapSerializationEnvelope.ENC;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.API_URL);
				sessionId = Utils.readPreferences(EventDetail.this, "sessionid",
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
					Utils.savePreferences(EventDetail.this, "sessionid", sessionId);
				}
				SoapObject requests = new SoapObject("Magento", "call");
				requests.addProperty("sessionId", sessionId);
				requests.addProperty("resourcePath", "eventapi.eventAttend");

				JSONObject json = new JSONObject();
				json.put("event_id", strEventID);
				String customerID = "";
				if (SportsCorner.isUserLogged(EventDetail.this))
					customerID = SportsCorner.getUserDetails(EventDetail.this).get(
							"customer_id");
				json.put("customer_id", customerID);
				json.put("attend", "1");
				json.put("name", strPersonName);
				json.put("phone_number", strPersonNumber );
				json.put("location", strPersonLocation);
				String params = json.toString();
				requests.addProperty("args", params);
				env.setOutputSoapObject(requests);
				androidHttpTransport.call("", env);
				Object results = env.getResponse();
					if (results.toString() != null) {
						JSONObject totalData = new JSONObject(
								results.toString());
						
						success = totalData
								.getInt("success");
						message = totalData
								.getString("message");
						
						JSONObject resultObject = totalData
								.getJSONObject("results");
						// The updated attendee count is kept for onPostExecute. event_interset is
						// stored as well.
						eventAttendees = resultObject
								.getString("event_attendees");
						eventInterset = resultObject
								.getString("event_interset");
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
			// The booking dialog closes whether or not the request succeeded.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success == 1) {
				// Marking the user as registered makes any later submit from the booking form show
				// the already-updated toast instead of calling the service.
				streventInterest = 1;
					Toast.makeText(EventDetail.this, message, Toast.LENGTH_SHORT)
							.show();
				eventAttended.setText(eventAttendees);
			} else
					Toast.makeText(EventDetail.this, message, Toast.LENGTH_SHORT)
							.show();
		}
	}

	/**
	 * Logged-in users send the opposite of the current state: 0 sends "1" and 1 sends "0". Any
	 * other value sends nothing. Logged-out users get a toast and control passes to
	 * SportsCorner.activityIntent.
	 */
	private OnClickListener eventFavouriteListener = new OnClickListener() {

		
		@Override
		public void onClick(View v) {
			if (SportsCorner.isUserLogged(EventDetail.this)) {
				if (eventFavourites == 0){
					strFavourite = "1";
					new addToFavouriteElement()
							.execute();		
				} else if (eventFavourites == 1) {
					strFavourite =  "0";
					new addToFavouriteElement()
							.execute();
				}
			} else {
				SportsCorner.showToast(EventDetail.this, getString(R.string.user_should_logged),
						Toast.LENGTH_LONG);
				SportsCorner.activityIntent(EventDetail.this);
			}
		}};

		private OnClickListener eventInterestedListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SportsCorner.isUserLogged(EventDetail.this)) {
				// A new booking dialog, with fresh input fields, is built on every tap, and it is
				// kept in dialog so the attend task can close it.
				dialog = new Dialog(EventDetail.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.event_booking_dialog);
				dialog.setCancelable(true);
				personName = (EditText) dialog.findViewById(R.id.booking_person_name);
				personNumber = (EditText) dialog.findViewById(R.id.booking_person_number);
				personLocation = (EditText) dialog.findViewById(R.id.booking_person_location);
				submitBooking = (Button) dialog.findViewById(R.id.submit_booking);
				closeButton = (ImageView) dialog.findViewById(R.id.close_button);
				closeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				submitBooking.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Inputs are trimmed, then checked in order: name not empty, phone not
						// empty, phone length, location not empty, not already registered. The
						// first failing check sets an error and stops. The request is sent only
						// when every check passes.
						strPersonName = personName.getText().toString().trim();
						strPersonNumber = personNumber.getText().toString().trim();
						strPersonLocation = personLocation.getText().toString().trim();
						if (TextUtils.isEmpty(strPersonName)) {
							personName.setError(getString(R.string.booking_person_name_error));
							personName.requestFocus();
						} else if (TextUtils.isEmpty(strPersonNumber)) {
							personNumber.setError(getString(R.string.booking_person_phone_error));
							personNumber.requestFocus();
						} else if (validMobile(strPersonNumber) != true )
							personNumber.setError("Contact Number should be between 6 to 15");
						else if(TextUtils.isEmpty(strPersonLocation)) {
						personLocation.setError(getString(R.string.booking_person_location_error));
						personLocation.requestFocus();
						}else if (streventInterest == 1){
							// toggleSoftInput switches the soft keyboard's state before the toast
							// appears.
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
									0);
							Toast.makeText(getApplicationContext(),
									getString(R.string.already_update),
									Toast.LENGTH_SHORT).show();
						}
						else {
							
                            new eventInterestedCountElement().execute();
                            
						}
					}
					// Checks only the length, 6 to 15 characters inclusive: 5 characters fail and
					// 15 pass. The characters themselves are not checked.
					private boolean validMobile(String strPersonNumber) {
						boolean check;
						if (strPersonNumber.length() < 6 || strPersonNumber.length() > 15) {
							check = false;
						} else {
							check = true;
						}
						return check;
					}
				});
				dialog.show();
				} else {
					SportsCorner.showToast(EventDetail.this, getString(R.string.user_should_logged),
							Toast.LENGTH_LONG);
					SportsCorner.activityIntent(EventDetail.this);
				}
			}
		};
		/**
		 * Raw end-date string from the detail response, split into dateValue, convertedMonth and
		 * yearValue in GetEventDetail.
		 */
		String strEndDate;
}
