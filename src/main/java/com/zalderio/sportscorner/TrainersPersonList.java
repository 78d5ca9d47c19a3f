/*
 * Lists the trainers of one category, fetched from the server page by page, sorted by name,
 * experience or rating, and opens a trainer's details when a row is tapped. onCreate reads the
 * category from the intent extras and sends the first request. trainerPersonServiceCall builds
 * every request from the shared fields pageCount, sortName and trainersStrCatId, and
 * getServerResponse handles each reply. The isLoading flag links the two: a pull at the list's end
 * sets it, so the reply appends rows and refreshes the existing adapter; when it is clear, the
 * list is rebuilt with a new adapter. Ratings changed on the details screen come back through
 * onActivityResult.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.TrainersPersonAdapter;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>TrainersPersonList</h1>
 * 
 * @category Activity
 * @package com.zalderio.sportscorner
 **/
public class TrainersPersonList extends Activity implements JSONReader.GetServerResponse {

	/** object for DrawerLayout. */
	DrawerLayout mDrawerLayout;

	/** object for JSONReader. */
	private JSONReader jsonReader;

	/** object for ListView. */
	PullToRefreshListView trainersPersonList;

	/**
	 * Intent extras; sorting and row taps are wired only when both category keys are present.
	 */
	private Bundle bundle;

	/** object for PopupWindow. */
	PopupWindow popupMenu;

	/** object of category product brand name. */
	private TextView categoryName;
	/** label showing the current sort type. */
	private TextView sortType;

	/** position of the selected Trainers Product. */
	int selectedPosition;

	/** List ArrayList of trainerList. */
	List<Map<String, String>> trainerPersonList = new ArrayList<Map<String, String>>();

	/** sort by name object for RadioButton. */
	private RadioButton ascToDesradioButton;

	/** sort by rating object for RadioButton. */
	private RadioButton ratingRadioButton;
	/** object for Sort RelativeLayout. */
	private RelativeLayout sortHolder;
	/** object for Dialog. */
	private Dialog sortFilterDialog;

	// close button on sort dialog.
	/** object for ImageView. */
	private ImageView closeButton;
	/** customfont for application. */
	Typeface customFont;
	/** sort by experience object for RadioButton. */
	private RadioButton experienceRadioButton;
	/** checks whether the API is load more. */
	private boolean isLoading = false;
	/** popupselectionItem. */
	private int popupselectionItem;

	/** pageCount. */
	int pageCount = 1;
	/** progress dialog show or remove. */
	boolean progress =true;

	/**
	 * sortName is the value sent as sort_name, and strSortType is the label shown once a
	 * non-paging reply arrives; both start as atoz and Name.
	 */
	private String stringCategoryName,sortName,strSortType;

	private String trainersStrCatId;

	/**
	 * Created on each non-paging reply and reused for appended pages and rating updates.
	 */
	private TrainersPersonAdapter trainersAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trainer_person_list);
		categoryName = (TextView) findViewById(R.id.category);
		jsonReader = new JSONReader();
		customFont = Typeface.createFromAsset(getAssets(),
				"fonts/Calibre-Light.otf");
		trainersPersonList = (PullToRefreshListView) findViewById(R.id.list_content);
		sortHolder = (RelativeLayout) findViewById(R.id.sorts_holder);
		sortType = (TextView) findViewById(R.id.sort_type_name);
		findViewById(R.id.search_icons).setVisibility(View.GONE);
		// Only a pull up from the bottom triggers a refresh, and it loads the next page rather
		// than reloading the current one.
		trainersPersonList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("trainer_category_id")
					&& bundle.containsKey("trainer_category_name")) {
				trainersStrCatId = bundle.getString("trainer_category_id");
				stringCategoryName = bundle.getString("trainer_category_name");
				categoryName.setText(getString(R.string.trainers) + "-" + " "
						+ stringCategoryName);
				sortName = "atoz";
				strSortType ="Name";
				trainerPersonServiceCall();
				trainersPersonList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// passing the trainer id to Trainer person details and
								// get the corresponding.
								if (SportsCorner.isNetConnected(TrainersPersonList.this)) {
								// Tapped positions are offset by one from list indexes, so
								// position 1 reads trainerPersonList index 0; the index is kept
								// for onActivityResult.
								selectedPosition = position - 1;
								Intent intent = new Intent(
										TrainersPersonList.this,
										TrainersPersonDetails.class);
								intent.putExtra(
										"trainer_id",
										trainerPersonList.get(selectedPosition)
												.get("trainer_id"));
								intent.putExtra(
										"trainer_title",
										trainerPersonList.get(selectedPosition)
												.get("trainer_title"));
								intent.putExtra(
										"trainer_experience",
										trainerPersonList.get(selectedPosition)
												.get("trainer_experience"));
								intent.putExtra(
										"trainer_image",
										trainerPersonList.get(selectedPosition)
												.get("trainer_image"));
								intent.putExtra(
										"trainer_rating",
										trainerPersonList.get(selectedPosition)
												.get("trainer_rating"));
								// Request code 18 is matched in onActivityResult to apply the
								// rating returned from the details screen.
								startActivityForResult(intent, 18);
								}
							}
						});

				sortHolder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The sort dialog is built fresh on each tap, and only when rows are
						// loaded; with none, a toast is shown instead.
						if (trainerPersonList != null
								&& trainerPersonList.size() > 0) {
							sortFilterDialog = new Dialog(TrainersPersonList.this);
							sortFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							sortFilterDialog.setContentView(R.layout.trainers_filter_row);
							closeButton = (ImageView) sortFilterDialog
									.findViewById(R.id.close_button);
							closeButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(final View view) {
									sortFilterDialog.dismiss();
								}
							});
							ascToDesradioButton = (RadioButton) sortFilterDialog
									.findViewById(R.id.asc_to_des);
							experienceRadioButton = (RadioButton) sortFilterDialog
									.findViewById(R.id.experience_button);
							ratingRadioButton = (RadioButton) sortFilterDialog
									.findViewById(R.id.rating_button);
							ascToDesradioButton.setOnClickListener(radioButtonOnClickListener);
							experienceRadioButton.setOnClickListener(radioButtonOnClickListener);
							ratingRadioButton.setOnClickListener(radioButtonOnClickListener);
							ascToDesradioButton.setTypeface(customFont);
							experienceRadioButton.setTypeface(customFont);
							ratingRadioButton.setTypeface(customFont);
							sortFilterDialog.show();
							// popupselectionItem holds the id of the last radio button clicked, so
							// the dialog reopens with that choice checked; at its initial 0 no id
							// matches, and name order is checked.
							if (ascToDesradioButton.getId() == popupselectionItem) {
								ascToDesradioButton.setChecked(true);
							} else if (experienceRadioButton.getId() == popupselectionItem) {
								experienceRadioButton.setChecked(true);
							} else if (ratingRadioButton.getId() == popupselectionItem) {
								ratingRadioButton.setChecked(true);
							} else {
								ascToDesradioButton.setChecked(true);
							}

						} else {
							SportsCorner.showToast(getApplicationContext(),
									getString(R.string.no_trainers_sort),
									Toast.LENGTH_LONG);
						}
					}
				});
			}
		}

		trainersPersonList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A page load runs without the progress dialog and asks for the next page;
						// for example, after two pulls pageCount is 3.
						progress = false;
						isLoading = true;
						pageCount++;
						trainerPersonServiceCall();
					}
				});

		// Opening the cart Activity
		findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SportsCorner.isUserLogged(TrainersPersonList.this)) {
					startActivity(new Intent(TrainersPersonList.this, Cart.class));
				} else {
					SportsCorner.showToast(TrainersPersonList.this,
							getString(R.string.user_should_logged), Toast.LENGTH_LONG);
					// Navigate to Login Page.
					SportsCorner.activityIntent(TrainersPersonList.this);
				}
			}
		});

		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {

			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v) {

				MenuList menuList = new MenuList();
				popupMenu = menuList.getMenu(TrainersPersonList.this, findViewById(R.id.header));

			}
		});
	}

	/** radio button on click listener event. */
	private final View.OnClickListener radioButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			// Each sort choice restarts from page 1 with isLoading left false, so the reply
			// replaces the rows instead of appending to them; after two pulls, pageCount goes from
			// 3 back to 1 and the first page of the new sort is requested. The dialog is dismissed
			// in getServerResponse once the reply arrives.
			popupselectionItem = view.getId();
			switch (popupselectionItem) {
			case R.id.asc_to_des:
				pageCount =1;
				sortName = "atoz";
				strSortType ="Name";
				trainerPersonServiceCall();
				break;
			case R.id.experience_button:
				pageCount =1;
				sortName = "exp";
				strSortType = "Experience";
				trainerPersonServiceCall();
				break;
			case R.id.rating_button:
				pageCount =1;
				sortName = "rating";
				strSortType ="Rating";
				trainerPersonServiceCall();
				break;
			default:
				sortFilterDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Method for trainer Person service call.
	 */

	private void trainerPersonServiceCall() {

		if (SportsCorner.isNetConnected(this)) {

			// creating the jsonobject for passing the parameters.
			JSONObject reqObj = new JSONObject();
			try {
				// The request asks for ten trainers per page, always in DESC order, with the field
				// to sort on given by sortName.
				reqObj.put("action", "trainerList");
				reqObj.put("page", pageCount);
				reqObj.put("limit", "10");
				reqObj.put("trainer_category_id", trainersStrCatId);
				reqObj.put("sort_order", "DESC");
				reqObj.put("sort_name", sortName);
				// The final argument shows or hides the progress dialog; it is false only while a
				// pull at the end is loading.
				jsonReader.sendRequest(TrainersPersonList.this, TrainersPersonList.this,
						null, reqObj, "trainerapi.trainerList",progress);

			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else {
			SportsCorner.showNetworkError(this);
			if (isLoading) {
				// A pull sent nothing: it ends here, and the next pull asks the same page.
				isLoading = false;
				progress = true;
				pageCount--;
				trainersPersonList.onRefreshComplete();
			}
		}
	}

	@Override
	public void getServerResponse(String result) {
		// Assigning response of the service.
		try {
			// Resetting progress here makes the next request show the progress dialog again unless
			// another pull clears it.
			progress  =true;
			if (result != null) {
				JSONObject totalData = new JSONObject(result);
				JSONArray trainersData = totalData.getJSONArray("result");
				int trainerCount = totalData.getInt("count");
				// The reply's count bounds the loop over the result array. With a count of zero
				// the list is left untouched, so a non-paging reply with no trainers keeps the
				// rows already held.
				if (trainerCount > 0) {
					// Only a fresh first page clears the existing rows; a paging reply appends to
					// them.
					if (!isLoading) {
						trainerPersonList.clear();
					}
					for (int i = 0; i < trainerCount; i++) {
						JSONObject trainer = trainersData.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						item.put("trainer_id", trainer.getString("trainer_id"));
						item.put("trainer_title",
								trainer.getString("trainer_title"));
						item.put("trainer_image",
								trainer.getString("trainer_image"));
						item.put("trainer_experience",
								trainer.getString("trainer_experience"));
						item.put("trainer_rating",
								trainer.getString("trainer_rating"));
						trainerPersonList.add(item);
					}
				}
			}

		} catch (Exception e) {
			// A parse failure is only logged; rows added before it stay in the list, and the UI
			// steps below still run.
			Log.e("Exception:::", e.toString());
		}

		if (sortFilterDialog != null) {
			if (sortFilterDialog.isShowing()) {
				sortFilterDialog.dismiss();
			}
		}
		// Paging replies end the pull animation and refresh the existing adapter. Other replies
		// attach a new adapter and update the sort label, so the label changes only when data for
		// a new sort arrives.
		if (isLoading) {
			isLoading = false;
			trainersPersonList.onRefreshComplete();
			trainersAdapter.notifyDataSetChanged();
		} else {
			// passing the parsed values to trainersPersonAdapter class.
			trainersAdapter = new TrainersPersonAdapter(this,
					R.layout.trainer_person_row, trainerPersonList);
			trainersPersonList.setAdapter(trainersAdapter);		
			sortType.setText(strSortType);

		}

		// The empty view replaces the list whenever no rows are held.
		if (trainerPersonList == null || trainerPersonList.size() == 0) {
			trainersPersonList.setVisibility(View.GONE);
			TextView tvEmptyview = (TextView) findViewById(R.id.emptyView);
			tvEmptyview.setVisibility(View.VISIBLE);
			tvEmptyview.setText(getString(R.string.no_trainerslist));
		} else {
			findViewById(R.id.emptyView).setVisibility(View.GONE);
			trainersPersonList.setVisibility(View.VISIBLE);

		}
	}

	// Closing the left sliding menu
	@Override
	public void onBackPressed() {
		// Back first closes an open left drawer; only when the drawer is closed does it leave the
		// activity.
		if (mDrawerLayout.isDrawerVisible(Gravity.START))
			mDrawerLayout.closeDrawer(Gravity.START);
		else
			super.onBackPressed();
	}

	// Get the updated rating from TrainersPersonDetails
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 18) {
				// The entry at the tapped index is taken out, given the returned rating and put
				// back at the same index, so row order is kept and the adapter redraws it.
				Map<String, String> item = trainerPersonList.remove(selectedPosition);
				item.put("trainer_rating", data.getStringExtra("trainer_rating"));
				trainerPersonList.add(selectedPosition, item);
				trainersAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
