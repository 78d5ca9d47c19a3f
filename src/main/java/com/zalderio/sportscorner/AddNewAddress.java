/*
 * An activity holding a five-field form that creates a delivery address or, when started with the
 * edit extra, updates one. onCreate builds the views and in edit mode fills the fields from a JSON
 * array string. The save click validates the fields and sends a create_address or update_address
 * request through JSONReader. getServerResponse shows the server's message and, on success,
 * returns RESULT_OK and closes. Every step addresses the fields by their index in aryEditText, so
 * the order in which initView adds them ties the whole flow together.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is used for adding the new address.
 * 
 */
public class AddNewAddress extends Activity implements JSONReader.GetServerResponse {

	/** Firstname field */
	EditText etFirstname;
	/** Lastname field */
	EditText etLastName;
	/** Street field */
	EditText etStreet;
	/** city field */
	EditText etCity;
	/** phone field */
	EditText etPhoneNumber;

	private TextView required;

	/**
	 * This is the navigation drawer built in initView; onBackPressed closes it before letting the
	 * activity exit.
	 */
	DrawerLayout mDrawerLayout;

	private ImageView ivMenu;

	/**
	 * MenuList returns a new popup on each tap of the menu icon, and only the latest one is kept
	 * here.
	 */
	PopupWindow popupMenu;

	/**
	 * List object of EditText.
	 */
	List<EditText> aryEditText = new ArrayList<EditText>();

	/** Json object Array */
	JSONArray jaryValues;

	/**
	 * Initializes JSON reader
	 */
	private JSONReader jsonReader;

	/**
	 * Boolean field used to determine whether the address is added or edit the
	 * address
	 */
	boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_new_address_details);
		jsonReader = new JSONReader();
		// initView must run before the prefill below, because it is what fills aryEditText; before
		// it runs, the loop would find no fields.
		initView();
		// In edit mode, entry i of the values array fills field i. An extra trailing entry is read
		// later as the address id. A malformed or too-short array throws JSONException, which is
		// only logged, so fields before the failing index keep their text and the rest stay empty.
		if (getIntent().getBooleanExtra("edit", false)) {
			isEdit = true;
			try {
				jaryValues = new JSONArray(getIntent().getStringExtra("values"));
				for (int i = 0; i < aryEditText.size(); i++) {
					aryEditText.get(i).setText(jaryValues.getString(i));
				}
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		}

	}

	/**
	 * Shows new address view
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
				popupMenu = menuList.getMenu(AddNewAddress.this,
						findViewById(R.id.header));
			}
		});
		etFirstname = (EditText) findViewById(R.id.first_name_field);
		etLastName = (EditText) findViewById(R.id.last_name_field);
		etStreet = (EditText) findViewById(R.id.street_field);
		etCity = (EditText) findViewById(R.id.city_field);

		required = (TextView) findViewById(R.id.delivery_icon);
		String required_field_message = getResources().getString(
				R.string.field_required);
		SpannableString requiredText = new SpannableString(required_field_message);
		// This colours the single character at index 19 of the required-field message red. The
		// message must be at least 20 characters long, or setSpan throws.
		requiredText.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.red)),
				19, 20, 0);
		required.setText(requiredText);
		etPhoneNumber = (EditText) findViewById(R.id.phone_field);

		// The add order fixes each field's index: 0 first name, 1 last name, 2 street, 3 city, 4
		// phone. validate, the save request and the edit prefill all rely on these indices, and
		// the address_fields string array must use the same order.
		aryEditText.add(etFirstname);
		aryEditText.add(etLastName);
		aryEditText.add(etStreet);
		aryEditText.add(etCity);
		aryEditText.add(etPhoneNumber);
	}

	/**
	 * Remove errors in addess field
	 */
	private void removeError() {
		for (int i = 0; i < aryEditText.size(); i++) {
			aryEditText.get(i).setError(null);
		}
	}

	/**
	 * Validating the address data
	 * 
	 * @return
	 */
	private boolean validate() {
		boolean isValid = true;
		// Errors from an earlier attempt are cleared first, so only the current failure is shown.
		removeError();
		String[] errorFields = getResources().getStringArray(R.array.address_fields);
		for (int i = 0; i < aryEditText.size(); i++) {
			EditText etCurrentField = aryEditText.get(i);
			// The loop stops at the first empty or whitespace-only field, using the address_fields
			// message at the same index, so later fields are not checked.
			if (TextUtils.isEmpty(etCurrentField.getText().toString().trim())) {
				etCurrentField.setError(errorFields[i]);
				etCurrentField.requestFocus();
				isValid = false;
				break;
			}

			// Index 4 is the phone field. Its untrimmed length must be 6 to 15 characters
			// inclusive: for example, 12345 (5) fails and 123456 (6) passes. Because it is the
			// last field, no break is needed.
			if (i == 4) {
				int length = etCurrentField.getText().toString().length();
				if (length < 6 || length > 15) {
					etCurrentField
					.setError(getString(R.string.alert_phoneMandatory));
					etCurrentField.requestFocus();
					isValid = false;
				}
			}
		}

		return isValid;
	}

	/**
	 * Handling the click action of the menus.
	 * 
	 * @param v
	 *            View object of the clicked menu.
	 */
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.save_continue:
			if (validate()) {
				if (!isEdit) {
					JSONObject reqObj = new JSONObject();
					try {
						reqObj.put("action", "create_address");
						reqObj.put("firstname", aryEditText.get(0).getText()
								.toString().trim());
						reqObj.put("lastname", aryEditText.get(1).getText()
								.toString().trim());
						reqObj.put("street", aryEditText.get(2).getText()
								.toString().trim());
						reqObj.put("city", aryEditText.get(3).getText()
								.toString().trim());
						reqObj.put("telephone", aryEditText.get(4).getText()
								.toString().trim());
						// This activity, which implements GetServerResponse, is passed in, so the
						// reply comes back through getServerResponse.
						jsonReader.sendRequest(this, this, null, reqObj,
								"myaccountapi.indexAction", true);
					} catch (JSONException e) {
						Log.e("Exception:::", e.toString());
					}
				} else {
					JSONObject reqObj = new JSONObject();
					try {
						reqObj.put("action", "update_address");
						reqObj.put("firstname", aryEditText.get(0).getText()
								.toString().trim());
						reqObj.put("lastname", aryEditText.get(1).getText()
								.toString().trim());
						reqObj.put("street", aryEditText.get(2).getText()
								.toString().trim());
						reqObj.put("city", aryEditText.get(3).getText()
								.toString().trim());
						reqObj.put("telephone", aryEditText.get(4).getText()
								.toString().trim());
						// The address id is the last element of the array read in onCreate; for
						// example, with six entries it is index 5.
						reqObj.put("customer_address_id", jaryValues.get(jaryValues.length() - 1));
						jsonReader.sendRequest(this, this, null, reqObj,
								"myaccountapi.indexAction", true);
					} catch (JSONException e) {
						Log.e("Exception:::", e.toString());
					}
				}
			}
			break;

		}
	}

	@Override
	public void getServerResponse(String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			SportsCorner.showToast(this, jObj.getString("message"), Toast.LENGTH_LONG);
			// The server's message is shown whatever the outcome. Only a success value of 1
			// returns RESULT_OK, which AddressList treats as a signal to reload its list. A
			// missing key or an unparsable reply is only logged, and the form stays open.
			if (jObj.getInt("success") == 1) {
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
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
