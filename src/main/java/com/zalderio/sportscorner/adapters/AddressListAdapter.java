/*
 * Shows a customer's saved delivery addresses as list rows with edit and delete actions. Edit puts
 * the row's fields into a JSON array string and opens AddNewAddress for a result. Delete asks for
 * confirmation in a dialog, then sends a delete_address request through JSONReader, with this
 * adapter as the callback. The row's position is kept in deletedPosition so that getServerResponse
 * can remove that row once the server reports success. The context is cast to Activity to start
 * the edit screen, show the dialog and finish, so it must be an Activity.
 */
package com.zalderio.sportscorner.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.AddNewAddress;
import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.utils.JSONReader;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") 
public class AddressListAdapter extends BaseAdapter implements JSONReader.GetServerResponse {
	private Context mcontext;
	private List<Map<String, String>> aListAddressData;
	/**
	 * Static, so each new instance of this adapter overwrites the inflater that all instances
	 * share.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Created each time a fresh row view is inflated in getView, and used later by the delete
	 * confirmation to send its request.
	 */
	private JSONReader jsonReader;
	/**
	 * List index of the delete request in flight, set just before sending and read in
	 * getServerResponse; a second delete sent before the first reply overwrites it.
	 */
	int deletedPosition = 0;
	/**
	 * AddressListAdapter constructor
	 * 
	 * @param context the context used to inflate the rows
	 * @param datas the address rows shown by the adapter
	 */

	public AddressListAdapter(Context context, List<Map<String, String>> datas) {
		// The caller's list is kept by reference, so rows removed after a successful delete also
		// disappear from the caller's list.
		aListAddressData = datas;
		mcontext = context;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * {@hide} Override the getCount method and returns count
	 */
	public int getCount() {
		return aListAddressData.size();

	}

	/**
	 * {@hide} Override getItem and returns null
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * {@hide} Override getItemId and returns 0
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * {@hide} Override getView method and assign the values in the listviews
	 * and returns view
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewItem;
		listViewHolder holder;
		viewItem = convertView;
		if (convertView == null) {
			viewItem = inflater.inflate(R.layout.delivery_details, null);
			jsonReader = new JSONReader();
			holder = new listViewHolder();
			holder.tvName = (TextView) viewItem.findViewById(R.id.delivery_name);
			holder.tvAddress = (TextView) viewItem.findViewById(R.id.delivery_street);
			holder.tvCity = (TextView) viewItem.findViewById(R.id.delivery_city);
			holder.tvPhone = (TextView) viewItem.findViewById(R.id.delivery_phone);
			holder.tvId = (TextView) viewItem.findViewById(R.id.product_id);
			holder.tvEdit = (TextView) viewItem.findViewById(R.id.delivery_edit);
			holder.tvDelete = (TextView) viewItem.findViewById(R.id.delivery_delete);
			holder.tvId = (TextView) viewItem.findViewById(R.id.id);
			viewItem.setTag(holder);
		} else {
			holder = (listViewHolder) viewItem.getTag();
		}
		// Final so the click listeners created below capture this row's data; they are set again
		// on every bind, so a recycled view never keeps an earlier row's handler.
		final Map<String, String> item = aListAddressData.get(position);
		holder.tvName.setText(item.get("firstname") + " " + item.get("lastname"));
		holder.tvAddress.setText(item.get("street"));
		holder.tvCity.setText(item.get("city"));
		holder.tvId.setText(item.get("customer_address_id"));
		// The tag packs id and position, for example "57@3" for address id 57 at row 3; the delete
		// click later splits it on "@".
		holder.tvDelete.setTag(item.get("customer_address_id")+"@"+position);
		holder.tvPhone.setText("Phone: " + item.get("telephone"));
		deleteAddress(holder.tvDelete, item);
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent edit = new Intent(mcontext,AddNewAddress.class);
				edit.putExtra("edit", true);
				// Field order is fixed here: first name, last name, street, city, telephone, then
				// the address id at index 5.
				JSONArray values = new JSONArray();
				values.put(item.get("firstname"));
				values.put(item.get("lastname"));
				values.put(item.get("street"));
				values.put(item.get("city"));
				values.put(item.get("telephone"));
				values.put(item.get("customer_address_id"));
				
				// values+"" stores the array as its JSON text, and request code 20 identifies this
				// edit when the result comes back.
				edit.putExtra("values", values+"");
				((Activity) mcontext).startActivityForResult(edit, 20);
			}
		});
		return viewItem;
	}

	/**
	 * {@hide} To hold the listviews
	 */
	public class listViewHolder {
		TextView tvName;
		TextView tvAddress;
		TextView tvCity;
		TextView tvPhone;
		TextView tvId;
		TextView tvDelete;
		TextView tvEdit;
	}
	/**
	 * {@hide} Asks for confirmation and then requests deletion of the address
	 * whose id and position are stored in the view's tag
	 */
	private void deleteAddress(TextView textView, final Map<String, String> item) {

		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {

				// Reuses the logout dialog layout: its sign-out button becomes the delete button
				// and its message is replaced below.
				final Dialog dialog = new Dialog(mcontext);
				Window window = ((Activity) mcontext).getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.logout_dialog);
				dialog.setCancelable(true);
				Button deleteButton = (Button) dialog.findViewById(R.id.signOut);
				TextView deleteMessage = (TextView) dialog.findViewById(R.id.logout_msg);
				deleteMessage.setText(mcontext.getString(R.string.delete_address));
				deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					
						// Reads the tag when the button is clicked, so it uses the id and position
						// from the row's most recent bind.
						String[] result=view.getTag().toString().trim().split("@");
							if (SportsCorner.isNetConnected(mcontext)) {
								final JSONObject reqObj = new JSONObject();
								try {
									// The position is parsed before the request is sent so that
									// the response handler knows which row to remove; a malformed
									// tag throws here and nothing is sent.
									deletedPosition = Integer.parseInt(result[1].trim());
									reqObj.put("action", "delete_address");
									reqObj.put("customer_address_id",  result[0].trim());
									jsonReader.sendRequest(mcontext,
											AddressListAdapter.this, null, reqObj,"myaccountapi.indexAction", true);
						
							} catch (JSONException e) {
								Log.e("Exception:::", e.toString());
							}
						} else {
							// Offline: no request is sent and the row stays.
							SportsCorner.showNetworkError(mcontext);
						}
					}

				});
				Button Cancel = (Button) dialog.findViewById(R.id.signOutCancel);
				Cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}

		});
	}

	@Override
	public void getServerResponse(String result) {
		try{
			
			// The reply must contain "message" and "success"; if either is missing getString or
			// getInt throws and control jumps to the catch below.
			final JSONObject json = new JSONObject(result);
			SportsCorner.showToast(mcontext, json.getString("message"), Toast.LENGTH_LONG);
			
			if(json.getInt("success")==1){
				// Later rows shift down by one; notifyDataSetChanged rebinds them, which rewrites
				// their position tags.
				aListAddressData.remove(deletedPosition);
				notifyDataSetChanged();
				// When the last address is removed, the user sees a notice and the screen closes.
				if(aListAddressData.size()==0){
					SportsCorner.showToast(mcontext, mcontext.getString(R.string.no_address), Toast.LENGTH_LONG);
					((Activity)mcontext).finish();
				}
			}
			
		} catch (Exception e) {
			// A reply that cannot be parsed is only logged, and the list is left unchanged.
			Log.e("Exception:::",e.toString());
			}
	}
}
