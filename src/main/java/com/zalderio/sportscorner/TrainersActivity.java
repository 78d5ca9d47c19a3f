package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.TrainersAdapter;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.utils.JSONReader.GetServerResponse;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
 * The TrainersActivity for listing all the trainers list.
 */

public class TrainersActivity extends Activity implements GetServerResponse {

	/**
	 * To parse JSON String from the string request and will send the json String to server side to get response in String
	 * format.
	 */
	private JSONReader jsonReader;
	/** The trainerList holds the trainer category data. */
	List<Map<String, String>> trainerList = new ArrayList<Map<String, String>>();
	/** The trainersList is the list of trainers in PullToRefreshListView. */
	private PullToRefreshListView trainersList;
	/** The trainersAdapter to set the list with value. */
	private TrainersAdapter trainersAdapter;
	/** The pageCount to get next data through pagination. */
	int pageCount = 1;
	/** The isLoading to get next data through pull to refresh listView of adpater. */
	private boolean isLoading = false;
   
	private SearchView search;
	/** Sidebar**/
	DrawerLayout mDrawerLayout;
	/** The ivMenu. **/
	private ImageView ivMenu;
	/** The MenuList popup. **/
	PopupWindow popupMenu;
	/** Search relative layout**/
	private RelativeLayout searchHead;
	/**Against to hiding and showing the searchbar**/
	private ImageView searchIcon;

	/**Search String query**/
	private String searchStrQuery;

	/**The current OS version.*/
	int osVersion = Build.VERSION.SDK_INT;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trainers_list);
		jsonReader = new JSONReader();
		trainersList = (PullToRefreshListView) findViewById(R.id.list_content);
		search = (SearchView) findViewById(R.id.search);
		searchHead = (RelativeLayout)findViewById(R.id.head);
		searchIcon = (ImageView)findViewById(R.id.search_icons);
		searchIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the icon hides the search header when it is visible and collapses the
				// view. Otherwise it shows the header and expands the view.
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
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(TrainersActivity.this, 0);
		// Framework ids are looked up by name. getIdentifier returns 0 when a name is missing, and
		// that is why the plate view is null-checked.
		int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
		int searchPlateId = search.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlateView = search.findViewById(searchPlateId);
		if (searchPlateView != null) {
			
				searchPlateView.setBackgroundColor(getResources().getColor(R.color.search_color));
			
		}
		
		ImageView searchImage = (ImageView) search.findViewById(searchImgId);
		search.setQueryHint("Search trainers category");
		searchImage.setImageResource(R.drawable.search_icon);
		
		search.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {

				// The submitted query is kept in a field because trainersSearchCall reads it from
				// there.
				searchStrQuery = query;
				pageCount = 1;
				
				trainersSearchCall();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Returning false leaves text changes to SearchView's default handling, so typing
				// sends no request.
				return false;
			}
		});
		// Only pulling past the bottom of the list fires onRefresh, and that loads the next page.
		trainersList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		trainersServiceCall();
		trainersList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				progress=false;
				isLoading = true;
				// pageCount is increased before the call, so the new page is sent. After the first
				// load of page 1, the first pull requests page 2; after a search, of the search.
				pageCount++;
				if (currentCase == 37) trainersSearchCall(); else trainersServiceCall();
			}
		});
		findViewById(R.id.cart).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(SportsCorner.isUserLogged(TrainersActivity.this)){
				Intent cartIntent = new Intent(TrainersActivity.this, Cart.class);

				startActivity(cartIntent);
				}else{
					SportsCorner.showToast(TrainersActivity.this, getString(R.string.user_should_logged),Toast.LENGTH_LONG);
					SportsCorner.activityIntent(TrainersActivity.this);
				}
			}
		});
		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new OnClickListener() {
			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View vs) {

				MenuList menuList = new MenuList();
				popupMenu = menuList.getMenu(TrainersActivity.this, findViewById(R.id.header));
			}
		});
	
	}

	/** current case for getting response */
	int currentCase;

	/**
	 * This value is passed as the last argument of sendRequest. A pull-to-refresh sets it to false
	 * for the next-page call, and every response (or a pull that sends nothing) sets it back to true.
	 */
	boolean progress = true;
	@Override
	public void getServerResponse(String response) {
		progress = true;
		// currentCase holds only the type of the latest request: 36 for the category list and 37
		// for a search. A response is parsed by whichever call ran last.
		switch (currentCase) {
			case 36:
	
				if (response != null) {
	
					try {
						JSONObject totalData = new JSONObject(response);
	
						JSONArray categoriesData = totalData.getJSONArray("result");
						int categoryCount = totalData.getInt("count");
	
						// An empty list page (count 0) leaves the current rows untouched, so
						// paging past the end keeps what is shown.
						if (categoryCount > 0) {
							// isLoading means a further page is being appended. Otherwise the new
							// results replace the list.
							if (!isLoading) {
								trainerList.clear();
							}
	
							for (int i = 0; i < categoryCount; i++) {
	
								JSONObject category = categoriesData.getJSONObject(i);
	
								Map<String, String> item = new HashMap<String, String>();
	
								item.put("trainer_category_id", category.getString("trainer_category_id"));
								item.put("trainer_category_name", category.getString("trainer_category_name"));
								item.put("trainer_category_image", category.getString("trainer_category_image"));
								item.put("trainer_category_subimg", category.getString("trainer_category_subimg"));
		
								trainerList.add(item);
							}
						}
					} catch (Exception e) {
	
						Log.e("Exception:::", e.toString());
					}
					
				}
				break;
	
			case 37:
				if (response != null) {
	
					try {
						JSONObject totalData = new JSONObject(response);
	
						JSONArray categoriesData = totalData.getJSONArray("result");
						int categoryCount = totalData.getInt("count");
	
							// Search clears the rows even when count is 0, unless a page is
							// loading. An empty search result therefore shows the empty view.
							if (!isLoading) {
								trainerList.clear();
							}
	
							for (int i = 0; i < categoryCount; i++) {
	
								JSONObject category = categoriesData.getJSONObject(i);
	
								Map<String, String> item = new HashMap<String, String>();
	
								item.put("trainer_category_id", category.getString("trainer_category_id"));
								item.put("trainer_category_name", category.getString("trainer_category_name"));
								item.put("trainer_category_image", category.getString("trainer_category_image"));
								item.put("trainer_category_subimg", category.getString("trainer_category_subimg"));
	
								trainerList.add(item);
							
						}
					} catch (Exception e) {
	
						Log.e("Exception:::", e.toString());
					}
				}
				break;
		}
	
		// The first load and each search build a new adapter. A page load reuses it, so a page can
		// only follow a response that already created the adapter.
		if (!isLoading) {
			trainersAdapter = new TrainersAdapter(TrainersActivity.this, R.layout.trainers_list_row, trainerList);
			trainersList.setAdapter(trainersAdapter);
		} else {
			// isLoading is cleared here so the next response replaces the rows again instead of
			// appending.
			isLoading = false;
			trainersList.onRefreshComplete();
			trainersAdapter.notifyDataSetChanged();
		}
	
		// The list and the empty-view text are swapped so that only one of them is visible.
		if (trainerList == null || trainerList.size() == 0) {
			trainersList.setVisibility(View.GONE);
			TextView tvEmptyview = (TextView) findViewById(R.id.emptyView);
			tvEmptyview.setVisibility(View.VISIBLE);
			tvEmptyview.setText(getString(R.string.no_trainers_category));
		} else {
			findViewById(R.id.emptyView).setVisibility(View.GONE);
			trainersList.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Adds the param and and request to server and get response.
	 */
	private void trainersServiceCall() {

		if (SportsCorner.isNetConnected(this)) {

			currentCase = 36;
			JSONObject reqObj = new JSONObject();
			try {
				
				reqObj.put("action", "trainerCategoryList");
				reqObj.put("page", pageCount);
				// The limit is sent as the string "10", while the page is sent as a number.
				reqObj.put("limit", "10");
				
				jsonReader.sendRequest(this, this, null, reqObj, "trainerapi.trainerCategoryList", progress);

			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}

		} else {
			SportsCorner.showNetworkError(TrainersActivity.this);
			if (isLoading) {
				// A pull sent nothing: it ends here, and the next pull asks the same page.
				isLoading = false;
				progress = true;
				pageCount--;
				trainersList.onRefreshComplete();
			}
		}
	}

	/**
	 * Control will be reach here if search query is present
	 * 
	 */
	private void trainersSearchCall() {

		if (SportsCorner.isNetConnected(this)) {

			currentCase = 37;
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("page", pageCount);
				reqObj.put("limit", "10");
				reqObj.put("search", "TrainerCategories");
				reqObj.put("search_text", searchStrQuery);

				jsonReader.sendRequest(this, this, null, reqObj, "searchapi.indexAction", progress);

			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}

		} else {
			SportsCorner.showNetworkError(TrainersActivity.this);
			if (isLoading) {
				// A pull sent nothing: it ends here, and the next pull asks the same page.
				isLoading = false;
				progress = true;
				pageCount--;
				trainersList.onRefreshComplete();
			}
		}
	}

	/**
	 * Handling back key action.
	 */
	@Override
	public void onBackPressed() {

		if (mDrawerLayout.isDrawerVisible(Gravity.START))
			mDrawerLayout.closeDrawer(Gravity.START);
		else
			super.onBackPressed();
	}
}
