/*
 * Shows one trainer's profile and lets a logged-in user rate the trainer or book an appointment.
 * onCreate reads the trainer's id, name, experience, image and rating from the intent extras,
 * wires the header buttons and the rating dialog, and then asks the server for the trainer's
 * details. Each request method sets CURRENT_CASE just before sending, and getServerResponse
 * branches on that value when JSONReader returns the reply string. After any reply it fills the
 * name and address, wires the booking, email and phone buttons, and attaches the two-tab pager.
 * The pager's fragments take the description and certification saved from the detail reply. The
 * dialog field holds whichever rating or booking dialog was opened last, so the matching reply can
 * dismiss it.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.zalderio.sportcorner.widget.RoundedImageView;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.views.CertificationFragments;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.PagerSlidingTabStrip;
import com.zalderio.sportscorner.views.PreviousProjectsFragment;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JSONReader.GetServerResponse so that the replies to the detail, rating and booking
 * requests all come back to getServerResponse.
 */
public class TrainersPersonDetails extends SherlockFragmentActivity implements
		JSONReader.GetServerResponse {

	private TextView trainerName, trainerExperience, trainerAddress,
			trainerCost,discountType, discountPercent,trainerType, trainerTitleTypes;
	private String trainerStrName, trainerStrAddress, trainerStrPhone,
			trainerStrEmail, trainerCertification, trainerPersonName,
			trainerPersonId, trainerPersonExperience, trainerPersonImage,
			trainerPersonRating, trainerStrDescription;
	/**
	 * Filled from trainer_type_items in the detail reply. The booking dialog's type picker lists
	 * these names, and the picked position selects selectedType from the same list.
	 */
	private List<String> trainerTypesArray = new ArrayList<String>();
	private RatingBar ratings;
	private ImageView rateMeIcon, emailIcon, closeButton, phone,
			ivMenu;
	private ViewPagerAdapters adapters;
	private JSONReader jsonReader;
	/**
	 * Static, so it is shared by every instance of this activity. It is assigned in onCreate, and
	 * it gets its adapter only after a server reply arrives.
	 */
	static ViewPager mPagers;
	private AQuery aquery;
	private Bundle bundle;
	/**
	 * Holds the last rating or booking dialog opened from this screen. Cases 34 and 35 of
	 * getServerResponse dismiss it.
	 */
	private Dialog dialog;
	private Float ratingData;
	private String ratingString;
	private EditText trainerNameDialog, personNameDialog,
			contactNumberDialog;
	private Button submitButton, bookAnAppointment, foodAndHealth;
	private String selectedType, personStrName, personStrNumber;
	private PagerSlidingTabStrip tabs;
	/**
	 * CURRENT_CASE is 33 for trainer detail, 34 for rating and 35 for booking. getServerResponse
	 * reads whatever value is current when a reply arrives, so the value must be set before
	 * sendRequest.
	 */
	int CURRENT_CASE, success;
	String message;
	Double ratingResult;
	DrawerLayout mDrawerLayout;
	PopupWindow popupMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay();
		android.graphics.Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// Sets the static tab width on PagerSlidingTabStrip before the layout that holds the strip
		// is inflated, so each of the two tabs gets half the screen. For example, a width of 1080
		// px gives 540.
		PagerSlidingTabStrip.width = width / 2;
		setContentView(R.layout.trainers_detail_pager);
		jsonReader = new JSONReader();
		mPagers = (ViewPager) findViewById(R.id.pager);
		trainerName = (TextView) findViewById(R.id.trainers_name);
		trainerExperience = (TextView) findViewById(R.id.total_experience_years);
		ratings = (RatingBar) findViewById(R.id.rating_bar);
		trainerAddress = (TextView) findViewById(R.id.trainers_street);
		rateMeIcon = (ImageView) findViewById(R.id.rate_me);
		emailIcon = (ImageView) findViewById(R.id.email_address);
		trainerTitleTypes = (TextView) findViewById(R.id.trainer_title_text);
		trainerType = (TextView) findViewById(R.id.trainer_type);
		trainerCost = (TextView) findViewById(R.id.price);
		discountType = (TextView) findViewById(R.id.discount_types);
		discountPercent = (TextView) findViewById(R.id.discount_percent);
		bookAnAppointment = (Button) findViewById(R.id.book_an_appointment);
		phone = (ImageView) findViewById(R.id.phone_icon);
		foodAndHealth = (Button) findViewById(R.id.food_and_health);
		aquery = new AQuery(this);
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);
		findViewById(R.id.search_icons).setVisibility(View.GONE);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setIndicatorColor(getResources().getColor(R.color.blue));
		tabs.setIndicatorHeight(5);
		tabs.setTextColor(getResources().getColor(R.color.blue));
		// Converts 12 sp to pixels for the tab text. For example, a scaled density of 2.0 gives 24
		// px.
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, getResources()
						.getDisplayMetrics());
		tabs.setTextSize(px);
		FragmentManager fms = getSupportFragmentManager();
		adapters = new ViewPagerAdapters(fms);
		// The intrinsic width of user_icon is used as the target width when the trainer photo is
		// loaded. The same icon is the fallback image.
		Drawable logoSizeDefination = getResources().getDrawable(
				R.drawable.user_icon);
		int logoWidth = logoSizeDefination.getIntrinsicWidth();

		bundle = getIntent().getExtras();
		if (bundle != null) {
			// The screen is wired and the detail request is sent only when all five extras are
			// present. Otherwise the layout shows without listeners or data, and the pager never
			// gets an adapter.
			if (bundle.containsKey("trainer_id")
					&& bundle.containsKey("trainer_title")
					&& bundle.containsKey("trainer_experience")
					&& bundle.containsKey("trainer_image")
					&& bundle.containsKey("trainer_rating")) {
				trainerPersonId = bundle
						.getString("trainer_id");
				trainerPersonName = bundle
						.getString("trainer_title");
				trainerPersonExperience = bundle
						.getString("trainer_experience");
				trainerPersonImage = bundle
						.getString("trainer_image");
				trainerPersonRating = bundle
						.getString("trainer_rating");
				trainerExperience.setText(trainerPersonExperience + " "
						+ "Years");
				// The rating extra must be numeric text. For example, "4.5" shows four and a half
				// stars.
				ratings.setRating(Float.parseFloat(trainerPersonRating));

				// Food and Health Tips
				foodAndHealth.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TrainersPersonDetails.this,
								FoodAndHealthTips.class);
						intent.putExtra("trainer_id",
								trainerPersonId);
						startActivity(intent);
					}
				});

				// Cart
				findViewById(R.id.cart).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The cart opens only for a logged-in user. Otherwise the user
								// sees a toast and is handed to SportsCorner.activityIntent.
								boolean userLogged = SportsCorner
										.isUserLogged(TrainersPersonDetails.this);
								if (userLogged) {
									startActivity(new Intent(
											TrainersPersonDetails.this,
											Cart.class));
								} else {
									SportsCorner
											.showToast(
													TrainersPersonDetails.this,
													getString(R.string.user_should_logged),
													Toast.LENGTH_LONG);
									SportsCorner
											.activityIntent(TrainersPersonDetails.this);
								}
							}
						});

				ivMenu = (ImageView) findViewById(R.id.menu);
				ivMenu.setOnClickListener(new View.OnClickListener() {

					@SuppressLint({ "NewApi", "InflateParams" })
					@Override
					public void onClick(View v) {
						MenuList menuList = new MenuList();
						// Builds the popup menu, anchored to the header view. The result is kept
						// in popupMenu.
						popupMenu = menuList.getMenu(TrainersPersonDetails.this,
								findViewById(R.id.header));
					}
				});

				final RoundedImageView roundedImageView = (RoundedImageView) findViewById(R.id.trainer_person_image);
				// AQuery's image arguments are the URL, the memory cache flag, the file cache
				// flag, the target width and the fallback resource.
				aquery.id(roundedImageView).image(trainerPersonImage,
						true, true, logoWidth, R.drawable.user_icon);

				// The callback writes the loaded bitmap straight into the rounded image view
				// captured above.
				aquery.image(trainerPersonImage, true, true, logoWidth,
						R.drawable.user_icon, new BitmapAjaxCallback() {
							@Override
							protected void callback(String url, ImageView iv,
									Bitmap bm, AjaxStatus status) {
								roundedImageView.setImageBitmap(bm);
							}
						});

				rateMeIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean userLogged = SportsCorner
								.isUserLogged(TrainersPersonDetails.this);
						if (userLogged) {
							// A new rating dialog is built on every tap and stored in the shared
							// field, so the case 34 reply can dismiss it.
							dialog = new Dialog(TrainersPersonDetails.this);
							getWindow();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_rate_me_trainer);
							dialog.setCancelable(true);
							final RoundedImageView roundedImageView = (RoundedImageView) dialog
									.findViewById(R.id.trainer_person_image);
							TextView trainerName = (TextView) dialog
									.findViewById(R.id.trainer_person_name);
							final RatingBar ratingBar = (RatingBar) dialog
									.findViewById(R.id.rating_bar);
							Button submitReview = (Button) dialog
									.findViewById(R.id.submit_review);
							ImageView closeReview = (ImageView) dialog
									.findViewById(R.id.close_button);
							closeReview.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							trainerName.setText(trainerPersonName);
							Drawable logoSizeDefination = getApplicationContext()
									.getResources().getDrawable(
											R.drawable.user_icon);
							int logoWidth = logoSizeDefination
									.getIntrinsicWidth();
							aquery.id(roundedImageView).image(
									trainerPersonImage, true, true, logoWidth,
									R.drawable.user_icon);
							submitReview.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The bar's float rating is sent as text. For example,
											// 3.5f becomes "3.5".
											ratingData = ratingBar.getRating();
											ratingString = Float
													.toString(ratingData);
											trainersReviewCall();
										}
									});
							dialog.show();
						} else {
							SportsCorner
									.showToast(
											TrainersPersonDetails.this,
											getString(R.string.user_should_logged),
											Toast.LENGTH_LONG);
							SportsCorner
									.activityIntent(TrainersPersonDetails.this);
						}
					}
				});
				// The detail request is sent last, after every listener here has been set.
				trainersServiceCall();
			}
		}
	}

	/**
	 * Guards against a null mPagers because the field is static and set only in onCreate.
	 */
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		if (mPagers != null) {
			mPagers.setCurrentItem(item);
		}
	}

	// Viewpager Adapters
	public class ViewPagerAdapters extends FragmentPagerAdapter {
		/**
		 * Two titles give two tabs. Position 0 is previous projects and position 1 is
		 * certification, matching the cases in getItem.
		 */
		private String[] TITLES = { "Previous Projects", "Certification" };

		public ViewPagerAdapters(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public SherlockFragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
			// Each fragment's arguments therefore hold the description or certification as it was
			// when the fragment was first created. getCount is 2, so only positions 0 and 1 are
			// requested.
			SherlockFragment fragment = null;
			switch (position) {
			case 0:
				PreviousProjectsFragment projectsFragment = new PreviousProjectsFragment();
				fragment = projectsFragment;
				Bundle bundleFragment = new Bundle();
				bundleFragment.putString("name", trainerStrDescription);
				projectsFragment.setArguments(bundleFragment);
				break;
			case 1:
				CertificationFragments certificationFragment = new CertificationFragments();
				Bundle certificationBundle = new Bundle();
				certificationBundle.putString("certification",
						trainerCertification);
				certificationFragment.setArguments(certificationBundle);
				fragment = certificationFragment;
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}

	/**
	 * Service call for trainers details.
	 */
	private void trainersServiceCall() {
		if (SportsCorner.isNetConnected(this)) {
			// Marks the pending reply as a trainer detail reply for getServerResponse.
			CURRENT_CASE = 33;
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("action",
						"trainerDetail");
				reqObj.put("trainer_id", trainerPersonId);
				// The reply is expected at getServerResponse, which this activity implements.
				jsonReader.sendRequest(this, this, null, reqObj,
						"trainerapi.trainerDetail", true);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(this);
		}
	}

	@Override
	public void getServerResponse(String result) {
		JSONObject jsonData;
		// The same method runs for all three request types. The code after the switch runs for
		// every reply, whatever the case.
		switch (CURRENT_CASE) {
		case 33:
			try {
				// The reply must hold a result object with the two item arrays and the six
				// trainer_* strings. A missing key makes getJSONObject, getJSONArray or getString
				// throw. The catch below logs that and shows the network error.
				JSONObject totalData = new JSONObject(result);
				jsonData = totalData.getJSONObject("result");
				JSONArray jsonTypePrice = jsonData
						.getJSONArray("trainer_type_items");
				JSONArray jsonDiscountType = jsonData
						.getJSONArray("discount_type_items");
				String types = "", costString = "", discountTypes = "", discountCost = "";
				// The trainer fields are read once, also for a trainer with no type items.
				trainerStrName = jsonData
						.getString("trainer_name");
				trainerStrAddress = jsonData
						.getString("trainer_address");
				trainerStrPhone = jsonData
						.getString("trainer_phone");
				trainerStrEmail = jsonData
						.getString("trainer_email");
				trainerStrDescription = jsonData
						.getString("trainer_description");
				trainerCertification = jsonData
						.getString("trainer_certification");
				// Builds three things from the type items: one line per type, one cost line per
				// type, and the type names for the booking picker. For example, Yoga(100) gives
				// "Yoga\n", "QAR 100\n" and a list entry of Yoga.
				for (int i = 0; i < jsonTypePrice.length(); i++) {
					JSONObject typeObject = jsonTypePrice.getJSONObject(i);
					types += typeObject.getString("type") + "\n";
					// An entry with an empty cost adds an empty line, so each cost line stays beside
					// its type line. For example, types Yoga(100) and Gym("") give "Yoga\nGym\n" and
					// "QAR 100\n\n".
					if (TextUtils.isEmpty(typeObject.getString("cost"))) {
						costString += "\n";
					} else {
						costString += "QAR "+typeObject.getString("cost") + "\n";
					}
					String typeName = typeObject.getString("type");
					trainerTypesArray.add(typeName);
				}
				// Discount lines follow the same pattern as the cost lines, but with a percent
				// sign. For example, a cost of "10" gives "10%\n".
				for (int j = 0; j < jsonDiscountType.length(); j++) {
					JSONObject discountObject = jsonDiscountType
							.getJSONObject(j);
					discountTypes += discountObject.getString("type") + "\n";
					if (TextUtils.isEmpty(discountObject.getString("cost"))) {
						discountCost += "\n";
					} else {
						discountCost += discountObject.getString("cost") + "%" + "\n";
					}
				}
				// org.json's getString returns the text "null" for a JSON null. If any line
				// contains that text, the whole column is blanked. For example, "Yoga\nnull\n"
				// becomes "".
				if(types.contains("null")){
					types = "";
				}
				// The cost column becomes "N/A" rather than empty when any cost line contains the
				// text "null".
				if(costString.contains("null")){
					costString = "N/A";
				}
				if(discountTypes.contains("null")){
					discountTypes = "";
				}
				if(discountCost.contains("null")){
					discountCost = "N/A";
				}
				// Both the title label and the type label show the same type list. Each column
				// gets a trailing newline so the rows stay aligned.
				trainerTitleTypes.setText(types + "\n");
				trainerType.setText(types+"\n");
				trainerCost.setText(costString + "\n");
				discountType.setText(discountTypes+"\n");
				discountPercent.setText(discountCost+"\n");
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
				// Any failure while reading the detail reply shows the network error. The trainer
				// fields keep any values read before the failure.
				SportsCorner.showNetworkError(this);
			}
			break;
		case 34:
			try {
				// The rating reply closes the rating dialog, and is read also when the user closed
				// it before the reply arrived.
				if (dialog != null) {
					dialog.dismiss();
					JSONObject totalData = new JSONObject(result);
					// The rating reply must carry success, message and results.rating. A missing
					// key throws, and the exception is only logged.
					success = totalData.getInt("success");
					message = totalData.getString("message");
					JSONObject jsonResult = totalData
							.getJSONObject("results");
					// The server's new rating is turned into text and back into a float. For
					// example, 4.0 becomes "4.0", and the bar then shows 4 stars.
					ratingResult = jsonResult.getDouble("rating");
					String ratingText = String.valueOf(ratingResult);
					if (success == 1) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
						ratings.setRating(Float.parseFloat(ratingText));
						Intent intent = new Intent();
						intent.putExtra("trainer_rating",
								ratingText);
						// Returns the new rating as text under trainer_rating to the activity that
						// started this one, once this activity finishes.
						setResult(RESULT_OK, intent);
					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
			}
			break;
		case 35:
			try {
				// The dialog field here is the booking dialog that was opened before
				// bookAnAppointment was called.
				dialog.dismiss();
				jsonData = new JSONObject(result);
				String successMessage = jsonData.getString("message");
				Toast.makeText(getApplicationContext(), successMessage,
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
			}
			break;
		}
		// This code runs after every reply, including rating and booking replies. Each time, it
		// replaces these listeners and sets the pager adapter again.
		bookAnAppointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean userLogged = SportsCorner
						.isUserLogged(TrainersPersonDetails.this);
				if (userLogged) {
					// The booking dialog replaces the shared field, so the case 35 reply dismisses
					// this dialog.
					dialog = new Dialog(TrainersPersonDetails.this);
					getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.book_an_appointment);
					dialog.setCancelable(true);
					trainerNameDialog = (EditText) dialog
							.findViewById(R.id.booking_trainer_name);
					personNameDialog = (EditText) dialog
							.findViewById(R.id.booking_person_name);
					contactNumberDialog = (EditText) dialog
							.findViewById(R.id.booking_person_number);
					closeButton = (ImageView) dialog
							.findViewById(R.id.close_button);
					submitButton = (Button) dialog
							.findViewById(R.id.submitButton);
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					// Tapping the trainer field opens a list of the types read from the detail
					// reply. If no detail reply has been handled, the list is empty.
					trainerNameDialog.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final ArrayAdapter<String> trainerAdapter = new ArrayAdapter<String>(
									TrainersPersonDetails.this,
									R.layout.store_list_dialog_item,
									R.id.store_name, trainerTypesArray);
							// This local dialog shadows the field, so dismissing the picker leaves
							// the booking dialog open and still referenced.
							final Dialog dialog = new Dialog(
									TrainersPersonDetails.this);
							getWindow();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.store_list_dialog);
							dialog.setCancelable(true);
							ListView trainerList = (ListView) dialog
									.findViewById(R.id.store_list);
							trainerList.setAdapter(trainerAdapter);
							trainerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											// selectedType stays null until a type is picked.
											// org.json drops a key whose value is put as null, so
											// such a booking is sent without trainer_type.
											selectedType = trainerTypesArray
													.get(position);
											trainerNameDialog
													.setText(trainerTypesArray.get(position));
											dialog.dismiss();
										}
									});
							dialog.show();
						}
					});
					submitButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							personStrName = personNameDialog.getText()
									.toString();
							personStrNumber = contactNumberDialog.getText()
									.toString();
							// Checks run in order: name, then number present, then number length.
							// Only the first failing field shows an error, and the request is sent
							// only when all three checks pass.
							if (TextUtils.isEmpty(personStrName)) {
								personNameDialog
										.setError(getString(R.string.Name_SignIn_error));
								personNameDialog.requestFocus();
							} else if (TextUtils.isEmpty(personStrNumber)) {
								contactNumberDialog
										.setError(getString(R.string.booking_person_phone_error));
								contactNumberDialog.requestFocus();
							} else if (!validMobile(personStrNumber)) {
								contactNumberDialog
										.setError("Contact Number should be between 6 to 15");
							} else {
								bookAnAppointment();
							}
						}

						// Counts characters, not digits, with both bounds inclusive. For example,
						// "12345" fails and "123456" passes.
						private boolean validMobile(String strPersonNumber) {
							boolean check = false;
							if (strPersonNumber.length() >= 6
									&& strPersonNumber.length() <= 15) {
								check = true;
							} else {
								check = false;
							}
							return check;
						}
					});
					dialog.show();
				} else {
					SportsCorner
							.showToast(TrainersPersonDetails.this,
									getString(R.string.user_should_logged), Toast.LENGTH_LONG);
					SportsCorner.activityIntent(TrainersPersonDetails.this);
				}
			}
		});

		// These values come from the detail reply. They stay null if no detail reply was read
		// successfully.
		trainerName.setText(trainerStrName);
		trainerAddress.setText(trainerStrAddress);
		emailIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message/rfc822 type limits the chooser to apps that handle email. The
				// trainer's address is placed in the To field.
				Intent sendMail = new Intent(Intent.ACTION_SEND);
				sendMail.setType("message/rfc822");
				sendMail.putExtra(Intent.EXTRA_EMAIL,
						new String[] { trainerStrEmail });
				sendMail.putExtra(Intent.EXTRA_SUBJECT, "Re: Sports Corner app");
				sendMail.putExtra(Intent.EXTRA_TEXT, "Email :");
				startActivity(Intent.createChooser(sendMail, "Send mail..."));

			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No number, no call: the trainer's details did not come.
				if (trainerStrPhone != null)
					makeCall(trainerStrPhone);
			}

			private void makeCall(String trainerStrPhone) {
				// The call is placed only when StoreDetail.checkSimCardStatus reports a SIM.
				// ACTION_CALL dials directly and needs the CALL_PHONE permission.
				if (StoreDetail.checkSimCardStatus(TrainersPersonDetails.this)) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"
							+ trainerStrPhone.trim()));
					startActivity(callIntent);
				} else {
					SportsCorner.showToast(TrainersPersonDetails.this,
							getString(R.string.nosim), Toast.LENGTH_LONG);
				}
			}
		});
		// The adapter is attached only here, after a reply. By then case 33 has stored the
		// description and certification that getItem passes to the fragments.
		mPagers.setAdapter(adapters);
		tabs.setViewPager(mPagers);
	}

	/**
	 * Trainer Review
	 */
	private void trainersReviewCall() {
		if (SportsCorner.isNetConnected(this)) {
			CURRENT_CASE = 34;
			JSONObject reqObj = new JSONObject();
			try {
				// JSONObject.put replaces an existing key. The request therefore carries action
				// addTrainerRating, one trainer_id and the rating.
				reqObj.put("action",
						"trainerDetail");
				reqObj.put("trainer_id", trainerPersonId);
				reqObj.put("action",
						"addTrainerRating");
				reqObj.put("trainer_id", trainerPersonId);
				reqObj.put("rating", ratingString);
				jsonReader.sendRequest(this, this, null, reqObj,
						"trainerapi.addTrainerRating", true);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(this);
		}
	}

	/**
	 * Booking an appointment
	 */
	private void bookAnAppointment() {
		if (SportsCorner.isNetConnected(this)) {
			// Marks the pending reply as a booking reply, so case 35 dismisses the booking dialog
			// and shows the server's message.
			CURRENT_CASE = 35;
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("action",
						"addTrainerAppointment");
				reqObj.put("trainer_id", trainerPersonId);
				reqObj.put("trainer_type", selectedType);
				reqObj.put("name", personStrName);
				reqObj.put("contact_no", personStrNumber);
				jsonReader.sendRequest(this, this, null, reqObj,
						"trainerapi.addTrainerAppointment", true);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(this);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first. It finishes the activity only when the drawer is not
		// visible.
		if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			finish();
		}
	}
}
