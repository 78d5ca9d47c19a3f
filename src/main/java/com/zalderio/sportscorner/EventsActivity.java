/*
 * Shows a paged list of events fetched from a server, with a search box, a sort-and-filter dialog,
 * and a pull past the last row that loads more. Requests go out through eventsServiceCall (the
 * event list, built from sort, date-range and sport fields) or eventsSearch (free text). Both hand
 * the JSON to jsonReader together with this activity, whose getServerResponse implements the
 * GetServerResponse callback. That callback reads currentCase to know which reply it holds, keeps
 * events whose end date is today or later, and either replaces eventList and its adapter or,
 * during a pull, appends and notifies the adapter. The sort, filter, search and pull handlers set
 * the shared fields first and then call one of the two request methods.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.EventsAdapter;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to get the information from events and show to user
 */
@SuppressLint("NewApi")
public class EventsActivity extends Activity implements
		JSONReader.GetServerResponse {
	/**
	 * Receives this activity twice in each sendRequest call, once as the GetServerResponse that
	 * getServerResponse implements.
	 */
	private JSONReader jsonReader;
	Typeface customFont;
	PullToRefreshListView eventsListView;
	private SearchView search;
	private RadioButton ascToDesradioButton, desToAscradioButton,
			locationRadioButton, sportsRadioButton, dateRadioButton;

	private ImageView closeButton, resetIcon, searchIcon;
	private RelativeLayout sortHolder, searchHead;
	private TextView sortType;
	TextView searchTextView;
	private ImageView ivMenu;
	PopupWindow popupMenu;
	/**
	 * View id of the last option clicked in the sort dialog. It outlives the dialog, which is
	 * rebuilt on each open, so the next open can re-check that button.
	 */
	private int popupselectionItem;
	private RadioButton basketBallButton, footballButton, runningButton,
			tennisButton;

	private Dialog sortFilterDialog;
	/**
	 * Sent as from_date and to_date. They take the picked strings only when the date dialog's set
	 * button passes its checks, and the A to Z, Z to A, category and reset choices clear them
	 * again.
	 */
	String fromStrDate, toStrDate;
	private String sortTypeText;
	Button dateButtonSet;
	private TextView fromDate;
	/**
	 * fromDateFormat and toDateFormat hold the last strings from the two pickers and outlive the
	 * date dialog. The set button copies them into fromStrDate and toStrDate.
	 */
	String fromDateFormat;
	private TextView toDate;
	String toDateFormat;
	/**
	 * Text from the last search submit, kept so that a pull in search mode asks for the next page
	 * of the same query.
	 */
	private String searchStrQuery;
	String trainerId;
	/**
	 * Label written into sortType after every reply. The sort dialog reads that label back to
	 * decide which radio button starts checked.
	 */
	String strSortType;

	/**
	 * Index into eventList of the last tapped row. It is kept until the detail screen returns, so
	 * onActivityResult updates that same map.
	 */
	private int selectedPostion;
	/**
	 * Rows shown by eventsAdapter, one map per event, keyed by the JSON field names. The adapter
	 * is built on this same list, so changes here appear after notifyDataSetChanged.
	 */
	List<Map<String, String>> eventList = new ArrayList<Map<String, String>>();
	/**
	 * Server page to request, starting at 1. Sort, filter, reset and search choices set it back to
	 * 1 before sending, a pull adds 1, and a pull that finds no network takes the 1 back.
	 */
	private int pageCount = 1;
	/**
	 * Until an option sets it, sportCategory is null, and JSONObject.put with a null value leaves
	 * sports_category out of the request.
	 */
	private String sortName, sortOrder, sportCategory;
	/**
	 * Records which request was sent last. getServerResponse switches on it, so every reply is
	 * parsed by the shape of the most recent request.
	 */
	private int currentCase;
	private LinearLayout sportLayout;
	/**
	 * True only while a pull at the list end is waiting. It makes the reply append to eventList
	 * and reuse the adapter; getServerResponse and the no-network branches set it back.
	 */
	private boolean isLoading = false;
	private boolean progress = true;
	/**
	 * Category names from the last event-list reply with a count above 0. The Sports option lists
	 * them, sends the picked name as sports_category, and opens nothing while the list is empty.
	 */
	List<String> categoryType = new ArrayList<String>();
	/**
	 * dayValue, monthValue and yearValue are shared by both pickers: either one writes its pick
	 * here and both open from it, so the to-picker starts at the from date just picked. Before any
	 * pick all three are 0.
	 */
	private int dayValue;
	private int monthValue;
	private int yearValue;
	private Dialog dialog;
	/**
	 * Set the first time a caught JSONException in eventsServiceCall mentions Session expired.
	 * After that the session branch is skipped for the life of the activity.
	 */
	private boolean TRY_ANOTHER_TIME = false;
	EventsAdapter eventsAdapter;

	DrawerLayout mDrawerLayout;
	/**
	 * Request code for the detail screen; onActivityResult merges only results that carry it.
	 */
	static final int ADD_INTENT_RESULT_CODE = 18;

	/**
	 * Listener listens for date picker fields to get selected date
	 */
	private final OnDateSetListener datePickerListener = new OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int selectedYear,
				final int selectedMonth, final int selectedDay) {
			dayValue = selectedDay;
			monthValue = selectedMonth;
			yearValue = selectedYear;
			// The pick goes into fromDateFormat, which the set button later parses as yyyy-MM-dd,
			// and into the label. The set button checks that label's text against its placeholder.
			fromDateFormat = Utils.getDayDate(selectedYear, selectedMonth,
					selectedDay);
			fromDate.setText("From Date\n" + fromDateFormat);

		}
	};
	/**
	 * Listener listens for date picker fields to get selected date
	 */
	private final OnDateSetListener datePickerFutureListener = new OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int selectedYear,
				final int selectedMonth, final int selectedDay) {
			dayValue = selectedDay;
			monthValue = selectedMonth;
			yearValue = selectedYear;
			// Same as the from listener, but it fills toDateFormat and the To Date label.
			toDateFormat = Utils.getDayDate(selectedYear, selectedMonth,
					selectedDay);
			toDate.setText("To Date\n" + toDateFormat);

		}
	};

	/**
	 * On create method
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.events_list);
		jsonReader = new JSONReader();
		customFont = Typeface.createFromAsset(this.getAssets(),
				"fonts/Calibre-Light.otf");
		eventsListView = (PullToRefreshListView) findViewById(R.id.list_content);
		// Only the bottom end pulls, so onRefresh is reached only by pulling past the last row,
		// which it treats as loading the next page.
		eventsListView.setMode(Mode.PULL_FROM_END);
		sortType = (TextView) findViewById(R.id.sort_type_name);
		searchHead = (RelativeLayout) findViewById(R.id.head);
		searchIcon = (ImageView) findViewById(R.id.search_icons);

		// search is assigned further down in onCreate, and clicks can only arrive after onCreate
		// returns, so it is set by then. A visible header is hidden with the field collapsed; a
		// hidden one is shown and expanded.
		searchIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search.setIconifiedByDefault(false);
				search.onActionViewExpanded();
				if (searchHead.getVisibility() == View.VISIBLE) {
					searchHead.setVisibility(View.GONE);
					search.onActionViewCollapsed();
				} else {
					searchHead.setVisibility(View.VISIBLE);
					search.onActionViewExpanded();
				}

			}
		});
		// Kept so onBackPressed can close the drawer before leaving the screen.
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(
				this, 1);
		// Starting request: date order, ascending, with both dates empty. strSortType matches, so
		// the label reads Date after the first reply.
		sortName = "date";
		sortOrder = "ASC";
		strSortType = "Date";
		fromStrDate = "";
		toStrDate = "";

		// The first load runs with isLoading false and progress true, so its reply builds the
		// adapter that later pulls notify. eventsAdapter stays null until a reply arrives.
		eventsServiceCall();

		eventsListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull at the end loads the next page. isLoading makes the response
						// append instead of clearing the list, and progress=false is passed to
						// sendRequest as its progress flag; only EVENTS_SERVICE_CASE (or a pull that sends
						// nothing) sets it back to true.
						progress = false;
						isLoading = true;
						pageCount = pageCount + 1;
						// currentCase records which request filled the list last, so paging
						// continues the same request: EVENTS_SERVICE_CASE is the event list and
						// EVENTS_SEARCH_CASE is the search.
						if (currentCase == Constants.EVENTS_SERVICE_CASE) {
							eventsServiceCall();
						}
						if (currentCase == Constants.EVENTS_SEARCH_CASE) {
							eventsSearch();
						}
					}
				});

		eventsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				if (SportsCorner.isNetConnected(EventsActivity.this)) {
					// Subtracting 1 turns the list view position into an eventList index: position
					// 3 reads eventList.get(2).
					selectedPostion = position - 1;

					TextView date = (TextView) view.findViewById(R.id.eventdate);
					Intent eventDetail = new Intent(EventsActivity.this,
							EventDetail.class);
					eventDetail.putExtra("event_id", eventList.get(selectedPostion).get("event_id"));
					eventDetail.putExtra("event_date", eventList.get(selectedPostion).get("event_date"));
					eventDetail.putExtra("event_name", eventList.get(selectedPostion).get("event_name"));
					eventDetail.putExtra("from_time", eventList.get(selectedPostion).get("from_time"));
					eventDetail.putExtra("to_time", eventList.get(selectedPostion).get("to_time"));
					// month comes from the tapped row's eventdate text as the adapter drew it, not
					// from eventList.
					eventDetail.putExtra("month", date.getText().toString().trim());
					// Started for a result so that onActivityResult can write the returned
					// favourite flag into this row.
					startActivityForResult(eventDetail, ADD_INTENT_RESULT_CODE);
				} else {
					SportsCorner.showNetworkError(EventsActivity.this);
				}
			}
		});

		sortHolder = (RelativeLayout) findViewById(R.id.sorts_holder);
		search = (SearchView) findViewById(R.id.search);
		// The search button and plate are looked up by their platform id names at run time. The
		// plate is recolored only when it is found.
		int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
		int searchPlateId = search.getContext().getResources()
				.getIdentifier("android:id/search_plate", null, null);

		View searchPlateView = search.findViewById(searchPlateId);
		if (searchPlateView != null) {
			searchPlateView.setBackgroundColor(getResources().getColor(
					R.color.search_color));
		}
		ImageView searchImage = (ImageView) search.findViewById(searchImgId);
		search.setQueryHint(getString(R.string.search_all_events));
		searchImage.setImageResource(R.drawable.search_icon);

		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new OnClickListener() {
			@SuppressLint({ "NewApi", "InflateParams" })
			public void onClick(final View view) {
				MenuList menuList = new MenuList();
				popupMenu = menuList.getMenu(EventsActivity.this,
						findViewById(R.id.header));
			}
		});
		findViewById(R.id.cart).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SportsCorner.isUserLogged(EventsActivity.this)) {
					startActivity(new Intent(EventsActivity.this, Cart.class));
				} else {
					SportsCorner.showToast(EventsActivity.this, getString(R.string.user_should_logged), Toast.LENGTH_LONG);
					SportsCorner.activityIntent(EventsActivity.this);
				}
			}
		});
		search.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// A submit starts the search again from page 1, and the reply replaces eventList
				// unless a pull is still waiting. Returning true tells SearchView the submit is
				// handled.
				searchStrQuery = query;
				pageCount = 1;
				eventsSearch();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to SearchView's default handling; nothing is sent
				// until submit.
				return false;
			}
		});

		sortHolder.setOnClickListener(new View.OnClickListener() {
			// Shared by every radio button of each new sort dialog. A to Z, Z to A and the four
			// sport buttons send a fresh first page at once, Date and Sports open a second dialog,
			// and any other id, such as location_button, only closes the sort dialog.
			private final View.OnClickListener radioButtonOnClickListener = new View.OnClickListener() {
				/**
				 * Listener for sort and filter items.These items are for sorting
				 * and filtering
				 */
				public void onClick(final View view) {
					// Stored before the switch, so even the default case records the pressed
					// button for the next open.
					popupselectionItem = view.getId();
					switch (view.getId()) {
					case R.id.asc_to_des:
						pageCount = 1;
						sortName = "atoz";
						sortOrder = "ASC";
						// The A to Z and Z to A choices clear sportCategory and both dates,
						// dropping any earlier sport or date choice from the request values.
						sportCategory = "";
						fromStrDate = "";
						toStrDate = "";
						strSortType = "A to Z";
						eventsServiceCall();
						break;
					case R.id.des_to_asc:
						pageCount = 1;
						sortName = "atoz";
						sortOrder = "DESC";
						sportCategory = "";
						fromStrDate = "";
						toStrDate = "";
						strSortType = "Z to A";
						eventsServiceCall();
						break;
					case R.id.date_radio_button:
						strSortType = "Date";
						// A new date dialog is built on each Date click and kept in the dialog
						// field, so getServerResponse can close it when the reply arrives.
						dialog = new Dialog(EventsActivity.this);
						dialog.setContentView(R.layout.events_date_picker_dialog);
						dialog.setCancelable(true);
						dialog.setTitle("Choose Date");
						fromDate = (TextView) dialog.findViewById(R.id.from_date_text);
						toDate = (TextView) dialog.findViewById(R.id.to_date_text);
						dateButtonSet = (Button) dialog.findViewById(R.id.date_button_set);
						dateButtonSet.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									String todate = toDate.getText()
											.toString();
									// These checks only work while the labels start with exactly
									// this text, newline included, because the pickers are the
									// only code here that changes them.
									if (fromDate
											.getText()
											.toString()
											.equalsIgnoreCase(
													"From Date\n(select date)")) {
										Toast.makeText(getApplicationContext(),
												"Please Select From Date", Toast.LENGTH_SHORT)
												.show();
									} else if (todate
											.equalsIgnoreCase("To Date\n(select date)")) {
										Toast.makeText(getApplicationContext(),
												"Please Select To Date", Toast.LENGTH_SHORT)
												.show();
									} else {
										// Parses the picked strings as yyyy-MM-dd. A string in any
										// other form throws, the catch below only logs it, and
										// nothing is sent. Locale.ENGLISH keeps parsing
										// independent of the device locale.
										final SimpleDateFormat dateCompare = new SimpleDateFormat(
												"yyyy-MM-dd", Locale.ENGLISH);
										// These fields are set before the order check, so a
										// rejected range still stays in them for later requests
										// that do not clear them, such as a pull.
										fromStrDate = fromDateFormat;
										toStrDate = toDateFormat;
										final Date fromDate = dateCompare
												.parse(fromStrDate);
										final Date toDate = dateCompare
												.parse(toStrDate);
										// Example: from the 10th to the 5th shows the toast and
										// sends nothing; the 5th to the 10th, or the same day
										// twice, sends page 1 with sortName date.
										if (fromDate.after(toDate)) {
											Toast.makeText(
													getApplicationContext(),
													"To Date should be greater than From date selection", Toast.LENGTH_SHORT)
													.show();
										}
										if (fromDate.before(toDate)) {
											pageCount = 1;
											// sortOrder and sportCategory are left alone, so the
											// range request keeps whatever order and sport were
											// chosen before.
											sortName = "date";
											eventsServiceCall();
										}
										if (fromDate.equals(toDate)) {
											pageCount = 1;
											sortName = "date";
											eventsServiceCall();
										}
									}
								} catch (Exception e) {
									Log.e("Exception:::", e.toString());
								}
							}
						});
						fromDate.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Both labels open Utils.getDateFuturePickerDialog from the shared
								// day, month and year. Only the listener differs, and it decides
								// which label and string the pick fills.
								Utils.getDateFuturePickerDialog(
										EventsActivity.this,
										datePickerListener, dayValue,
										monthValue, yearValue);
							}
						});
						toDate.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.getDateFuturePickerDialog(
										EventsActivity.this,
										datePickerFutureListener, dayValue,
										monthValue, yearValue);

							}
						});
						dialog.show();
						break;
					case R.id.sports_button:
						strSortType = "Sports";
						// categoryType is filled only by event-list replies, so before the first
						// such reply the Sports option opens nothing.
						if (categoryType != null && categoryType.size() > 0) {
							final ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(
									EventsActivity.this,
									R.layout.store_list_dialog_item,
									R.id.store_name, categoryType);
							final Dialog categoryDialog = new Dialog(
									EventsActivity.this);
							getWindow();
							categoryDialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							categoryDialog.setContentView(R.layout.store_list_dialog);
							categoryDialog.setCancelable(true);

							final ListView lvCategoryList = (ListView) categoryDialog
									.findViewById(R.id.store_list);
							lvCategoryList.setAdapter(categoryAdapter);
							lvCategoryList.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// A category pick resets to date ascending with cleared dates,
									// and sends the category name itself as sports_category.
									pageCount = 1;
									sortName = "date";
									sortOrder = "ASC";
									fromStrDate = "";
									toStrDate = "";
									sportCategory = categoryType
											.get(position);
									eventsServiceCall();
									categoryDialog.dismiss();
								}
							});

							categoryDialog.show();
						}
						break;
					// Each sport button sends a fixed code as sports_category and unchecks the
					// other three, so only one sport shows as chosen. Basketball and football sort
					// by date and running and tennis by atoz, all DESC. strSortType is left
					// unchanged, so the label keeps its previous text.
					case R.id.basketball_button:
						pageCount = 1;
						sortName = "date";
						sortOrder = "DESC";
						sportCategory = "3";

						runningButton.setChecked(false);
						tennisButton.setChecked(false);
						footballButton.setChecked(false);
						eventsServiceCall();
						break;

					case R.id.football_button:
						pageCount = 1;
						sortName = "date";
						sortOrder = "DESC";
						sportCategory = "2";

						basketBallButton.setChecked(false);
						runningButton.setChecked(false);
						tennisButton.setChecked(false);
						eventsServiceCall();
						break;

					case R.id.running_button:
						pageCount = 1;
						sortName = "atoz";
						sortOrder = "DESC";
						sportCategory = "4";

						basketBallButton.setChecked(false);
						tennisButton.setChecked(false);
						footballButton.setChecked(false);
						eventsServiceCall();
						break;

					case R.id.tennis_button:
						pageCount = 1;
						sortName = "atoz";
						sortOrder = "DESC";
						sportCategory = "1";

						basketBallButton.setChecked(false);
						runningButton.setChecked(false);
						footballButton.setChecked(false);
						eventsServiceCall();
						break;

					default:
						sortFilterDialog.dismiss();
						break;
					}

				}

			};

			@Override
			public void onClick(final View v) {
				// A fresh dialog and fresh button views are built on every open, so the button
				// fields point at the dialog now showing. The shared listener above reads them
				// when a sport button is clicked.
				sortFilterDialog = new Dialog(EventsActivity.this);
				sortFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				sortFilterDialog.setContentView(R.layout.eventsfilterrow);
				closeButton = (ImageView) sortFilterDialog
						.findViewById(R.id.close_button);
				resetIcon = (ImageView) sortFilterDialog
						.findViewById(R.id.reset_button);
				resetIcon.setVisibility(View.VISIBLE);
				// Reset restores the onCreate defaults and sends page 1. The dialog stays open
				// until getServerResponse closes it when the reply arrives.
				resetIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pageCount = 1;
						sortName = "date";
						sortOrder = "ASC";
						strSortType = "Date";
						fromStrDate = "";
						toStrDate = "";
						sportCategory = "";
						eventsServiceCall();
					}
				});

				closeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sortFilterDialog.dismiss();
					}
				});

				ascToDesradioButton = (RadioButton) sortFilterDialog
						.findViewById(R.id.asc_to_des);
				ascToDesradioButton.setTypeface(customFont);
				desToAscradioButton = (RadioButton) sortFilterDialog
						.findViewById(R.id.des_to_asc);
				desToAscradioButton.setTypeface(customFont);
				dateRadioButton = (RadioButton) sortFilterDialog
						.findViewById(R.id.date_radio_button);
				dateRadioButton.setTypeface(customFont);
				locationRadioButton = (RadioButton) sortFilterDialog
						.findViewById(R.id.location_button);
				sportsRadioButton = (RadioButton) sortFilterDialog
						.findViewById(R.id.sports_button);
				locationRadioButton.setTypeface(customFont);
				sportsRadioButton.setTypeface(customFont);
				basketBallButton = (RadioButton) sortFilterDialog
						.findViewById(R.id.basketball_button);
				footballButton = (RadioButton) sortFilterDialog
						.findViewById(R.id.football_button);
				runningButton = (RadioButton) sortFilterDialog
						.findViewById(R.id.running_button);
				tennisButton = (RadioButton) sortFilterDialog
						.findViewById(R.id.tennis_button);
				sportLayout = (LinearLayout) sortFilterDialog.findViewById(R.id.sport_layout);
				sortTypeText = sortType.getText().toString();
				sportLayout.setVisibility(View.GONE);

				ascToDesradioButton.setOnClickListener(radioButtonOnClickListener);
				desToAscradioButton.setOnClickListener(radioButtonOnClickListener);
				dateRadioButton.setOnClickListener(radioButtonOnClickListener);
				locationRadioButton.setOnClickListener(radioButtonOnClickListener);
				sportsRadioButton.setOnClickListener(radioButtonOnClickListener);
				basketBallButton.setOnClickListener(radioButtonOnClickListener);
				footballButton.setOnClickListener(radioButtonOnClickListener);
				runningButton.setOnClickListener(radioButtonOnClickListener);
				tennisButton.setOnClickListener(radioButtonOnClickListener);

				sortFilterDialog.setCancelable(true);
				// First the button is picked from the last clicked id, with A to Z as the
				// fallback. The label check below runs after it and wins whenever the label names
				// a sort. Example: after Z to A and its reply, the label reads Z to A and both
				// steps check desToAsc.
				if (ascToDesradioButton.getId() == popupselectionItem) {
					ascToDesradioButton.setChecked(true);
				} else if (desToAscradioButton.getId() == popupselectionItem) {
					desToAscradioButton.setChecked(true);
				} else if (dateRadioButton.getId() == popupselectionItem) {
					dateRadioButton.setChecked(true);
				} else if (locationRadioButton.getId() == popupselectionItem) {
					locationRadioButton.setChecked(true);
				} else if (sportsRadioButton.getId() == popupselectionItem) {
					sportsRadioButton.setChecked(true);
				} else if (basketBallButton.getId() == popupselectionItem) {
					basketBallButton.setChecked(true);
				} else if (footballButton.getId() == popupselectionItem) {
					footballButton.setChecked(true);
				} else if (runningButton.getId() == popupselectionItem) {
					runningButton.setChecked(true);
				} else if (tennisButton.getId() == popupselectionItem) {
					tennisButton.setChecked(true);
				} else {
					ascToDesradioButton.setChecked(true);
				}

				if (sortTypeText.contains("A to Z")) {
					ascToDesradioButton.setChecked(true);
				} else if (sortTypeText.contains("Z to A")) {
					desToAscradioButton.setChecked(true);
				} else if (sortTypeText.contains("Sports")) {
					sportsRadioButton.setChecked(true);
				} else if (sortTypeText.contains("Date")) {
					dateRadioButton.setChecked(true);
				}
				sortFilterDialog.show();
			}
		});

	}

	/**
	 * Override method to get back the previous activity while pressing back button
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; a later press leaves the screen.
		if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Sends one page of the free-text search for searchStrQuery, 10 per page, with an empty
	 * category_id. Its reply is read by the EVENTS_SEARCH_CASE branch.
	 */
	private void eventsSearch() {
		// currentCase is set before the network check, so it becomes EVENTS_SEARCH_CASE even when
		// no request is sent. eventsServiceCall sets EVENTS_SERVICE_CASE only when connected.
		currentCase = Constants.EVENTS_SEARCH_CASE;
		if (SportsCorner.isNetConnected(this)) {
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("search", "Events");
				reqObj.put("page", pageCount);
				reqObj.put("limit", "10");
				reqObj.put("search_text", searchStrQuery);
				reqObj.put("category_id", "");
				jsonReader.sendRequest(this, this, null, reqObj,
						"searchapi.indexAction", progress);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(EventsActivity.this);
			if (isLoading) {
				// A pull sent nothing: it ends here, and the next pull asks the same page.
				isLoading = false;
				progress = true;
				pageCount--;
				eventsListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Builds the event-list request entirely from fields, so callers set sortName, sortOrder,
	 * sportCategory, the dates and pageCount first and then call this.
	 */
	private void eventsServiceCall() {
		if (SportsCorner.isNetConnected(this)) {
			currentCase = Constants.EVENTS_SERVICE_CASE;
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("page", pageCount);
				reqObj.put("limit", "10");
				reqObj.put("sort_name", sortName);
				reqObj.put("sort_order", sortOrder);
				reqObj.put("from_date", fromStrDate);
				reqObj.put("to_date", toStrDate);
				reqObj.put("sports_category", sportCategory);
				jsonReader.sendRequest(this, this, null, reqObj,
						"eventapi.eventList", progress);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
				// Runs only if building the request threw. The first such exception whose text
				// mentions Session expired clears the saved sessionid and sends a search with the
				// current searchStrQuery instead.
				if (!TRY_ANOTHER_TIME)
					if (e.toString().contains("Session expired")) {
						TRY_ANOTHER_TIME = true;
						Utils.savePreferences(EventsActivity.this, "sessionid",
								null);
						eventsSearch();
					}
			}
		} else {
			SportsCorner.showNetworkError(EventsActivity.this);
			if (isLoading) {
				// A pull sent nothing: it ends here, and the next pull asks the same page.
				isLoading = false;
				progress = true;
				pageCount--;
				eventsListView.onRefreshComplete();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void getServerResponse(String result) {
		JSONObject searchResponse;
		JSONArray searchResults;
		switch (currentCase) {
		case Constants.EVENTS_SEARCH_CASE:
			// A null result skips parsing but still runs the shared tail below, so a non-pull
			// reply sets a new adapter on the unchanged list.
			if (result != null) {
				try {
					searchResponse = new JSONObject(result);
					searchResults = searchResponse.getJSONArray("result");
					int eventsCount = searchResponse.getInt("count");

					if (!isLoading) {
						eventList.clear();
					}

					// The loop runs to the reply's count, not the array length. An index past the
					// array throws, and the catch ends parsing while keeping the rows already
					// added.
					for (int i = 0; i < eventsCount; i++) {
						JSONObject eventObject = searchResults.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						item.put("event_id", eventObject.getString("event_id"));
						item.put("event_category",
								eventObject.getString("event_category"));
						item.put("event_image", eventObject.getString("event_image"));
						item.put("event_name", eventObject.getString("event_name"));
						item.put("event_date", eventObject.getString("event_date"));
						item.put("event_end_date", eventObject.getString("event_end_date"));
						item.put("from_time", eventObject.getString("from_time"));
						item.put("to_time", eventObject.getString("to_time"));
						item.put("latitude", eventObject.getString("latitude"));
						item.put("longitude", eventObject.getString("longitude"));
						// Stored as a string so that onActivityResult can replace it with the
						// detail screen's string extra.
						item.put("event_favourite", ""+ eventObject.getInt("event_favourite"));
						
						// End dates must be "dd-MM-yyyy"; any other form throws ParseException,
						// which the outer catch turns into the end of the loop. The parsed date is
						// midnight at the start of that day, and so is today's date it is compared
						// with, so an event ending today is kept.
						final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
						Date date = dateFormat.parse(dateFormat.format(new Date()));
						String inputEndDate = eventObject.getString("event_end_date");
						Date endDate = dateFormat.parse(inputEndDate);
						if(endDate.after(date)||endDate.equals(date))
						{
							eventList.add(item);
						}
					
					}
				} catch (Exception e) {
					Log.e("Exception:::", e.toString());
				}
			}
			break;

		case Constants.EVENTS_SERVICE_CASE:
			try {
				// Set before parsing, so even a null or failed reply turns the progress flag back
				// on for the next request.
				progress = true;
				if (result != null) {
					JSONObject totalData = new JSONObject(result);
					JSONArray eventsArray = totalData.getJSONArray("results");
					int eventsCount = totalData.getInt("count");

					if (!isLoading) {
						eventList.clear();
					}

					// With count 0 the list is left as cleared, or unchanged during a pull, and
					// categoryType keeps its previous names.
					if (eventsCount > 0) {
						for (int i = 0; i < eventsCount; i++) {
							JSONObject eventObject = eventsArray.getJSONObject(i);
							Map<String, String> item = new HashMap<String, String>();
							item.put("event_id", eventObject.getString("event_id"));
							item.put("event_category",
									eventObject.getString("event_category"));
							item.put("event_image",
									eventObject.getString("event_image"));
							item.put("event_name", eventObject.getString("event_name"));
							item.put("event_date", eventObject.getString("event_date"));
							item.put("event_end_date", eventObject.getString("event_end_date"));
							item.put("from_time", eventObject.getString("from_time"));
							item.put("to_time", eventObject.getString("to_time"));
							item.put("latitude", eventObject.getString("latitude"));
							item.put("longitude", eventObject.getString("longitude"));
							item.put("event_favourite", ""+ eventObject.getInt("event_favourite"));

							
							// Same filter as the search branch: "dd-MM-yyyy", midnight compared
							// with today's midnight. Because items are dropped here, a page of
							// 10 can add fewer than 10 rows.
							final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
							Date date = dateFormat.parse(dateFormat.format(new Date()));
							String inputEndDate = eventObject.getString("event_end_date");
							Date endDate = dateFormat.parse(inputEndDate);
							if(endDate.after(date)||endDate.equals(date))
							{
								eventList.add(item);
							}
						}
						// Read only after all rows parse; a row that throws jumps to the catch and
						// leaves categoryType as it was.
						JSONArray category = totalData
								.getJSONArray("category");
						// Cleared first so that repeated replies replace the names instead of
						// piling them up.
						categoryType.clear();
						for (int m = 0; m < category.length(); m++) {
							JSONObject categoryObj = category.getJSONObject(m);
							categoryType.add(categoryObj
									.getString("category_name"));
						}

					}

				}
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
			}
			break;

		default:
			break;
		}

		// Any reply closes the sort dialog and the date dialog; this is how a chosen option or a
		// valid date range closes them.
		if (sortFilterDialog != null && sortFilterDialog.isShowing()) {
			sortFilterDialog.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// During a pull the existing adapter is told the list grew. Otherwise a new adapter is
		// built on eventList.
		if (isLoading) {
			isLoading = false;
			eventsListView.onRefreshComplete();
			eventsAdapter.notifyDataSetChanged();
		} else {

			eventsAdapter = new EventsAdapter(EventsActivity.this,
					R.layout.events_list_row, eventList);
			eventsListView.setAdapter(eventsAdapter);
		}
		// An empty list hides the list view and shows the no-events text. The sort label is
		// updated in both cases.
		if (eventList == null || eventList.size() == 0) {
			eventsListView.setVisibility(View.GONE);
			TextView tvEmptyview = (TextView) findViewById(R.id.emptyView);
			tvEmptyview.setVisibility(View.VISIBLE);
			tvEmptyview.setText(getString(R.string.no_eventslist));
			sortType.setText(strSortType);
		} else {

			findViewById(R.id.emptyView).setVisibility(View.GONE);
			eventsListView.setVisibility(View.VISIBLE);
			sortType.setText(strSortType);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying the detail request code changes anything. The row at
		// selectedPostion is taken out, its event_favourite is replaced with the returned extra,
		// and it is put back at the same index, so row order is unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ADD_INTENT_RESULT_CODE) {
	
				Map<String, String> item = eventList.remove(selectedPostion);
				item.put("event_favourite",
						data.getStringExtra("event_favourite"));
				eventList.add(selectedPostion, item);
				eventsAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
}
