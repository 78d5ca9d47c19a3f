/*
 * This activity fetches the customer's saved addresses from the server and shows them through
 * AddressListAdapter. Parsed rows go into the static addressList, which the item click and
 * onActivityResult read back. When the activity was started for a result, tapping a row returns
 * that address as a JSON array string and finishes. An empty or unparsable reply opens
 * AddNewAddress with request code 20. A RESULT_OK from that screen triggers a fresh fetch; any
 * other result finishes this activity if there are still no addresses.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalderio.sportscorner.adapters.AddressListAdapter;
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
 * This class is used for handling the deliver address
 * 
 */
public class AddressList extends Activity implements JSONReader.GetServerResponse {
	/**
	 * Because this list is static, it outlives each activity instance and is shared by all of
	 * them. Each server reply clears and refills it.
	 */
	public static final List<Map<String, String>> addressList = new ArrayList<Map<String, String>>();
	/**
	 * Customer address listview
	 */
	PullToRefreshListView lvAddressList;
	/**
	 * Json Reader
	 */
	private JSONReader jsonReader;

	DrawerLayout mDrawerLayout;

	PopupWindow popupMenu;

	/**
	 * This value is passed to sendRequest on every load; this class only ever sets it to true.
	 */
	boolean progress = true;

	private ImageView ivMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delivery_list);
		jsonReader = new JSONReader();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Inialize the views in the layout
	 */
	private void initView() {
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);
		findViewById(R.id.search_icons).setVisibility(View.GONE);
		findViewById(R.id.cart).setVisibility(View.GONE);
		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v) {

				MenuList menuList = new MenuList();
				popupMenu = menuList.getMenu(AddressList.this,
						findViewById(R.id.header));
			}
		});

		lvAddressList = (PullToRefreshListView) findViewById(R.id.list_content);
		// Pull-to-refresh is disabled, so the list reloads only through the requests made in code.
		lvAddressList.setMode(PullToRefreshBase.Mode.DISABLED);

		// getCallingActivity is null unless the activity was started for a result, so rows become
		// selectable only in that case.
		if (getCallingActivity() != null) {
			lvAddressList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position is offset by one, so the row at position 1 maps to
							// addressList index 0.
							Map<String, String> item = addressList
									.get(position - 1);
							Intent select = new Intent(AddressList.this,
									AddNewAddress.class);
							JSONArray values = new JSONArray();

							// First and last name are joined with a space into a single entry,
							// giving five entries: name, street, city, telephone and
							// customer_address_id. String.valueOf turns a missing first name into
							// the text null.
							values.put(new StringBuilder(String.valueOf(item
									.get("firstname"))).append(" ")
									.append(item.get("lastname"))
									.toString());
							values.put(item.get("street"));
							values.put(item.get("city"));
							values.put(item.get("telephone"));
							values.put(item
									.get("customer_address_id"));
							// Appending an empty string stores the array's JSON text. The intent
							// naming AddNewAddress is handed back to the caller as result data and
							// is not started here.
							select.putExtra("values", values + "");
							setResult(Activity.RESULT_OK, select);
							finish();
						}
					});
		}

		// Without a connection, only the network error is shown and no list is loaded.
		if (SportsCorner.isNetConnected(this)) {
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("action", "get_adderss");
				jsonReader.sendRequest(this, this, null, reqObj,
						"myaccountapi.indexAction", progress);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else
			SportsCorner.showNetworkError(this);
	}

	@Override
	public void getServerResponse(String result) {
		try {
			progress = true;
			JSONObject jObj = new JSONObject(result);
			// The list is cleared before parsing, so a reload replaces the old rows. A failure
			// partway through keeps the rows parsed so far and falls into the catch.
			addressList.clear();
			JSONArray jaryResult = jObj.getJSONArray("result");
			for (int i = 0; i < jaryResult.length(); i++) {
				JSONObject address = jaryResult.getJSONObject(i);
				Map<String, String> item = new HashMap<String, String>();

				item.put("firstname",
						address.getString("firstname"));
				item.put("lastname",
						address.getString("lastname"));
				item.put("street",
						address.getString("street"));
				item.put("city", address.getString("city"));
				item.put("telephone",
						address.getString("telephone"));
				item.put("customer_address_id",
						address.getString("customer_address_id"));

				addressList.add(item);
			}

			// An empty result opens the add form with request code 20, and so does any failure in
			// the catch below, such as a reply with no result array.
			if (addressList.size() > 0) {
				final AddressListAdapter adapter = new AddressListAdapter(this,
						addressList);
				lvAddressList.setAdapter(adapter);
			} else {
				startActivityForResult(
						new Intent(AddressList.this, AddNewAddress.class), 20);
			}
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
			startActivityForResult(new Intent(AddressList.this,
					AddNewAddress.class), 20);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 20 repeats the get_adderss fetch. A cancelled add while the
		// list is still empty finishes this activity.
		if (resultCode == Activity.RESULT_OK && requestCode == 20) {
			if (SportsCorner.isNetConnected(this)) {
				JSONObject reqObj = new JSONObject();
				try {
					reqObj.put("action", "get_adderss");
					jsonReader.sendRequest(this, this, null, reqObj,
							"myaccountapi.indexAction", progress);
				} catch (JSONException e) {
					Log.e("Exception:::", e.toString());
				}
			} else
				SportsCorner.showNetworkError(this);
		} else {
			if (addressList.size() == 0)
				finish();
		}
	}

	/**
	 * Handling the click action of the menus.
	 * 
	 * @param v
	 *            View object of the clicked menu.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.add_new_address:
			// The add button uses the same request code 20, so a saved address also triggers a
			// reload.
			startActivityForResult(new Intent(this, AddNewAddress.class), 20);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else
			super.onBackPressed();
	}
}
